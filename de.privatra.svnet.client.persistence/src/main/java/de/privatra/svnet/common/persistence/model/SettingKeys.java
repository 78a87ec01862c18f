package de.privatra.svnet.common.persistence.model;

/**
 * List of all keys for Settings of the application.
 */
public enum SettingKeys {

	/**
	 * This is the only key. New keys should go after it so its ordinal stays 0.
	 */
	SHOW_ALL_ERROR_WARNINGS;
}
