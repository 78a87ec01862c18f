/*
 * Creates browser delegates from the browser extension point. It takes the first contribution that
 * instantiates and otherwise falls back to SwtBrowser. The three-argument createBrowser also
 * builds named browser functions from a second extension point, injects each one with the context,
 * and passes them to the delegate's createContent together with the parent. The single-argument
 * variant instead injects the delegate itself and creates no content.
 */
package de.privatra.svnet.common.controls.form;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.InjectionException;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrowserFactory
{
	private static final Logger LOG = LoggerFactory.getLogger( BrowserFactory.class );

	private static final String EP_BROWSER = "de.privatra.svnet.browser";

	private static final String EP_BROWSER_CLASS_ATTRIBUTE = "class";

	private static final String EP_BROWSER_FUNCTION = "de.privatra.svnet.browserfunction";

	private static final String EP_BROWSER_FUNCTION_NAME_ATTRIBUTE = "name";

	/**
	 * Only static factory methods are meant to be used.
	 */
	private BrowserFactory()
	{
		// do not instantiate
		LOG.debug( "Unnötige Instanziierung" );
	}

	public static IBrowserDelegate createBrowser( IEclipseContext context,
	        Composite parent,
	        boolean registerFunctions )
	{
		IExtensionRegistry registry = context.get( IExtensionRegistry.class );

		IBrowserDelegate delegate = createBrowser( registry );

		// Stays null when registerFunctions is false, so createContent then receives null rather
		// than an empty map.
		Map<String, IAdditionalBrowserFunction> additionalBrowserFunctions = null;

		if( registerFunctions )
		{
			additionalBrowserFunctions = new HashMap<>();
			IConfigurationElement[] elements = registry.getConfigurationElementsFor( EP_BROWSER_FUNCTION );

			for( IConfigurationElement element : elements )
			{
				// Function names are map keys, so a later contribution with the same name replaces
				// an earlier one.
				String functionName = element.getAttribute( EP_BROWSER_FUNCTION_NAME_ATTRIBUTE );

				try
				{
					IAdditionalBrowserFunction iabf = (IAdditionalBrowserFunction) element
					        .createExecutableExtension( EP_BROWSER_CLASS_ATTRIBUTE );

					ContextInjectionFactory.inject( iabf, context );
					additionalBrowserFunctions.put( functionName, iabf );
				}
				catch( InjectionException | CoreException e )
				{
					// A contribution that fails to instantiate or inject is logged and skipped,
					// and the remaining functions are still registered.
					LOG.error( "Fehler beim Erstellen einer Browserfunction", e );
				}
			}
		}
		delegate.createContent( parent, additionalBrowserFunctions );

		return delegate;
	}

	private static IBrowserDelegate createBrowser( IExtensionRegistry registry )
	{
		// Contributions are tried in registry order; a failed one is logged and the next is tried.
		for( IConfigurationElement browser : registry.getConfigurationElementsFor( EP_BROWSER ) )
		{
			try
			{
				return (IBrowserDelegate) browser.createExecutableExtension( EP_BROWSER_CLASS_ATTRIBUTE );
			}
			catch( CoreException e )
			{
				LOG.error( "Fehler bei Instanziierung des Browsers: {} {}", browser, e );
			}
		}

		// Used when no contribution exists or none could be instantiated.
		return new SwtBrowser();
	}

	public static IBrowserDelegate createBrowser( IEclipseContext context )
	{
		IBrowserDelegate browserDelegate = createBrowser( context.get( IExtensionRegistry.class ) );

		// Unlike the three-argument overload, this path injects the delegate itself with the
		// context.
		ContextInjectionFactory.inject( browserDelegate, context );

		return browserDelegate;
	}
}
