/*
 * Constants for the A1A procedure's two variants (Entsendung and Ausnahme): variant ids, BSSL
 * procedure numbers and action codes, REST path pieces, and two JSON field names.
 */
package de.privatra.svnet.fv.a1a.common;

public class Const {

    public static final String VERFAHREN_ENTSENDUNG_ID = "a1ae";
    public static final String VERFAHREN_AUSNAHME_ID = "a1aa";

    public static final String BSSL_VERFAHRENSNUMMER_ENTSENDUNG = "25";
    public static final String BSSL_VERFAHRENSNUMMER_AUSNAHME = "26";

    public static final String BSSL_ACTION_ENTSENDUNG = "sae";
    public static final String BSSL_ACTION_AUSNAHME = "sve";

    public static final String A1A_REST_BASE_URL = "/fv/a1a";
    public static final String SEND = "/send";
    public static final String VALIDATE = "/validate";

    /**
     * These resolve to "/fv/a1a/send" and "/fv/a1a/validate". As compile-time constants they are
     * inlined into callers, so changing a piece requires recompiling the code that uses them.
     */
    public static final String REST_URL_SEND = A1A_REST_BASE_URL + SEND;
    public static final String REST_URL_VALIDATE = A1A_REST_BASE_URL + VALIDATE;

    public static final String EMPFAENGER_BNR = "betriebsnummerEmpfaenger";
    
    public static final String ART_VERSICHERUNG_BESCHAEFTIGTER = "artDerVersicherungBeschaeftigter";
}
