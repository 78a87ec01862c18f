/*
 * Uses the same 38 form field keys as BnaFieldNameMapper, and 36 of them have the same targets.
 * Only txtStNr, mapped to beitragPauschsteuer, and txt0300, mapped to beitragK300, differ. As a
 * result no key fills firmaSteuernummer, and two keys target beitragPauschsteuer. The map is
 * filled in the constructor and, being a HashMap, stays mutable.
 */
package de.privatra.svnet.fv.bna.common.mapping;

import java.util.HashMap;

/**
 * Mapper fuer Zuordnung von Feldnamen aus der Spezifikationsdatenbank zur Klasse
 * <code>
 * Beitragsnachweis.java
 * </code>
 * fuer den Spezifikationstyp Bundesknappschaft, in dem der Feldname
 * <code>
 * txtStNr
 * </code>
 * in der Datenbank dem Feld
 * <code>
 * beitragPauschsteuer
 * </code>
 * entspricht.
 * <p>
 *
 */
public class BnaKnappschaftFieldNameMapper extends HashMap<String, String> {

    /**
     * Konstruktor.
     * @see java.util.HashMap#HashMap()
     */
    public BnaKnappschaftFieldNameMapper() {
        // Populating in the constructor means the map is complete as soon as it is created.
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
        // Together with txtSt below, this is one of two keys that both target beitragPauschsteuer.
        // Whichever of them is applied last by the consumer decides the final value.
        put("txtStNr", "beitragPauschsteuer"); 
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
        // BnaBusinessObjectMapper.run falls back to beitragK300 when beitrag0300 is null or zero,
        // so this value still ends up in strBG0300.
        put("txt0300", "beitragK300");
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
        // This key's target duplicates the one for txtStNr above. Every other key has the same
        // target as in BnaFieldNameMapper.
        put("txtSt", "beitragPauschsteuer");
    }
}
