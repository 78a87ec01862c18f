package de.privatra.svnet.fv.common.ui;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Texte
 * 
 */
@Message
public class ErrorViewMessages {

    /** Der String für den Details-Button */
    public String detailsButtonText;

    /** Der String für den Fehler-Header */
    public String errorCountHeader;

    /** Der String für den Warnungs-Header */
    public String warnCountHeader;

    /** Der String für das Partlabel */
    public String partLabel;

    /** Der String für den Fehlerdetail-Dialog */
    public String errorDetailsDialogHeader;

}
