package de.privatra.svnet.fv.bna.ui.internal;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The activator class controls the plug-in life cycle.
 */
public class Activator implements BundleActivator {

	private static final Logger LOG = LoggerFactory.getLogger(Activator.class);

	/** Die PluginID. */
	public static final String PLUGIN_ID = "de.privatra.svnet.fv.bna.ui";


	// The current bundle context, null while the bundle is stopped
	private static BundleContext currentContext;

	/**
	 * The constructor.
	 */
	public Activator() {
		//NOOP
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext
	 * )
	 */
	public void start(final BundleContext context) throws Exception {
		// Kept static so code without an Activator instance can reach the context through
		// getDefault().
		currentContext = context;
		LOG.debug("Starte Bundle {}", PLUGIN_ID);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext
	 * )
	 */
	public void stop(final BundleContext context) throws Exception {
		// Cleared on stop, so getDefault() returns null after the bundle stops.
		currentContext = null;
	}

	/**
	 * Returns the current bundle context.
	 *
	 * @return the bundle context, or null if the bundle is not started
	 */
	public static BundleContext getDefault() {
		return currentContext;
	}

}
