package de.privatra.svnet.fv.zav.common.mapping;

import de.privatra.svnet.common.JSon2Xml;
import de.privatra.svnet.fv.common.BsslStringBuilder;
import de.privatra.svnet.fv.zav.common.ZavConst;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the positional BSSL string from the report JSON. Each addFieldToResultString or
 * addStringToResultString call takes the next slot, including calls with an empty name. Adding,
 * removing or reordering a call shifts every later field.
 */
public final class ZavBsslStringBuilder {
    
    //----------------------------------------------------------------------------------------------------------------------
    
    /** Logger. */
    private static final Logger LOG = LoggerFactory.getLogger(ZavBsslStringBuilder.class);
    
    /** Error code used by convertion from String boolean into String int. */
    private static final String ERROR_CODE = "999";
    
    //----------------------------------------------------------------------------------------------------------------------
    
    /**
     * Private constructor, public instances of this class are not allowed!
     */
    private ZavBsslStringBuilder() {
        
    }
    
    //----------------------------------------------------------------------------------------------------------------------
    
    /**
     * Erstellt einen String im Format, wie er vom Bund gewünscht wird.
     *
     * @param svnetDataJson Die Daten in einem JSON-String. 
     * @return Der BSSL-String.
     * @throws IOException Tritt bspw. auf, wenn im String keine Daten waren.
     * @throws ParserConfigurationException 
     */
    public static String getBsslString(final String svnetDataJson) throws IOException, ParserConfigurationException {
        LOG.debug("Generiere bssl-String...");
        
        JSon2Xml converter = new JSon2Xml();
        // The JSON is flattened into a key-to-value map. Keys such as firmaName1, abgabegrund or
        // beihilfe are the names the builder calls refer to.
        Map<String, String> flat = converter.getFlat(svnetDataJson);
        
        // The builder and defineZAVStr get the same map. defineZAVStr reads abgabegrund,
        // stornierung and beihilfe from it directly instead of through the builder.
        BsslStringBuilder stringBuilder = new BsslStringBuilder(flat);
        // The block order Firma, Person, Krankenkasse, ZAV fixes the layout of the result, so
        // these four calls must stay in this sequence.
        defineFirmaStr(stringBuilder);
        definePersonStr(stringBuilder);
        defineKKStr(stringBuilder);
        // This step throws IllegalArgumentException when abgabegrund is absent, or when
        // stornierung or beihilfe hold an unrecognised value. In that case no string is returned
        // at all.
        defineZAVStr(stringBuilder, flat);
        // The result is only produced after all four blocks have been appended without an
        // exception.
        return stringBuilder.toString();
    }
    
    //----------------------------------------------------------------------------------------------------------------------
    
