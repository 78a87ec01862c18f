package de.privatra.svnet.fv.zsnr.common.mapping;

import de.privatra.svnet.fv.common.AbstractFvBsslStringBuilder;
import de.privatra.svnet.fv.common.BsslStringBuilder;
import de.privatra.svnet.fv.zsnr.common.Const.Formular;

import java.util.Map;

/**
 * Builder-Klasse zur Erstellung der BSSL Formatierung des ZAA Formulares
 */
public final class ZaaZsBsslStringBuilder extends AbstractFvBsslStringBuilder {

    
    @Override
    protected void defineMeldeDaten(BsslStringBuilder bsslStr, Map<String, String> feldNamenUndWerte) {

        // The order is the record layout: ov1, "0", stornierung, aktenzeichenVerursacher,
        // groessenklasse, then the foreign-billing flag.
        bsslStr.addFieldToResultString("ov1"); //optischer Vorspann
        bsslStr.addStringToResultString("0"); //Leere Datenfelder
        bsslStr.addStringToResultString(convertBoolean(feldNamenUndWerte, "stornierung"));
        bsslStr.addFieldToResultString("aktenzeichenVerursacher");
        bsslStr.addFieldToResultString("groessenklasse");
        bsslStr.addStringToResultString(getConvertedAbrechnungsstelleAusland(feldNamenUndWerte));
        
    }
    
    /**
     * Left empty, so this form adds nothing for this section.
     */
    @Override
    protected void defineKKStr(BsslStringBuilder bsslStr) {
        //Nicht erforderlich
    }
    
    @Override
    protected void definePersonStr(BsslStringBuilder bsslStr) {
        //Nicht erforderlich
    }

    @Override
    protected void defineVerfahrensnummer(BsslStringBuilder bsslStr, Map<String, String> feldNamenUndWerte) {
        bsslStr.addStringToResultString("23");
    }
    
    
    /**
     * Konvertiert den Wert zum Feld {@value Formular#ABRECHNUNGSSTELLEAUSLAND} in das entsprechende BSSL-Format.
     * 
     * @param feldNamenUndWerte
     *              Map, wo alle Feldnamen und Feldwerte drin sind.
     * 
     * @return "1" falls der Wert <code>"true"</code> ist, sonst "0"
     */
    private static String getConvertedAbrechnungsstelleAusland(Map<String, String> feldNamenUndWerte) {
        
        // The default of "0" also covers a map that lacks the key.
        String abrStelleAusland = "0";
        
        if (feldNamenUndWerte == null) {
            return abrStelleAusland;
        }
        
        if ("true".equals(feldNamenUndWerte.get(Formular.ABRECHNUNGSSTELLEAUSLAND))) {
            abrStelleAusland = "1";
        }
        
        return abrStelleAusland;
    }

}
