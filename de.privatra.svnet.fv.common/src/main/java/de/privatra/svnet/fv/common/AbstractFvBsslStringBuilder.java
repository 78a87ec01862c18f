package de.privatra.svnet.fv.common;

import de.privatra.svnet.common.JSon2Xml;
import de.privatra.svnet.fv.common.utils.BsslStringBuilderUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a BSSL record as pipe-terminated fields. The order of the add calls fixes each field's
 * position, which BsslStringIndexHelper reads back by index, so reordering or removing a call
 * shifts every later field.
 */
public abstract class AbstractFvBsslStringBuilder
{
    /* ************************************************************************* */
    /* Attribute */
    /* ************************************************************************* */
    private static final Logger LOG = LoggerFactory.getLogger(AbstractFvBsslStringBuilder.class);

    /**
     * yyyyMMdd gives eight digits, year first. This one instance is shared by all builders and
     * returned by getDateFormatter.
     */
    protected static final DateFormat DATEFORMAT = new SimpleDateFormat("yyyyMMdd");

    /* ************************************************************************* */
    /* Methoden */
    /* ************************************************************************* */
    /**
     * Generiert den fertigen BSSL-String aus dem JSON-String.
     * <p>
     * Bei null wird der BSSL-String aus einer leeren Map erzeugt.
     */
    public String getBsslString(String json) throws IOException, ParserConfigurationException
    {
        LOG.debug("Generiere bssl-String aus...");

        JSon2Xml converter = new JSon2Xml();
        // BsslStringBuilder writes the version markers into this map, so the map must accept put.
        Map<String, String> flatMap = new HashMap<String, String>();
        if (json != null)
        {
            // With null input the map stays empty, so every named field comes out empty; only the
            // version markers and the fixed values are filled.
            flatMap = converter.getFlat(json);
        }
        return getBsslString(flatMap);

    }

    /**
     * The given map is changed: the builder adds the ov1 to ov9 entries and overwrites any input
     * values under those names.
     */
    public String getBsslString(Map<String, String> flatMap) throws IOException, ParserConfigurationException
    {
        BsslStringBuilder builder = new BsslStringBuilder(flatMap);

        defineBsslString(builder, flatMap);

        return builder.toString();
    }

    /**
     * Block order: company with 26 fields, person with 25, health insurer with 10, then the
     * message data. After that come the creation date, an empty field, the procedure number and
     * two fixed "0" fields.
     */
    protected void defineBsslString(BsslStringBuilder builder, Map<String, String> flatMap)
    {
        // Firmendaten
        defineFirmaStr(builder);
        // Personendaten
        definePersonStr(builder);
        // Krankenkasse
        defineKKStr(builder);
        // Meldedaten
        defineMeldeDaten(builder, flatMap);
        builder.addStringToResultString(formatToday()); // Eigenes Datum

        // Keeps an empty slot so that the following fields stay at their positions.
        builder.addStringToResultString("");
        defineVerfahrensnummer(builder, flatMap);
        // Satzart verwendete KK-Schlüsselliste
        builder.addStringToResultString("0");
        // Verfahrensart
        builder.addStringToResultString("0");
    }

    protected abstract void defineMeldeDaten(BsslStringBuilder builder, Map<String, String> flatMap);

    /**
     * Fügt die Verfahrensnummer dem BSSL-String hinzu.
     *
     * @param builder
     *            Builder des BSSL-Strings
     * @param flatMap
     *            flache Map der Eingabewerte
     */
    protected abstract void defineVerfahrensnummer(BsslStringBuilder builder, Map<String, String> flatMap);

    protected void definePersonStr(BsslStringBuilder builder)
    {
        // "ov2" is resolved by the builder to its version-2 marker, not written literally.
        definePersonStr(builder, "ov2");
    }

