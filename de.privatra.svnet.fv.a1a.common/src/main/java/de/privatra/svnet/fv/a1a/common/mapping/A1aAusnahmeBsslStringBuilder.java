/*
 * Turns a JSON A1A Ausnahme request into a BSSL string. getBsslString flattens the JSON into a
 * key-to-value map and wraps that map in a BsslStringBuilder; defineBsslString then appends values
 * in a fixed order: company block, person block, report data, today's date and trailing constants.
 * Report-data field names are first translated through a static mapping loaded from
 * A1AAusnahmeBsslMapping.properties when the class is initialised, and names missing from it are
 * used unchanged. The output is positional, so the order of the append calls is itself the record
 * layout.
 */
package de.privatra.svnet.fv.a1a.common.mapping;

import de.privatra.svnet.common.JSon2Xml;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.fv.a1a.common.Const;
import de.privatra.svnet.fv.common.AbstractFvBsslStringBuilder;
import de.privatra.svnet.fv.common.BsslStringBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

public class A1aAusnahmeBsslStringBuilder extends AbstractFvBsslStringBuilder {

    /**
     * Relative resource name, so Class.getResourceAsStream looks it up in this class's own package
     * directory on the classpath.
     */
    private static final String MAPPING_FILENAME = "A1AAusnahmeBsslMapping.properties";
    /**
     * Shared by all instances and calls. It is written only once, by the static initializer, and
     * afterwards only read by getFieldId.
     */
    private static Properties prop = new Properties();

    /**
     * Builds flat-map keys for array entries as group, index and mapped field name, for example
     * "EinsatzorteImAntragszeitraum.0.<mapped id>".
     */
    private static final String ARRAY_FORMAT = "%s.%s.%s";

    /**
     * Group prefixes serve two purposes: getArraySize counts entries under them, and they form the
     * first segment of each entry's key.
     */
    private static final String GROUP_ID_ANGABENAUSLANDSBESCH = "VorherigeAuslandsbeschaeftigungen";
    private static final String GROUP_ID_EINSATZORTE = "EinsatzorteImAntragszeitraum";

    static {
        // try-with-resources closes the stream even when load fails.
        try (InputStream inputStream = A1aAusnahmeBsslStringBuilder.class.getResourceAsStream(MAPPING_FILENAME)) {
            if (inputStream != null) {
                prop.load(inputStream);
            } else {
                // A missing resource is raised here so that the catch below reports it the same
                // way as a read error.
                throw new FileNotFoundException("property file not found in the classpath");
            }
        } catch (Exception ex) {
            // Both FileNotFoundException and load errors are wrapped and rethrown, so class
            // initialisation fails and the class cannot be used without its mapping.
            SvnetException svex = new SvnetException("Mapping für A1A-Ausnahme nicht ladbar.", ex, A1aAusnahmeBsslStringBuilder.class);
            svex.setId("1527004355307");
            svex.addInfo("Filename", MAPPING_FILENAME);
            throw svex;
        }
    }


    /**
     * A new converter and builder are created per call, so the only state shared between calls is
     * the read-only mapping.
     */
    public String getBsslString(final String json) throws IOException, ParserConfigurationException {
        final JSon2Xml converter = new JSon2Xml();
        // The flattened map is used twice: the builder resolves field ids against it, and the
        // helper methods below read flags directly from it.
        final Map<String, String> flatMap = converter.getFlat(json);
        final BsslStringBuilder builder = new BsslStringBuilder(flatMap);

        this.defineBsslString(builder, flatMap);

        return builder.toString();
    }


    /**
     * Fixed order of the top-level sections. Inserting, removing or reordering a call shifts every
     * later position in the result.
     */
    protected void defineBsslString(final BsslStringBuilder builder, final Map<String, String> flatMap) {
        this.defineFirmaStr(builder);
        this.definePersonStr(builder);
        this.defineMeldeDaten(builder, flatMap);
        // Today's date, followed by an empty value that keeps its slot in the record.
        builder.addStringToResultString(formatToday());
        builder.addStringToResultString("");
        // Written through an overridable hook so a subclass can emit a different procedure number;
        // here it is "26".
        defineVerfahrensnummer(builder, flatMap);
        builder.addStringToResultString("0");
        builder.addStringToResultString("0");
    }


