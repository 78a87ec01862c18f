/*
 * Translated dialog title and question text for clearing the amounts.
 */
package de.privatra.svnet.fv.bna.ui.listeners;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Messages Class
 */
@Message
public class ClearAmountsActionMessages {
	public String clearAmountsDialogHeader;
	public String clearAmountsMessage;
}
