package de.privatra.svnet.common.local.actions;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Stellt die uebersetzten Texte der {@link DeletePosteingangAction} bereit.
 */
@Message
public class DeletePosteingangActionMessages {
	/**
	 * Filled by e4 translation injection. Confirm texts feed the question dialog, success texts
	 * the info dialog.
	 */
	public String successDialogTitle;
	public String successDialogText;
	public String confirmDialogTitle;
	public String confirmDialogText;
}
