/*
 * Carries what IUserViewControllerService.save receives: the user as it was before the change, the
 * data the user entered, and a flag to skip the password check. Jackson fills all three through
 * the setters.
 */
package de.privatra.svnet.common.rest.request;

import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.persistence.model.Benutzer;

/**
 * Rest Request um geaenderte Benutzerdaten speichern zu lassen
 */
public class UserViewControllerRequest {

	/**
	 * The user as it was before the change, next to the entered data in userInputForRegData.
	 */
	private Benutzer origUser;
	private UserInputData userInputForRegData;
	/**
	 * This is a primitive, so it is false when the JSON omits it.
	 */
	private boolean skipPasswordCheck;

	public Benutzer getOrigUser() {
		return origUser;
	}

	public void setOrigUser(Benutzer origUser) {
		this.origUser = origUser;
	}

	public UserInputData getUserInputForRegData() {
		return userInputForRegData;
	}

	public void setUserInputForRegData(UserInputData userInputForRegData) {
		this.userInputForRegData = userInputForRegData;
	}

	/**
	 * Jackson takes the property name skipPasswordCheck from this is-getter, which it accepts
	 * because the field is a primitive boolean.
	 */
	public boolean isSkipPasswordCheck() {
		return skipPasswordCheck;
	}

	public void setSkipPasswordCheck(boolean skipPasswordCheck) {
		this.skipPasswordCheck = skipPasswordCheck;
	}
}
