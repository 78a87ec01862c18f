/*
 * Builds a lookup from check-component field names to the names of data fields in a submitted AAG
 * record, as a HashMap that the caller reads directly. The constructor first flattens the JSON
 * input into dataMap. It then puts the fixed pairs, and last adds the pairs whose data field
 * depends on the submission reason, read from dataMap under the key abgabegrund. That order
 * matters, because the reason-specific step reads dataMap, so dataMap must already be filled. A
 * nested builder class holds, for each component field, which data field each reason code selects.
 */
package de.privatra.svnet.fv.aag.common.mapping;

import de.privatra.svnet.common.JSon2Xml;
import de.privatra.svnet.fv.aag.common.AagAbgabegrund;
import de.privatra.svnet.fv.aag.common.AagConst;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Map, in der die Datenbestandsfeldnamen nach den jeweiligen Prüfkomponentenfeldnamen gemappt
 * werden.
 * </p>
 */
public class AagFieldNameMapper extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    private static final Logger LOG = LoggerFactory.getLogger(AagFieldNameMapper.class);

    /**
     * Flat, unmodifiable view of the input data. After construction it is never null; it is only
     * empty when conversion failed.
     */
    private Map<String, String> dataMap;

    /**
     * 
     * @param data
     *            im JSON-Format
     */
    public AagFieldNameMapper(String data) {
        // Must run before initFields, whose reason-specific step reads the abgabegrund value from
        // dataMap.
        initDataMap(data);
        initFields();
    }

    private void initDataMap(String data) {
        JSon2Xml converter = new JSon2Xml();
        try {
            // Wraps the flattened map returned by JSon2Xml.getFlat, so this class cannot change
            // it.
            dataMap = Collections.unmodifiableMap(converter.getFlat(data));
        }
        catch (IOException | ParserConfigurationException e) {
            // The failure is only logged. Construction continues with an empty data map, so no
            // reason-specific pair is added.
            LOG.error("Could not convert JSON data into data map!", e);
        }
        // Falls back to an empty map, so later calls such as dataMap.get need no null check.
        if (dataMap == null) {
            dataMap = Collections.emptyMap();
        }
    }

    private void initFields() {
        // Fixed pairs that apply to every reason; the key is the check-component field and the
        // value is the data field name.
        put("txtSVNum", "personVersicherungsnummer");
        put("txtGDatum", "personGeburtsdatum");
        put("cboBNR", "firmaBetriebsnummer");
        put("txtPersNum", "personPersonalnummer");
        put("cboKK", "betriebsnummerKrankenkasse");
        put("txtSeit", "beschaeftigtSeit");
        put("chkGKV", "artVersicherung");
        put("chkMann", "personGeschlecht");
        put("chkAbtretung", "abtretung");

        put("txtZeitWoech", "woechentlicheArbeitszeit");
        put("txtZeitTaegl", "taeglicheArbeitszeit");

        put("txtErstSatz", "erstattungssatz");
        put("chkTag1Ja", "am1TagGearbeitet");

        put("txtLetzterTag", "letzterArbeitstag");
        put("chkBeschVerbIndivid", "artBeschaeftigungsverbot");

        put("txtSchutzVon", "schutzfristBeginn");
        put("txtSchutzBis", "schutzfristEnde");

        put("txtBruttoEntg", "monatlichesBrutto");
        put("txtKalNettoEntg", "kalendertaeglNetto");
        put("txtNettoEntg", "monatlichesNetto");
        put("txtZuschuss", "zuschussMutterschaftsgeld");
        put("txtWeiterBeschEntg", "kalendertaeglNetteAndereBesch");

        put("chkBeitragskonto", "ueberweisungVerrechnung");
        put("txtIBAN", "iban");
        put("txtBIC", "bic");
        put("txtKontoInh", "kontoinhaber");
        put("txtVerwZweck", "verwendungszweck");

        put("txtName", "personName");
        put("txtVorname", "personVorname");
        put("cboNameVors", "personVorsatz");
        put("cboNameZus", "personZusatz");
        put("txtTitel", "personTitel");
        put("txtLand", "personLand");
        put("txtPLZ", "personPostleitzahl");
        put("txtOrt", "personOrt");
        put("txtStrasse", "personStrasse");

        put("chkAGeschlM", "ansprechpartnerAnrede");
        put("txtAName", "ansprechpartnerName");
        put("txtATel", "ansprechpartnerTelefon");
        put("txtAFax", "ansprechpartnerFax");
        put("txtAMail", "ansprechpartnerEmail");

        put("txtFABez1", "firmaName1");
        put("txtFABez2", "firmaName2");
        put("txtFAPLZ", "firmaPostleitzahl");
        put("txtFAOrt", "firmaOrt");
        put("txtFAStrasse", "firmaStrasse");

        put("txtKalTage", "artAusfallzeit");
        put("txtStundenlohn", "entgeltart");

        // The month and year components both read the one data field verrechnungsmonat.
        put("txtVerMonat", "verrechnungsmonat");
        put("txtVerJahr", "verrechnungsmonat");

        // Runs last, after the fixed pairs. None of its keys match a fixed key, so it adds entries
        // rather than replacing them.
        handleAbgabegrundSpecificMapping();
    }

    /**
     * Setzt die abgabegrundspezifischen Mappings der Prüfkomponentenfelder anhand des Abgabegrunds
     * aus den Daten.
     *
     */
    private void handleAbgabegrundSpecificMapping() {

        // For txtVon, txtBis and chkEnd all three reasons have an entry, so these keys are present
        // whenever the data carries a valid reason code.
        AbgabegrundToFieldNameMap txtVonMap = new AbgabegrundToFieldNameMap()
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_01, AagConst.ERSTATTUNG_BEGINN_ARBEITSUNF)
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_02, AagConst.ERSTATTUNG_BEGINN_BESCH_VERB)
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_03, AagConst.ERSTATTUNG_BEGINN_MUTTER);
        handleFieldNameMapping(AagConst.TXT_VON, txtVonMap);

        AbgabegrundToFieldNameMap txtBisMap = new AbgabegrundToFieldNameMap()
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_01, AagConst.ERSTATTUNG_ENDE_ARBEITSUNF)
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_02, AagConst.ERSTATTUNG_ENDE_BESCH_VERB)
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_03, AagConst.ERSTATTUNG_ENDE_MUTTER);
        handleFieldNameMapping(AagConst.TXT_BIS, txtBisMap);

        AbgabegrundToFieldNameMap chkEndMap1 = new AbgabegrundToFieldNameMap()
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_01, AagConst.ABRECHNUNGSART_ARBEITSUNF)
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_02, AagConst.ABRECHNUNGSART_BESCH_VERB)
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_03, AagConst.ABRECHNUNGSART_MUTTER);
        handleFieldNameMapping("chkEnd", chkEndMap1);

        // chkMutterschaft has no entry for reason 01. So with reason 01 only chkEnd is mapped,
        // while with 02 or 03 both chkEnd and chkMutterschaft point at the same settlement-kind
        // field.
        AbgabegrundToFieldNameMap chkEndMap2 = new AbgabegrundToFieldNameMap()
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_02, AagConst.ABRECHNUNGSART_BESCH_VERB)
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_03, AagConst.ABRECHNUNGSART_MUTTER);
        handleFieldNameMapping("chkMutterschaft", chkEndMap2);

        // Für Abgabegründe ohne Eintrag in der jeweiligen Map wird kein Feld angelegt.
        AbgabegrundToFieldNameMap erstattungsbetragMap = new AbgabegrundToFieldNameMap()
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_01, "erstattungsbetragArbeitsunf")
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_02, "erstattungsbetragBeschVerb");
        // With reason 03, txtErstBetrag gets no entry, so a get on that key returns null.
        handleFieldNameMapping("txtErstBetrag", erstattungsbetragMap);

        AbgabegrundToFieldNameMap fortgezBruttoEntgeltMap = new AbgabegrundToFieldNameMap()
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_01, "fortgezBruttoEntgeltArbeitsunf")
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_02, "fortgezBruttoEntgeltBeschVerb");
        handleFieldNameMapping("txtFortgEntg", fortgezBruttoEntgeltMap);

        AbgabegrundToFieldNameMap mmElMap = new AbgabegrundToFieldNameMap()
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_02, "mutmasslicherEntbindungstagBeschVerb")
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_03, "mutmasslicherEntbindungstagMutter");
        // txtEntbTag is the opposite case: reasons 02 and 03 map, while reason 01 leaves the key
        // absent.
        handleFieldNameMapping("txtEntbTag", mmElMap);

        AbgabegrundToFieldNameMap fortgezArbeitgeberanteileMap = new AbgabegrundToFieldNameMap()
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_01, "fortgezArbeitgeberanteileArbeitsunf")
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_02, "fortgezArbeitgeberanteileBeschVerb");
        handleFieldNameMapping("txtAntArbG", fortgezArbeitgeberanteileMap);

        AbgabegrundToFieldNameMap sozialVersPflArbeitsentgeltMap = new AbgabegrundToFieldNameMap()
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_01, "svPflichtigesArbeitsentgeltArbeitsunf")
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_02, "svPflichtigesArbeitsentgeltBeschVerb");
        handleFieldNameMapping("txtSVPflArbeitsentgelt", sozialVersPflArbeitsentgeltMap);

        AbgabegrundToFieldNameMap erstattungsfaehArbeitgeberzuwMap = new AbgabegrundToFieldNameMap()
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_01, "erstattungsfaehArbeitgeberzuwArbeitsunf")
                .putFieldNameForAbgabegrund(AagAbgabegrund.ABGABEGRUND_02, "erstattungsfaehArbeitgeberzuwBeschVerb");
        handleFieldNameMapping("txtErstArbeitgZuw", erstattungsfaehArbeitgeberzuwMap);

    }

    /**
     * Mappt den Datenbestands- auf den Prüfkomponentenfeldnamen.
     * 
     * @param pruefCompName
     *            Feldname der Prüfkomponente, für das ein Wert aus der Datenliste im Mapping
     *            abgelegt werden soll
     * @param mapping
     *            Mapping von pruefCompName zu korrespondierendem Datenbestandsfeldname
     */
    private void handleFieldNameMapping(final String pruefCompName, final AbgabegrundToFieldNameMap mapping) {
        // Skips a blank component name and a null table; neither occurs in the calls above.
        if (StringUtils.isEmpty(pruefCompName) || Objects.isNull(mapping)) {
            return;
        }

        // Reads the reason code from the flattened data. For a lookup to hit, it must be exactly
        // 01, 02 or 03, the toString values of AagAbgabegrund. Missing data gives null.
        String abgabegrund = dataMap.get(AagConst.ABGABEGRUND);
        String fieldName = mapping.getFieldName(abgabegrund);
        // An empty result means there is no table entry, so nothing is put. Example: data with
        // abgabegrund 02 and component txtVon puts txtVon to erstattungBeginnBeschVerb, while data
        // with 04 puts nothing.
        if (StringUtils.isNotEmpty(fieldName)) {
            put(pruefCompName, fieldName);
        }
    }

    /**
     * Hilfsklasse
     *
     */
    private static final class AbgabegrundToFieldNameMap {

        /**
         * Keys are reason codes such as 01; values are data field names.
         */
        private Map<String, String> fieldNameToAbgabegrundMap = new HashMap<>();

        /**
         * Returns this so calls can be chained. The reason must not be null, as its toString
         * produces the key, and a second put for the same reason replaces the first.
         */
        public AbgabegrundToFieldNameMap putFieldNameForAbgabegrund(AagAbgabegrund abgabegrund, String fieldName) {
            fieldNameToAbgabegrundMap.put(abgabegrund.toString(), fieldName);
            return this;
        }

        public String getFieldName(String abgabegrund) {
            // An empty or null code, or one with no entry, yields StringUtils.EMPTY instead of
            // null, which handleFieldNameMapping treats as no mapping.
            if (StringUtils.isEmpty(abgabegrund) || !fieldNameToAbgabegrundMap.containsKey(abgabegrund)) {
                return StringUtils.EMPTY;
            }

            return fieldNameToAbgabegrundMap.get(abgabegrund);
        }
    }
}
