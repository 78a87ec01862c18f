/*
 * Holds the localized texts for the login view, filled by the e4 translation service by field name
 * and injected into LoginView through @Translation. The two protected button labels can be read by
 * LoginView only because both classes share a package.
 */
package de.privatra.svnet.common.local.login;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class LoginViewMessages {

	public String setProxyTitle;
	public String setProxyText;
	public String btnProxySettingsText;
	public String headerLabelText;
	public String backupBeforeUpdateDialogContinueTitle;
	public String backupBeforeUpdateDialogContinueText;
	public String backupBeforeUpdateDialogContinueButton;
	public String backupBeforeUpdateFailedTitle;
	public String backupBeforeUpdateFailedText;
	protected String backupBeforeUpdateFailedRetryButton;
	protected String backupBeforeUpdateFailedAbortButton;
	public String clientUpdateTitle;
	public String clientUpdateTextPrefix;
	public String clientUpdateText;
	public String clientUpdateUrl;
	public String clientUpdateDownloadLinkText;
	public String autoBackupDialogTitle;
	public String autoBackupDialogText;
}