    /**
     * Fügt den Firmen-Block an.
     * 
     * @param bsslStringBuilderInstance Builder, an den angefügt wird.
     */
    private static void defineFirmaStr(final BsslStringBuilder bsslStringBuilderInstance) {
        /*
         * ov4#p_firma_betriebsnummer{&1&50}{&1&11}{&@2&@5&@6&@1&@7&@@3&@8&@9&@10}{&@3&@8&@9&@10&@11&@@2&@5&@6&@@1&@7}{&@1&@2&@3&@8&@9&@@1&@2&@3&@4&@8&@9&@10&@5&@6&@7&@11}{&}{&}{&}{&}{&}{&}{&}{&}{&}{&}{&}{&}{&}{&}#...
         *  1 String // Fester feldkennungswert
         *  2 String // Firma Betriebsnummer
         *  3 ???    // Fester Wert, MdZ unbekannt &1
         *  4 ???    // Fester Wert, MdZ unbekannt &50
         *  5 String // Firma Name Zeile 1
         *  6 String // Firma Name Zeile 2
         *  7 String // Firma Name Zeile 3
         *  8 String // Firma Strasse
         *  9 String // Firma HnrZ
         * 10 String // Firma AnschriftenZ
         * 11 ???    // Fester Wert, MdZ unbekannt &1
         * 12 String // Firma PLZ
         * 13 String // Firma Ort
         * 14 ???    // &}
         * 15 ???    // &}
         * 16 ???    // &}
         * 17 ???    // &}
         * 18 ???    // &}
         * 19 ???    // &}
         * 20 ???    // &}
         * 21 ???    // &}
         * 22 ???    // &}
         * 23 ???    // &}
         * 24 ???    // &}
         * 25 ???    // #
         */

        // ov4#
        bsslStringBuilderInstance.addFieldToResultString("ov4");
        // p_firma_betriebsnummer
        bsslStringBuilderInstance.addFieldToResultString("firmaBetriebsnummer");
        // {&}
        bsslStringBuilderInstance.addFieldToResultString("");
        // {&}
        bsslStringBuilderInstance.addFieldToResultString("");
        // p_firma_name1
        bsslStringBuilderInstance.addFieldToResultString("firmaName1");
        // p_firma_name2
        bsslStringBuilderInstance.addFieldToResultString("firmaName2");
        // p_firma_name3
        bsslStringBuilderInstance.addFieldToResultString("firmaName3");
        // p_firma_strasse
        bsslStringBuilderInstance.addFieldToResultString("firmaStrasse");
        // p_firma_hausnummer
        bsslStringBuilderInstance.addFieldToResultString("firmaHausNr");
        // p_firma_anschriftenzusatz
        bsslStringBuilderInstance.addFieldToResultString("firmaAnschriftenzusatz");
        // {&}
        bsslStringBuilderInstance.addFieldToResultString("");
        // p_firma_postleitzahl
        bsslStringBuilderInstance.addFieldToResultString("firmaPostleitzahl");
        // p_firma_ort
        bsslStringBuilderInstance.addFieldToResultString("firmaOrt");
        // {&}
        bsslStringBuilderInstance.addFieldToResultString("");
        // {&}
        bsslStringBuilderInstance.addFieldToResultString("");
        // {&}
        bsslStringBuilderInstance.addFieldToResultString("");
        // {&}
        bsslStringBuilderInstance.addFieldToResultString("");
        // {&}
        bsslStringBuilderInstance.addFieldToResultString("");
        // {&}
        bsslStringBuilderInstance.addFieldToResultString("");
        // {&}
        bsslStringBuilderInstance.addFieldToResultString("");
        // {&}
        bsslStringBuilderInstance.addFieldToResultString("");
        // {&}
        bsslStringBuilderInstance.addFieldToResultString("");
        // {&}
        bsslStringBuilderInstance.addFieldToResultString("");
        // {&}
        bsslStringBuilderInstance.addFieldToResultString("");
        // {&}
        bsslStringBuilderInstance.addFieldToResultString("");
        // {&}
        bsslStringBuilderInstance.addFieldToResultString("");
    }
    
    //----------------------------------------------------------------------------------------------------------------------
    