    /**
     * Writes 25 fields. An empty or unknown property name still writes an empty field plus its
     * pipe, so the slot is kept.
     */
    protected void definePersonStr(BsslStringBuilder builder, String version)
    {
        // 1.Versionsnummer
        builder.addFieldToResultString(version);

        // 1.Versicherungsnummer
        builder.addFieldToResultString("personVersicherungsnummer");

        // 1.Geschlecht
        builder.addFieldToResultString("");

        // 1.Mitgliedsnummer
        builder.addFieldToResultString("");

        // 1.Personalnummer
        builder.addFieldToResultString("personPersonalnummer");

        // 1.Name
        builder.addFieldToResultString("personName");

        // 1.Namenszusatz
        builder.addFieldToResultString("personVorsatz");

        // 1.Namenszusatz nach dem Namen
        builder.addFieldToResultString("personZusatz");

        // 1.Vorname
        builder.addFieldToResultString("personVorname");

        // 1.Titel
        builder.addFieldToResultString("personTitel");

        // 1.Straße
        builder.addFieldToResultString("personStrasse");

        // 1.Hausnummer
        builder.addFieldToResultString("personHausnummer");

        // 1.Anschriftenzusatz
        builder.addFieldToResultString("personAnschriftenzusatz");

        // 1.Landeskennzeichen
        builder.addFieldToResultString("personLand");

        // 1.Postleitzahl
        builder.addFieldToResultString("personPostleitzahl");

        // 1.Ort
        builder.addFieldToResultString("personOrt");

        // 1.Staat
        builder.addFieldToResultString("");

        // 1.Geburtsname
        builder.addFieldToResultString("");

        // 1.Geburtsvorsatz
        builder.addFieldToResultString("");

        // 1.Geburtszusatz
        builder.addFieldToResultString("");

        // 1.Geburtsort
        builder.addFieldToResultString("");

        // 1.Geburtsdatum
        builder.addFieldToResultString("personGeburtsdatum");

        // 1.Geschlecht
        builder.addFieldToResultString("");

        // 1.Europ. Versicherungsnummer
        builder.addFieldToResultString("");

        // 1.Geburtsland
        builder.addFieldToResultString("");
    }

    protected void defineFirmaStr(BsslStringBuilder builder)
    {
        // "ov4" is resolved by the builder to its version-4 marker.
        defineFirmaStr(builder, "ov4");
    }

    /**
     * Writes 26 fields; the count must stay in step with the company block in
     * BsslStringIndexHelper.
     */
    protected void defineFirmaStr(BsslStringBuilder builder, String version)
    {
        // 4.Versionsnummer
        builder.addFieldToResultString(version);

        // 4.Betriebsnummer
        builder.addFieldToResultString("firmaBetriebsnummer");

        // 4.Krankenkassennummer VdAK/AEV
        builder.addFieldToResultString("");

        // 4.abweichende Krankenkassennummer
        builder.addFieldToResultString("");

        // 4.Name1
        builder.addFieldToResultString("firmaName1");

        // 4.Name2
        builder.addFieldToResultString("firmaName2");

        // 4.Name3
        builder.addFieldToResultString("firmaName3");

        // 4.Straße
        builder.addFieldToResultString("firmaStrasse");

        // 4.Hausnummer
        builder.addFieldToResultString("firmaHausNr");

        // 4.Anschriftenzusatz
        builder.addFieldToResultString("firmaAnschriftenzusatz");

        // 4.Land Straßenanschrift
        builder.addFieldToResultString("firmaLand");

        // 4.Postleitzahl Straßenanschrift
        builder.addFieldToResultString("firmaPostleitzahl");

        // 4.Ort Straßenanschrift
        builder.addFieldToResultString("firmaOrt");

        // 4.Land Postfach
        builder.addFieldToResultString("firmaLandPostfach");

        // 4.Postleitzahl Postfach
        builder.addFieldToResultString("firmaPostleitzahlPostfach");

        // 4.Ort Postfach
        builder.addFieldToResultString("firmaOrtPostfach");

        // 4.Postfach ohne Länderkennzeichen
        builder.addFieldToResultString("firmaPostfach");

        // 4.Telefonnummer
        builder.addFieldToResultString("firmaTelefon");

        // 4.E-Mail-Adressen
        builder.addFieldToResultString("firmaEMail1");
        // Three separate fields, one for each e-mail address.
        builder.addFieldToResultString("firmaEMail2");
        builder.addFieldToResultString("firmaEMail3");

        // 4.Spartenkennzeichen
        builder.addFieldToResultString("");

        // 4.USt.-Ident.-Nr.
        builder.addFieldToResultString("");

        // 4.Weihnachtsgeld
        builder.addFieldToResultString("");

        // 4.Personengruppenschlüssel (PGS)
        builder.addFieldToResultString("");

        // 4.Feld frei für hauseigene Verwendung
        builder.addFieldToResultString("");
    }

