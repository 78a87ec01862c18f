// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.application.e4.manager;

/**
 * Describes the application: its full name and default values for settings that are not configured.
 */
public interface IApplicationDefinition {

    /**
     * @return the full name of the application
     */
    String getFullName();

    /**
     * @param key name of the setting, e.g. {@code http.host}
     * @return the application's default for the key, or {@code null} if it has none
     */
    String getApplicationDefault(String key);
}
