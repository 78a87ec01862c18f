package de.privatra.svnet.common.local.actions;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Stellt die uebersetzten Texte der {@link SaveDraftAction}
 * bereit.
 */
@Message
public class SaveDraftActionMessages {
	/**
	 * Filled by e4 translation injection for the info dialog after a successful save.
	 */
	public String successDialogTitle;
	public String successDialogText;
}
