/*
 * Collects shared constants: the REST paths are built by appending the send and validate suffixes
 * to the base path (for example "/fv/bea/send"), alongside the VERFAHRENSID value and the form
 * field keys.
 */
package de.privatra.svnet.fv.bea.common;

public class Const {
    public static final String BEA_REST_BASE_URL = "/fv/bea";
    public static final String SEND = "/send";
    public static final String VALIDATE = "/validate";
    public static final String REST_URL_SEND = BEA_REST_BASE_URL + SEND;
    public static final String REST_URL_VALIDATE = BEA_REST_BASE_URL + VALIDATE;

    public static final String VERFAHRENSID = "bea";

    public interface Formular {
        String BNR_BV = "betriebsnummerBV";
        String LAUFENDES_ARBEITSENTGELT_FIKTIV = "laufendesArbeitsentgeltFiktiv";
    }

}
