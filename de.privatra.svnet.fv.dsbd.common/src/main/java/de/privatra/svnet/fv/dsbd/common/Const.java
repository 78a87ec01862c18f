/*
 * Collects the dsbd procedure ID, its REST paths and form field IDs in one place, so the modules
 * share the same strings.
 */
package de.privatra.svnet.fv.dsbd.common;

/**
 * Konstanten häufig genutzter Texte
 */
public class Const {

    //Verfahrenskennung
    public static final String VERFAHRENSID = "dsbd";
    
    public static final String DSBD_REST_BASE_URL = "/fv/dsbd";

    public static final String SEND = "/send";
    public static final String VALIDATE = "/validate";
    /**
     * Joining base and suffix gives "/fv/dsbd/send", and the validate path below gives
     * "/fv/dsbd/validate".
     */
    public static final String REST_URL_SEND = DSBD_REST_BASE_URL + SEND;
    public static final String REST_URL_VALIDATE = DSBD_REST_BASE_URL + VALIDATE;

    /**
     * IDs der Felder im Formular
     */
    public interface Formular {
        public static final String ANSPRECHPARTNER_EMAIL = "ansprechpartnerEMail";
    }
}
