/*
 * OSGi bundle activator that keeps the BundleContext in a static field from start to stop. Other
 * code reaches it through getContext, which returns null before start and after stop. It also logs
 * both life-cycle events at debug level.
 */
package de.privatra.svnet.common.controls.internal;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The activator class controls the plug-in life cycle. Holds the bundle context while the bundle is
 * active (VersionshinweisView lists the installed bundles through it).
 */
public class Activator implements BundleActivator {

	/**
	 * One logger shared by all instances; only the two debug lines use it.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(Activator.class);

	/** The plug-in ID. */
	public static final String PLUGIN_ID = "de.privatra.svnet.common.controls";

	/** Bundle-Kontext */
	private static BundleContext context;

	/**
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(final BundleContext bundleContext) throws Exception {
		// The static field is shared by the whole class, so the context given to the most recent
		// start is the one getContext returns.
		context = bundleContext;
		LOG.debug("Start bundle: {}", PLUGIN_ID);
	}

	/**
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(final BundleContext bundleContext) throws Exception {
		// Cleared on stop so callers get null rather than a context from a stopped bundle.
		context = null;
		LOG.debug("Stop bundle: {}", PLUGIN_ID);
	}

	/**
	 * @return the bundle context, or null if the bundle is not started
	 */
	public static BundleContext getContext() {
		return context;
	}
}
