// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.common.client;

/**
 * Values kept for the session of the user working with the client.
 */
public interface IClientSession {

    /**
     * @param key name of the value
     * @return the value, or {@code null} if none is set
     */
    Object getValue(String key);

    /**
     * @param key name of the value
     * @param value new value; {@code null} removes it
     */
    void setValue(String key, Object value);

    /**
     * @return whether a user is logged in
     */
    boolean isUserLoggedIn();
}
