// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.common.client;

/**
 * Application settings (fixed values, system properties and server parameters).
 */
public interface IAppPreferences {

    /**
     * @param key name of the setting
     * @return its value, or {@code null} if it is not set
     */
    Object getValue(String key);

    /**
     * Loads the settings again from their source.
     */
    void reload();
}
