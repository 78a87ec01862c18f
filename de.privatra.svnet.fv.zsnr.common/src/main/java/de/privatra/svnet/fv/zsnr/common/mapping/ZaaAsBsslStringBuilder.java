/*
 * Supplies the ZAA_AS parts of a BSSL string to the inherited builder. The message data is the
 * field ov1, a literal "0" and the field aktenzeichenVerursacher, and the procedure number is the
 * literal "24". The insurance and person segments add nothing.
 */
package de.privatra.svnet.fv.zsnr.common.mapping;

import de.privatra.svnet.fv.common.AbstractFvBsslStringBuilder;
import de.privatra.svnet.fv.common.BsslStringBuilder;

import java.util.Map;

/**
 * Builder-Klasse zur Erstellung der BSSL Formatierung des ZAA Formulares
 */
public final class ZaaAsBsslStringBuilder extends AbstractFvBsslStringBuilder {

    @Override
    protected void defineMeldeDaten(BsslStringBuilder bsslStr, Map<String, String> feldNamenUndWerte) {
        
        bsslStr.addFieldToResultString("ov1"); //optischer Vorspann
        bsslStr.addStringToResultString("0"); //Leere Datenfelder
        // Unlike the ZAA_ZS builder, no cancellation flag, size class or foreign-billing flag
        // follows the case number here.
        bsslStr.addFieldToResultString("aktenzeichenVerursacher");
        
    }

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
        bsslStr.addStringToResultString("24");
    }

}
