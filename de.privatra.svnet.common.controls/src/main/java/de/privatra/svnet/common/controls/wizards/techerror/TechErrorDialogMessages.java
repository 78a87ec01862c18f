/*
 * Translated button captions for the error dialog, changed per page by its button update logic.
 */
package de.privatra.svnet.common.controls.wizards.techerror;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class TechErrorDialogMessages {

    public String backButtonText;

    public String nextButtonText;

    public String sendButtonText;

    public String okButtonText;

    public String cancelButtonText;

}
