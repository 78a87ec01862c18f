/*
 * Prepares a save handler and a window close handler for a workbench window, and can later
 * register both in its own injected context. setup creates the two objects from the window's
 * context. The nested event handler then re-injects them from the initializer context and stores
 * them under the ISaveHandler and IWindowCloseHandler keys, so setup must run before that event is
 * handled. Each nested handler unsubscribes itself from the event broker after it runs.
 */
package de.privatra.svnet.app;

import de.privatra.application.e4.manager.IWindowInitializer;
import de.privatra.svnet.app.views.SaveHandler;
import de.privatra.svnet.app.windows.WindowCloseHandler;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.ISaveHandler;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowCloseHandlerInitializer implements IWindowInitializer {
  private static final Logger LOG = LoggerFactory.getLogger(WindowCloseHandlerInitializer.class);

  @Inject
  private IEventBroker eventBroker;
  @Inject
  private IEclipseContext initializerContext;

  private SaveHandler saveHandler = null;
  private WindowCloseHandler windowCloseHandler = null;

  /*
   * (non-Javadoc)
   * 
   * @see de.privatra.application.e4.manager.IWindowInitializer#setup(org.eclipse.e4.ui.model.application.ui.basic.MWindow)
   */
  @Override
  public void setup(MWindow window) {
    LOG.debug("WindowCloseHandlerInitializer einrichten...");

    // Without an event broker, setup returns before creating either handler, so both fields stay
    // null.
    if (this.eventBroker == null) {
      LOG.warn("EventBroker nicht injiziert.");
      return;
    }

    // Both handlers are built with the window's own context so their injections resolve against
    // that window.
    this.saveHandler = ContextInjectionFactory.make(SaveHandler.class, window.getContext());
    this.windowCloseHandler = ContextInjectionFactory.make(WindowCloseHandler.class, window.getContext());
    
    LOG.info("WindowCloseHandlerInitializer eingerichtet.");
  }

  /**
   * Handler für das Vollständig starten der Anwendung.
   */
  private class AppStartupCompleteEventHandler implements EventHandler {
    @Override
    public void handleEvent(Event event) {
      LOG.debug("AppStartupCompleteEventHandler aufgerufen...");

      // Each handler is injected from the initializer context before being stored there, so it is
      // fully set up by the time anything looks it up under its interface key.
      ContextInjectionFactory.inject(WindowCloseHandlerInitializer.this.saveHandler, WindowCloseHandlerInitializer.this.initializerContext);
      WindowCloseHandlerInitializer.this.initializerContext.set(ISaveHandler.class, WindowCloseHandlerInitializer.this.saveHandler);

      ContextInjectionFactory.inject(WindowCloseHandlerInitializer.this.windowCloseHandler, WindowCloseHandlerInitializer.this.initializerContext);
      WindowCloseHandlerInitializer.this.initializerContext.set(IWindowCloseHandler.class, WindowCloseHandlerInitializer.this.windowCloseHandler);
      
      
      // Unsubscribing makes this registration run only once, even if the event is posted again.
      WindowCloseHandlerInitializer.this.eventBroker.unsubscribe(this);
      LOG.info("AppStartupCompleteEventHandler ausgeführt.");
    }
  }

  private class ShutDownStartedEventHandler implements EventHandler {
    @Override
    public void handleEvent(Event event) {
      LOG.debug("Loslösen von Eventbroker..."); //$NON-NLS-1$
      // Only detaches this handler from the broker; nothing else is cleaned up here.
      WindowCloseHandlerInitializer.this.eventBroker.unsubscribe(this);
      LOG.info("Erfolgreich von Eventbroker gelöst."); //$NON-NLS-1$
    }
  }
}
