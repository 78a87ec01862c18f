/*
 * Holds the translated texts for DefaultPartViewController; the e4 translation service fills each
 * public field, using its name as the message key.
 */
package de.privatra.svnet.common.controls.controller;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class DefaultPartViewControllerMessages {

	public String dirtyFormDialogTitle;
	public String dirtyFormDialogMessage;

	public String exitAppMessage;
	public String exitDirtyAppMessage;
	public String exitDirtyBrowserMessage;

	public String userDeletedHeadline;
	public String userDeletedBody;

	public String userWrongRoleHeadline;
	public String userWrongRoleBody;

	public String noPermissionHeadline;
	public String noPermissionBody;
}
