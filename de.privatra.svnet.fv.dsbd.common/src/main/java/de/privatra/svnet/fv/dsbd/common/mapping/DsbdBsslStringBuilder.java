/*
 * Turns a report given as JSON into a single BSSL string. JSon2Xml first flattens the JSON into a
 * key-value map. A BsslStringBuilder over that map then appends values looked up by key, mixed
 * with fixed literals: first an OV4 header block and then the OV2 data. A few values are worked
 * out here instead of read directly: the alternative street joined with its house number, the
 * ruhend flag, and today's date as the start of validity.
 */
package de.privatra.svnet.fv.dsbd.common.mapping;

import de.privatra.svnet.common.JSon2Xml;
import de.privatra.svnet.fv.common.BsslStringBuilder;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no state between calls; each call builds its own converter, builder and date format.
 */
public class DsbdBsslStringBuilder {

    private final static Logger LOG = LoggerFactory.getLogger(DsbdBsslStringBuilder.class);

    /**
     * Erstellt BSSL-String aus übergebenen DSBD-Daten im JSON-Format.
     *
     * @param jSonBetriebsdatenmeldung
     * @return String im BSSL-Format
     * @throws IOException
     * @throws ParserConfigurationException
     */
    public String getBsslString(final String jSonBetriebsdatenmeldung) throws IOException, ParserConfigurationException {
        // Only debug logging is done here; conversion failures reach the caller as the declared
        // IOException or ParserConfigurationException.
        LOG.debug("Generiere bssl-String...");

        //JSon wird in Key-Value-Map konvertiert
        final JSon2Xml converter = new JSon2Xml();
        // Every later lookup, whether through the builder or directly through flatMap.get, reads
        // from this flattened map, so the field names used below must match its keys.
        final Map<String, String> flatMap = converter.getFlat(jSonBetriebsdatenmeldung);

        //Helfer für String-Generierung
        final BsslStringBuilder builder = new BsslStringBuilder(flatMap);

        //Variable zum Bilden der abweichenden Straße inkl. Hausnummer
        String strasse = null;
        // Street and house number are kept as separate keys and are merged here into one address
        // value.
        if (flatMap.containsKey("abweichendStrasse")) {
            strasse = flatMap.get("abweichendStrasse");
        }
        if (flatMap.containsKey("abweichendHausnummer")) {
            // With street "Hauptstr." and number "5" the result is "Hauptstr. 5". With only the
            // number "5" it starts as "" + " " + "5" = " 5".
            strasse = (strasse == null ? "" : strasse) + " " + flatMap.get("abweichendHausnummer");
        }
        // Trimming strips the leading space left when only the house number exists, so " 5"
        // becomes "5". If neither key exists, strasse stays null and is passed on as null.
        if (strasse != null) {
            strasse = strasse.trim();
        }
        // The pattern gives eight digits: year, month, day. The chain that follows emits fields in
        // the order of its calls. The ruhend flag becomes "1" only for the exact value "R"; a
        // missing key or any other value gives "0". The tail ends with the fixed literals "13",
        // "0" and "0".
        DateFormat df = new SimpleDateFormat("yyyyMMdd");

        //Kopf der Datei OV4
        builder.addFieldToResultString("ov4").addFieldToResultString("firmaBetriebsnummer") //Betriebsnummer des Versenders
                .addFieldToResultString("").addFieldToResultString("")
                .addFieldToResultString("firmaName1").addFieldToResultString("firmaName2") //Namen der Firma bis zu drei Stück
                .addFieldToResultString("firmaName3")
                .addFieldToResultString("firmaStrasse").addFieldToResultString("firmaHausNr") //Adresse der Firma
                .addFieldToResultString("").addFieldToResultString("")
                .addFieldToResultString("firmaPostleitzahl").addFieldToResultString("firmaOrt")
                .addFieldToResultString("").addFieldToResultString("firmaPostleitzahlPostfach")
                .addFieldToResultString("").addFieldToResultString("firmaPostfach")
                .addFieldToResultString("").addFieldToResultString("")
                .addFieldToResultString("").addFieldToResultString("")
                .addFieldToResultString("").addFieldToResultString("")
                .addFieldToResultString("").addFieldToResultString("")
                .addFieldToResultString("")
                .addFieldToResultString("betriebsnummerKrankenkasse") //Betriebsnummer der Krankenkasse
                .addFieldToResultString("").addFieldToResultString("")
                .addFieldToResultString("").addFieldToResultString("")
                .addFieldToResultString("").addFieldToResultString("")
                .addFieldToResultString("").addFieldToResultString("")
                .addFieldToResultString("")

                //Beginn der Daten des OV2-Satzes
                .addFieldToResultString("ov2").addStringToResultString("0")
                //Abgabegrund
                .addFieldToResultString("abgabegrund")
                //Betriebsnummer der meldenden Stelle
                .addFieldToResultString("betriebsnummerMeldendeStelle")
                //Ruhend-Kennzeichen
                .addStringToResultString("R".equals(flatMap.get("ruhendKennzeichen")) ? "1" : "0")
                //Ansprechpartner
                .addFieldToResultString("ansprechpartnerAnrede") //Anrede
                .addFieldToResultString("ansprechpartnerName") //Person
                .addFieldToResultString("ansprechpartnerTelefon") //Telefon
                .addFieldToResultString("ansprechpartnerFax") //Fax
                .addFieldToResultString("ansprechpartnerEMail") //E-Mail
                //Abweichende Anschrift
                .addFieldToResultString("abweichendName1").addFieldToResultString("abweichendName2") //abweichende Namen bis zu drei Stück
                .addFieldToResultString("abweichendName3").addStringToResultString(strasse) //abweichende Adresse
                .addFieldToResultString("abweichendPostleitzahl").addFieldToResultString("abweichendOrt")
                .addFieldToResultString("abweichendPostleitzahlPostfach").addFieldToResultString("abweichendPostfach")
                .addStringToResultString(df.format(new Date())).addFieldToResultString("") //Gültigkeitsbeginn (immer aktuelles Datum)
                .addStringToResultString("13") //festes Element 13
                .addStringToResultString("0").addStringToResultString("0");

        // The builder's text holds the whole record, with the OV4 header first and the OV2 part
        // after it.
        return builder.toString();
    }
}
