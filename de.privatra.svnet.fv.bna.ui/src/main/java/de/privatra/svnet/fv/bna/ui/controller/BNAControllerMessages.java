/*
 * Translated texts BNAController uses for its confirmation dialog and send error.
 */
package de.privatra.svnet.fv.bna.ui.controller;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class BNAControllerMessages {
	public String sendError;
    public String nullbeitragsnachweisTitle;
    public String nullbeitragsnachweisText;
}
