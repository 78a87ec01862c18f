package de.privatra.svnet.app.controller;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Translation-Support für das Support-Formular.
 *
 */
@Message
public final class SendSupportFormularActionMessages {

    /** Titel des Dialogs für erfolgreiches Senden. */
    public String successDialogTitel;

    /** Nachricht des Dialogs für erfolgreiches Senden. */
    public String successDialogMessage;

    /** Titel des Dialogs für gescheitertes Senden. */
    public String errorDialogTitel;

    /** Nachricht des Dialogs für gescheitertes Senden. */
    public String errorDialogMessage;

    /** Nachricht des Dialogs bei fehlerhafter Dateitypauswahl. */
    public String errorDialogMessageInvalidTyp;

    /**
     * Like the fields above, these are filled by the e4 translation service by matching the field
     * name, so renaming a field also changes the key it reads.
     */
    public String errorReadTitle;

    public String errorReadMessage;

    public String errorReadMessageLog;

    public String errorReadMessageScreenshot;

    public String warningInputTitle;

    public String warningInputMessage;

    public String warningInputMessageMail;
}