    /**
     * Field ids here are passed raw, not through getFieldId, so the mapping file has no effect on
     * the company block. Empty ids only occupy positions.
     */
    protected void defineFirmaStr(final BsslStringBuilder builder, final String version) {
        builder.addFieldToResultString(version);
        builder.addFieldToResultString("firmaBetriebsnummer");
        builder.addFieldToResultString("");
        builder.addFieldToResultString("");
        builder.addFieldToResultString("firmaName1");
        builder.addFieldToResultString("firmaName2");
        builder.addFieldToResultString("firmaName3");
        builder.addFieldToResultString("firmaStrasse");
        builder.addFieldToResultString("firmaHausNr");
        builder.addFieldToResultString("firmaAnschriftenzusatz");
        builder.addFieldToResultString("firmaLand");
        builder.addFieldToResultString("firmaPostleitzahl");
        builder.addFieldToResultString("firmaOrt");
        builder.addFieldToResultString("firmaLandPostfach");
        builder.addFieldToResultString("firmaPostleitzahlPostfach");
        builder.addFieldToResultString("firmaOrtPostfach");
        builder.addFieldToResultString("firmaPostfach");
        builder.addFieldToResultString("firmaTelefon");
        builder.addFieldToResultString("firmaEMail");
        builder.addFieldToResultString("firmaEMail2");
        builder.addFieldToResultString("firmaEMail3");
        builder.addFieldToResultString("");
        builder.addFieldToResultString("");
        builder.addFieldToResultString("");
        builder.addFieldToResultString("");
        builder.addFieldToResultString("");
    }


    /**
     * Like the company block, these ids are raw keys into the flat map. The empty ids keep the
     * record's positions filled, and the first value written is the given version.
     */
    protected void definePersonStr(final BsslStringBuilder builder, final String version) {
        builder.addFieldToResultString(version);
        builder.addFieldToResultString("personVersicherungsnummer");
        builder.addFieldToResultString("");
        builder.addFieldToResultString("");
        builder.addFieldToResultString("personPersonalnummer");
        builder.addFieldToResultString("personName");
        builder.addFieldToResultString("personVorsatz");
        builder.addFieldToResultString("personZusatz");
        builder.addFieldToResultString("personVorname");
        builder.addFieldToResultString("personTitel");
        builder.addFieldToResultString("personStrasse");
        builder.addFieldToResultString("personHausnummer");
        builder.addFieldToResultString("personAnschriftenzusatz");
        builder.addFieldToResultString("personLand");
        builder.addFieldToResultString("personPostleitzahl");
        builder.addFieldToResultString("personOrt");
        builder.addFieldToResultString("personStaat");
        builder.addFieldToResultString("personGeburtsName");
        builder.addFieldToResultString("");
        builder.addFieldToResultString("");
        builder.addFieldToResultString("personGeburtsOrt");
        builder.addFieldToResultString("personGeburtsdatum");
        builder.addFieldToResultString("personGeschlecht");
        builder.addFieldToResultString("");
        builder.addFieldToResultString("");
    }


