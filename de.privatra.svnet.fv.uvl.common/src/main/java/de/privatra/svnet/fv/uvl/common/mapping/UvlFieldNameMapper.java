/*
 * Maps input field names to flat key names by filling a HashMap once, when the object is built.
 * Callers look up a source name and get the target key. Because the class is a HashMap, its
 * entries can still be added, replaced or removed after construction.
 */
package de.privatra.svnet.fv.uvl.common.mapping;

import java.util.HashMap;

public class UvlFieldNameMapper extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    public UvlFieldNameMapper() {
        // Filling the map in the constructor means every new instance already holds all pairs.
        // Each key occurs once, so no put overwrites an earlier one.
        init();
    }

    private void init() {
        put("txtVorgangsID", "vorgangsID");
        put("chkStornierung", "stornierung");
        put("txtBetriebsnummerUV", "betriebsnummerUV");
        put("txtUVNR", "firmaMitgliedsnummerUV");
        put("txtMitgliedsnummerPIN", "mitgliedsnummerPIN");
        put("txtLaufendeNummer", "laufendeNummer");
        put("txtMeldejahr", "meldejahr");
        put("txtBNR", "firmaBetriebsnummer");
        put("txtBetriebsnummerAbrechnungsstelle", "betriebsnummerAbrechnungsstelle");
        put("cboMeldegrund", "meldegrund");
        put("cboUVGrund", "uvGrund");
        put("txtAnzahlVersicherte", "anzahlVersicherte");

        // These values are format patterns, not finished keys: formatting with a row index fills
        // %1$d, so index 2 yields UvDaten.2.gefahrtarifstelle, giving one key per row.
        put("txtUVBNRGTS", "UvDaten.%1$d.betriebsnummerGefahrtarifstelle");
        put("txtUVGTS", "UvDaten.%1$d.gefahrtarifstelle");
        put("txtGefahrtarifstelleBeitragspflEntgelte", "UvDaten.%1$d.gefahrtarifstelleBeitragspflEntgelte");
        put("txtGefahrtarifstelleArbeitsstunden", "UvDaten.%1$d.gefahrtarifstelleArbeitsstunden");
        put("txtGefahrtarifstelleAnzahlVersicherte", "UvDaten.%1$d.gefahrtarifstelleAnzahlVersicherte");

        put("chkAGeschlM", "ansprechpartnerAnrede");
        put("txtAName", "ansprechpartnerName");
        put("txtATelefon", "ansprechpartnerTelefon");
        put("txtAFax", "ansprechpartnerFax");
        put("txtAEMail", "ansprechpartnerEMail");

        put("txtName1", "firmaName1");
        put("txtName2", "firmaName2");
        put("txtName3", "firmaName3");
        put("txtPLZ", "firmaPostleitzahl");
        put("txtOrt", "firmaOrt");
        put("txtPFStrasse", "firmaStrasse");
        put("txtPFHausNr", "firmaHausNr");
    }
}
