/*
 * Bundle activator that stores the bundle context in a static field on start and registers a
 * context function as the StatusReporter provider. It then logs OS, user, JVM memory and bundle
 * details. Stop clears the stored context, so getContext returns null afterwards.
 */
package de.privatra.svnet.app.internal;

import de.privatra.svnet.app.StatusReporterContextFunction;

import java.util.Dictionary;
import java.util.Hashtable;

import org.eclipse.e4.core.contexts.IContextFunction;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator implements BundleActivator {

    // logging
    private static final Logger LOG = LoggerFactory.getLogger(Activator.class);

    /** The plug-in ID. */
    public static final String PLUGIN_ID = "de.privatra.svnet.app"; //$NON-NLS-1$

    // The bundle context
    private static BundleContext ctx;

    /*
     * (non-Javadoc)
     * 
     * @see org.osgi.framework.BundleActivator#start (org.osgi.framework.BundleContext)
     */
    @Override
    public final void start(final BundleContext context) throws Exception {
        ctx = context;
        final Dictionary<String, Object> properties = new Hashtable<>();
        // The service context key names what this function supplies, so E4 context lookups for the
        // StatusReporter are answered by StatusReporterContextFunction.
        properties.put(IContextFunction.SERVICE_CONTEXT_KEY, "org.eclipse.e4.core.services.statusreporter.StatusReporter");
        properties.put("component.name", "org.eclipse.e4.ui.workbench.swt.statusReporter");
        // OSGi prefers the higher ranking, so this registration wins over one for the same key
        // with the default ranking 0.
        properties.put("service.ranking", 1);

        final StatusReporterContextFunction implementation = new StatusReporterContextFunction();
        context.registerService(IContextFunction.class.getName(), implementation, properties);

        // Diagnostic logging runs only after the service is registered, and it catches its own
        // failures so that start is not aborted.
        logSystemDetails(context);

        LOG.debug("Bundle wurde gestartet.");
    }

    private void logSystemDetails(final BundleContext context) {
        // Any exception while collecting details is logged as a warning instead of propagating out
        // of start.
        try {
            logSysProp("os.name");
            logSysProp("os.arch");
            logSysProp("os.version");

            logSysProp("user.dir");
            logSysProp("user.home");
            logSysProp("user.language");
            logSysProp("user.timezone");

            logSysProp("file.encoding");
            logSysProp("java.io.tmpdir");

            final Runtime runtime = Runtime.getRuntime();
            LOG.info("availableProcessors {}", runtime.availableProcessors());
            LOG.info("freeMemory {} bytes", runtime.freeMemory());
            // Long.MAX_VALUE is logged beside maxMemory because the runtime reports that value
            // when the heap has no limit.
            LOG.info("maxMemory {} bytes - MaxValue {}", runtime.maxMemory(), Long.MAX_VALUE);
            LOG.info("totalMemory {} bytes", runtime.totalMemory());

            final Bundle bundle = context.getBundle();
            if (bundle != null) {
                LOG.info("Produkt {} {}", bundle.getSymbolicName(), bundle.getVersion());
            } else {
                LOG.warn("Kein aktuelles Bundle für Activator!");
            }


        } catch(final Exception ex) {
            LOG.warn("Logging fehlgeschlagen", ex);
        }

    }

    /**
     * System.getProperty can throw under a security manager; catching here means one unreadable
     * property does not stop the remaining ones.
     */
    private void logSysProp(final String key) {
        try {
            LOG.info("{} {}", key, System.getProperty(key));
        } catch(final Exception ex) {
            LOG.warn("Für key '{}' kein Wert ermittelbar. {}", key, ex);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.osgi.framework.BundleActivator#stop (org.osgi.framework.BundleContext)
     */
    @Override
    public final void stop(final BundleContext context) throws Exception {
        // Dropping the static reference makes getContext return null while the bundle is stopped.
        ctx = null;
        LOG.debug("Bundle wurde gestoppt.");
    }

    /**
     * Returns the bundle context.
     *
     * @return the bundle context, or null if the bundle is stopped
     */
    public static BundleContext getContext() {
        return ctx;
    }
}
