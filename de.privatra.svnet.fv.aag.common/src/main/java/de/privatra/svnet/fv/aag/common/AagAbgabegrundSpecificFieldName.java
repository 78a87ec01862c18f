/*
 * Resolves, for an AAG submission reason and one of three check-component field kinds, the name of
 * the data field that holds that value. Three static EnumMaps are filled once in static blocks,
 * one per kind, and each covers every reason. getAbgabegrundSpecificFieldname picks the map by
 * kind and then looks up the reason in it.
 */
package de.privatra.svnet.fv.aag.common;

import java.util.EnumMap;
import java.util.Map;

/**
 * 
 * Hilfsklasse zur Bestimmung von abgabegrundspezifischen feldnamen
 * 
 *
 */
public class AagAbgabegrundSpecificFieldName {

    private static Map<AagAbgabegrund, String> txtVonMap = new EnumMap<AagAbgabegrund, String>(AagAbgabegrund.class);

    static {
        txtVonMap.put(AagAbgabegrund.ABGABEGRUND_01, AagConst.ERSTATTUNG_BEGINN_ARBEITSUNF);
        txtVonMap.put(AagAbgabegrund.ABGABEGRUND_02, AagConst.ERSTATTUNG_BEGINN_BESCH_VERB);
        txtVonMap.put(AagAbgabegrund.ABGABEGRUND_03, AagConst.ERSTATTUNG_BEGINN_MUTTER);
    }

    private static Map<AagAbgabegrund, String> txtBisMap = new EnumMap<AagAbgabegrund, String>(AagAbgabegrund.class);

    static {
        txtBisMap.put(AagAbgabegrund.ABGABEGRUND_01, AagConst.ERSTATTUNG_ENDE_ARBEITSUNF);
        txtBisMap.put(AagAbgabegrund.ABGABEGRUND_02, AagConst.ERSTATTUNG_ENDE_BESCH_VERB);
        txtBisMap.put(AagAbgabegrund.ABGABEGRUND_03, AagConst.ERSTATTUNG_ENDE_MUTTER);
    }

    private static Map<AagAbgabegrund, String> chkEndMap = new EnumMap<AagAbgabegrund, String>(AagAbgabegrund.class);

    static {
        chkEndMap.put(AagAbgabegrund.ABGABEGRUND_01, AagConst.ABRECHNUNGSART_ARBEITSUNF);
        chkEndMap.put(AagAbgabegrund.ABGABEGRUND_02, AagConst.ABRECHNUNGSART_BESCH_VERB);
        chkEndMap.put(AagAbgabegrund.ABGABEGRUND_03, AagConst.ABRECHNUNGSART_MUTTER);
    }

    /**
     * Selects which of the three maps a lookup reads: the start date, the end date or the
     * settlement-kind checkbox.
     */
    public enum AagAbgabegrundTyp {
        TXT_VON,
        TXT_BIS,
        CHK_END;
    }

    /**
     * Returns an empty string when the reason is null, or when the kind is null because no branch
     * then matches. Otherwise the lookup cannot miss, since all three reasons are in each map. For
     * example, ABGABEGRUND_02 with TXT_BIS yields erstattungEndeBeschVerb.
     */
    public static String getAbgabegrundSpecificFieldname(AagAbgabegrund aagAbgabegrund, AagAbgabegrundTyp aagAbgabegrundTyp) {

        String abgabegrundSpecificElement = "";

        if (aagAbgabegrund == null) {
            return abgabegrundSpecificElement;
        }

        if (AagAbgabegrundTyp.TXT_VON.equals(aagAbgabegrundTyp)) {
            abgabegrundSpecificElement = txtVonMap.get(aagAbgabegrund);
        }
        else if (AagAbgabegrundTyp.TXT_BIS.equals(aagAbgabegrundTyp)) {
            abgabegrundSpecificElement = txtBisMap.get(aagAbgabegrund);
        }
        else if (AagAbgabegrundTyp.CHK_END.equals(aagAbgabegrundTyp)) {
            abgabegrundSpecificElement = chkEndMap.get(aagAbgabegrund);
        }

        return abgabegrundSpecificElement;

    }

}
