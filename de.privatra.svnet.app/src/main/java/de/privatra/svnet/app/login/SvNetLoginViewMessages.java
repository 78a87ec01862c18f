/*
 * Holds the login view's translated texts. Through @Message, the e4 translation service fills each
 * field with the bundle entry whose key matches the field name, and SvNetLoginView reads them as
 * button labels and as dialog titles and bodies.
 */
package de.privatra.svnet.app.login;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class SvNetLoginViewMessages {

	// button
	public String registerNewUserButtonText;

	public String resetPasswordButtonText;

	public String registerStatusButtonText;

	public String requestUsernameButtonText;

	// link URLs
	public String svnetonlinelink;

	// registrierung
	public String notRegisteredTitle;

	public String notRegisteredText;

	// password reset
	public String resetPwdEmptyFieldsHeader;

	public String resetPwdEmptyFields;

	public String resetPwdDialogHeader;

	public String resetPwdDialogText;

	public String resetPwdDialogStatusInfoHeader;

	public String resetPwdDialogStatusErrorHeader;

	public String resetPwdDialogSuccessText;

	public String resetPwdDialogErrorText;
	
	public String resetPwdDialogInvalidUserErrorText;

	/**
	 * Used as a String.format pattern whose single argument is the purge date string, or
	 * xx.xx.xxxx when none is known.
	 */
	public String resetPwdDialogDeletedUserErrorText;

	public String resetPwdDialogUserNotConfirmed;

	// Posteingang
	public String neuPosteingangTitle;

	public String neuPosteingangText;

	public String setProxyTitle;

	public String setProxyText;

	// entwürfe
	public String entwurfExistsDialogTitle;

	public String entwurfExistsDialogMessage;

	// authentication
	public String authFailedTitle;

	public String authFailedText;

	public String connectionFailedTitle;

	public String connectionFailedText;

	public String captchaFailedTitle;

	public String captchaFailedText;

	// request username
	public String requestUsernameEmptyFieldsHeader;
	
	public String requestUsernameEmptyFields;

	public String requestUsernameCaptchaTitle;

	public String requestUsernameCaptchaMessage;

	public String requestUsernameForwardToAdminTitle;

	public String requestUsernameForwardToAdminMessage;

	protected String requestUsernameSuccessTitle;
	
	protected String requestUsernameSuccessMessage;

	protected String requestUsernameUserUnknownTitle;
	
	protected String requestUsernameUserUnknownMessage;
	
	protected String requestUsernameUserDeletedTitle;
	
	/**
	 * Also a format pattern, receiving the same kind of purge date string as the reset message.
	 */
	protected String requestUsernameUserDeletedMessage;
	
	protected String requestUsernameFailedTitle;
	
	protected String requestUsernameFailedMessage;

}
