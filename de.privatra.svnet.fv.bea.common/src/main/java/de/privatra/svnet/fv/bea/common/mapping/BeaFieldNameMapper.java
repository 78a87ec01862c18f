/*
 * Translates form control names into Beitragserhebung property names; for example,
 * get("txtGDatum") returns "personGeburtsdatum", and a control that is not listed gives null.
 */
package de.privatra.svnet.fv.bea.common.mapping;

import java.util.HashMap;

/**
 * Extends HashMap directly, so the table stays mutable and callers can add or overwrite entries
 * after construction.
 */
public class BeaFieldNameMapper extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;

    public BeaFieldNameMapper() {
        init();
    }

    /**
     * Each key is put once, and a repeated key would silently replace the earlier value. Several
     * Beitragserhebung fields, such as meldevorgang, have no entry.
     */
    private void init() {
        this.put("cboBNR", "firmaBetriebsnummer");
        this.put("txtFABez1", "firmaName1");
        this.put("txtFAPLZ", "firmaPostleitzahl");
        this.put("txtFAOrt", "firmaOrt");
        this.put("txtPersNum", "personPersonalnummer");
        this.put("txtName", "personName");
        this.put("txtVorname", "personVorname");
        this.put("txtGDatum", "personGeburtsdatum");
        this.put("optGeschlecht", "personGeschlecht");
        this.put("txtVerMonat", "verarbeitungsMonat");
        this.put("txtMonat", "abgerechneterMonat");
        this.put("txtSVTage", "svTage");
        this.put("txtEntgLfd", "laufendesArbeitsentgelt");
        this.put("txtEntgEinm", "einmaligesArbeitsentgelt");
        this.put("txtEntgBem", "bemessungsgrundlageEinmalzahlung");
        this.put("txtEntgPflicht", "pflichtBeitrag");
        this.put("optBeitrZahlung", "kennzeichenBeitragszahlung");
        this.put("cboBV", "betriebsnummerBV");
    }
}
