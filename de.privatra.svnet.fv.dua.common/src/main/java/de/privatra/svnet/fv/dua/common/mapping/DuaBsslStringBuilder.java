/*
 * Turns a JSON report into one record string built from a fixed sequence of fields. getBsslString
 * flattens the JSON into a key-value map with JSon2Xml and hands that map to a BsslStringBuilder.
 * Four helpers then append the company, person, health-insurer and DUA blocks in that order, so
 * the position of each append call fixes that field's slot in the output. Many helpers choose
 * which map key to read from the abgabegrund value: the ...GKV keys for 58, and for some fields
 * the sofort keys for 20. convertSchluessel derives three older key values from dates, person
 * group, contract and training data, using a lookup table loaded once from a properties resource
 * when the class is initialised.
 */
package de.privatra.svnet.fv.dua.common.mapping;

import de.privatra.svnet.common.Betriebsnummer;
import de.privatra.svnet.common.JSon2Xml;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.model.SVDate;
import de.privatra.svnet.fv.common.BsslStringBuilder;
import de.privatra.svnet.fv.common.utils.BsslStringBuilderUtils;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DuaBsslStringBuilder {
    private static final Logger LOG = LoggerFactory.getLogger(DuaBsslStringBuilder.class);

    /**
     * Number of numbered job field groups appended in defineDUAStr; it also fixes the suffix width
     * in mapIndexToDigits, which gives the two-digit suffixes 01 to 12.
     */
    static final int FELDLEN1 = 12;
    /**
     * Number of UV data groups written per record; the list returned by getUvDataMapList has
     * exactly this many slots, with null where no UV data exists.
     */
    static final int FELDLEN2 = 9;

    /**
     * Filled once during class initialisation. If the resource is absent or fails to load, the map
     * stays empty and the taetigkeit lookup in convertSchluessel can never match.
     */
    private static Map<String, String> schluesselMap = getSchluesselMap();

    private DuaBsslStringBuilder() {
    }

    /**
     * The JSON is flattened once, and the same map is shared by the builder and every helper. For
     * abgabegrund 92, handleMeldegrund92 also writes '0' values into that map before they are read
     * back.
     */
    public static String getBsslString(String json) throws IOException,
            ParserConfigurationException {
        LOG.debug("Generiere bssl-String...");
        JSon2Xml converter = new JSon2Xml();
        Map<String, String> flatMap = converter.getFlat(json);
        // The builder receives the flat map, so addFieldToResultString calls below pass key names,
        // while addStringToResultString calls pass values already computed in this class.
        BsslStringBuilder builder = new BsslStringBuilder(flatMap);
        // Firmendaten
        defineFirmaStr(builder, flatMap);
        // Personendaten
        definePersonStr(builder, flatMap);
        // Krankenkassendaten
        defineKKStr(builder);
        // DUA-Daten
        defineDUAStr(builder, flatMap);
        // Each append fills the next slot, so moving, adding or removing any call shifts every
        // following field in the record.
        return builder.toString();
    }

    /**
     * Writes the company block; calls with an empty name hold slots that this code does not fill
     * from the input.
     */
    private static void defineFirmaStr(BsslStringBuilder builder, Map<String, String> flatMap) {
        // The structure variant marker goes through the same field call as the keys.
        builder.addFieldToResultString("ov4"); //Struktursatzvariante
        builder.addFieldToResultString("firmaBetriebsnummer");
        builder.addFieldToResultString(""); //Vorsatz Firmenname
        builder.addFieldToResultString(""); //Anschriftenzusatz Firma
        builder.addFieldToResultString("firmaName1");
        builder.addFieldToResultString("firmaName2");
        builder.addFieldToResultString("firmaName3");
        builder.addFieldToResultString("firmaStrasse");
        builder.addFieldToResultString("firmaHausNr");
        builder.addFieldToResultString("firmaAnschriftenzusatz");
        builder.addFieldToResultString("firmaLand");
        builder.addFieldToResultString("firmaPostleitzahl");
        builder.addFieldToResultString("firmaOrt");
        builder.addFieldToResultString(""); //Postfachnummer Fima
        builder.addFieldToResultString(""); //Postleitzahl Firma
        builder.addFieldToResultString(""); //Postleitzahl Ort
        builder.addFieldToResultString(""); //Sonderanschrift Format 4
        builder.addFieldToResultString(""); //Artengerechter Nachweis
        builder.addFieldToResultString(""); //Quelle Datensatz
        builder.addFieldToResultString(""); //Weitergabekennzeichen
        builder.addFieldToResultString(""); //Verschuldenskennzeichen

        // The legal-sphere value is computed here because its key depends on abgabegrund, so it is
        // appended as a value rather than as a key name.
        builder.addStringToResultString(getFirmaRechtskreis(flatMap));

        builder.addFieldToResultString(""); //Berufsgenossenschaftl. Unternhmensnummer
        builder.addFieldToResultString(""); //Pruefnummer
        builder.addFieldToResultString(""); //Bruttolohnlaenderbez.
        builder.addFieldToResultString(""); //SKZ
    }

    /**
     * Writes the person block in fixed slot order; the membership number is the only slot computed
     * here rather than named by key.
     */
    private static void definePersonStr(BsslStringBuilder builder, Map<String, String> flatMap) {
        builder.addFieldToResultString("ov2"); //Struktursatzvariante
        builder.addFieldToResultString("personVersicherungsnummer");
        builder.addFieldToResultString(""); //Uebernahmekennzeichen
        // Filled only for DUA-Bea reports; otherwise an empty value keeps the slot so later fields
        // do not shift.
        builder.addStringToResultString(getPersonMitgliedsnummer(flatMap));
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
        builder.addFieldToResultString("personGeburtsVorsatz");
        builder.addFieldToResultString("personGeburtsZusatz");
        builder.addFieldToResultString("personGeburtsOrt");
        builder.addFieldToResultString("personGeburtsdatum");
        builder.addFieldToResultString("personGeschlecht");
        builder.addFieldToResultString("europVersicherungsnummer");
        builder.addFieldToResultString("geburtsLand");
    }

    /**
     * Writes the health-insurer block: only the first slot names an input key, and the nine after
     * it use empty names.
     */
    private static void defineKKStr(BsslStringBuilder builder) {
        builder.addFieldToResultString("betriebsnummerKrankenkasse");
        builder.addFieldToResultString(""); //ältere Betriebsnummerkrankenkasse
        builder.addFieldToResultString(""); //zust. Krankenkasse
        builder.addFieldToResultString(""); //PGR
        builder.addFieldToResultString(""); //Tarifschlüssel
        builder.addFieldToResultString(""); //SL1-Betrag
        builder.addFieldToResultString(""); //ALV-Betrag laufend
        builder.addFieldToResultString(""); //ALV-Betrag einmalig
        builder.addFieldToResultString(""); //Waehrung ALV
        builder.addFieldToResultString("");
    }

    /**
     * Writes the DUA block, mixing key names with computed values, then 12 job groups of four keys
     * and 9 UV groups of fourteen values each.
     */
    private static void defineDUAStr(BsslStringBuilder builder, Map<String, String> flatMap) {
        builder.addFieldToResultString("ov9"); //Struktursatzvariante
        builder.addStringToResultString("0"); //Wertkennzeichen
        // Storno, begin and end each read a different key depending on abgabegrund; see
        // convertStorno, getBeginn and getEnde.
        builder.addStringToResultString(convertStorno(flatMap));
        builder.addStringToResultString(getAbgabegrund(flatMap));
        builder.addFieldToResultString("gleitzone"); //vereinfachtes Gleitzonen-Verfahren
        builder.addStringToResultString(convertNamensaenderung(flatMap));
        builder.addStringToResultString(getBeginn(flatMap));
        builder.addStringToResultString(getEnde(flatMap));
        builder.addFieldToResultString("personengruppe");
        // Boolean flags in this record are encoded as '-1' for the string 'true' and '0' for
        // anything else, including a missing key.
        builder.addStringToResultString(convertBooleanToString(flatMap.get("mehrfachbeschaeftigung")));
        builder.addStringToResultString(
                BsslStringBuilderUtils.getResultForEmptyYesNoField(flatMap, "kennzeichenSaisonArbeitnehmer"));

        // Each insurance branch reads kvGKV, rvGKV, avGKV or pvGKV when abgabegrund is 58, and the
        // plain key otherwise. For abgabegrund 92 the value always comes out as '0'.
        builder.addStringToResultString(getGKVspecificValue(flatMap, "kv"));
        builder.addStringToResultString(getGKVspecificValue(flatMap, "rv"));
        builder.addStringToResultString(getGKVspecificValue(flatMap, "av"));
        builder.addStringToResultString(getGKVspecificValue(flatMap, "pv"));

        builder.addFieldToResultString("taetigkeit");
        builder.addFieldToResultString("schulabschluss");
        builder.addFieldToResultString("berufsausbildung");
        builder.addFieldToResultString("aUEG");
        builder.addFieldToResultString("vertragsform");
        // Computed once, and its three results fill three consecutive slots. They stay empty
        // unless every present date lies before the threshold and the mapping completes.
        final AlterSchluessel alterSchluessel = convertSchluessel(flatMap);
        builder.addStringToResultString(alterSchluessel.getTaetigkeitsschluessel());
        builder.addStringToResultString(alterSchluessel.getBildung());
        builder.addStringToResultString(alterSchluessel.getStellungImBeruf());
        builder.addFieldToResultString("ausbildung");
        builder.addFieldToResultString("waehrung");
        builder.addFieldToResultString("entgelt");
        builder.addFieldToResultString("statuskennzeichen");
        builder.addFieldToResultString("tageBeitragspflicht");
        builder.addFieldToResultString("laufendesEntgeltKV");
        builder.addFieldToResultString("laufendesEntgeltRV");
        builder.addFieldToResultString("laufendesEntgeltALV");
        builder.addFieldToResultString("einmaligesEntgelt");
        builder.addFieldToResultString("StrBVDummy");
        // Current system date in the eight-digit yyyyMMdd form of BASIC_ISO_DATE, so the same
        // input produces a different record on a different day.
        builder.addStringToResultString(DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.now()));
        builder.addStringToResultString(""); //flag sv-checks nicht ausführen
        builder.addStringToResultString("0"); //verfahren nach § 190 Abs. 1
        // Procedure code: '8' for DUA-Bea, '1' or '2' from the company number and person group,
        // '0' otherwise.
        builder.addStringToResultString(getVerfahren(flatMap));
        builder.addStringToResultString(convertBooleanToString(flatMap.get("rvBefreiung")));
        builder.addFieldToResultString("berufsgruppe");
        builder.addFieldToResultString("versicherungsart");
        builder.addFieldToResultString("fahrzeuggruppe");
        builder.addFieldToResultString("patent");
        builder.addStringToResultString(""); //Zusatzfeld
        builder.addFieldToResultString("abkehrgrund");
        builder.addFieldToResultString("endeVersPflBesch");

        // we have fields for 12 jobs
        for (int i = 0; i < FELDLEN1; i++) {
            // Two-digit suffix for this pass: i = 0 gives keys such as 'taetigkeitAb01' and
            // 'bergmann01', and i = 11 gives suffix '12'.
            final String NUMMER = mapIndexToDigits(i, FELDLEN1);
            builder.addFieldToResultString("taetigkeitAb" + NUMMER);
            builder.addFieldToResultString("taetigkeit" + NUMMER);
            builder.addFieldToResultString("besonderheit" + NUMMER);
            builder.addFieldToResultString("bergmann" + NUMMER);
        }

        // 9 UV fields
        final List<Map<String, String>> uvDataMapList = getUvDataMapList(flatMap);
        // The list has exactly FELDLEN2 slots, so get(i) stays in range for every pass.
        for (int i = 0; i < FELDLEN2; i++) {
            Map<String, String> uvDataMap = uvDataMapList.get(i);
            // Null slots are replaced by an empty map so the get calls below return null instead
            // of throwing; all nine groups are written even when no UV data exists.
            if (uvDataMap == null) {
                uvDataMap = Collections.emptyMap();
            }
            builder.addStringToResultString(uvDataMap.get("betriebsnummerUV"));
            builder.addStringToResultString("0"); //Inhaberkennzeichen UV
            builder.addStringToResultString(uvDataMap.get("firmaMitgliedsnummerUV")); //Mitgliedsnummer
            builder.addStringToResultString("0"); //Anteall UV-Träger
            builder.addStringToResultString("0"); //Anteil Arbeitsentgelt
            builder.addStringToResultString("0"); //UV-Jahresbeitrag
            builder.addStringToResultString(""); //Vorfälligkeit UV-Jahresbeitrag
            builder.addStringToResultString("0"); //Pauschalbeitrag
            // A grund of '000' is written as empty; see getUVGrund.
            builder.addStringToResultString(getUVGrund(uvDataMap)); //Meldegrund UV
            builder.addStringToResultString(uvDataMap.get("betriebsnummerGefahrtarifstelle"));
            builder.addStringToResultString("0"); //Prämienfaktor jahresstaffel
            builder.addStringToResultString(uvDataMap.get("gefahrtarifstelle"));
            builder.addStringToResultString("0"); //UV-Jahresarbeitsverdienst persönlich
            builder.addStringToResultString(uvDataMap.get("arbeitsentgelt"));
        }

        // Two closing slots follow the UV groups and end the record.
        builder.addStringToResultString("0"); //Verwendugszweck
        builder.addStringToResultString(""); //Leer
    }

    /**
     * Reads firmaRechtskreisGKV instead of firmaRechtskreis when abgabegrund is 58. A null map, a
     * missing key or an empty value gives ''.
     */
    private static String getFirmaRechtskreis(Map<String, String> flatMap) {
        String firmaRechtskreis = "";
        if (flatMap == null) {
            return firmaRechtskreis;
        }
        String firmaRechtskreisFieldName = "firmaRechtskreis";
        if ("58".equals(getAbgabegrund(flatMap))) {
            firmaRechtskreisFieldName = "firmaRechtskreisGKV";
        }
        final String firmaRechtskreisTmp = flatMap.get(firmaRechtskreisFieldName);
        if (!StringUtils.isEmpty(firmaRechtskreisTmp)) {
            firmaRechtskreis = firmaRechtskreisTmp;
        }
        return firmaRechtskreis;
    }

    /**
     * gibt die Mitgliednummer zurück, wenn es sich um ein DUA-Bea-Meldung handelt
     * 
     * @param flatMap
     * 
     * @return String
     */
    private static String getPersonMitgliedsnummer(Map<String, String> flatMap) {
        String personMitgliedsnummer = "";
        if (flatMap == null) {
            return personMitgliedsnummer;
        }
        // Only the exact string 'true' enables the number; any other value, including null, leaves
        // ''.
        final String isDuaBea = flatMap.get("additionalFieldDuaBea");
        if ("true".equals(isDuaBea)) {
            final String personMitgliedsnummerTmp = flatMap.get("personMitgliedsnummer");
            if (!StringUtils.isEmpty(personMitgliedsnummerTmp)) {
                personMitgliedsnummer = personMitgliedsnummerTmp;
            }
        }
        return personMitgliedsnummer;
    }

    /**
     * Mappt den uebergebenen (0-basierten) index auf einen 1-basierten String mit fuehrenden Nullen,
     * dessen Laenge der Anzahl der Ziffern von fieldLength entspricht
     */
    static String mapIndexToDigits(final int number, final int fieldLength) {
        // An index outside 0 to fieldLength - 1, or a negative length, gives '' instead of a
        // suffix; for example, (12, 12) returns ''.
        if ((number >= fieldLength) || (number < 0) || (fieldLength < 0)) {
            return "";
        }

        // Laenge des mapping-Feldes berechnen (entspricht der Anzahl der Ziffern von fieldLength)
        final int fieldLengthSize = String.valueOf(fieldLength).length();
        final StringBuilder mappedIndexSb = new StringBuilder();
        // The index is made 1-based before padding: (0, 12) becomes '1' and is padded to '01',
        // while (11, 12) becomes '12' and stays unchanged.
        mappedIndexSb.append(number + 1);
        while (mappedIndexSb.length() < fieldLengthSize) {
            mappedIndexSb.insert(0, "0");
        }
        return mappedIndexSb.toString();
    }

    /**
     * Shared by most helpers. A null map, a missing key or an empty value all give '', which
     * callers treat as having no abgabegrund.
     */
    private static String getAbgabegrund(Map<String, String> flatMap) {
        String abgabegrund = "";
        if (flatMap == null) {
            return abgabegrund;
        }
        final String abgabegrundTmp = flatMap.get("abgabegrund");
        if (!StringUtils.isEmpty(abgabegrundTmp)) {
            abgabegrund = abgabegrundTmp;
        }
        return abgabegrund;
    }

    /**
     * Ermittelt den Wert für den Namensaenderungsschluessel
     * 
     * @param flatMap
     * @return 
     */
    private static String convertNamensaenderung(Map<String, String> flatMap) {
        String namensaenderung = "0";
        if (flatMap == null) {
            return namensaenderung;
        }
        // Only the exact value 'A' counts as a name change and yields '-1'; anything else,
        // including a missing key, stays '0'.
        if ("A".equals(flatMap.get("namensAenderung"))) {
            namensaenderung = "-1";
        }
        return namensaenderung;
    }

    /**
     * Gibt je nach Abgabegrund das Storno-Flag zurück
     * (rechtskreisUebergreifend oder GKV-spezifisch)
     * 
     * @param flatMap
     * 
     * @return String
     */
    private static String convertStorno(Map<String, String> flatMap) {
        String stornoValue = "0";
        if (flatMap == null) {
            return stornoValue;
        }
        // Without an abgabegrund no storno key is read at all, and the result stays '0'.
        String abgabegrund = getAbgabegrund(flatMap);
        if (!abgabegrund.isEmpty()) {
            // Default key: abgabegrund 20 switches to stornierungSofort, 58 to stornierungGKV, and
            // any other non-empty value keeps this key.
            String stornoFieldName = "stornierung";
            // Feldname fuer rechtskreisuebergreifende sofortmeldungen
            // hole storno-flag aufgrund von sofortmeldung
            if ("20".equals(abgabegrund)) {
                stornoFieldName = "stornierungSofort";
            } else if ("58".equals(abgabegrund)) {
                stornoFieldName = "stornierungGKV";
            }
            final String stornoValueTmp = flatMap.get(stornoFieldName);
            if (!StringUtils.isEmpty(stornoValueTmp)) {
                // A present value is converted so 'true' gives '-1' and any other text, for
                // example 'false', gives '0'; a missing or empty value also stays '0'.
                stornoValue = convertBooleanToString(stornoValueTmp);
            }
        }
        return stornoValue;
    }

    /**
     * Ermittelt den Beginn aufgrund des Abgabegrundes
     * 
     * @param flatMap
     * 
     * @return String
     */
    private static String getBeginn(Map<String, String> flatMap) {
        // Returns '' when abgabegrund is empty. Otherwise 20 reads beginnSofort, 58 reads
        // beginnGKV, and any other value such as 10 reads beginn.
        String beginn = "";
        if (flatMap == null) {
            return beginn;
        }
        String abgabegrund = getAbgabegrund(flatMap);
        if (!abgabegrund.isEmpty()) {
            String beginnFieldName = "beginn";
            // abgabegrundabhaengig! fuer sofortmeldungen anderer feldname
            if ("20".equals(abgabegrund)) {
                beginnFieldName = "beginnSofort";
            } else if ("58".equals(abgabegrund)) {
                beginnFieldName = "beginnGKV";
            }
            final String beginnTmp = flatMap.get(beginnFieldName);
            if (!StringUtils.isEmpty(beginnTmp)) {
                beginn = beginnTmp;
            }
        }
        return beginn;
    }

    /**
     * Ermittelt das Ende aufgrund des Abgabegrundes
     * 
     * @param flatMap
     * 
     * @return String
     */
    private static String getEnde(Map<String, String> flatMap) {
        String ende = "";
        if (flatMap == null) {
            return ende;
        }
        String abgabegrund = getAbgabegrund(flatMap);
        if (!abgabegrund.isEmpty()) {
            // Unlike getBeginn there is no sofort key: only abgabegrund 58 switches the lookup to
            // endeGKV.
            String endeFieldName = "ende";
            // abgabegrundabhaengig! Feldname je nach Abgabegrund
            if ("58".equals(abgabegrund)) {
                endeFieldName = "endeGKV";
            }
            final String endeTmp = flatMap.get(endeFieldName);
            if (!StringUtils.isEmpty(endeTmp)) {
                ende = endeTmp;
            }
        }
        return ende;
    }

    /**
     * Gibt Wert des übergebenen Feldnamens abhängig vom Abgabegurnd (58 -> GKV)
     * zurück
     * 
     * @param flatMap
     *            the field map of the source map string
     * @return value of the requested field or empty String
     */
    private static String getGKVspecificValue(Map<String, String> flatMap, String gkvSpecificFieldName) {
        String gkvSpecificValue = "";
        if ((flatMap == null) || StringUtils.isEmpty(gkvSpecificFieldName)) {
            return gkvSpecificValue;
        }
        // For abgabegrund 92 the branch value is first overwritten with '0' in the shared map, so
        // the read below returns '0'. For example, kv with abgabegrund 92 gives '0' whatever the
        // input held.
        String abgabegrund = getAbgabegrund(flatMap);

        if ("92".equals(abgabegrund)) {
            handleMeldegrund92(flatMap, gkvSpecificFieldName);
        }

        if (!abgabegrund.isEmpty()) {
            // The array below maps each branch name to its GKV key. Names other than kv, rv, av
            // and pv leave fieldName empty, and the result is ''.
            String fieldName = "";
            // abgabegrundabhaengig! Feldname je nach Abgabegrund
            // Wertezuordnung fuer GKV
            final String[] gkvSpecificFieldMapNames =
                    {
                            "kv=kvGKV",
                            "rv=rvGKV",
                            "av=avGKV",
                            "pv=pvGKV"
                    };

            // With 58, 'rv' matches the left part of 'rv=rvGKV' and selects rvGKV; with any other
            // non-empty abgabegrund, the branch name itself is the key if it is one of the four.
            if ("58".equals(abgabegrund)) {
                final String fieldNameTmp = Stream.of(gkvSpecificFieldMapNames)
                        .filter(fn -> gkvSpecificFieldName.equals(fn.split("=")[0]))
                        .map(fn -> fn.split("=")[1])
                        .findFirst()
                        .orElse("");
                if (!fieldNameTmp.isEmpty()) {
                    fieldName = fieldNameTmp;
                }
            } else if (Stream.of(gkvSpecificFieldMapNames)
                    .map(fn -> fn.split("=")[0])
                    .anyMatch(fn -> fn.equals(gkvSpecificFieldName))) {
                fieldName = gkvSpecificFieldName;
            }

            if (!fieldName.isEmpty()) {
                final String gkvSpecificValueTmp = flatMap.get(fieldName);
                if (!StringUtils.isEmpty(gkvSpecificValueTmp)) {
                    gkvSpecificValue = gkvSpecificValueTmp;
                }
            }
        }
        return gkvSpecificValue;
    }

    /**
     * Gibt Verfahren aufgrund von DUA-Bea je nach Betriebsnummerngruppe zurück
     * 
     * @param flatMap
     * 
     * @return String
     */
    private static String getVerfahren(Map<String, String> flatMap) {
        // Starts as '0' and stays so for a null map, a missing or too-short company number, or
        // when no rule below matches.
        String verfahren = "0";
        if (flatMap == null) {
            return verfahren;
        }
        // kennzeichen fuer DUA-Bea-Meldung
        final String additionalFieldDuaBea = flatMap.get("additionalFieldDuaBea");
        // Verfahren hat wert 8 bei DUA-Bea-Meldung, sonst 0, 1 bei RV/Bau, 2 bei See
        if ("true".equals(additionalFieldDuaBea)) {
            verfahren = "8";
        } else {
            // falls firmaBetriebsnummer kuerzer als drei zeichen, dann
            // flag auf 0 belassen (unplusibler Wert)
            final int firmaBnMinSize = 3;
            // Company numbers shorter than three characters leave '0' before any prefix check is
            // made.
            final String firmaBetriebsnummer = flatMap.get("firmaBetriebsnummer");
            if ((firmaBetriebsnummer == null) || (firmaBetriebsnummer.length() < firmaBnMinSize)) {
                return verfahren;
            }
            // A missing person group is treated as '' so the startsWith and equals checks below
            // cannot fail on null.
            String personengruppe = flatMap.get("personengruppe");
            if (personengruppe == null) {
                personengruppe = "";
            }
            // Bau
            if (firmaBetriebsnummer.startsWith("098") || firmaBetriebsnummer.startsWith("980")) {
                // The prefix '098' or '980' gives '1' and takes precedence over the sea check. '2'
                // needs Betriebsnummer.isSee to accept the number and a person group starting with
                // '14' or equal to '150', so '140' qualifies but '151' does not.
                verfahren = "1";
            } else if (Betriebsnummer.isSee(firmaBetriebsnummer)
                    && (personengruppe.startsWith("14") || (personengruppe.equals("150")))) {
                // See
                verfahren = "2";
            }
        }
        return verfahren;
    }

    /**
     * Beim Meldegrund 92 "Soz.-Vers.-Nr.-Austausch" werden die Werte
     * fuer KV, RV, AV und PV immer auf 0 gesetzt
     */
    private static void handleMeldegrund92(Map<String, String> flatMap, final String fieldName) {
        // Only the four branch names are changed. The map passed in is modified in place, and
        // getGKVspecificValue reads it back straight after.
        if ((flatMap == null) || StringUtils.isEmpty(fieldName)) {
            return;
        }
        final String[] specificFields = {"kv", "rv", "av", "pv"};
        if (Stream.of(specificFields).anyMatch(f -> f.equals(fieldName))) {
            flatMap.put(fieldName, "0");
        }
    }

    /**
     * Only the exact string 'true' yields '-1'; null, 'TRUE' and 'false' all give '0'.
     */
    private static String convertBooleanToString(final String stringValue) {
        if ("true".equals(stringValue)) {
            return "-1";
        }
        return "0";
    }

    /**
     * Die flatMap ist nur eine 1-Ebenen-Map, deswegen muessen wir fuer die UV-Felder
     * das original-json aus der flatMap raussuchen und die Verschachtelung dort aufloesen.
     */
    private static List<Map<String, String>> getUvDataMapList(Map<String, String> flatMap) {
        // Fixed-size list of nine nulls: set replaces entries, but the size cannot change, so
        // callers can index 0 to 8.
        final List<Map<String, String>> uvDataMapList = Arrays.asList(new Map[FELDLEN2]);
        if (flatMap == null) {
            return uvDataMapList;
        }
        // orgJson enthaelt die uv-daten
        final String origJsonString = flatMap.get("ORG");
        if (origJsonString == null) {
            return uvDataMapList;
        }
        // Json-String wieder in eine Map konvertieren
        Map<String, Object> orgJsonMap = null;
        try {
            // A parse failure is logged and leaves the map null, so all nine slots stay empty
            // instead of aborting the whole record.
            orgJsonMap = JSonMapper.deserialize(origJsonString, Map.class);
        } catch (IOException e) {
            LOG.error("Could not deserialize original json data!", e);
        }
        if (orgJsonMap == null) {
            return uvDataMapList;
        }
        // die Liste enthaelt die UV-Daten fuer 9 Felder
        final List<Map<String, String>> uvDataMapListTmp = (List<Map<String, String>>) orgJsonMap.get("uvData");
        if (uvDataMapListTmp != null && !uvDataMapListTmp.isEmpty()) {
            IntStream.range(0, uvDataMapListTmp.size())
                    .forEachOrdered(i -> uvDataMapList.set(i, uvDataMapListTmp.get(i)));
        }
        return uvDataMapList;
    }

    /**
     * Liefert Grund für UV uebergeben als Map aus UV-Daten zurück
     * 
     * @param uvDataMap
     *            Map aus UV-Daten
     * @return String
     */
    private static String getUVGrund(Map<String, String> uvDataMap) {
        // A null map, a missing or empty grund, and the value '000' all give ''; any other value,
        // such as '010', is passed through unchanged.
        String uvGrund = "";
        if (uvDataMap == null) {
            return uvGrund;
        }
        final String uvGrundTmp = uvDataMap.get("grund");
        // 000 wird unterdrueckt
        if (!StringUtils.isEmpty(uvGrundTmp) && (!"000".equals(uvGrundTmp))) {
            uvGrund = uvGrundTmp;
        }
        return uvGrund;
    }

    /**
     * Konvertiert die Werte fuer Meldezeitraeume vor dem Schwellenwert in die Alt-Schluessel
     * 
     * @param flatMap
     * @return 
     */
    public static AlterSchluessel convertSchluessel(Map<String, String> flatMap) {
        // An all-empty result means no old keys are written. Each later step only fills fields
        // that are still empty, so earlier rules win.
        final AlterSchluessel result = new AlterSchluessel();
        if (flatMap == null) {
            return result;
        }
        // Schwellenwert fuer die Alt-Schluessel
        final SVDate beforeDate = new SVDate(2011, 12, 1);
        // Beginn und Ende (soweit vorhanden) muessen vor dem Schwellenwert liegen...
        final String beginn = getBeginn(flatMap);
        final String ende = getEnde(flatMap);
        // No dates at all gives an empty result, and so does any present date that is not before
        // the threshold.
        if (beginn.isEmpty() && ende.isEmpty()) {
            return result;
        }
        if ((!beginn.isEmpty()) && (!new SVDate(beginn).before(beforeDate))) {
            return result;
        }
        if ((!ende.isEmpty()) && (!new SVDate(ende).before(beforeDate))) {
            return result;
        }
        // ... und dann die Personengruppen mappen
        String personengruppe = flatMap.get("personengruppe");
        if (personengruppe == null) {
            personengruppe = "";
        }
        // Person groups set fixed keys: 107 and 111 set all three, so every later step is skipped.
        // 108 and 116 set only the activity key. 102 sets 555/0/5 only when the company number
        // starts with '985' or '987'.
        switch (personengruppe) {
            case "102":
                final int firmaBnMinSize = 3;
                final String firmaBn = flatMap.get("firmaBetriebsnummer");
                if ((firmaBn != null && firmaBn.length() >= firmaBnMinSize)
                        && (firmaBn.startsWith("985") || firmaBn.startsWith("987"))) {
                    result.taetigkeitsschluessel = "555";
                    result.stellungImBeruf = "0";
                    result.bildung = "5";
                }
                break;
            case "107":
                result.taetigkeitsschluessel = "555";
                result.stellungImBeruf = "5";
                result.bildung = "5";
                break;
            case "108":
                result.taetigkeitsschluessel = "995";
                break;
            case "111":
                result.taetigkeitsschluessel = "666";
                result.stellungImBeruf = "6";
                result.bildung = "6";
                break;
            case "116":
                result.taetigkeitsschluessel = "997";
                break;
            default:
                break;
        }
        // Wenn noch kein Taetigkeitsschluessel gesetzt ist und es in der Tabelle
        // einen Mapping-Wert für die Taetigkeit gibt, diesen nehmen
        final String taetigkeit = flatMap.get("taetigkeit");
        // The table is consulted only when no group rule set the activity key and taetigkeit has
        // exactly five characters and appears as a key in the loaded properties.
        final int taetigkeitMinSize = 5;
        if (
                taetigkeit != null
                        && result.taetigkeitsschluessel.isEmpty()
                        && taetigkeit.length() == taetigkeitMinSize
                        && schluesselMap.containsKey(taetigkeit)
        ) {
            result.taetigkeitsschluessel = schluesselMap.get(taetigkeit);
        }
        String vertragsform = flatMap.get("vertragsform");
        if (vertragsform == null) {
            vertragsform = "";
        }
        // Contract forms '1' and '3' give position '4', and '2' and '4' give '9'; any other value
        // leaves the position empty.
        if (
                result.stellungImBeruf.isEmpty()
                        && !result.taetigkeitsschluessel.isEmpty()
                        && !vertragsform.isEmpty()
        ) {
            switch (vertragsform) {
                case "1":
                    result.stellungImBeruf = "4";
                    break;
                case "2":
                    result.stellungImBeruf = "9";
                    break;
                case "3":
                    result.stellungImBeruf = "4";
                    break;
                case "4":
                    result.stellungImBeruf = "9";
                    break;
                default:
                    break;
            }
        }
        // An activity key without a position is dropped. For example, group 108 with an empty
        // vertragsform ends with all three values empty.
        if (result.stellungImBeruf.isEmpty() && !result.taetigkeitsschluessel.isEmpty()) {
            result.taetigkeitsschluessel = "";
        }
        String berufsausbildung = flatMap.get("berufsausbildung");
        if (berufsausbildung == null) {
            berufsausbildung = "";
        }
        String schulabschluss = flatMap.get("schulabschluss");
        if (schulabschluss == null) {
            schulabschluss = "";
        }
        // Education is derived only when a position exists and both the school and the training
        // values are present.
        if (
                result.bildung.isEmpty()
                        && !result.stellungImBeruf.isEmpty()
                        && !schulabschluss.isEmpty()
                        && !berufsausbildung.isEmpty()
        ) {
            // Examples: school '4' with training '1' gives '3', and with '2' gives '4'; school '2'
            // with training '1' gives '1'; school '1' or '9' with training 1 to 3 or 9 gives '7',
            // and with 4 to 6 gives '6'.
            switch (schulabschluss) {
                case "1":
                case "9":
                    if ("1".equals(berufsausbildung)
                            || "2".equals(berufsausbildung)
                            || "3".equals(berufsausbildung)
                            || "9".equals(berufsausbildung)) {
                        result.bildung = "7";
                    } else if ("4".equals(berufsausbildung)
                            || "5".equals(berufsausbildung)
                            || "6".equals(berufsausbildung)) {
                        result.bildung = "6";
                    }
                    break;
                case "2":
                case "3":
                case "4":
                    switch (berufsausbildung) {
                        case "1":
                            if (!"4".equals(schulabschluss)) {
                                result.bildung = "1";
                            } else {
                                result.bildung = "3";
                            }
                            break;
                        case "2":
                        case "3":
                            if (!"4".equals(schulabschluss)) {
                                result.bildung = "2";
                            } else {
                                result.bildung = "4";
                            }
                            break;
                        case "4":
                        case "5":
                        case "6":
                            result.bildung = "6";
                            break;
                        case "9":
                            result.bildung = "7";
                            break;
                        default:
                            break;
                    }
                    break;
                default:
            }
            // If no education could be derived in this branch, the activity and position keys are
            // cleared as well, so this branch never returns a partial result.
            if (result.bildung.isEmpty()) {
                if (!result.taetigkeitsschluessel.isEmpty()) {
                    result.taetigkeitsschluessel = "";
                }
                if (!result.stellungImBeruf.isEmpty()) {
                    result.stellungImBeruf = "";
                }
            }
        }
        return result;
    }

    // Struct für die Key-Gruppe
    public static class AlterSchluessel {
        /**
         * Getters never return null: the fields start as '', the setters ignore null, and
         * convertSchluessel assigns only non-null strings.
         */
        public String getTaetigkeitsschluessel() {
            return taetigkeitsschluessel;
        }

        public void setTaetigkeitsschluessel(final String taetigkeitsschluessel) {
            if (taetigkeitsschluessel != null) {
                this.taetigkeitsschluessel = taetigkeitsschluessel;
            }
        }

        public String getStellungImBeruf() {
            return stellungImBeruf;
        }

        public void setStellungImBeruf(final String stellungImBeruf) {
            if (stellungImBeruf != null) {
                this.stellungImBeruf = stellungImBeruf;
            }
        }

        public String getBildung() {
            return bildung;
        }

        public void setBildung(final String bildung) {
            if (bildung != null) {
                this.bildung = bildung;
            }
        }

        /**
         * convertSchluessel writes these fields directly and relies on the empty-string start
         * value to tell an unset field from a set one.
         */
        private String taetigkeitsschluessel = "";
        private String stellungImBeruf = "";
        private String bildung = "";
    }

    // Laedt die Schluessel-Map aus einem Properties-File
    private static Map<String, String> getSchluesselMap() {
        // 'taetigkeitsschluessel.properties' is resolved relative to this class's package. A
        // missing resource, or a read error that is logged, leaves the returned map empty.
        final Map<String, String> keyMap = new HashMap<>();
        try (
                InputStream inputStream = DuaBsslStringBuilder.class
                        .getResourceAsStream("taetigkeitsschluessel.properties")
        ) {
            if (inputStream != null) {
                final Properties props = new Properties();
                props.load(inputStream);
                // Unmodifiable Map erzeugen...
                keyMap.putAll(Collections.unmodifiableMap(
                        props.entrySet().stream().collect(Collectors.toMap(
                                e -> e.getKey().toString(),
                                e -> e.getValue().toString()
                        ))
                ));
            }
        } catch (IOException ioe) {
            LOG.error("Konnte Taetigkeitsschluessel nicht laden!", ioe);
        }
        return keyMap;
    }
}
