/*
 * Keeps the bundle's OSGi context in a static field between framework start and stop, and holds
 * the plug-in ID that other classes in this package use to build platform:/plugin resource URIs.
 */
package de.privatra.svnet.common.local.internal;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Activator implements BundleActivator {

    private static final Logger LOG = LoggerFactory.getLogger(Activator.class);

	public static final String PLUGIN_ID = "de.privatra.svnet.client.local";

    /**
     * Static and shared by all callers; null before start runs and again after stop.
     */
    private static BundleContext context;

    public static BundleContext getContext() {
        return context;
    }

    /**
     * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(BundleContext bundleContext) throws Exception {
        LOG.debug("de.privatra.svnet.common.local.Activator#start called!");
        Activator.context = bundleContext;
    }

    /**
     * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        Activator.context = null;
    }

}
