package de.privatra.svnet.fv.arv.common;

/**
 * Konstanten für Formularverfahren ARV
 */
public class Const {
    /**
     * Used both as the REST base path segment and as the id returned by
     * ArvDataProvider.getVerfahrenId.
     */
    public static final String VERFAHRENSID = "arv";

    /**
     * ServiceId für RestServices(send/validate)
     */
    public static final String BSSL_ACTION_BESCHEINIGUNG = "sbr";
    public static final String BSSL_ACTION_REGISTRIERUNG = "srr";

    /**
     * Verfahrensnummer bei Datenübertragung. Bei Registrierung andere Verfahrensnummer als bei Beschäftigungsbescheinigung
     */
    public static final String BSSL_VERFAHRENSNUMMER_BESCHEINIGUNG = "27";
    /**
     * Each builder writes its own number: the Bescheinigung builder always writes 27, the
     * registration builder always writes 28.
     */
    public static final String BSSL_VERFAHRENSNUMMER_REGISTRIERUNG = "28";


    /**
     * Base Url für Rest-Services
     */
    public static final String ARV_REST_BASE_URL = "/fv/" + VERFAHRENSID;

    /**
     * Methodenname für Send/Validate
     */
    public static final String SEND = "/send";
    public static final String VALIDATE = "/validate";

    /**
     * Die Urls für die Rest-Services
     */
    public static final String REST_URL_SEND = ARV_REST_BASE_URL + SEND;
    /**
     * These resolve to "/fv/arv/send" and "/fv/arv/validate".
     */
    public static final String REST_URL_VALIDATE = ARV_REST_BASE_URL + VALIDATE;

    /**
     * Erlaubte Hinderungsgründe. Diese sollten im Formular angezeigt werden.
     */
    public static final String[] ALLOWED_GRUENDE = {"11", "12", "13", "14", "15", "16", "17", "18", "99"};

    /**
     * Interface für ids der ARV Formulare
     */
    public interface Formular {

        public static final String ID_REGISTRIERUNG = "arv_dxrr_viewEntry";
        /**
         * ArvPdfBusinessLogic compares formId against this same text as a literal, so a change
         * here must be made there too.
         */
        public static final String ID_BESCHEINIGUNG = "arv_dxeb_viewEntry";

        /**
         * Feld für Hinderungsgrund
         */
        public static final String HINDERUNGSGRUND = "hinderungsgrund";

        /**
         * FieldSetArray für An/Ab/Ummeldung
         */
        public static final String FIELDSETARRAY_ANABAENMELDUNG = "AnmeldungAbmeldungAenderung";

        /**
         * These are the last segment of fieldset array keys, for example
         * "AnmeldungAbmeldungAenderung.0.teilnahme".
         */
        public static final String TEILNAHME = "teilnahme";
        public static final String TEILVERFAHREN = "teilverfahren";

        /**
         * The Bescheinigung builder appends these four and HINDERUNGSGRUND in a fixed order.
         */
        public static final String ABRECHNUNGSSTELLE = "betriebsnummerAbrechnungsstelle";

        public static final String BEZUGSID = "bezugsID";

        public static final String ANFORDERUNG_GRUND = "grundAnforderung";
        public static final String ANFORDERUNG_VERSIONVERSION = "versionAnforderung";
    }
}
