/*
 * Keeps a static reference to the running bundle instance so other code can reach it through
 * getDefault. start stores the instance and logs the bundle id, and stop clears it, so getDefault
 * returns null before start and after stop.
 */
package de.privatra.svnet.fv.dua.ui.internal;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Der Activator steuert den Lebenszyklus des Bundles.
 */
public class Activator implements BundleActivator {
    private static final Logger LOG = LoggerFactory.getLogger(Activator.class);
    public static final String PLUGIN_ID = "de.privatra.svnet.fv.dua.ui";

    private static Activator plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        plugin = this;
        LOG.debug("Starte Bundle {}", PLUGIN_ID);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
    }

    public static Activator getDefault() {
        return plugin;
    }
}
