// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.application.e4.update;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Runs the registered update tasks (application and data updates).
 */
public interface IUpdateService {

    /**
     * Runs every registered task with the given context.
     *
     * @param context context the tasks are injected from
     * @param askForUpdate whether the user is asked before an update is installed
     */
    void checkAndUpdateApp(IEclipseContext context, boolean askForUpdate);

    /**
     * @param task task to run on the next {@link #checkAndUpdateApp}
     */
    void registerTask(IUpdateTask task);
}
