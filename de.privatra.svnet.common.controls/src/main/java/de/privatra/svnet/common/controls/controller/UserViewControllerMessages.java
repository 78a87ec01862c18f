/*
 * Holds the localized titles and messages that Eclipse injects into UserViewController through
 * @Translation. Each public String field is filled by name from the message bundle, so renaming a
 * field breaks its lookup.
 */
package de.privatra.svnet.common.controls.controller;

public class UserViewControllerMessages {

	// ---  header und nachrichten ---
	public String saveSuccess;
	public String	emailSuccessfullySent;
	public String	saveSuccessWithLogout;
	public String	saveSuccessTitle;

	public String	passwordsNotEqualMessageHeader;
	public String	passwordsNotEqualMessage;

	public String	passwordLengthMessageHeader;
	/**
	 * passwordLengthMessage, errLeereFelder and mldgMaxFieldLengthExceeded are passed to
	 * String.format with the server's error parameters. Their placeholders must match those
	 * parameters.
	 */
	public String	passwordLengthMessage;

	public String	passwordWrongMessageHeader;
	public String	passwordWrongMessage;

	public String	passwordWithInvalidSignsMsg;
	public String	passwordWithInvalidSignsHdr;

	public String	emailWrongMessage;
	public String	emailWrongStructureMessage;
	public String	emailWrongMessageHeader;

	public String	mldgDavEmail;
	public String	mldgDavEmailHeader;

	public String	mldgKassenBNEmailUngueltig;
	public String	mldgKassenBNEmailUngueltigHeader;

	public String	msgNewActivationTitle;
	public String	msgNewActivationMessage;

	public String	headerMldg;
	public String	mldgBenutzerUpdateNichtErfolgreich;

	public String errorHeader;
	public String mldBNrOnBlackList;
	public String errLeereFelder;
	public String mldgMaxFieldLengthExceeded;
	public String mldgPwdNotEmpty;
	public String emailCheckFailedMessage;
}