    /**
     * Fügt den Personen-Block an.
     * 
     * @param bsslStringBuilderInstance Builder, an den angefügt wird.
     */
    private static void definePersonStr(final BsslStringBuilder bsslStringBuilderInstance) {
        /*
         * ov2#p_pers_sozialversicherungsnummer{&1&122}{&1&11}{&@2&@5&@3&@4&@@1&@6&@7&@8&@9&@18&@10&@11&@12&@13&@14&@15&@16&@17}{&@1&@6&@7&@8&@9&@10&@11&@12&@13&@14&@15&@16&@17&@18}{&i}{&}{&s}{&g}{&a}#...
         * 
         *  1 String // p_pers_sozialversicherungsnummer
         *  2 ???    // &1
         *  3 ???    // &122
         *  4 ???    // &1
         *  5 String // p_pers_personalnummer
         *  6 String // p_pers_name
         *  7 String // p_pers_namensvorsatz
         *  8 String // p_pers_namenszusatz
         *  9 String // p_pers_vorname
         * 10 String // p_pers_titel
         * 11 String // p_pers_strasse
         * 12 String // p_pers_hausnummer
         * 13 String // p_pers_anschriftenzusatz
         * 14 String // p_pers_land
         * 15 String // p_pers_postleitzahl
         * 16 String // p_pers_ort
         * 17 String // p_pers_stsabgschl
         * 18 String // p_pers_beschsstabz
         * 19 String // p_pers_kasse
         * 20 String // p_pers_erwerbstatus
         * 21 String // p_pers_vers_status
         * 22 String // p_pers_geburtsdatum
         * 23 String // p_pers_geschlecht
         * 24 String // p_pers_einleitungstext
         * 25 String // p_pers_einleitungsdatum
         * 26 String // p_pers_strassenschlues
         * 27 String // &}
         * 28 String // &}
         * 29 String // #
         */
        
        // ov2#
        bsslStringBuilderInstance.addFieldToResultString("ov2");
        // p_pers_sozialversicherungsnummer
        bsslStringBuilderInstance.addFieldToResultString("personVersicherungsnummer");
        // {&}
        bsslStringBuilderInstance.addFieldToResultString("");
        // {&}
        bsslStringBuilderInstance.addFieldToResultString("");
        // p_pers_personalnummer
        bsslStringBuilderInstance.addFieldToResultString("personPersonalnummer");
        // p_pers_name
        bsslStringBuilderInstance.addFieldToResultString("personName");
        // p_pers_namensvorsatz
        bsslStringBuilderInstance.addFieldToResultString("personVorsatz");
        // p_pers_namenszusatz
        bsslStringBuilderInstance.addFieldToResultString("personZusatz");
        // p_pers_vorname
        bsslStringBuilderInstance.addFieldToResultString("personVorname");
        // p_pers_titel
        bsslStringBuilderInstance.addFieldToResultString("personTitel");
        // p_pers_strasse
        bsslStringBuilderInstance.addFieldToResultString("personStrasse");
        // p_pers_hausnummer
        bsslStringBuilderInstance.addFieldToResultString("personHausnummer");
        // p_pers_anschriftenzusatz
        bsslStringBuilderInstance.addFieldToResultString("personAnschriftenzusatz");
        // p_pers_land
        bsslStringBuilderInstance.addFieldToResultString("personLand");
        // p_pers_postleitzahl
        bsslStringBuilderInstance.addFieldToResultString("personPostleitzahl");
        // p_pers_ort
        bsslStringBuilderInstance.addFieldToResultString("personOrt");
        // p_pers_stsabgschl
        bsslStringBuilderInstance.addFieldToResultString("");
        // p_pers_beschsstabz
        bsslStringBuilderInstance.addFieldToResultString("");
        // p_pers_kasse
        bsslStringBuilderInstance.addFieldToResultString("");
        // p_pers_erwerbstatus
        bsslStringBuilderInstance.addFieldToResultString("");
        // p_pers_vers_status
        bsslStringBuilderInstance.addFieldToResultString("");
        // p_pers_geburtsdatum
        bsslStringBuilderInstance.addFieldToResultString("personGeburtsdatum");
        // p_pers_geschlecht
        bsslStringBuilderInstance.addFieldToResultString("personGeschlecht");
        // p_pers_einleitungstext
        bsslStringBuilderInstance.addFieldToResultString("");
        // p_pers_einleitungsdatum
        bsslStringBuilderInstance.addFieldToResultString("");
    }
    
    //----------------------------------------------------------------------------------------------------------------------
    
    /**
     * Fügt den Krankenkassen-Block an.
     * 
     * @param bsslStringBuilderInstance Builder, an den angefügt wird.
     */
    private static void defineKKStr(final BsslStringBuilder bsslStringBuilderInstance) {
        /*
         * cboKK
         * 
         * pr_ik#p_pr_ik_nummer{&0}{&0}{&0}{&0}{&0}{&0}{&0}{&0}{&0}{&0}{}#...
         * 
         *  1 String // p_pr_ik_nummer
         *  2 String // &0
         *  3 String // &0
         *  4 String // &0
         *  5 String // &0
         *  6 String // &0
         *  7 String // &0
         *  8 String // &0
         *  9 String // &0
         * 10 String // &0
         * 11 String // &0
         * 12 String // &
         * 13 ????   // #
         */

        // p_pr_ik_nummer
        bsslStringBuilderInstance.addFieldToResultString("betriebsnummerKrankenkasse");
        // &0
        bsslStringBuilderInstance.addFieldToResultString("");
        // &0
        bsslStringBuilderInstance.addFieldToResultString("");
        // &0
        bsslStringBuilderInstance.addFieldToResultString("");
        // &0
        bsslStringBuilderInstance.addFieldToResultString("");
        // &0
        bsslStringBuilderInstance.addFieldToResultString("");
        // &0
        bsslStringBuilderInstance.addFieldToResultString("");
        // &0
        bsslStringBuilderInstance.addFieldToResultString("");
        // &0
        bsslStringBuilderInstance.addFieldToResultString("");
        // &0
        bsslStringBuilderInstance.addFieldToResultString("");
        // &0
        bsslStringBuilderInstance.addFieldToResultString("");
    }
    
    //----------------------------------------------------------------------------------------------------------------------
    
