/*
 * Holds the translated titles and messages for the dialogs shown after a contact form is sent.
 */
package de.privatra.svnet.app.controller;

import org.eclipse.e4.core.services.nls.Message;

@Message
public final class SendContactActionMessages {
	
	public String successDialogTitel;
	public String successDialogMessage;
	public String errorDialogTitel;
	public String errorDialogMessage;

}
