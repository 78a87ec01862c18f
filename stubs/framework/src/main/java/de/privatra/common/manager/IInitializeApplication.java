// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.common.manager;

import org.eclipse.equinox.app.IApplicationContext;

/**
 * Hook that the application runs once at start. Implementations are injected from the application's
 * context before {@link #initialize(IApplicationContext)} is called.
 */
public interface IInitializeApplication {

    /**
     * @param appContext the context of the started application
     * @throws Exception if the initialization fails
     */
    void initialize(IApplicationContext appContext) throws Exception;
}
