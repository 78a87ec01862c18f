// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.common.manager;

/**
 * Decides whether the current user may use a function.
 */
public interface IAuthorize {

    /**
     * @param param name of the function
     * @return whether the user may use it
     */
    boolean isAuthorizedFor(String param);
}
