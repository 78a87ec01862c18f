/*
 * Bundle activator that keeps the running instance in a static field so other code can reach it
 * through getDefault. start sets the field and stop clears it, so getDefault returns the instance
 * only while the bundle is started and null otherwise.
 */
package de.privatra.svnet.fv.bea.ui;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activator des Bundles
 *         
 */
public class Activator extends Plugin {

    /**
     * Plugin id
     */
    public static final String PLUGIN_ID = "de.privatra.svnet.fv.bea.ui";
    
    private static final Logger LOG = LoggerFactory.getLogger(Activator.class);    

    /**
     * Set in start and cleared in stop; null before the first start and after each stop.
     */
    private static Activator plugin;

    /**
     * start
     *
     * @param context Bundle context
     *            
     * @throws Exception
     */
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Assigned only after the base start returns, so an exception there leaves the field
        // unset.
        Activator.plugin = this;
        LOG.debug("Starte Bundle {}", PLUGIN_ID);
    }

    /**
     * stop
     *
     * @param context Bundle context
     *            
     * @throws Exception
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared before the base stop runs, so getDefault already returns null while shutdown is
        // in progress.
        Activator.plugin = null;
        super.stop(context);
        LOG.debug("Bundle stop");
    }

    /**
     * getDefault
     *
     * @return Activator
     */
    public static Activator getDefault() {
        // Callers must handle null when the bundle is not started.
        return Activator.plugin;
    }   

}
