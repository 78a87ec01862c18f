/*
 * Brings the local data up to date in a background Job while the calling thread waits for it. The
 * job loads the server's sync metadata and the locally stored copy, each keyed by type, then runs
 * the registered entity update tasks in registration order. A task runs only if it is forced or
 * its local change date is missing or older than the server's; after it succeeds, the server date
 * is saved locally. The job's status decides whether execute throws or reloads the preferences.
 */
package de.privatra.svnet.common.local.db.update;

import de.privatra.application.e4.update.IUpdateTask;
import de.privatra.common.client.IAppPreferences;
import de.privatra.svnet.client.local.db.ds.ISyncMetaDatenService;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.SyncMetaDaten;
import de.privatra.svnet.common.persistence.model.ISyncMetaDaten;
import de.privatra.svnet.common.rest.interfaces.ISyncService;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dieser Handler aktualisiert die lokalen Daten.
 *
 *
 */
public class DataUpdateHandler implements IUpdateTask {

	private static final Logger LOG = LoggerFactory.getLogger(DataUpdateHandler.class);

	/**
	 * Only the length of this list is used, to split the progress budget; the tasks that actually
	 * run come from entityUpdateTasks.
	 */
	private static final String[] KNOWN_SYNC_TYPES = new String[] { "Bn", "UvGt", "Uv", "Bv", "Kontakte", "Fachbereich", "InfoDaten", "Taetigkeit",
			"ExceptionLoesungsvorschlag", "TUVGrund" };

	private static final int TOTAL_WORK = 100;

	@Inject
	private ISyncMetaDatenService smdService;

	@Inject
	private IEclipseContext context;

	@Inject
	private IWebProxyService webProxyService;

	@Inject
	private IAppPreferences preferences;

	/**
	 * Tasks run in the order they are added here.
	 */
	private List<IEntityUpdateTask> entityUpdateTasks = new ArrayList<>();

	public void registerEntityUpdateTasks(IEntityUpdateTask task) {
		entityUpdateTasks.add(task);
	}

	@Override
	public void setAskForUpdate(boolean askForUpdate) {

	}

	@Execute
	public void execute() throws Exception {
		Job j = new Job("Update local Data Job") {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
					long start = System.currentTimeMillis();
					LOG.info("Aktualisiere lokale Daten!");
					ISyncService syncService = proxy.getContract(ISyncService.class, SyncMessageBodyReader.class);
					List<? extends ISyncMetaDaten> metaData = syncService.getMetaData();
					List<? extends ISyncMetaDaten> localMetaDataList = smdService.getList();

					// Rueckmeldung, welche Arbeit gegebenenfalls noch in den Tasks ausgefuehrt werden muss
					int REMAININGWORK = TOTAL_WORK - 10;

					// Berechnung mit SubMonitor distribueren
					SubMonitor dataUpdateMonitor = SubMonitor.convert(monitor, TOTAL_WORK);
					dataUpdateMonitor.setTaskName("Daten-Aktualisierung");
					// After converting with 100 units, the remaining progress is rescaled to 90
					// units, and each synced task reports its share of them.
					dataUpdateMonitor.setWorkRemaining(REMAININGWORK);

					Map<String, ISyncMetaDaten> serverMetaData = new HashMap<>();
					for (ISyncMetaDaten md : metaData) {
						serverMetaData.put(md.getTyp(), md);
					}
					Map<String, ISyncMetaDaten> localMetaData = new HashMap<>();
					for (ISyncMetaDaten md : localMetaDataList) {
						localMetaData.put(md.getTyp(), md);
					}

					IStatus status = new Status(Status.OK, "de.privatra.svnet.client.local.db", "Aktualisierung der lokalen Daten erfolgreich!");
					// With 90 units and 10 known types, each synced task reports 9 units; skipped
					// tasks report none.
					int remainWorkPart = REMAININGWORK / KNOWN_SYNC_TYPES.length;
					try {

						for (IEntityUpdateTask eut : entityUpdateTasks) {
							LOG.debug("Sync Task: {}", eut.getTaskType());
							ISyncMetaDaten smd = serverMetaData.get(eut.getTaskType());
							// A type with no server metadata throws here. The inner catch turns
							// this into an ERROR status, so no later task runs.
							if (eut.getTaskType() != null && smd == null) {
								SvnetException svEx = new SvnetException("Für den Datentyp " + eut.getTaskType()
										+ " gibt es keine serverseitigen Synchronisations-Metadaten.", this.getClass());
								svEx.setId("1474448689410");
								throw svEx;
							}
							ISyncMetaDaten lmd = localMetaData.get(eut.getTaskType());
							// For example, if the local and server change dates are equal, before
							// is false and the task is skipped. A type with no local metadata is
							// always synced.
							if (!eut.isForceUpdateEnabled() && lmd != null && !lmd.getAenderungsDatum().before(smd.getAenderungsDatum())) {
								LOG.debug("Keine neuen Daten verfügbar. Es wird keine Sychnronisation durchgeführt.");
								continue;
							}
							LOG.debug("Daten verfügbar. Synchronisation wird ausgeführt.");
							// Injection fills the task's webProxyService and context fields, which
							// requestData needs, before execute is called.
							ContextInjectionFactory.inject(eut, context);
							eut.execute(dataUpdateMonitor);
							// The date is saved only after execute returns normally, so a failed
							// task keeps its old local date and is retried on the next run.
							smdService.save(new SyncMetaDaten(eut.getTaskType(), smd.getAenderungsDatum()));
							dataUpdateMonitor.worked(remainWorkPart);
						}
					} catch (Exception e) {
						LOG.error("Fehler beim Aktualisieren der lokalen Daten.", e);
						status = new Status(IStatus.ERROR, "de.privatra.svnet.client.local.db", "Fehler beim Aktualisieren der lokalen Daten.", e);
					}
					dataUpdateMonitor.done();
					LOG.info("Aktualisierung lokaler Daten beendet! Dauer: {}", System.currentTimeMillis() - start);

					return status;
				} catch (Exception e) {
					// Failures while creating the proxy or loading either metadata list end up
					// here rather than in the returned status.
					SvnetException svEx = new SvnetException("Fehler bei Erzeugung und Nutzung des WebProxy.", e, this);
					svEx.setId("1467190578032");
					throw svEx;
				}
			}

		};
		j.schedule();

		try {
			// join blocks until run has returned. An ERROR result is rethrown with its cause, and
			// the preferences are reloaded only when there is no error.
			j.join();
			IStatus result = j.getResult();
			if (result.getSeverity() == Status.ERROR) {
				throw new Exception(result.getException());
			}
			preferences.reload();
		} catch (InterruptedException e) {
			SvnetException svEx = new SvnetException("Fehler beim Updaten der lokalen Daten.", e, this);
			svEx.setId("1471603697737");
			throw svEx;
		}
	}

}
