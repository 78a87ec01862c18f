/*
 * Keeps the bundle context and the EntityManagerFactory service registration in static fields, so
 * code outside the OSGi callbacks, such as PersistenceManagerService, can reach them. start stores
 * the context and stop clears it, so getContext returns null whenever the bundle is not active.
 */
package de.privatra.svnet.common.persistence.internal;

import javax.persistence.EntityManagerFactory;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Activator implements BundleActivator {

	private static final Logger LOG = LoggerFactory.getLogger(Activator.class);

	public static final String PLUGIN_ID = "de.privatra.svnet.client.persistence";

	/** Bundle-Kontext */
	private static BundleContext bc;

	/**
	 * Written and read by PersistenceManagerService; null means that no factory registration is
	 * currently held.
	 */
	private static ServiceRegistration<EntityManagerFactory> emfServiceRef;

	/**
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		// Must run before an updateConnection call that is meant to register a factory, because
		// registration is skipped while the context is null.
		bc = context;
		LOG.debug("Start bundle: {}", PLUGIN_ID);
	}

	/**
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		bc = null;
		LOG.debug("Stop bundle: {}", PLUGIN_ID);
	}

	/**
	 * @return the context
	 */
	public static BundleContext getContext() {
		return bc;
	}

	/**
	 * @return the emfServiceRef
	 */
	public static ServiceRegistration<EntityManagerFactory> getEmfServiceRef() {
		return emfServiceRef;
	}

	/**
	 * @param emfServiceRef the emfServiceRef to set
	 */
	public static void setEmfServiceRef(ServiceRegistration<EntityManagerFactory> emfServiceRef) {
		Activator.emfServiceRef = emfServiceRef;
	}
}
