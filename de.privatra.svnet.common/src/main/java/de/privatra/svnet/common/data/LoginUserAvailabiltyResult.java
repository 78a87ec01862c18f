/*
 * Mutable carrier of an int result code and a Date, with no meaning given to the code in this
 * class.
 */
package de.privatra.svnet.common.data;

import java.util.Date;

public class LoginUserAvailabiltyResult {

	/**
	 * Plain int, so it reads 0 until set; the Date reads null until set.
	 */
	private int userAvailabiltyResult;
	private Date purgeDateOfUser;

	public int getUserAvailabiltyResult() {
		return userAvailabiltyResult;
	}

	public void setUserAvailabiltyResult(int userAvailabiltyResult) {
		this.userAvailabiltyResult = userAvailabiltyResult;
	}

	public Date getPurgeDateOfUser() {
		return purgeDateOfUser;
	}

	public void setPurgeDateOfUser(Date purgeDateOfUser) {
		this.purgeDateOfUser = purgeDateOfUser;
	}

}