    /**
     * Fügt den ZAV-Block an.
     * 
     * @param bsslStringBuilderInstance Builder, an den angefügt wird.
     * @param svnetDataMap Flache Map mit den Meldungsdaten.
     */
    private static void defineZAVStr(final BsslStringBuilder bsslStringBuilderInstance, final Map<String, String> svnetDataMap) {
        /*
         * Boolean		BX_IS_PSEUDOMELDUNG
         * 
         * ov1#&{§0§2§6§}{§0§1§<BX_IS_PSEUDOMELDUNG>§5§}{§0§1§<BX_IS_STORNO>§5§}{§0§1§<BX_BEIHILFE>§5§}{§p_vers_versorgungsbezug_von§5§85§}
         * {§p_vers_versorgungsbezug_bis§5§85§}
         * {§}
         * {§}
         * {§}
         * {§}
         * {§}
         * {§}
         * {§}
         * {§}
         * {§}
         * {§Aktuelles Datum§5§70§}
         * {§}
         * {§4§72§Versicherungsmerkmale§6§3§Versicherungszweig§}
         * {§0§6§73§Versicherungsgruppe§}
         * {§0§6§74§Personengruppe§}
         * ...
         */

        // ov1#&
        bsslStringBuilderInstance.addFieldToResultString("ov1");

        // &{§0§2§6§}{§0§1§
        bsslStringBuilderInstance.addStringToResultString("0");


        // <BX_IS_PSEUDOMELDUNG>§5§}
        bsslStringBuilderInstance.addStringToResultString(isPseudoMeldung(svnetDataMap.get(ZavConst.ABGABEGRUND)));

        // {§0§1§<BX_IS_STORNO>§5§}
        bsslStringBuilderInstance.addStringToResultString(convertBooleanIntoIntAsString(svnetDataMap, ZavConst.STORNIERUNG, "0"));

        // {§0§1§<BX_BEIHILFE>§5§}
        bsslStringBuilderInstance.addStringToResultString(convertBooleanIntoIntAsString(svnetDataMap, ZavConst.BEIHILFE, "0"));

        // {§p_vers_versorgungsbezug_von§5§85§}
        bsslStringBuilderInstance.addFieldToResultString(ZavConst.BEGINN_VERSORGUNGSBEZUG);

        // {§p_vers_versorgungsbezug_bis§5§85§}
        bsslStringBuilderInstance.addFieldToResultString(ZavConst.ENDE_VERSORGUNGSBEZUG);

        // {§p_vers_ende_der_aenderung§5§}
        bsslStringBuilderInstance.addFieldToResultString("aenderungVersBezug");
        
        // {§p_vers_rentenartfaktor§5§}
        bsslStringBuilderInstance.addFieldToResultString("hoeheVersBezug");
        
        // {§p_vers_rentenbetrag§5§90§}
        bsslStringBuilderInstance.addFieldToResultString("beitragKV");
        
        // {§p_vers_rentenbetrag§5§90§
        bsslStringBuilderInstance.addFieldToResultString("beitragPV");
        
        // {§p_vers_beitrag_kv§5§}
        bsslStringBuilderInstance.addFieldToResultString("auszahlungKapitalleistung");
        
        // {§p_vers_beitrag_kv§5§90§}
        bsslStringBuilderInstance.addFieldToResultString("kapitalisierungHoehe");

        // {§p_vers_beitrag_pv§5§90§}
        bsslStringBuilderInstance.addFieldToResultString("kapitalisierungBeginn");
        
        // {§p_vers_kapitalisierungbetrag§5§54§}
        bsslStringBuilderInstance.addFieldToResultString("kapitalisierungEnde");

        // {§Aktuelles Datum§5§70§}
        bsslStringBuilderInstance.addStringToResultString(DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.now()));

        // {§}
        bsslStringBuilderInstance.addStringToResultString("");

        // {§4§72§Versicherungsmerkmale§6§3§Versicherungszweig§}
        bsslStringBuilderInstance.addStringToResultString("4");
        
        // {§0§6§73§Versicherungsgruppe§}
        bsslStringBuilderInstance.addStringToResultString("0");
        
