// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.application.e4.update;

/**
 * A task run by {@link IUpdateService#checkAndUpdateApp}. The service injects it from the given
 * context and invokes its {@code @Execute} method.
 */
public interface IUpdateTask {

    /**
     * @param askForUpdate whether the user is asked before an update is installed
     */
    void setAskForUpdate(boolean askForUpdate);
}
