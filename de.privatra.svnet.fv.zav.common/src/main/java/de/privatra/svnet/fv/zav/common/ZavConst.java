/*
 * Constant holder for the zav procedure: its id, keys into the flat message data map, a
 * pseudo-message label and REST paths; the private constructor stops instances.
 */
package de.privatra.svnet.fv.zav.common;

public final class ZavConst {

    public static final String VERFAHREN_ID = "zav";
    
    public static final String ABGABEGRUND = "abgabegrund";
    public static final String STORNIERUNG = "stornierung";
    public static final String BEIHILFE = "beihilfe";
    public static final String BEGINN_VERSORGUNGSBEZUG = "beginnVersBezug";
    public static final String ENDE_VERSORGUNGSBEZUG = "endeVersBezug";
    public static final String AKTUELLES_DATUM = "aktuellesDatum";

    public final static String PSEUDOMELDUNG = "Pseudomeldung";
    
    public static final String ZAV_REST_BASE_URL = "/fv/zav";
    public static final String SEND = "/send";
    public static final String VALIDATE = "/validate";
    /**
     * Concatenated at class load, so this is "/fv/zav/send" and REST_URL_VALIDATE is
     * "/fv/zav/validate"; changing ZAV_REST_BASE_URL moves both.
     */
    public static final String REST_URL_SEND = ZAV_REST_BASE_URL + SEND;
    public static final String REST_URL_VALIDATE = ZAV_REST_BASE_URL + VALIDATE;
    
    
    /**
     * Konstruktor
     * Wir benötigen diese Klasse nur zu Datenhaltung.
     *
     */
    private ZavConst() {

    }
}
