/*
 * Maps form control names to the keys used in the flattened DSBD data, for example "txtName1" to
 * "firmaName1". The constructor fills it once, but as a HashMap it stays open to further put and
 * remove calls like any map.
 */
package de.privatra.svnet.fv.dsbd.common.mapping;

import java.util.HashMap;

/**
 * Mapper mit Zuordnungen Feldnamen des Formulars zu XML-Feldnamen.<br>
 * Beispiel: "txtName1" wird zugeordnet zu "firmaName1".
 */
public class DsbdFieldNameMapper extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    public DsbdFieldNameMapper() {
        init();
    }

    /**
     * Puts fifteen pairs. Each form name appears only once, so no entry overwrites another.
     */
    private void init() {
    	put("cboBNR","firmaBetriebsnummer");
        put("txtName1","firmaName1");
        put("txtName2","firmaName2");
        put("txtName3","firmaName3");
        put("txtStrasse","firmaStrasse");
        put("txtPLZ","firmaPostleitzahl");
        put("txtPostFPLZ","firmaPostleitzahlPostfach");
        put("txtOrt","firmaOrt");
        put("cboGrund","abgabegrund");
        put("cboMeldStelle","betriebsnummerMeldendeStelle");
        put("txtAEMail","ansprechpartnerEMail");
        put("txtAbwStrasse","abweichendStrasse");
        put("txtAbwPLZ","abweichendPostleitzahl");
        put("txtAbwOrt","abweichendOrt");
        put("txtAbwPostFPLZ","abweichendPostleitzahlPostfach");
    }
}
