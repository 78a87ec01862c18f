/*
 * Lookup table from form field names (keys) to the flat SVNET field names (values) used as keys in
 * the message data map, such as "firmaName1" read when the BSSL string is built. Being a HashMap,
 * each instance holds the whole table from construction on, and callers may read, add to or
 * overwrite it.
 */
package de.privatra.svnet.fv.zav.common.mapping;

import java.util.HashMap;

public class ZavFieldNameMapper extends HashMap<String, String> {

    /**
     * Serial uid.
     */
    private static final long serialVersionUID = 1L;


    //------------------------------------------------------------------------------------------------------------------------
    // CONSTRUCTOR
    //------------------------------------------------------------------------------------------------------------------------
    public ZavFieldNameMapper() {
        // The table is filled here, so every new instance starts complete; init is private, so no
        // subclass can change what gets filled.
        init();
    }
    
    //------------------------------------------------------------------------------------------------------------------------
    // METHODEN
    //------------------------------------------------------------------------------------------------------------------------

    /**
     * Ordnet die Formular-Feldnamen den SVNET-Feldnamen zu.
     */
    private void init() {
        // Firmendaten
        put("txtFABez1", "firmaName1");
        put("txtFABez2", "firmaName2");
        put("txtFAStrasse", "firmaStrasse");
        put("txtFAPLZ", "firmaPostleitzahl");
        put("txtFAOrt", "firmaOrt");
        // The target "firmaBetriebsnummer" is the second field of the ov4 block in the BSSL
        // string.
        put("cboBNR", "firmaBetriebsnummer");

        // Allgemeine Daten
        put("txtPersNum", "personPersonalnummer");
        put("cboKK", "betriebsnummerKrankenkasse");
        put("txtSVN", "personVersicherungsnummer");

        // Angaben zum Versorgungsbezug
        put("chkBeihilfeJa", "beihilfe");
        // These two targets equal ZavConst.BEGINN_VERSORGUNGSBEZUG and ENDE_VERSORGUNGSBEZUG,
        // which ZavFormularBusinessLogic copies into the message's begin and end.
        put("txtVersVon", "beginnVersBezug");
        put("txtVersBis", "endeVersBezug");
        put("txtVersAend", "aenderungVersBezug");
        put("txtVersBez", "hoeheVersBezug");
        put("txtKapAusz", "auszahlungKapitalleistung");
        put("txtKapVon", "kapitalisierungBeginn");
        put("txtKapBis", "kapitalisierungEnde");
        put("txtKapLeist", "kapitalisierungHoehe");
        put("txtKV", "beitragKV");
        put("txtPV", "beitragPV");

        // Personen-Daten
        put("txtName", "personName");
        put("txtVorname", "personVorname");
        put("cboNameVors", "personVorsatz");
        put("cboNameZus", "personZusatz");
        put("txtTitel", "personTitel");
        put("txtGDatum", "personGeburtsdatum");
        put("chkMann", "personGeschlecht");
        
        put("cboLand", "personLand");
        put("txtPLZ", "personPostleitzahl");
        put("txtOrt", "personOrt");
        put("txtStrasse", "personStrasse");
    }
}
