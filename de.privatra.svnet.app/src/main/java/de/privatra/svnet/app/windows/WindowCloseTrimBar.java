package de.privatra.svnet.app.windows;

import de.privatra.svnet.app.views.SaveHandler;

import javax.annotation.PostConstruct;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.ISaveHandler;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;

public class WindowCloseTrimBar {

  /**
   * Der {@link SaveHandler} wird mit @PostConstruct gesetzt, damit er für alle Parts im selben
   * Fenster gilt.
   * Als {@link WindowCloseHandler} wird hier die abgeleitete Klasse gesetzt.
   * 
   * @param window Das MWindow
   */
  @PostConstruct
  public void initialize(MWindow window) {
    IEclipseContext context = window.getContext();
    // Both handlers are injected from the window context and stored there, so they serve this
    // window's parts and take precedence over handlers set in parent contexts.
    context.set(ISaveHandler.class,
        (ISaveHandler) ContextInjectionFactory.make(SaveHandler.class, context));
    context.set(IWindowCloseHandler.class,
        (IWindowCloseHandler) ContextInjectionFactory.make(WindowCloseHandler.class, context));
  }
}