    /**
     * Ids written with addFieldToResultString are looked up in the flat map. Values written with
     * addStringToResultString are computed here: J/N codes via fromJnf, flags via convertBoolean,
     * counts and literals.
     */
    protected void defineMeldeDaten(final BsslStringBuilder builder, final Map<String, String> flatMap) {
        builder.addFieldToResultString("ov1");
        builder.addStringToResultString("0");
        // getFieldId maps the name; if the mapping lacks "strAktenzeichenVerursacher", that
        // literal string is used as the key.
        builder.addFieldToResultString(getFieldId("strAktenzeichenVerursacher"));
        // Pass the unmapped name; the overridden convertBoolean translates it before delegating.
        builder.addStringToResultString(convertBoolean(flatMap, "stornierung"));
        builder.addFieldToResultString(getFieldId("strFirmaRechtsform"));
        builder.addFieldToResultString(getFieldId("strWirtschaftssektor"));
        // J/N answers become "1"/"2". Missing or other values become "0".
        builder.addStringToResultString(fromJnf(flatMap, "enmNennenswerteTaetigkeitDeutschland"));
        builder.addStringToResultString(fromJnf(flatMap, "enmWeiteresPersonal"));
        builder.addFieldToResultString(getFieldId("strFirmaFax"));

        // Address count from 0 to 2, written before the address entries themselves. A flag counts
        // only when convertBoolean yields "-1".
        int anschriftenAnz = 0;
        if ("-1".equals(convertBoolean(flatMap, "cbAufenthaltsstaat"))) {
            anschriftenAnz++;
        }

        if ("-1".equals(convertBoolean(flatMap, "cbWohnstaat"))) {
            anschriftenAnz++;
        }

        builder.addStringToResultString(String.valueOf(anschriftenAnz));

        // Entries follow in a fixed order, Wohnstaat (tagged 1) before Aufenthaltsstaat (tagged
        // 2). With only Aufenthaltsstaat set, the output is count "1", then "2" and its six
        // fields.
        if ("-1".equals(convertBoolean(flatMap, "cbWohnstaat"))) {
            builder.addStringToResultString(String.valueOf(1));
            builder.addFieldToResultString("personWohnstaatStrasse");
            builder.addFieldToResultString("personWohnstaatHausnummer");
            builder.addFieldToResultString("personWohnstaatAnschriftenzusatz");
            builder.addFieldToResultString("personWohnstaatLand");
            builder.addFieldToResultString("personWohnstaatPostleitzahl");
            builder.addFieldToResultString("personWohnstaatOrt");
        }

        // Must apply the same "-1" test as the counting above, or the written count would not
        // match the entries that follow.
        if ("-1".equals(convertBoolean(flatMap, "cbAufenthaltsstaat"))) {
            builder.addStringToResultString(String.valueOf(2));
            builder.addFieldToResultString("personAufenthaltsstaatStrasse");
            builder.addFieldToResultString("personAufenthaltsstaatHausnummer");
            builder.addFieldToResultString("personAufenthaltsstaatAnschriftenzusatz");
            builder.addFieldToResultString("personAufenthaltsstaatLand");
            builder.addFieldToResultString("personAufenthaltsstaatPostleitzahl");
            builder.addFieldToResultString("personAufenthaltsstaatOrt");
        }

        builder.addFieldToResultString(getFieldId("strKontaktGeschlecht"));
        builder.addFieldToResultString(getFieldId("strKontaktName"));
        builder.addFieldToResultString(getFieldId("strKontaktVorname"));
        builder.addFieldToResultString(getFieldId("strKontaktStrasse"));
        builder.addFieldToResultString(getFieldId("strKontaktHausnummer"));
        builder.addFieldToResultString(getFieldId("strKontaktAnschriftenzusatz"));
        builder.addFieldToResultString(getFieldId("strKontaktLand"));
        builder.addFieldToResultString(getFieldId("strKontaktPostleitzahl"));
        builder.addFieldToResultString(getFieldId("strKontaktOrt"));
        builder.addFieldToResultString(getFieldId("strBeginn"));
        builder.addFieldToResultString(getFieldId("strTaetigkeit"));
        builder.addStringToResultString(fromJnf(flatMap, "enmGeltungDeutscheRechtsvorschriften"));
        builder.addFieldToResultString(getFieldId("strAussageArbeitsvertrag"));
        builder.addStringToResultString(fromJnf(flatMap, "enmBerichtspflichten"));
        builder.addStringToResultString(fromJnf(flatMap, "enmFortfuehrungAltersvorsorge"));
        builder.addStringToResultString(fromJnf(flatMap, "enmEinsatzzeitenGeltenAlsBeschZeiten"));
        builder.addFieldToResultString(getFieldId("strEnde"));
        builder.addFieldToResultString(getFieldId("strBeginAntragszeitraum"));
        builder.addFieldToResultString(getFieldId("strEndeAntragszeitraum"));
        builder.addFieldToResultString(getFieldId("strBeschreibungTaetigkeitAusland"));
        builder.addStringToResultString(fromJnf(flatMap, "enmVorherigeTaetigkeitMitgliedsstaat"));
        builder.addStringToResultString(fromJnf(flatMap, "enmGesamtdauerOberhalb5Jahre"));
        builder.addFieldToResultString(getFieldId("strBegruendung"));

        //Start array - VorherigeAuslandsbeschäftigungen
        int angabenAuslandsbeschAnz = getArraySize(flatMap, GROUP_ID_ANGABENAUSLANDSBESCH);
        // Count first, then five values per entry. With 2 entries this writes "2" followed by 10
        // values. With 0 entries only "0" is written.
        builder.addStringToResultString(String.valueOf(angabenAuslandsbeschAnz));
        for (int idx = 0; idx < angabenAuslandsbeschAnz; idx++) {
            // Only the field-name part goes through the mapping. If it is unmapped, the literal
            // "mcolAngabenAuslandsbesch(intCounter)..." text becomes the key segment.
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_ANGABENAUSLANDSBESCH, idx, getFieldId("mcolAngabenAuslandsbesch(intCounter).strBeginnEinsatzzeitraum")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_ANGABENAUSLANDSBESCH, idx, getFieldId("mcolAngabenAuslandsbesch(intCounter).strEndeEinsatzzeitraum")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_ANGABENAUSLANDSBESCH, idx, getFieldId("mcolAngabenAuslandsbesch(intCounter).strNameBeschaeftigungsstelle")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_ANGABENAUSLANDSBESCH, idx, getFieldId("mcolAngabenAuslandsbesch(intCounter).strLandBeschaeftigungsstelle")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_ANGABENAUSLANDSBESCH, idx, getFieldId("mcolAngabenAuslandsbesch(intCounter).strOrtBeschaeftigungsstelle")));
        }
        //End array

        //Start array - EinsatzorteImAntragszeitraum
        int einsatzorteAnz = getArraySize(flatMap, GROUP_ID_EINSATZORTE);
        // Same count-then-entries layout as above, with seven values per Einsatzort entry.
        builder.addStringToResultString(String.valueOf(einsatzorteAnz));
        for (int idx = 0; idx < einsatzorteAnz; idx++) {
            // The key has the form "EinsatzorteImAntragszeitraum.<idx>.<mapped name>", with idx
            // running from 0 to count minus 1.
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_EINSATZORTE, idx, getFieldId("mcolEinsatzorte(intCounter).NameBeschaeftigungsstelleAusland")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_EINSATZORTE, idx, getFieldId("mcolEinsatzorte(intCounter).EinsatzortStrasse")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_EINSATZORTE, idx, getFieldId("mcolEinsatzorte(intCounter).EinsatzortHausnummer")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_EINSATZORTE, idx, getFieldId("mcolEinsatzorte(intCounter).EinsatzortAnschriftenzusatz")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_EINSATZORTE, idx, getFieldId("mcolEinsatzorte(intCounter).EinsatzortLand")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_EINSATZORTE, idx, getFieldId("mcolEinsatzorte(intCounter).EinsatzortPostleitzahl")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_EINSATZORTE, idx, getFieldId("mcolEinsatzorte(intCounter).EinsatzortOrt")));
        }
        //End array
        
        builder.addStringToResultString(fromJnf(flatMap, "enmBeschaeftigungBeiVerbundenenUnternehmen"));
        builder.addFieldToResultString(getFieldId("strAnsprechpartnerSchriftwechsel"));
        builder.addFieldToResultString(getFieldId("strBevollmaechtigteStelle"));
        builder.addFieldToResultString(getFieldId("strErgaenzAngStrasse"));
        builder.addFieldToResultString(getFieldId("strErgaenzAngHausnummer"));
        builder.addFieldToResultString(getFieldId("strErgaenzAngAnschriftenzusatz"));
        builder.addFieldToResultString(getFieldId("strErgaenzAngPostleitzahl"));
        builder.addFieldToResultString(getFieldId("strErgaenzAngOrt"));
        builder.addFieldToResultString(getFieldId("strAnsprechGeschlecht"));
        builder.addFieldToResultString(getFieldId("strAnsprechName"));
        builder.addFieldToResultString(getFieldId("strAnsprechVorsatz"));
        builder.addFieldToResultString(getFieldId("strAnsprechZusatz"));
        builder.addFieldToResultString(getFieldId("strAnsprechTitel"));
        builder.addFieldToResultString(getFieldId("strAnsprechVorname"));
        builder.addFieldToResultString(getFieldId("strAnsprechTelefon"));
        builder.addFieldToResultString(getFieldId("strAnsprechFax"));
        builder.addFieldToResultString(getFieldId("strAnsprechEMail"));
        builder.addFieldToResultString(getFieldId("strAktenzeichen"));
        builder.addFieldToResultString(getFieldId("strEinzugsstelleNameTraeger"));
        builder.addFieldToResultString(getFieldId("strEinzugsstelleStrasse"));
        builder.addFieldToResultString(getFieldId("strEinzugsstelleHausnummer"));
        builder.addFieldToResultString(getFieldId("strEinzugsstellePostleitzahl"));
        builder.addFieldToResultString(getFieldId("strEinzugsstelleOrt"));
        // Six closing J/N declarations, each encoded as "1", "2" or "0" by fromJnf.
        builder.addStringToResultString(fromJnf(flatMap, "enmAntragspflichtversicherungRv"));
        builder.addStringToResultString(fromJnf(flatMap, "enmTatsaechlicheVerhaeltnisse"));
        builder.addStringToResultString(fromJnf(flatMap, "enmErfuellungMeldepflichten"));
        builder.addStringToResultString(fromJnf(flatMap, "enmMitteilungAenderung"));
        builder.addStringToResultString(fromJnf(flatMap, "enmMitteilungWeitereAuslandsbeschaeftigung"));
        builder.addStringToResultString(fromJnf(flatMap, "enmErklaerungArbeitnehmervorhanden"));
    }


    protected void defineVerfahrensnummer(final BsslStringBuilder builder, final Map<String, String> flatMap) {
        // Always the Ausnahme procedure number from Const.
        builder.addStringToResultString(Const.BSSL_VERFAHRENSNUMMER_AUSNAHME);
    }


    /**
     * Callers pass names as written in this class. The mapping is applied here so that the
     * superclass reads the actual flat-map key.
     */
    @Override
    protected String convertBoolean(Map<String, String> flatMap, String fieldId) {
        return super.convertBoolean(flatMap, getFieldId(fieldId));
    }


    /**
     * Properties.getProperty with a default returns the key itself when no mapping exists, so
     * unmapped names pass through unchanged.
     */
    private String getFieldId(final String mappedFieldId) {
        return prop.getProperty(mappedFieldId, mappedFieldId);
    }


    /**
     * Encodes a J/N answer for the record: "J" becomes "1" and "N" becomes "2", ignoring case.
     * Everything else becomes "0".
     */
    private String fromJnf(final Map<String, String> flatMap, final String originalFieldId) {
        final String fieldId = getFieldId(originalFieldId);
        // An absent key and a null value both yield "0", so a question left out of the JSON is
        // written the same as an unanswered one.
        if (!flatMap.containsKey(fieldId)) {
            return "0";
        }
        final String val = flatMap.get(fieldId);
        if (val == null) {
            return "0";
        }

        if ("J".equalsIgnoreCase(val)) {
            return "1";
        }
        if ("N".equalsIgnoreCase(val)) {
            return "2";
        }
        // Any other text, for example "ja" or "", also falls through to "0".
        return "0";
    }
}
