// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.application.e4.l10n;

/**
 * Button texts of the framework's message dialogs.
 */
public class DialogMessages {

    public static String okLabel = "OK";

    public static String cancelLabel = "Abbrechen";

    public static String yesLabel = "Ja";

    public static String noLabel = "Nein";

    private DialogMessages() {
    }
}
