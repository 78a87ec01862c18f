/*
 * Runs a p2 application update from an e4 handler in several steps. execute schedules a background
 * job, and that job logs the installed features, resolves an UpdateOperation against the
 * repository held in REPOSITORY_LOC, and stops early when there is nothing to update or resolution
 * fails. Otherwise it switches to the UI thread, asks the user only when askForUpdate is set, and
 * schedules the provisioning job. A listener on that job offers a workbench restart after a
 * successful install. askForUpdate must be set through setAskForUpdate before execute runs, and
 * the injected shell, messages, agent, sync and workbench fields must already be filled.
 */
package de.privatra.svnet.common.local.update;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.update.IUpdateTask;
import de.privatra.svnet.common.local.l10n.Messages;

import java.net.URI;
import java.net.URISyntaxException;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IBundleGroup;
import org.eclipse.core.runtime.IBundleGroupProvider;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.operations.ProvisioningJob;
import org.eclipse.equinox.p2.operations.ProvisioningSession;
import org.eclipse.equinox.p2.operations.UpdateOperation;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateHandler implements IUpdateTask {

    private static final Logger LOG = LoggerFactory.getLogger(UpdateHandler.class);

    @Inject
    @Named("activeShell")
    private Shell parentShell;

    @Inject
    @Translation
    private Messages messages;

    @Inject
    private IProvisioningAgent agent;

    @Inject
    private UISynchronize sync;

    @Inject
    private IWorkbench workbench;

    /**
     * Defaults to false, so if setAskForUpdate is never called the updates install without asking
     * the user.
     */
    private boolean askForUpdate;

    /**
     * Read once, when the class loads, from the system property UpdateHandler.Repo, with a
     * built-in local address as fallback; changing the property later has no effect.
     */
    private static final String REPOSITORY_LOC = System.getProperty("UpdateHandler.Repo", "http://localhost/base");

    /**
     * Führt das Applikationsupdate durch, indem ein Job angelegt wird.
     */
    @Execute
    public void execute() {
        LOG.debug("Execute Update Job!");
        // The update check runs inside a Job because resolveModal blocks, and running it here
        // keeps the UI thread free.
        Job j = new Job("Update Job") {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                return checkForUpdates(agent, sync, workbench, monitor);
            }
        };
        j.schedule();
    }

    @Override
    public void setAskForUpdate(boolean askForUpdate) {
        // UpdateService calls this before injecting and invoking the handler, so the value is in
        // place when execute schedules the job.
        this.askForUpdate = askForUpdate;
    }

    /**
     * Innerhalb dieser Methode muss die Implementierung die Repositories setzen, um nach verfügbaren Updates zu schauen.
     *
     * @param agent
     *            Um den SessionServices zu bekommen.
     * @param sync
     *            Um die GUI-Threads korrekt zu sychronisieren.
     */
    private IStatus checkForUpdates(IProvisioningAgent agent, final UISynchronize sync, final IWorkbench workbench,
            final IProgressMonitor monitor) {
        LOG.debug("UpdateHandler#checkForUpdates");

        // Get information about the plugins and features
        IBundleGroupProvider[] bundleGroupProviders = Platform.getBundleGroupProviders();

        // This loop only writes diagnostics about the installed features; it does not affect which
        // updates are resolved.
        if (bundleGroupProviders != null && bundleGroupProviders.length > 0) {
            // Iterate over all bundle group provider
            for (IBundleGroupProvider provider : bundleGroupProviders) {
                // Get all bundle groups (=features)
                IBundleGroup[] features = provider.getBundleGroups();
                if (features != null && features.length > 0) {
                    // Iterate over all
                    for (IBundleGroup feature : features) {
                        LOG.debug("Feature: {}", feature.getProviderName());
                        LOG.debug("Identifier: {}", feature.getIdentifier());
                        LOG.debug("Version: {}", feature.getVersion());
                    }
                } else {
                    LOG.debug("No features available!");
                }
            }
        } else {
            LOG.debug("No bundleGroupProviders available!");
        }

        ProvisioningSession session = new ProvisioningSession(agent);
        UpdateOperation operation = new UpdateOperation(session);

        // Set the update repository
        configureUpdate(operation);

        // Blocks until p2 has computed an update plan against the configured repositories,
        // reporting progress to the job's monitor.
        IStatus status = operation.resolveModal(monitor);

        // Finding no updates ends the job with CANCEL_STATUS rather than OK, and no dialog is
        // shown.
        if (status.getCode() == UpdateOperation.STATUS_NOTHING_TO_UPDATE) {
            LOG.info("Es sind keine Updates verf\u00fcgbar!");
            return Status.CANCEL_STATUS;
        }

        // Only ERROR severity aborts; a warning or info status goes on to the install step.
        if (status.getSeverity() == IStatus.ERROR) {
            LOG.error("Update resolution failed: {}", status.getMessage());
            return status;
        }

        // More complex status handling might include showing the user what
        // updates are available if there are any.
        sync.syncExec(new Runnable() {
            @Override
            public void run() {
                // syncExec makes the job thread wait until this runnable finishes, so the question
                // dialog opens on the UI thread and the job returns only after the user has
                // answered.
                boolean install = false;
                if (askForUpdate) {
                    BaseMessageDialog dialog = new BaseMessageDialog(parentShell);

                    install = dialog.openQuestion(messages.updatesAvailableHeader,
                            messages.updatesAvailableUpdateQuestion);
                } else {
                    install = true;
                }
                if (install) {
                    // A null job means p2 could not build an install job for this operation; the
                    // log names running inside the IDE as the likely cause.
                    ProvisioningJob provisioningJob = operation.getProvisioningJob(monitor);
                    // updates cannot run from within Eclipse IDE!!!
                    if (provisioningJob == null) {
                        LOG.error("Maybe you are trying to update from the Eclipse IDE? This won't work!!!");
                    } else {
                        // register a job change listener to track
                        // installation progress and notify user upon success
                        configureProvisioningJob(provisioningJob, sync, workbench);
                        // The install runs as its own job, so checkForUpdates returns OK before
                        // installation finishes; the outcome is handled by the listener added
                        // above.
                        provisioningJob.schedule();
                    }
                }
            }
        });
        // OK here means updates were found and the prompt ran, even if the user declined or no
        // provisioning job was created.
        return Status.OK_STATUS;
    }

    private void configureProvisioningJob(ProvisioningJob provisioningJob, final UISynchronize sync,
            final IWorkbench workbench) {
        provisioningJob.addJobChangeListener(new JobChangeAdapter() {
            @Override
            public void done(IJobChangeEvent event) {
                // Only a successful install leads to the restart question; a failed or cancelled
                // result just falls through to super.done.
                if (event.getResult().isOK()) {
                    sync.syncExec(new Runnable() {

                        @Override
                        public void run() {
                            // The listener fires on the provisioning job's thread, so the dialog
                            // is opened through syncExec on the UI thread.
                            BaseMessageDialog dialog = new BaseMessageDialog(parentShell);

                            boolean restart = dialog.openConfirm(messages.updatesInstalledHeader,
                                    messages.updatesInstalledRestartQuestion);

                            if (restart) {
                                // The workbench restarts only if the user confirms; otherwise the
                                // installed updates take effect at the next start.
                                workbench.restart();
                            }
                        }
                    });
                }
                super.done(event);
            }
        });
    }

    /**
     * Set the repositories for artifacts and content (we will use the same location for both).
     *
     * @param operation
     *            the update operation to configure
     * @return the configured operation, or {@code null} if the repository URI is invalid
     */
    private UpdateOperation configureUpdate(UpdateOperation operation) {
        // Points both artifact and metadata repositories at the same URI. On a malformed location
        // it logs, returns null and leaves the provisioning context's repository settings
        // unchanged.
        URI uri = null;
        try {
            uri = new URI(REPOSITORY_LOC);
        } catch (URISyntaxException e) {
            LOG.error("Fehler bei Erzeugung der Update-URI.", e);
            return null;
        }
        operation.getProvisioningContext().setArtifactRepositories(new URI[] { uri });
        operation.getProvisioningContext().setMetadataRepositories(new URI[] { uri });
        return operation;
    }

}
