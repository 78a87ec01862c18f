/*
 * Turns a JSON form submission into one bssl record string for an AAG reimbursement case.
 * getBsslString flattens the JSON with JSon2Xml into a key-value map and wraps it in a
 * BsslStringBuilder. It then appends the company, person, health-insurer and case blocks in that
 * fixed order and returns the builder's text. Plain form keys go to addFieldToResultString, while
 * values that depend on other entries are computed by the private helpers. Most helpers branch on
 * the "abgabegrund" entry (01, 02 or 03) and fall back to "" or "0" when the map, the key or the
 * reason does not match.
 */
package de.privatra.svnet.fv.aag.common.mapping;

import de.privatra.svnet.common.JSon2Xml;
import de.privatra.svnet.fv.aag.common.AagAbgabegrund;
import de.privatra.svnet.fv.aag.common.AagAbgabegrundSpecificFieldName;
import de.privatra.svnet.fv.common.BsslStringBuilder;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AagBsslStringBuilder {
    /**
     * Each constant stands for one downtime column; isAusfallArt1or2or3 pairs them in declaration
     * order with the artAusfallzeit codes "1", "2" and "3".
     */
    private enum AagAusfallArt {KALENDERTAGE, ARBEITSTAGE, ARBEITSSTUNDEN}

    /**
     * Each constant stands for one pay column; isEntgeltArt1or2or3 pairs them in declaration order
     * with the entgeltart codes "1", "2" and "3".
     */
    private enum AagEntgeltArt { STUNDENLOHN, MONATSLOHN, AKKORDLOHN };

    /**
     * Used only for warnings when a numeric key cannot be parsed.
     */
    private static final Logger LOG = LoggerFactory.getLogger(AagBsslStringBuilder.class);

    /**
     * All members are static, so the private constructor keeps the class from being instantiated.
     */
    private AagBsslStringBuilder() {
    }

    /**
     * Generiert den bssl-String
     *
     * @param json Eingangstring im Json-Format
     * @return bssl-String
     * @throws IOException
     * @throws ParserConfigurationException
     */
    public static String getBsslString(String json) throws IOException, ParserConfigurationException {
        LOG.debug("Generiere bssl-String...");

        // The flattened map is both the lookup source for the builder and the input the case
        // helpers read directly.
        JSon2Xml conv = new JSon2Xml();
        Map<String, String> flatMap = conv.getFlat(json);

        // Each define call appends to the same builder in sequence, so the order of the four calls
        // fixes the order of the blocks in the result.
        BsslStringBuilder bsslStringHelper = new BsslStringBuilder(flatMap);
        defineFirmaStr(bsslStringHelper);
        definePersonStr(bsslStringHelper);
        defineKKStr(bsslStringHelper);
        // Only the case block receives the map, because it is the only block whose entries are
        // derived from other entries instead of copied by key.
        defineAagStr(bsslStringHelper, flatMap);

        return bsslStringHelper.toString();
    }

    /**
     * Firmadeklaration gemäß Spezifikation für bssl-Formate <br>
     *
     * @param bsslStringHelper
     */
    private static void defineFirmaStr(BsslStringBuilder bsslStringHelper) {
        // Company block. Each call adds one position in sequence, so inserting, removing or
        // reordering a call shifts every later position in the record.
        bsslStringHelper.addFieldToResultString("ov4");
        bsslStringHelper.addFieldToResultString("firmaBetriebsnummer");
        // Empty names hold positions that the form does not fill; their count must stay as it is
        // for later fields to land in place.
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("firmaName1");
        bsslStringHelper.addFieldToResultString("firmaName2");
        bsslStringHelper.addFieldToResultString("firmaName3");
        bsslStringHelper.addFieldToResultString("firmaStrasse");
        bsslStringHelper.addFieldToResultString("firmaHausNr");
        bsslStringHelper.addFieldToResultString("firmaAnschriftenzusatz");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("firmaPostleitzahl");
        bsslStringHelper.addFieldToResultString("firmaOrt");
        // This run of empty positions pads the company block to its full width before the person
        // block starts.
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
    }

    /**
     * Personendeklaration gemäß Spezifikation für bssl-Formate <br>
     *
     * @param bsslStringHelper
     */
    private static void definePersonStr(BsslStringBuilder bsslStringHelper) {
        // Person block, built the same positional way as the company block, with empty names
        // keeping unused slots.
        bsslStringHelper.addFieldToResultString("ov2");
        bsslStringHelper.addFieldToResultString("personVersicherungsnummer");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("personPersonalnummer");
        bsslStringHelper.addFieldToResultString("personName");
        bsslStringHelper.addFieldToResultString("personVorsatz");
        bsslStringHelper.addFieldToResultString("personZusatz");
        bsslStringHelper.addFieldToResultString("personVorname");
        bsslStringHelper.addFieldToResultString("personTitel");
        bsslStringHelper.addFieldToResultString("personStrasse");
        bsslStringHelper.addFieldToResultString("personHausnummer");
        bsslStringHelper.addFieldToResultString("personAnschriftenzusatz");
        bsslStringHelper.addFieldToResultString("personLand");
        bsslStringHelper.addFieldToResultString("personPostleitzahl");
        bsslStringHelper.addFieldToResultString("personOrt");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        // Birth date and gender sit after five empty positions, so the padding before them must
        // not change.
        bsslStringHelper.addFieldToResultString("personGeburtsdatum");
        bsslStringHelper.addFieldToResultString("personGeschlecht");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
    }

    /**
     * Krankenkassendeklaration gemäß Spezifikation für bssl-Formate <br>
     *
     * @param bsslStringHelper
     */
    private static void defineKKStr(BsslStringBuilder bsslStringHelper) {
        // Health-insurer block: one keyed field followed by nine empty positions.
        bsslStringHelper.addFieldToResultString("betriebsnummerKrankenkasse");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
        bsslStringHelper.addFieldToResultString("");
    }

    /**
     * Falldeklaration AAG gemäß Spezifikation für bssl-Formate <br>
     *
     * @param bsslStringHelper
     * @param flatMap          Map mit Key-Value Paaren
     */
    private static void defineAagStr(BsslStringBuilder bsslStringHelper, Map<String, String> flatMap) {
        // Case block. Keyed fields alternate with computed values, and the order of the calls is
        // the record layout.
        bsslStringHelper.addFieldToResultString("ov4");
        // Passed as a literal value, not as a key, so the map is not consulted for this position.
        bsslStringHelper.addStringToResultString("0");
        bsslStringHelper.addFieldToResultString("ansprechpartnerAnrede");
        bsslStringHelper.addFieldToResultString("ansprechpartnerName");
        bsslStringHelper.addFieldToResultString("ansprechpartnerTelefon");
        bsslStringHelper.addFieldToResultString("ansprechpartnerFax");
        bsslStringHelper.addFieldToResultString("ansprechpartnerEmail");
        // Insurance type is shifted by one from the form code, for example "0" becomes "1".
        bsslStringHelper.addStringToResultString(getArtVersicherung(flatMap));
        bsslStringHelper.addFieldToResultString("beschaeftigtSeit");

        // The from and to dates are read from reason-specific keys; for an unknown reason both
        // helpers return null.
        bsslStringHelper.addStringToResultString(getAbgabegrundSpecificFieldValue(flatMap, AagAbgabegrundSpecificFieldName.AagAbgabegrundTyp.TXT_VON));
        bsslStringHelper.addStringToResultString(getAbgabegrundSpecificFieldValue(flatMap, AagAbgabegrundSpecificFieldName.AagAbgabegrundTyp.TXT_BIS));

        // Yields "-1" only when the reason-specific cancellation flag is exactly "true", otherwise
        // "0".
        bsslStringHelper.addStringToResultString(convertAagSpecificStorno(flatMap));

        // The end-of-calculation choice is converted to "0", "1" or "2" by convertAbrechnungsart.
        bsslStringHelper.addStringToResultString(getAbgabegrundSpecificFieldValue(flatMap, AagAbgabegrundSpecificFieldName.AagAbgabegrundTyp.CHK_END));
        // Depends only on the reason: 02 gives "2", 03 gives "1", anything else gives "0".
        bsslStringHelper.addStringToResultString(getAbrechnungsartU2(flatMap));

        // Protection period start, then end; both are filled only for reason 03.
        bsslStringHelper.addStringToResultString(getSchutzfrist(flatMap, true));
        bsslStringHelper.addStringToResultString(getSchutzfrist(flatMap, false));

        // The accident slot comes first and the illness slot second; each gets "1" or "2"
        // depending on which cause the form chose.
        bsslStringHelper.addStringToResultString(getUrsacheArbeitsunfaehigkeit(flatMap, true));
        bsslStringHelper.addStringToResultString(getUrsacheArbeitsunfaehigkeit(flatMap, false));

        // Turns true/J and false/N into "1" and "2"; a missing or other value gives "0".
        bsslStringHelper.addStringToResultString(convertBooleanString(flatMap.get("am1TagGearbeitet")));
        bsslStringHelper.addStringToResultString(null); // nicht belegt
        // The pay amount lands in exactly one of these three slots. For entgeltart "2" and entgelt
        // "2500,50" the slots read "", "2500.50", "".
        bsslStringHelper.addStringToResultString(getEntgelt(flatMap, AagEntgeltArt.STUNDENLOHN)); // 4.1 Stundenlohn
        bsslStringHelper.addStringToResultString(getEntgelt(flatMap, AagEntgeltArt.MONATSLOHN)); // 4.2 Monatslohn
        bsslStringHelper.addStringToResultString(getEntgelt(flatMap, AagEntgeltArt.AKKORDLOHN)); // 4.3 Akkordlohn
        // These amounts are copied only for reason 03; for 01 and 02 they stay empty.
        bsslStringHelper.addStringToResultString(getAbgabegrundSpecificBetrag(flatMap, "monatlichesBrutto")); // (5.1) monatliches Bruttoarbeitsentgelt generieren
        bsslStringHelper.addStringToResultString(getAbgabegrundSpecificBetrag(flatMap, "kalendertaeglNetto"));
        bsslStringHelper.addStringToResultString(getAbgabegrundSpecificBetrag(flatMap, "monatlichesNetto"));
        bsslStringHelper.addStringToResultString(getZuschussMutterschaftsgeld(flatMap)); // (5.5)
        bsslStringHelper.addStringToResultString(getAbgabegrundSpecificBetrag(flatMap, "kalendertaeglNetteAndereBesch"));
        bsslStringHelper.addFieldToResultString("letzterArbeitstag");

        bsslStringHelper.addStringToResultString("0"); // zusaetzlichesArbeitsentgelt
        bsslStringHelper.addStringToResultString(convertBooleanString(flatMap.get("abtretung")));

        // The downtime value lands only in the slot that matches artAusfallzeit, and the other two
        // stay empty.
        bsslStringHelper.addStringToResultString(getAusfall(flatMap, AagAusfallArt.KALENDERTAGE));
        bsslStringHelper.addStringToResultString(getAusfall(flatMap, AagAusfallArt.ARBEITSTAGE));
        bsslStringHelper.addStringToResultString(getAusfall(flatMap, AagAusfallArt.ARBEITSSTUNDEN));

        bsslStringHelper.addFieldToResultString("woechentlicheArbeitszeit");
        bsslStringHelper.addFieldToResultString("taeglicheArbeitszeit");

        // The next four values are taken from the reason 01 or reason 02 variant of each key and
        // are empty for reason 03.
        bsslStringHelper.addStringToResultString(getFortgezBruttoarbeitsentgelt(flatMap));
        bsslStringHelper.addStringToResultString(getErstattungsfaehArbeitgeberzuw(flatMap));
        bsslStringHelper.addStringToResultString(getFortgezArbeitgeberanteile(flatMap));
        bsslStringHelper.addStringToResultString(getSvPflArbeitsentgelt(flatMap));
        bsslStringHelper.addFieldToResultString("erstattungssatz");
        bsslStringHelper.addStringToResultString(getErstattungsbetrag(flatMap));
        bsslStringHelper.addStringToResultString(getArtBeschaeftigungsverbot(flatMap));
        // The expected delivery date is read for reasons 02 and 03, from a different key for each.
        bsslStringHelper.addStringToResultString(getMutmasslicherEntbindungstag(flatMap));
        // The form's payment choice is reversed into bssl numbering: "0" becomes "3", "1" stays
        // "2", and "2" becomes "1".
        bsslStringHelper.addStringToResultString(getFormErstattung(flatMap));

        // Month first, then year, both cut from one six-digit verrechnungsmonat value.
        bsslStringHelper.addStringToResultString(getVerrechnungsMonatJahr(flatMap, true));
        bsslStringHelper.addStringToResultString(getVerrechnungsMonatJahr(flatMap, false));

        bsslStringHelper.addFieldToResultString("iban");
        bsslStringHelper.addFieldToResultString("bic");
        bsslStringHelper.addFieldToResultString("kontoinhaber");

        bsslStringHelper.addFieldToResultString("verwendungszweck");
        // Uses the system clock, so the same input produces a different record on a different day.
        bsslStringHelper.addStringToResultString(DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.now())); // erstell_datum_jjjjmmtt: Tag der Erstellung (iso-formatiert)
        bsslStringHelper.addStringToResultString(""); // belegnummer bleibt leer
        bsslStringHelper.addStringToResultString(getVerfahren(flatMap)); // Verfahren je Abgabegrund
        bsslStringHelper.addStringToResultString("0");  // anzahlDateien => immer "0"
        bsslStringHelper.addStringToResultString("0"); // fileUploaded => immer "0"
    }

    /**
     * Chooses the continued gross pay key by reason: 01 and 02 each have their own key, and any
     * other reason yields "".
     */
    private static String getFortgezBruttoarbeitsentgelt(Map<String, String> flatMap) {
        String result = "";
        if (null == flatMap) {
            return result;
        }

        String abgabegrund = flatMap.get("abgabegrund");

        if (AagAbgabegrund.ABGABEGRUND_01.toString().equals(abgabegrund)) {
            result = flatMap.get("fortgezBruttoEntgeltArbeitsunf");
        } else if (AagAbgabegrund.ABGABEGRUND_02.toString().equals(abgabegrund)) {
            result = flatMap.get("fortgezBruttoEntgeltBeschVerb");
        }
        // A key absent from the map gives null here, which becomes "" so the record never receives
        // null for this slot.
        if (null == result) {
            result = "";
        }
        return result;
    }

    /**
     * Same reason switch as the gross pay lookup, applied to the reimbursable employer payment
     * keys.
     */
    private static String getErstattungsfaehArbeitgeberzuw(Map<String, String> flatMap) {
        String result = "";
        if (null == flatMap) {
            return result;
        }

        String abgabegrund = flatMap.get("abgabegrund");

        if (AagAbgabegrund.ABGABEGRUND_01.toString().equals(abgabegrund)) {
            result = flatMap.get("erstattungsfaehArbeitgeberzuwArbeitsunf");
        } else if (AagAbgabegrund.ABGABEGRUND_02.toString().equals(abgabegrund)) {
            result = flatMap.get("erstattungsfaehArbeitgeberzuwBeschVerb");
        }
        if (null == result) {
            result = "";
        }
        return result;
    }

    /**
     * Same reason switch, applied to the continued employer contribution keys; reason 03 and
     * unknown reasons give "".
     */
    private static String getFortgezArbeitgeberanteile(Map<String, String> flatMap) {
        String result = "";
        if (null == flatMap) {
            return result;
        }

        String abgabegrund = flatMap.get("abgabegrund");

        if (AagAbgabegrund.ABGABEGRUND_01.toString().equals(abgabegrund)) {
            result = flatMap.get("fortgezArbeitgeberanteileArbeitsunf");
        } else if (AagAbgabegrund.ABGABEGRUND_02.toString().equals(abgabegrund)) {
            result = flatMap.get("fortgezArbeitgeberanteileBeschVerb");
        }
        if (null == result) {
            result = "";
        }
        return result;
    }

    /**
     * Same reason switch, applied to the social-insurance-liable pay keys.
     */
    private static String getSvPflArbeitsentgelt(Map<String, String> flatMap) {
        String result = "";
        if (null == flatMap) {
            return result;
        }

        String abgabegrund = flatMap.get("abgabegrund");

        if (AagAbgabegrund.ABGABEGRUND_01.toString().equals(abgabegrund)) {
            result = flatMap.get("svPflichtigesArbeitsentgeltArbeitsunf");
        } else if (AagAbgabegrund.ABGABEGRUND_02.toString().equals(abgabegrund)) {
            result = flatMap.get("svPflichtigesArbeitsentgeltBeschVerb");
        }
        if (null == result) {
            result = "";
        }
        return result;
    }

    /**
     * Unlike the helpers above, this one covers reasons 02 and 03 instead of 01 and 02; reason 01
     * gives "".
     */
    private static String getMutmasslicherEntbindungstag(Map<String, String> flatMap) {
        String result = "";
        if (null == flatMap) {
            return result;
        }

        String abgabegrund = flatMap.get("abgabegrund");

        if (AagAbgabegrund.ABGABEGRUND_02.toString().equals(abgabegrund)) {
            result = flatMap.get("mutmasslicherEntbindungstagBeschVerb");
        } else if (AagAbgabegrund.ABGABEGRUND_03.toString().equals(abgabegrund)) {
            result = flatMap.get("mutmasslicherEntbindungstagMutter");
        }
        if (null == result) {
            result = "";
        }
        return result;
    }


    /**
     * "artVersicherung": "0",         => bssl 1: Pflichtversichert
     * "artVersicherung": "1",         => bssl 2: freiwillig Versichert
     * "artVersicherung": "2",         => bssl 3: nicht versicherungspflichtig
     * .
     */
    private static String getArtVersicherung(Map<String, String> flatMap) {
        String result = "0";

        if (null == flatMap) {
            return result;
        }

        String versArt = flatMap.get("artVersicherung");
        if (StringUtils.isEmpty(versArt)) {
            return result;
        }

        try {
            result = String.valueOf(Integer.parseInt(versArt) + 1);  // +1, da die bssl Nummern 1 höher sind als die Versicherungsartschlüssel
        } catch (NumberFormatException nfe) {
            // On a parse failure the default "0" set at the start is returned.
            LOG.warn("Could not parse string into number: {} {}", versArt, nfe);
        }
        return result;
    }

    /**
     * "ueberweisungVerrechnung": "0",     => bssl 3: Verrechnung mit erstattungsfaehigen Zahlungen
     * "ueberweisungVerrechnung": "1",     => bssl 2: Verrechnung mit beitragspflichtigen Eintgelten
     * "ueberweisungVerrechnung": "2",     => bssl 1: Zahlung
     * .
     */
    private static String getFormErstattung(Map<String, String> flatMap) {
        // Starts at "0", which is also the result for any code other than "0", "1" or "2".
        String result = "0";

        if (null == flatMap) {
            return result;
        }

        String formErstattung = flatMap.get("ueberweisungVerrechnung");
        if (StringUtils.isEmpty(formErstattung)) {
            return result;
        }

        if ("0".equals(formErstattung)) {
            result = "3";
        } else if ("1".equals(formErstattung)) {
            result = "2";
        } else if ("2".equals(formErstattung)) {
            result = "1";
        }

        return result;
    }

    /**
     * Voraussetzung für Schutzfrist ist Abgabegrund 03
     */
    private static String getSchutzfrist(Map<String, String> flatMap, boolean isBeginn) {
        String result = "";
        if (null == flatMap) {
            return result;
        }

        String abgabegrund = flatMap.get("abgabegrund");

        if (AagAbgabegrund.ABGABEGRUND_03.toString().equals(abgabegrund)) {
            if (isBeginn) {   // Beginn der Schutzfrist
                result = flatMap.get("schutzfristBeginn");
            } else {   // Ende der Schutzfrist
                result = flatMap.get("schutzfristEnde");
            }
        }
        return result;
    }

    /**
     * Generiere Betrag je Abgabegrund
     */
    private static String getAbgabegrundSpecificBetrag(Map<String, String> flatMap, String fieldName) {
        String result = "";
        if (null == flatMap || StringUtils.isEmpty(fieldName)) {
            return result;
        }

        String abgabegrund = flatMap.get("abgabegrund");

        if (AagAbgabegrund.ABGABEGRUND_03.toString().equals(abgabegrund)) {
            String resultTmp = flatMap.get(fieldName);
            if (StringUtils.isNotEmpty(resultTmp)) {
                result = resultTmp;
            }
        }
        return result;
    }

    /**
     * stornieren =><br>
     * null ... schon existierende Datensaetze nicht modifizieren<br>
     * 0 ... nicht stornieren<br>
     * -1 ... stornieren<br>
     */
    private static String convertAagSpecificStorno(Map<String, String> flatMap) {
        String returnCode = "0";

        if (null == flatMap) {
            return null;
        }

        String aagSpecificStornoFeldName = null;
        String abgabegrund = flatMap.get("abgabegrund");

        if (AagAbgabegrund.ABGABEGRUND_01.toString().equals(abgabegrund)) { // 01 Arbeitsunfaehigkeit, Krankengeldbezug
            aagSpecificStornoFeldName = "stornierungArbeitsunf";
        } else if (AagAbgabegrund.ABGABEGRUND_02.toString().equals(abgabegrund)) { // 02 Beschaeftigungsverbot
            aagSpecificStornoFeldName = "stornierungBeschVerb";
        } else if (AagAbgabegrund.ABGABEGRUND_03.toString().equals(abgabegrund)) { // 03 Mutterschaft nach dem MutSchG
            aagSpecificStornoFeldName = "stornierungMutter";
        }

        if (null == aagSpecificStornoFeldName) {
            return returnCode;
        }

        // The comparison is exact, so values such as "TRUE" or "1" do not count as a cancellation.
        if ("true".equals(flatMap.get(aagSpecificStornoFeldName))) {
            returnCode = "-1";
        }
        return returnCode;
    }

    /**
     * boolStr => 0 ... keine Angabe<br>
     * boolStr => 1 ... ja<br>
     * boolStr => 2 ... nein<br>
     */
    private static String convertBooleanString(String boolAsString) {
        String result = "0";
        if ("true".equals(boolAsString) || "J".equals(boolAsString)) {
            result = "1";
        } else if ("false".equals(boolAsString) || "N".equals(boolAsString)) {
            result = "2";
        }
        return result;
    }

    /**
     * Ermittle abgabegrundabhängigen Feldinhalt (AAG-spezifisch)
     *
     * @param flatMap            Map enthält JSON-Feld aus Formular
     * @param aagAbgabegrundTyp  TXT_VON, TXT_BIS oder CHK_END
     * @return Feldinhalt (String)
     */
    private static String getAbgabegrundSpecificFieldValue(Map<String, String> flatMap, AagAbgabegrundSpecificFieldName.AagAbgabegrundTyp aagAbgabegrundTyp) {
        if ((null == flatMap) || (null == aagAbgabegrundTyp)) {
            return null; // Pflichtfelder nicht gefüllt
        }

        String abgabegrund = flatMap.get("abgabegrund");
        AagAbgabegrund aagAbgabegrund;
        // Only the three listed constants are accepted; any other string, including a missing one,
        // returns null.
        if (AagAbgabegrund.ABGABEGRUND_01.toString().equals(abgabegrund)) {
            aagAbgabegrund = AagAbgabegrund.ABGABEGRUND_01;
        } else if (AagAbgabegrund.ABGABEGRUND_02.toString().equals(abgabegrund)) {
            aagAbgabegrund = AagAbgabegrund.ABGABEGRUND_02;
        } else if (AagAbgabegrund.ABGABEGRUND_03.toString().equals(abgabegrund)) {
            aagAbgabegrund = AagAbgabegrund.ABGABEGRUND_03;
        } else {
            return null; // abgabegrund steht nicht auf 01, 02 oder 03
        }

        String abgabegrundFieldname = AagAbgabegrundSpecificFieldName.getAbgabegrundSpecificFieldname(aagAbgabegrund, aagAbgabegrundTyp);
        String returnVal = flatMap.get(abgabegrundFieldname);

        // Only CHK_END values are converted; TXT_VON and TXT_BIS values are returned exactly as
        // stored, including null.
        if (AagAbgabegrundSpecificFieldName.AagAbgabegrundTyp.CHK_END.equals(aagAbgabegrundTyp)) {
            returnVal = convertAbrechnungsart(returnVal);
        }

        return returnVal;
    }

    /**
     * (AAG-spezifisch)
     */
    private static String convertAbrechnungsart(String abrechnungsart) {
        String abrechnungsartConverted;

        if (StringUtils.isEmpty(abrechnungsart)) {
            return "0";
        } else if ("0".equals(abrechnungsart)) {
            abrechnungsartConverted = "1";  // bei Ende der Berechnung Datum BIS eintragen
        } else if ("1".equals(abrechnungsart)) {
            abrechnungsartConverted = "2";  // noch nicht befristet
        } else {
            abrechnungsartConverted = "0";
        }

        return abrechnungsartConverted;
    }


    /**
     * Pruefe, ob Abrechnungsart U2 Pflichttext wird:
     * Bei Abgabegrund „02“ (Beschäftigungsverbot) wird der Abrechnungsart „U2“ (= 2, getrennte Abrechnung) eingetragen.
     * Bei Abgabegrund „03“ (Mutterschaft) wird der Abrechnungsartz „U2“ (= 1 = gemeinsame Abrechnung) eingetragen.
     */
    private static String getAbrechnungsartU2(Map<String, String> flatMap) {
        String abrechnungsartU2 = "0";  // Abrechnungsart U2 nicht angegeben

        if (null == flatMap) {
            return abrechnungsartU2;
        }

        String abgabegrund = flatMap.get("abgabegrund");

        if (AagAbgabegrund.ABGABEGRUND_02.toString().equals(abgabegrund)) { // 02 Beschaeftigungsverbot
            abrechnungsartU2 = "2";  // getrennte Abrechnung
        } else if (AagAbgabegrund.ABGABEGRUND_03.toString().equals(abgabegrund)) { // 03 Mutterschaft nach dem MutSchG
            abrechnungsartU2 = "1";  // gemeinsame Abrechnung
        }

        return abrechnungsartU2;
    }


    /**
     * Generiere Ursache der Arbeitsunfaehigkeit <br>
     * isUnfallCase => true: Abgabegrund Arbeitsunfaehigkeit, Unfall <br>
     * isUnfallCase => false: Abgabegrund Arbeitsunfaehigkeit, Krankheit <br>
     */
    private static String getUrsacheArbeitsunfaehigkeit(Map<String, String> flatMap, boolean isUnfallCase) {
        String ursacheArbeitsunfaehigkeitResult = "0";  // keine Angabe
        if (null == flatMap) {
            return ursacheArbeitsunfaehigkeitResult;
        }

        String abgabegrund = flatMap.get("abgabegrund");
        // Reason 01 and any unrecognised or missing reason fall through to the cause evaluation
        // below.
        if (AagAbgabegrund.ABGABEGRUND_02.toString().equals(abgabegrund) || AagAbgabegrund.ABGABEGRUND_03.toString().equals(abgabegrund)) {
            // 02   Beschaeftigungsverbot
            // 03   Mutterschaft nach dem MutSchG
            return ursacheArbeitsunfaehigkeitResult;  // keine Angabe
        }

        String ursacheArbeitsunfaehigkeit = flatMap.get("ursacheArbeitsunfaehigkeit");

        // When ursacheArbeitsunfaehigkeit is missing, neither condition holds, so both slots get
        // "2".
        if (("2".equals(ursacheArbeitsunfaehigkeit) && isUnfallCase)
                || ("1".equals(ursacheArbeitsunfaehigkeit) && !isUnfallCase)) {
            ursacheArbeitsunfaehigkeitResult = "1"; // Maping: Form -> bssl
        } else {
            ursacheArbeitsunfaehigkeitResult = "2"; // Mapping: Form -> bssl
        }

        return ursacheArbeitsunfaehigkeitResult;
    }


    /**
     * Generiere Entgelt:
     * 1 Stundenlohn
     * 2 Monatslohn
     * 3 Akkordlohn
     */
    private static String getEntgelt(Map<String, String> flatMap, AagEntgeltArt aagEntgeltArt) {
        String entgeltResult = "";
        if (null == flatMap || null == aagEntgeltArt) {
            return entgeltResult;
        }

        String entgelt = flatMap.get("entgelt");
        if (null == entgelt) {
            return entgeltResult;
        }

        String entgeltart = flatMap.get("entgeltart");
        if (isEntgeltArt1or2or3(entgeltart, aagEntgeltArt)) {
            // Commas are replaced by dots, for example "12,50" becomes "12.50".
            entgeltResult = entgelt.replace(",", ".");
        }

        return entgeltResult;
    }


    /**
     * Zuordnung "entgelt" <=> "entgeltart" korrekt?
     */
    private static boolean isEntgeltArt1or2or3(String entgeltart, AagEntgeltArt aagEntgeltTyp) {
        boolean isEntgeltArt1 = "1".equals(entgeltart) && AagEntgeltArt.STUNDENLOHN.equals(aagEntgeltTyp);
        boolean isEntgeltArt2 = "2".equals(entgeltart) && AagEntgeltArt.MONATSLOHN.equals(aagEntgeltTyp);
        boolean isEntgeltArt3 = "3".equals(entgeltart) && AagEntgeltArt.AKKORDLOHN.equals(aagEntgeltTyp);

        if (!(isEntgeltArt1 || isEntgeltArt2 || isEntgeltArt3)) {
            return false;
        }

        return true;
    }


    /**
     * Generiere ausfallzeit in Tagen / Stunden:
     */
    private static String getAusfall(Map<String, String> flatMap, AagAusfallArt aagAusfallArt) {
        String ausfallResult = "";
        if (null == flatMap || null == aagAusfallArt) {
            return ausfallResult;
        }

        // Without an ausfallzeit entry all three downtime slots stay empty, whatever
        // artAusfallzeit holds.
        String ausfall = flatMap.get("ausfallzeit");
        if (null == ausfall) {
            return ausfallResult;
        }

        String ausfallart = flatMap.get("artAusfallzeit");
        if (isAusfallArt1or2or3(ausfallart, aagAusfallArt)) {
            ausfallResult = ausfall;
        }

        return ausfallResult;
    }


    /**
     * Zuordnung "ausfall" <=> "ausfallart" korrekt?
     */
    private static boolean isAusfallArt1or2or3(String ausfallart, AagAusfallArt aagAusfallTyp) {
        boolean isAusfallArt1 = "1".equals(ausfallart) && AagAusfallArt.KALENDERTAGE.equals(aagAusfallTyp);
        boolean isAusfallArt2 = "2".equals(ausfallart) && AagAusfallArt.ARBEITSTAGE.equals(aagAusfallTyp);
        boolean isAusfallArt3 = "3".equals(ausfallart) && AagAusfallArt.ARBEITSSTUNDEN.equals(aagAusfallTyp);

        if (!(isAusfallArt1 || isAusfallArt2 || isAusfallArt3)) {
            return false;
        }

        return true;
    }


    /**
     * Splits a yyyyMM value into its month part (isMonat true) or its year part. For "123456" the
     * month slot gets "56" and the year slot "1234".
     */
    private static String getVerrechnungsMonatJahr(Map<String, String> flatMap, boolean isMonat) {
        String verrechnungsmonatJahrResult = "";
        if (null == flatMap) {
            return verrechnungsmonatJahrResult;
        }

        String verrechnungsmonatJahr = flatMap.get("verrechnungsmonat");
        if (null == verrechnungsmonatJahr) {
            return verrechnungsmonatJahrResult;
        }

        // Format JJJJMM: Jahr und Monat getrennt ausgeben
        if (verrechnungsmonatJahr.matches("^\\d{6}$")) {
            int yyLength = 4;
            if (isMonat) {
                // Everything after the first four characters, which is the last two digits because
                // the length is fixed at six.
                verrechnungsmonatJahrResult = verrechnungsmonatJahr.substring(yyLength, verrechnungsmonatJahr.length());
            } else {
                verrechnungsmonatJahrResult = verrechnungsmonatJahr.substring(0, yyLength);
            }
        }

        return verrechnungsmonatJahrResult;
    }

    /**
     * Gives "11" for reason 01 and "12" for reasons 02 and 03; any other reason yields "".
     */
    private static String getVerfahren(Map<String, String> flatMap) {
        String verfahren = "";
        if (null == flatMap) {
            return verfahren;
        }

        String abgabegrund = flatMap.get("abgabegrund");
        if (AagAbgabegrund.ABGABEGRUND_01.toString().equals(abgabegrund)) {
            //01 = Arbeitsunfähigkeit/Krankengeld
            verfahren = "11";
        } else if (AagAbgabegrund.ABGABEGRUND_02.toString().equals(abgabegrund) || AagAbgabegrund.ABGABEGRUND_03.toString().equals(abgabegrund)) {
            //02 = Beschäftigungsverbot
            //03 = Mutterschaft nach dem MutSchG
            verfahren = "12";
        }

        return verfahren;
    }

    /**
     * Reads the refund amount key for reason 01 or 02; for reason 03 and any other reason the
     * initial "" is kept.
     */
    private static String getErstattungsbetrag(Map<String, String> flatMap) {

        String erstattungsbetrag = "";
        if (null == flatMap) {
            return erstattungsbetrag;
        }

        String abgabegrund = flatMap.get("abgabegrund");
        if (AagAbgabegrund.ABGABEGRUND_01.toString().equals(abgabegrund)) {
            //01 Arbeitsunfähigkeit
            erstattungsbetrag = flatMap.get("erstattungsbetragArbeitsunf");
        } else if (AagAbgabegrund.ABGABEGRUND_02.toString().equals(abgabegrund)) {
            //02 Beschäftigungsverbot
            erstattungsbetrag = flatMap.get("erstattungsbetragBeschVerb");
        }


        return erstattungsbetrag;
    }

    /**
     * Same parse-and-add-one scheme as getArtVersicherung: "0" becomes "1", and an empty, missing
     * or non-numeric value keeps "0".
     */
    private static String getArtBeschaeftigungsverbot(Map<String, String> flatMap) {
        String result = "0";

        if (null == flatMap) {
            return result;
        }

        String artBeschVerbot = flatMap.get("artBeschaeftigungsverbot");
        if (StringUtils.isEmpty(artBeschVerbot)) {
            return result;
        }

        try {
            result = String.valueOf(Integer.parseInt(artBeschVerbot) + 1);  // +1, da die bssl Nummern 1 höher sind als die Schlüssel der Art des Beschäftigungsverbots
        } catch (NumberFormatException nfe) {
            // On a parse failure the default "0" is returned.
            LOG.warn("Could not parse string into number: {} {}", artBeschVerbot, nfe);
        }
        return result;
    }

    /**
     * (5.5) (AAG-spezifisch)
     */
    private static String getZuschussMutterschaftsgeld(Map<String, String> flatMap) {
        String zuschuss = "";
        if (null == flatMap) {
            return zuschuss;
        }

        String abgabegrund = flatMap.get("abgabegrund");
        if (AagAbgabegrund.ABGABEGRUND_03.toString().equals(abgabegrund)) {
            String zuschussTmp = flatMap.get("zuschussMutterschaftsgeld");
            if (StringUtils.isNotEmpty(zuschussTmp)) {
                zuschuss = zuschussTmp;
            }
        }
        return zuschuss;
    }
}
