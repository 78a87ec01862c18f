// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.common.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client session: a map of values. A user counts as logged in while the session holds the
 * user under {@link #SESSION_BENUTZER}, which the login puts there.
 */
public class ClientSession implements IClientSession {

    /** Key of the logged-in user. */
    public static final String SESSION_BENUTZER = "SESSION_BENUTZER";

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    @Override
    public Object getValue(String key) {
        return values.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Override
    public boolean isUserLoggedIn() {
        return values.get(SESSION_BENUTZER) != null;
    }

    /**
     * Removes all values, which logs the user out.
     */
    public void clear() {
        values.clear();
    }
}