    /**
     * Writes 10 fields; only the first is taken from the input.
     */
    protected void defineKKStr(BsslStringBuilder builder)
    {
        // 3.Krankenkassennummer
        builder.addFieldToResultString("betriebsnummerKrankenkasse");

        // 3.Spaltenangabe - Langname
        builder.addFieldToResultString("");

        // 3.Spaltenangabe - Kurzname
        builder.addFieldToResultString("");

        // 3.Spaltenangabe - Bemerkung
        builder.addFieldToResultString("");

        // 3.Spaltenangabe - ASV-relevante KK
        builder.addFieldToResultString("");

        // 3.Spaltenangabe - DRV Zugriff generell
        builder.addFieldToResultString("");

        // 3.Spaltenangabe - DRV Zugriff SonG
        builder.addFieldToResultString("");

        // 3.Spaltenangabe - Brückekk für PUEG
        builder.addFieldToResultString("");

        // 3.Spaltenangabe - Leerfeld
        builder.addFieldToResultString("");

        // 3.Spaltenangabe - Grundpauschale
        builder.addFieldToResultString("");
    }

    /**
     * Liefert die Größe eines Arrays anhand des Feldnamens.
     * 
     * @param flatMap
     *            flache Map der Eingabewerte
     * @param arrayGroupId
     *            Feldname des Arrays
     * @return höchster gefundener Index plus eins, 0 wenn keiner gefunden wurde
     */
    protected int getArraySize(Map<String, String> flatMap, String arrayGroupId)
    {
        // Keys such as "kinder.2.name" and "kinder.0.name" give 3: the highest index plus one, not
        // the number of keys. Gaps are not checked, so indexes 0 and 5 alone give 6.
        int ret = 0;
        Objects.requireNonNull(flatMap, "flatMap darf nicht null sein");
        Objects.requireNonNull(arrayGroupId, "arrayGroupId darf nicht null sein");

        String regex = new StringBuilder("^").append(arrayGroupId).append("\\.(\\d+)\\..*$").toString();

        Pattern pattern = Pattern.compile(regex);

        for (String key : flatMap.keySet())
        {
            // Cheap filter before the regex; keys without an index segment such as "kinder.name"
            // are skipped below.
            if (!key.startsWith(arrayGroupId))
            {
                continue;
            }
            Matcher matcher = pattern.matcher(key);

            if (!matcher.matches())
            {
                continue;
            }

            int tmpNumber = -1;
            String numberRaw = matcher.group(1);
            try
            {
                tmpNumber = Integer.parseInt(numberRaw);
            }
            catch (NumberFormatException nfe)
            {
                // An index too large for int ends up here. It stays -1, which never reaches ret,
                // so that key is ignored.
                LOG.warn("Konnte Index '{}' nicht parsen: {}", numberRaw, nfe);
            }

            if (tmpNumber >= ret)
            {
                ret = tmpNumber + 1;
            }
        }

        return ret;
    }

    protected String jnf(Map<String, String> flatMap, String fieldId)
    {
        return BsslStringBuilderUtils.getResultForEmptyYesNoField(flatMap, fieldId);
    }

    /**
     * Konvertiert den Eingabewert einer Checkbox in den Wert, der in den Rückgabe-String direkt geschrieben wird:
     * "-1" bei "true", sonst "0".
     */
    protected String convertBoolean(Map<String, String> flatMap, String fieldId)
    {
        // Only the exact lowercase "true" gives "-1"; "TRUE", a missing field or a null map give
        // "0".
        String result = "0";
        if (flatMap != null && "true".equals(flatMap.get(fieldId)))
        {
            result = "-1";
        }
        return result;
    }

    /**
     * Today's date in DATEFORMAT. The shared formatter is not thread-safe, so it is used under
     * its own lock.
     */
    protected static String formatToday()
    {
        synchronized (DATEFORMAT)
        {
            return DATEFORMAT.format(new Date());
        }
    }

    public static DateFormat getDateFormatter()
    {
        return DATEFORMAT;
    }
}
