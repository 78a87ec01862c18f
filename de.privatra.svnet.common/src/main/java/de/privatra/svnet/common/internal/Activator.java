package de.privatra.svnet.common.internal;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator implements BundleActivator {

	private static final Logger LOG = LoggerFactory.getLogger(Activator.class);

	/**
	 * Set in start and cleared in stop, so getDefault returns null outside that period.
	 */
	private static Activator iPlugin;
	/**
	 * Not cleared in stop; it keeps the context from the last start.
	 */
	public static BundleContext context;

	/**
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(final BundleContext aContext) throws Exception
	{
		iPlugin = this;
		context = aContext;
		LOG.debug("Bundle {} wurde gestartet.", Activator.class.getName());
	}

	/**
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(final BundleContext aContext) throws Exception
	{
		iPlugin = null;
	}

	/**
	 * @return the instance of the Activator, or null if the bundle is not started
	 */
	public static Activator getDefault()
	{
		return iPlugin;
	}

}
