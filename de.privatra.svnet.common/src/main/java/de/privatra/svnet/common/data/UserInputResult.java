/*
 * Result of validating user input: the label of the field that failed, a UserInputValidationEnum
 * outcome, and error parameters. The no-arg constructor yields SUCCESS with no label and no
 * parameters.
 */
package de.privatra.svnet.common.data;

import de.privatra.svnet.common.enums.UserInputValidationEnum;

import org.apache.commons.lang3.StringUtils;

public class UserInputResult {

	static final int FIELD_INPUT_ERR_THRESHOLD = 90;

	private String[] errParams;
	private String labelWithInvalidData;
	private UserInputValidationEnum userInputValResult;

	public UserInputResult() {
		this(null, UserInputValidationEnum.SUCCESS, null);
	}

	public UserInputResult(String labelWithInvalidData, UserInputValidationEnum userInputValResult,
			String[] errParams) {
		super();
		setLabelWithInvalidData(labelWithInvalidData);
		setResult(userInputValResult);
		setErrParams(errParams);
	}

	/**
	 * Both conditions must hold. An outcome that UserInputValidationEnum.isError counts as an
	 * error still returns false when the label is null, and a label alone is not enough.
	 */
	public boolean providesError() {
		if (StringUtils.isNotEmpty(labelWithInvalidData) && UserInputValidationEnum.isError(userInputValResult)) {
			return true;
		}
		return false;
	}

	public String[] getErrParams() {
		return errParams;
	}

	/**
	 * Keeps the caller's array reference, so later changes to that array show through
	 * getErrParams().
	 */
	public void setErrParams(String[] errParams) {
		this.errParams = errParams;
	}

	public String getLabelWithInvalidData() {
		return labelWithInvalidData;
	}

	public void setLabelWithInvalidData(String labelWithInvalidData) {
		this.labelWithInvalidData = labelWithInvalidData;
	}

	public UserInputValidationEnum getResult() {
		return userInputValResult;
	}

	public void setResult(UserInputValidationEnum userInputValResult) {
		this.userInputValResult = userInputValResult;
	}

}
