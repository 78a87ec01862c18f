/*
 * Holds the localized texts for the form controller's send, validation and error messages. The e4
 * translation service fills each public String field from the message bundle entry whose key
 * matches the field name, so renaming a field changes the key it is looked up by.
 */
package de.privatra.svnet.fv.common.ui.controller;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class AbstractFormControllerMessages {

	public String sendSuccessHeader;

	public String sendSuccess;

	public String sendSuccessMaxMeldungen;

	public String sendSuccessStartLink;

	public String sendSuccessOk;

	public String sendWarningsHeader;

	public String sendWarnings;

	public String sendSuccessLink;

	public String alreadySendFormWarningTitle;

	public String alreadySendFormWarningText;

	public String validationSuccessHeader;

	public String validationSuccess;

	public String validationWarningsHeader;

	public String validationWarnings;

	public String validationSuccessLink;

	public String fachlicherFehlerTANHeader;

	public String fachlicherFehlerTAN;

	public String errProgramVersion;

	public String errUnequalBnrOrMaxMeldungenExceeded;

}
