/*
 * Response for saving user input that carries an email-sent flag, the label of the field to focus
 * and parameters for an error message. setError sets the inherited result to a validation enum and
 * stores the parameters in one call.
 */
package de.privatra.svnet.common.rest.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.privatra.svnet.common.enums.UserInputValidationEnum;

public class UserInputResponse extends RestResponse
{

	private boolean		emailSuccessfullySent;
	private String		labelToBeFocused;
	private String[]	errParams;

	
	public boolean isEmailSuccessfullySent()
	{
		return emailSuccessfullySent;
	}

	public void setEmailSuccessfullySent(boolean emailSuccessfullySent)
	{
		this.emailSuccessfullySent = emailSuccessfullySent;
	}

	public String getLabelToBeFocused()
	{
		return labelToBeFocused;
	}

	public void setLabelToBeFocused(String labelToBeFocused)
	{
		this.labelToBeFocused = labelToBeFocused;
	}

	public String[] getErrParams()
	{
		return errParams;
	}

	public void setErrParams(String[] errParams)
	{
		this.errParams = errParams;
	}

	@JsonIgnore
	public void setError(UserInputValidationEnum uivEnum, String... errParams)
	{
		setResult(uivEnum);
		setErrParams(errParams);
	}

}
