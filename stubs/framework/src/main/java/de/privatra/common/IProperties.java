// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.common;

/**
 * Key-value settings.
 */
public interface IProperties {

    /**
     * @param key name of the setting
     * @return its value, or {@code null} if it is not set
     */
    Object getValue(String key);

    /**
     * @param key name of the setting
     * @param value new value
     */
    void setValue(String key, Object value);
}
