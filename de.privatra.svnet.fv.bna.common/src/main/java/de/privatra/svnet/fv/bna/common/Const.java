package de.privatra.svnet.fv.bna.common;

/**
 * Konstantenklasse fuer das Verfahren <tt>
 * bna
 * </tt>
 * .
 * <p>
 *
 */
public class Const {

    /** Id fuer das Verfahren. */
    public static final String VERFAHRENSID = "bna";

    /** Feld fuer Dauerbeitragsnachweis. */
    public static final String DAUERBEITRAGSNACHWEIS = "dauerbeitragsnachweis";

    /** Feld fuer Insolvenz. */
    public static final String KENNZEICHENINSOLVENZ = "kennzeichenInsolvenz";

    /**
     * Kept as this exact literal; code that matches this action should use the constant rather
     * than repeating the string.
     */
    public static final String SEND_ACTION = "sbw";

    /**
     * Konstantenklasse.
     */
    private Const() {
    }
}
