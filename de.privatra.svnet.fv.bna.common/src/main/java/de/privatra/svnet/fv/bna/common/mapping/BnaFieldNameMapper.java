/*
 * Maps form field names (keys) to Beitragsnachweis property names (values), holding 38 entries
 * that are filled once by the constructor. The values name properties whose getters, such as
 * getFirmaName1 or getBeitrag1000, BnaBusinessObjectMapper reads. Because the class is a HashMap,
 * callers can still add or replace entries after construction.
 */
package de.privatra.svnet.fv.bna.common.mapping;

import java.util.HashMap;

/**
 * Definition der Zuordnung von Feldnamen aus der Datenbank zur Klasse
 * <code>
 * Beitragsnachweis.java
 * </code>
 * .
 * <p>
 *
 */
public class BnaFieldNameMapper extends HashMap<String, String> {

    /**
     * Konstruktor.
     */
    public BnaFieldNameMapper() {
        // init runs inside the constructor, so every instance is fully populated when it is
        // returned.
        init();
    }

    /**
     * Initialisiert das Map-Objekt.
     */
    private void init() {
        put("txtArbeitgeber", "firmaName1");
        put("txtFAName2", "firmaName2");
        put("txtFAStr", "firmaStrasse");
        put("cboFALand", "firmaLand");
        put("txtFAPLZ", "firmaPostleitzahl");
        put("txtFAOrt", "firmaOrt");
        put("cboBNR", "firmaBetriebsnummer");
        // Here txtStNr carries the company tax number; the Knappschaft variant maps the same key
        // to beitragPauschsteuer.
        put("txtStNr", "firmaSteuernummer");
        put("txtVon", "beginn");
        put("txtBis", "ende");
        put("chkWest", "firmaRechtskreis");
        put("chkDauerBN", "dauerbeitragsnachweis");
        put("chkKorrBN", "korrekturnachweis");
        put("cboKK", "betriebsnummerKrankenkasse");
        put("txt1000", "beitrag1000");
        put("txt2000", "beitrag2000");
        put("txt3000", "beitrag3000");
        put("txt6000", "beitrag6000");
        put("txt0100", "beitrag0100");
        // txt0300 goes to beitrag0300, which BnaBusinessObjectMapper.run uses for strBG0300 when
        // it is non-zero.
        put("txt0300", "beitrag0300");
        put("txt0500", "beitrag0500");
        put("txt0010", "beitrag0010");
        put("txt0020", "beitrag0020");
        put("txt0001", "beitrag0001");
        put("txtU1", "beitragU1");
        put("txtU2", "beitragU2");
        put("txt0050", "beitrag0050");
        put("txtKV", "beitragKrankenversFreiw");
        put("txtPV", "beitragPflegeversFreiw");
        put("txtLFZG", "beitragErstattungKrankMutter");
        put("txtANG1", "beitragANG1");
        put("txtANG3", "beitragANG3");
        put("txt0100Bkn", "beitragK100");
        put("txtKVAng", "beitragKrankenversAngestellter");
        put("txtKVArb", "beitragKrankenversArbeiter");
        put("txtSeeArg", "beitragSeeArbeitgeber");
        put("txtSeeArn", "beitragSeeArbeitnehmer");
        // All 38 keys are distinct, so no put overwrites an earlier one.
        put("txtSt", "beitragPauschsteuer");
    }
}
