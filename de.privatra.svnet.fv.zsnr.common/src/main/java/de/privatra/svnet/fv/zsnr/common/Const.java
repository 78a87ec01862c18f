package de.privatra.svnet.fv.zsnr.common;

/**
 * Konstanten für verschiedene Verfahren.
 */
public final class Const {

    /**
     * Each send action code belongs to one form id below: SEND_ACTION_ZAA_ZS to FORM_ID_ZAA_ZS,
     * SEND_ACTION_ZAA_AS to FORM_ID_ZAA_AS.
     */
    public static final String SEND_ACTION_ZAA_ZS = "saz";
    public static final String SEND_ACTION_ZAA_AS = "sks";
    
    public static final String FORM_ID_ZAA_ZS = "zaa_zs";
    public static final String FORM_ID_ZAA_AS = "zaa_as";
    
    public static final String ZSNR_REST_BASE_URL = "/fv/zsnr";
    
    public static final String SEND = "/send";
    
    public static final String VALIDATE = "/validate";
    
    /**
     * Konstant für die URL zum Senden.
     */
    public static final String REST_URL_SEND = ZSNR_REST_BASE_URL + SEND;
    
    /**
     * Konstanten für die URL zur Validierung.
     */
    public static final String REST_URL_VALIDATE = ZSNR_REST_BASE_URL + VALIDATE;
    
    
    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private Const() {
        
    }
    
    /**
     * Konstanten, die einen festen Bestandteil eines definierten Verfahrens sind.
     */
    public interface Formular {
        
        /**
         * Id des Feldes "Groessenklasse".
         */
        String GROESSENKLASSE = "groessenklasse";
        
        /**
         * Id des Feldes "Abrechnungsstelle Ausland".
         */
        String ABRECHNUNGSSTELLEAUSLAND = "abrechnungsstelleAusland";
        
        /**
         * Id des Feldes "Aktenzeichen Verursacher".
         */
        String AKTENZEICHEN_VERURSACHER = "aktenzeichenVerursacher";
        
        
    }
}
