/*
 * Starts and stops the bundle. On start it keeps the bundle context in a static field and looks up
 * the IUpdateService. It then builds one DataUpdateHandler holding fourteen entity update handlers
 * and registers that handler with the update service as a single task. On stop it logs and clears
 * the stored context, so getContext returns a context only between start and stop.
 */
package de.privatra.svnet.client.local.db.internal;

import de.privatra.application.e4.update.IUpdateService;
import de.privatra.svnet.common.local.db.update.BnUpdateHandler;
import de.privatra.svnet.common.local.db.update.BvUpdateHandler;
import de.privatra.svnet.common.local.db.update.DataUpdateHandler;
import de.privatra.svnet.common.local.db.update.ExceptionUpdateHandler;
import de.privatra.svnet.common.local.db.update.FachbereichUpdateHandler;
import de.privatra.svnet.common.local.db.update.FachkontakteUpdateHandler;
import de.privatra.svnet.common.local.db.update.InfoDatenUpdateHandler;
import de.privatra.svnet.common.local.db.update.KontakteUpdateHandler;
import de.privatra.svnet.common.local.db.update.ParameterUpdateHandler;
import de.privatra.svnet.common.local.db.update.PostEingangUpdateHandler;
import de.privatra.svnet.common.local.db.update.RechtskreisUpdateHandler;
import de.privatra.svnet.common.local.db.update.TaetigkeitUpdateHandler;
import de.privatra.svnet.common.local.db.update.UvGrundUpdateHandler;
import de.privatra.svnet.common.local.db.update.UvGtUpdateHandler;
import de.privatra.svnet.common.local.db.update.UvUpdateHandler;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Activator implements BundleActivator {

	/** der zugehörige Logger. */
	private static final Logger LOG = LoggerFactory.getLogger(Activator.class);

	/** ID des Plugins */
	public static final String PLUGIN_ID = "de.privatra.svnet.client.local.db"; //$NON-NLS-1$

	// Kontext des Bundles
	private static BundleContext bc;

	/**
	 * Eclipseseitige Startup-Methode des Bundle
	 */
	@Override
	public void start(BundleContext bc) throws Exception {
		// Stored statically so other classes of the bundle can reach the context through
		// getContext; stop sets it back to null.
		Activator.bc = bc;

		LOG.info("Starte Bundle: {}; Version: {}", bc.getBundle().getSymbolicName(), bc.getBundle().getVersion().toString()); //$NON-NLS-1$

		// Start requires an IUpdateService to be registered already, because the reference is used
		// directly without a check.
		ServiceReference<IUpdateService> sr =  bc.getServiceReference(IUpdateService.class);

		IUpdateService updateService = bc.getService(sr);


		// The entity handlers are collected in this one DataUpdateHandler, so the update service
		// sees a single task instead of fourteen separate ones.
		DataUpdateHandler duh = new DataUpdateHandler();

		duh.registerEntityUpdateTasks(new BnUpdateHandler());
		duh.registerEntityUpdateTasks(new BvUpdateHandler());
		duh.registerEntityUpdateTasks(new FachbereichUpdateHandler());
		duh.registerEntityUpdateTasks(new InfoDatenUpdateHandler());
		duh.registerEntityUpdateTasks(new KontakteUpdateHandler());
		duh.registerEntityUpdateTasks(new FachkontakteUpdateHandler());
		duh.registerEntityUpdateTasks(new TaetigkeitUpdateHandler());
		duh.registerEntityUpdateTasks(new UvGtUpdateHandler());
		duh.registerEntityUpdateTasks(new ExceptionUpdateHandler());
		duh.registerEntityUpdateTasks(new UvUpdateHandler());
		duh.registerEntityUpdateTasks(new UvGrundUpdateHandler());
		duh.registerEntityUpdateTasks(new RechtskreisUpdateHandler());
		duh.registerEntityUpdateTasks(new ParameterUpdateHandler());
		duh.registerEntityUpdateTasks(new PostEingangUpdateHandler());
		
		


		// Registration comes only after all fourteen entity handlers have been added, so the
		// update service receives a fully populated handler.
		updateService.registerTask(duh);

		LOG.debug("Activator gestartet: {}", Activator.class.getName()); //$NON-NLS-1$
	}

	/**
	 * Eclipseseitige Stop-Methode des Bundle
	 */
	@Override
	public void stop(BundleContext bundleContext) throws Exception {

		LOG.info("Beende Bundle {}; Version: {}", bundleContext.getBundle().getSymbolicName(), bundleContext.getBundle().getVersion().toString()); //$NON-NLS-1$

		// After this, getContext returns null until the bundle is started again.
		Activator.bc = null;
	}

	/**
	 * Returns null before start has run or after stop.
	 */
	public static BundleContext getContext() {
		return bc;
	}
}
