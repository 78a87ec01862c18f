// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.application.e4.lifecycle;

import de.privatra.application.e4.manager.IWindowInitializer;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.application.e4.utils.UiUtils;
import de.privatra.common.client.ClientSession;
import de.privatra.common.client.IClientSession;
import de.privatra.common.manager.AdditionalFilesManager;
import de.privatra.common.manager.IAdditionalFilesManager;
import de.privatra.common.manager.IAdditionalFilesProvider;
import de.privatra.common.manager.IInitializeApplication;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.lifecycle.PostContextCreate;
import org.eclipse.equinox.app.IApplicationContext;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.osgi.service.event.Event;
import org.osgi.util.tracker.ServiceTracker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Life cycle of the e4 application (the product's {@code lifeCycleURI}). Once the application's
 * context exists, it puts the client session, the UI utilities and the manager of the additional
 * files into it and runs every {@link IInitializeApplication}. Each {@link IWindowInitializer} runs
 * as soon as a window gets its context, before the window's content is rendered.
 * <p>
 * Both kinds of initializer are declared in the extension point {@value #EXTENSION_POINT}: elements
 * {@code initializeApplication} and {@code windowInitializer}, each with the attribute
 * {@code class}. An initializer is created and injected from the application's or the window's
 * context.
 */
public class LifeCycleManager {

    /** Extension point of the initializers. */
    public static final String EXTENSION_POINT = "de.privatra.application.e4.initializer";

    private static final Logger LOG = LoggerFactory.getLogger(LifeCycleManager.class);

    @PostContextCreate
    void postContextCreate(IEclipseContext context, IExtensionRegistry registry, IEventBroker eventBroker,
            @Optional IApplicationContext appContext) {
        context.set(IClientSession.class, new ClientSession());
        context.set(IUiUtils.class, ContextInjectionFactory.make(UiUtils.class, context));
        context.set(IAdditionalFilesManager.class, createAdditionalFilesManager());

        for (IConfigurationElement element : registry.getConfigurationElementsFor(EXTENSION_POINT)) {
            if ("initializeApplication".equals(element.getName())) {
                IInitializeApplication initializer = (IInitializeApplication) make(element, context);
                try {
                    initializer.initialize(appContext);
                } catch (Exception e) {
                    throw new IllegalStateException("Initialisierung fehlgeschlagen: " + element.getAttribute("class"), e);
                }
                LOG.debug("Anwendung initialisiert durch {}", element.getAttribute("class"));
            }
        }

        eventBroker.subscribe(UIEvents.Context.TOPIC_CONTEXT, event -> windowContextSet(registry, event));
    }

    /**
     * Runs the window initializers when a window's context is set.
     */
    private void windowContextSet(IExtensionRegistry registry, Event event) {
        Object element = event.getProperty(UIEvents.EventTags.ELEMENT);
        Object newContext = event.getProperty(UIEvents.EventTags.NEW_VALUE);
        if (!(element instanceof MWindow) || !(newContext instanceof IEclipseContext)) {
            return;
        }
        MWindow window = (MWindow) element;
        for (IConfigurationElement ice : registry.getConfigurationElementsFor(EXTENSION_POINT)) {
            if ("windowInitializer".equals(ice.getName())) {
                IWindowInitializer initializer = (IWindowInitializer) make(ice, (IEclipseContext) newContext);
                initializer.setup(window);
                LOG.debug("Fenster {} eingerichtet durch {}", window.getElementId(), ice.getAttribute("class"));
            }
        }
    }

    /**
     * Creates the class named in the element's {@code class} attribute from its contributing
     * bundle and injects it from the context.
     */
    private static Object make(IConfigurationElement element, IEclipseContext context) {
        String className = element.getAttribute("class");
        String bundleName = element.getContributor().getName();
        BundleContext bundleContext = FrameworkUtil.getBundle(LifeCycleManager.class).getBundleContext();
        for (Bundle bundle : bundleContext.getBundles()) {
            if (bundleName.equals(bundle.getSymbolicName())) {
                try {
                    return ContextInjectionFactory.make(bundle.loadClass(className), context);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("Klasse nicht gefunden: " + className, e);
                }
            }
        }
        throw new IllegalStateException("Bundle nicht gefunden: " + bundleName);
    }

    /**
     * The manager holds every {@link IAdditionalFilesProvider} registered as an OSGi service.
     */
    private static IAdditionalFilesManager createAdditionalFilesManager() {
        final AdditionalFilesManager manager = new AdditionalFilesManager();
        final BundleContext bundleContext = FrameworkUtil.getBundle(LifeCycleManager.class).getBundleContext();
        ServiceTracker<IAdditionalFilesProvider, IAdditionalFilesProvider> tracker = new ServiceTracker<IAdditionalFilesProvider, IAdditionalFilesProvider>(
                bundleContext, IAdditionalFilesProvider.class, null) {
            @Override
            public IAdditionalFilesProvider addingService(ServiceReference<IAdditionalFilesProvider> reference) {
                IAdditionalFilesProvider provider = bundleContext.getService(reference);
                manager.addProvider(provider);
                return provider;
            }

            @Override
            public void removedService(ServiceReference<IAdditionalFilesProvider> reference, IAdditionalFilesProvider provider) {
                manager.removeProvider(provider);
                bundleContext.ungetService(reference);
            }
        };
        tracker.open();
        return manager;
    }
}
