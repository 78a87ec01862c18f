/*
 * Supplies fixed values for two keys, a client home folder "sv.net" under the user's home and a
 * secure-connection flag "true"; any other key yields null.
 */
package de.privatra.svnet.app.ds;

import java.io.File;

public interface IFixedValueService {
    String SECURE_CONNECTION = "connection.secure";
	String CLIENT_HOME_PATH = "SVNET_HOME";

	default String getFixedValue(final String key) {
		switch (key) {
		case CLIENT_HOME_PATH:
			return System.getProperty("user.home") + File.separator + "sv.net" + File.separator;
		case SECURE_CONNECTION: return "true";
		}

		return null;
	}
}
