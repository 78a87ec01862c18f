/*
 * Answers every authorization query with true and ignores the parameter, so no check is ever
 * refused.
 */
package de.privatra.svnet.common.authorization;

import de.privatra.common.manager.IAuthorize;

public class Authorize implements IAuthorize {

	/**
	 * Grants every request.
	 */
	@Override
	public boolean isAuthorizedFor(String param) {
		return true;
	}

}
