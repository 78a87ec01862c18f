/*
 * Holds the string constants shared by the AAG module: REST paths, the context name, data field
 * names, check-component field names, the submission reason codes and form names. The class has no
 * state and cannot be instantiated. Its reason codes match the toString values of AagAbgabegrund,
 * and its data field names are the targets that AagFieldNameMapper and
 * AagAbgabegrundSpecificFieldName map to.
 */
package de.privatra.svnet.fv.aag.common;

public class AagConst {

    /**
     * URL-Contexts
     */
    public static final String AAG_REST_BASE_URL = "/fv/aag";
    public static final String SEND = "/send";
    public static final String VALIDATE = "/validate";
    /**
     * Built from the base path, so it reads /fv/aag/send; REST_URL_VALIDATE likewise reads
     * /fv/aag/validate.
     */
    public static final String REST_URL_SEND = AAG_REST_BASE_URL + SEND;
    public static final String REST_URL_VALIDATE = AAG_REST_BASE_URL + VALIDATE;

    /**
     * Context Name
     */
    public static final String CONTEXT_NAME = "aag";

    /**
     * Namen der Datenfelder
     */
    public static final String ABGABEGRUND = "abgabegrund";
    /**
     * Each reason has a start field, an end field and a settlement-kind field. The suffixes
     * Arbeitsunf, BeschVerb and Mutter pair with reasons 01, 02 and 03 in the lookup maps.
     */
    public static final String ERSTATTUNG_BEGINN_ARBEITSUNF = "erstattungBeginnArbeitsunf";
    public static final String ERSTATTUNG_ENDE_ARBEITSUNF = "erstattungEndeArbeitsunf";
    public static final String ABRECHNUNGSART_ARBEITSUNF = "abrechnungsartArbeitsunf";

    public static final String ERSTATTUNG_BEGINN_BESCH_VERB = "erstattungBeginnBeschVerb";
    public static final String ERSTATTUNG_ENDE_BESCH_VERB = "erstattungEndeBeschVerb";
    public static final String ABRECHNUNGSART_BESCH_VERB = "abrechnungsartBeschVerb";

    public static final String ERSTATTUNG_BEGINN_MUTTER = "erstattungBeginnMutter";
    public static final String ERSTATTUNG_ENDE_MUTTER = "erstattungEndeMutter";
    public static final String ABRECHNUNGSART_MUTTER = "abrechnungsartMutter";

    public static final String VERRECHNUNGSMONAT = "verrechnungsmonat";
    public static final String BESCHAEFTIGT_SEIT = "beschaeftigtSeit";

    public static final String FORM_ERSTATTUNG = "ueberweisungVerrechnung";
    public static final String IBAN = "iban";
    public static final String BIC = "bic";
    public static final String KONTOINHABER = "kontoinhaber";

    /**
     * Anchored at both ends, so only a string of exactly six digits matches; five digits, or six
     * digits with a trailing space, fail.
     */
    public static final String VERRECHNUNGSMONAT_REGEX = "^\\d{6}$";

    /**
     * Namen der Prüfkomponentenfelder
     */
    public static final String TXT_VON = "txtVon";
    /**
     * Together with TXT_VON, these are keys in AagFieldNameMapper whose data field depends on the
     * submission reason.
     */
    public static final String TXT_BIS = "txtBis";

    /**
     * Werte der Abgabegründe
     */
    public static final String ABGABEGRUND_01 = "01";
    public static final String ABGABEGRUND_02 = "02";
    public static final String ABGABEGRUND_03 = "03";
    /**
     * Fixed order 01, 02, 03, which getAbgabegruende hands out.
     */
    private static final String[] ABGABEGRUENDE = { ABGABEGRUND_01, ABGABEGRUND_02, ABGABEGRUND_03 };

    /**
     * Interface mit den Formularnamen.
     * 
     *
     */
    public interface Formular {
        
        public static final String STORNIERUNG_ARBEITSUNF = "stornierungArbeitsunf";
        public static final String STORNIERUNG_BESCH_VERB = "stornierungBeschVerb";
        public static final String STORNIERUNG_MUTTER = "stornierungMutter";
        
        /**
         * These form names carry the same strings as the ERSTATTUNG_BEGINN and ERSTATTUNG_ENDE
         * data field names.
         */
        public static final String BEGINN_ARBEITSUNF = "erstattungBeginnArbeitsunf";
        public static final String BEGINN_BESCH_VERB = "erstattungBeginnBeschVerb";
        public static final String BEGINN_MUTTER = "erstattungBeginnMutter";
        
        public static final String ENDE_ARBEITSUNF = "erstattungEndeArbeitsunf";
        public static final String ENDE_BESCH_VERB = "erstattungEndeBeschVerb";
        public static final String ENDE_MUTTER = "erstattungEndeMutter";
        
        public static final String FORMID_ARBEITSUNF = "aag_m01";
        public static final String FORMID_BESCH_VERB = "aag_m02";
        public static final String FORMID_MUTTER = "aag_m03";
        
        public static final String ABTRETUNG = "abtretung";
    }

    /**
     * Private, so the constant holder cannot be instantiated.
     */
    private AagConst() {
    }

    /**
     * @return Array mit allen Abgabegründen.
     */
    public static String[] getAbgabegruende() {
        // Each call returns the same array instance.
        return ABGABEGRUENDE;
    }

}
