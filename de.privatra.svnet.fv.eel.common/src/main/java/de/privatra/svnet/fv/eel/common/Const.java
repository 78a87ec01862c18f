/*
 * Holds the string constants for the eel procedure: its identifier, its REST paths (a base path
 * joined with action suffixes), and the ids of form fields that the mapping code reads from the
 * flattened input.
 */
package de.privatra.svnet.fv.eel.common;

public class Const {
    public static final String VERFAHREN_ID = "eel";
    public static final String EEL_REST_BASE_URL = "/fv/eel";
    public static final String SEND = "/send";
    public static final String VALIDATE = "/validate";
    /**
     * These resolve to "/fv/eel/send" and "/fv/eel/validate", so changing the base path moves both
     * endpoints together.
     */
    public static final String REST_URL_SEND = EEL_REST_BASE_URL + SEND;
    public static final String REST_URL_VALIDATE = EEL_REST_BASE_URL + VALIDATE;

    public interface Formular {
        String BBNR_UV_CHOICE_FIELDID = "bbnruvChoice";
        String ABGABEGRUND_FIELDID = "abgabegrund";
        String EMPFAENGER_UV_FIELDID = "empfaengerUnfallversicherung";
        String ANSPRECHPARTNER_EMAIL = "ansprechpartnerEMail";
        String BN_KK="betriebsnummerKrankenkasse";
        String RUECKMELD_ENTGELT_ERSATZLEISTUNG="rueckmeldEntgeltersatzleist";
        String TEILHABE_VORERKRANKUNSZEITRAEUME="teilhabe_vorerkrankungszeitraeumeCB";
    }
}