        // {§0§6§74§Personengruppe§}
        bsslStringBuilderInstance.addStringToResultString("0");
    }
    
    //----------------------------------------------------------------------------------------------------------------------
    
    /**
     * Converts specific boolean value of property into String int value. If the map is null or the property name is
     * empty / null then an IllegalArgumentException will be thrown. If the map does not have a property with specified
     * name then specified alternative value will be returned. If the boolean value is invalid then an
     * IllegalArgumentException will be thrown.
     * 
     * @param propertyMap Map with all property names and values.
     * @param propertyName Name of property for which boolean value will be convert to String int value.
     * @param alternativeValue Value that will be returned if the map does not contain the property with specified name.
     * @return String int of the converted boolean value, or the alternative value.
     * @throws IllegalArgumentException Thrown if map is null, property name is null or empty or boolean value is invalid.
     */
    static String convertBooleanIntoIntAsString(final Map<String, String> propertyMap, final String propertyName, final String alternativeValue) {
        // Check input parameters
        if (propertyMap == null) {
            // A null map is rejected before any lookup, so the conversion below can rely on a map
            // being present.
            throw new IllegalArgumentException("BSSLStringBuilder instance must not be null!");
        }
        // StringUtils.isEmpty rejects both null and "" as the property name.
        if (StringUtils.isEmpty(propertyName)) {
            throw new IllegalArgumentException("Property name must not be null or empty!");
        }

        // The value is either the caller's fallback or one of the codes "0", "1", "2" or "-1".
        String convertedValue;
        /*
         * If property does not exist a specific value will be returned. This must not be an error, because sending out not
         * all data is allowed.
         */
        if (!propertyMap.containsKey(propertyName)) {
            // The fallback is returned without conversion or checking. Callers in this class pass
            // "0", so a missing stornierung or beihilfe is encoded as 0.
            convertedValue = alternativeValue;

        } else {
            // A key that is present with a null value is not treated as missing. It converts to
            // ERROR_CODE and therefore throws below.
            convertedValue = convertBooleanIntoIntAsStringWithoutChecks(propertyMap.get(propertyName));

            // "999" is never one of the real codes, so comparing against ERROR_CODE is enough to
            // detect an unrecognised value.
            if (ERROR_CODE.equals(convertedValue)) {
                throw new IllegalArgumentException(
                        "The value = '" + convertedValue + "' of property with name = '" + propertyName + "' is invalid!");
            }
        }

        return convertedValue;
    }
    
    //----------------------------------------------------------------------------------------------------------------------
    
    /**
     * Convert String boolean into int value.
     * 
     * @param boolVal String boolean value.
     * @return {@link #ERROR_CODE} if String boolean value is not a valid boolean value, else a String with int value.
     */
    private static String convertBooleanIntoIntAsStringWithoutChecks(final String boolVal) {
        // Starting with the sentinel makes null and any unlisted text end up as ERROR_CODE without
        // an extra branch.
        String convertedValue = ERROR_CODE;
        
        if (boolVal != null) {
            // Lowercasing lets "TRUE", "False", "J" and "N" match as well.
            switch (boolVal.toLowerCase()) {
                case "false":
                // An empty string counts as false, so a blank form value becomes "0" rather than
                // an error.
                case "":
                    convertedValue = "0";
                    break;
                // "j" and "n" get codes of their own, separate from "true" and "false". For
                // example, "J" gives "1", "N" gives "2", "TRUE" gives "-1" and "yes" gives "999".
                case "j":
                    convertedValue = "1";
                    break;
                case "n":
                    convertedValue = "2";
                    break;
                case "true":
                    convertedValue = "-1";
                    break;
    
                // Anything else keeps ERROR_CODE, and convertBooleanIntoIntAsString turns that
                // into an exception.
                default:
                    break;
            }
        }

        // This method never throws; the caller decides what ERROR_CODE means.
        return convertedValue;
    }
    
    
    /**
     * Derives the Pseudomeldung flag from the abgabegrund value. An empty value or "5" gives "-1",
     * and any other value gives "0". A null value throws, so every report must contain an
     * abgabegrund key.
     */
    private static String isPseudoMeldung(String meldegrund) {
        if (meldegrund == null) {
            throw new IllegalArgumentException("Meldegrund must not be null!");
        }
        
        if (meldegrund.isEmpty() || "5".equals(meldegrund)) {
            // The flag goes through the boolean converter so it uses the same codes as stornierung
            // and beihilfe.
            return convertBooleanIntoIntAsStringWithoutChecks("true");
        } else {
            return convertBooleanIntoIntAsStringWithoutChecks("false");
        }
    }
}
