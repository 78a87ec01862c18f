/*
 * Keeps the registered update tasks in registration order and runs them on demand.
 * checkAndUpdateApp gives each task the ask flag, injects it from the given context, then calls
 * its @Execute method.
 */
package de.privatra.svnet.common.local.update;

import de.privatra.application.e4.update.IUpdateService;
import de.privatra.application.e4.update.IUpdateTask;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;

public class UpdateService implements IUpdateService {

    private List<IUpdateTask> tasks;

    public UpdateService() {
        this.tasks = new ArrayList<>();
    }

    @Override
    public void checkAndUpdateApp(final IEclipseContext context, final boolean askForUpdate) {
        // The flag is set and injection done before invoke, so execute sees both. With no
        // registered tasks, nothing happens.
        tasks.forEach(t -> {
            t.setAskForUpdate(askForUpdate);
            ContextInjectionFactory.inject(t, context);
            ContextInjectionFactory.invoke(t, Execute.class, context);
        });
    }

    @Override
    public void registerTask(IUpdateTask task) {
        tasks.add(task);
    }
}
