/*
 * Keeps toolbar buttons in step with the current form view. Subclasses register button ids with
 * addButtonIds and event topics with listenOnEventTopics. postConstruct then subscribes one
 * handler to those topics. Each event or context change leads to refreshButtons, which passes
 * every live registered ToolItem, with the form view, to changeToolItemState. Topics must be added
 * before postConstruct runs, because topics added later are never subscribed; preDestroy removes
 * the handler from all topics at once.
 */
package de.privatra.svnet.common.controls.toolbar;

import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.controls.SwtView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.swt.widgets.ToolItem;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract controller class to handle the button states in ribbons.
 * 
 */
public abstract class AbstractToolbarButtonController implements IButtonController {

  private static final Logger LOG = LoggerFactory.getLogger(AbstractToolbarButtonController.class);

  private List<String> toolbarButtonIds = new ArrayList<String>();

  @Inject
  private Toolbar toolbar;
  
  @Inject
  private IEclipseContext context;

  @Inject
  private IEventBroker eventBroker;

  @Inject
  protected MWindow window;

  /**
   * Read only by postConstruct, so the list must be complete before that call.
   */
  private List<String> eventTopics = new ArrayList<String>();

  /**
   * One handler shared by every subscribed topic; created in postConstruct and unsubscribed from
   * all topics in one call by preDestroy.
   */
  private ViewStateEventHandler eh;

  public static final String REFRESH_BUTTONS = "refreshButtons";

  protected void listenOnEventTopics(final String... topics) {
    for (final String topic : topics) {
      this.eventTopics.add(topic);
    }
  }

  protected void postConstruct() {
    this.eh = new ViewStateEventHandler();
    for (final String topic : this.eventTopics) {
      this.eventBroker.subscribe(topic, this.eh);
    }
  }

  protected void preDestroy() {
    LOG.debug("preDestroy()");
    this.eventBroker.unsubscribe(this.eh);
  }

  @Inject
  @Optional
  void reactOnContextChange(IFormView ifv, Toolbar toolbar, IEclipseContext clctx) {
    refreshButtons(ifv);
  }

  @SuppressWarnings("restriction")
public void refreshButtons(Object formView) {
    
	// Without a usable toolbar it only logs what the context holds for Toolbar, for diagnosis, and
	// changes no button.
	if (toolbar == null || toolbar.isDisposed()) {
      Object obj = context.get(Toolbar.class);
      LOG.debug("Toolbar: {}", obj);
      LOG.debug("Context: {}", context);
      return;
    }
    
    if(formView == null) {
    	return;
    }
    
    LOG.info("Refresh buttons in toolbar: {}", toolbar);
    // Ids with no ToolItem in the toolbar, or whose item is disposed, are skipped silently;
    // buttons are handled in the order they were registered.
    for (String buttonId : this.toolbarButtonIds) {
      ToolItem item = toolbar.getButton(buttonId);
      if (item != null && !item.isDisposed()) {
    	  
    	// Sets the RAP mnemonic activator on the item's display only when none is set, so an
    	// existing value is kept.
    	if (item.getDisplay().getData("org.eclipse.rap.rwt.mnemonicActivator") == null) {
          item.getDisplay().setData("org.eclipse.rap.rwt.mnemonicActivator", "CTRL+ALT");
        }
        changeToolItemState(item, buttonId, formView);
      }
    }
  }

  /**
   * Register toolbar buttons whose state is handled by this controller.
   * 
   * @param buttonIds
   *          the ids of the buttons in the toolbar
   */
  protected void addButtonIds(final String... buttonIds) {
    // Ids are not checked for duplicates; an id added twice is passed to changeToolItemState twice
    // per refresh.
    for (String buttonId : buttonIds) {
      this.toolbarButtonIds.add(buttonId);
    }
  }

  /**
   * Called once per registered live button on each refresh; formView is whatever non-null object
   * the caller supplied and need not be an IFormView.
   */
  protected abstract void changeToolItemState(ToolItem item, String buttonId, Object formView);

  protected class ViewStateEventHandler implements EventHandler {
	@Override
    public void handleEvent(final Event event) {

      // The form view is taken from the payload: an MPart's SwtView, or the data of an SWT event;
      // any other payload falls back to the SwtView in the injected context.
      Object obj = event.getProperty(IEventBroker.DATA);

      if (obj instanceof MPart) {
        MPart part = (MPart) obj;
        Object view = part.getObject();
        if (view instanceof SwtView) {
          Object formView = ((SwtView) view).getObject();
          // use the supplied formview instance to refresh the buttons
          if (formView != null) {
            refreshButtons(formView);
          }
        }
      } else if (obj instanceof org.eclipse.swt.widgets.Event) {
        org.eclipse.swt.widgets.Event e = (org.eclipse.swt.widgets.Event) obj;
        // use the supplied formview instance to refresh the buttons
        if (e.data != null) {
          refreshButtons(e.data);
        }
      } else {
        Object view = context.get(SwtView.class);
        if (view instanceof SwtView) {
          Object formView = ((SwtView) view).getObject();
          // use the supplied formview instance to refresh the buttons
          if (formView != null) {
            refreshButtons(formView);
          }
        }
      }
    }
  }

  /**
   * @return the context
   */
  @Override
  public IEclipseContext getContext() {
	return context;
  }

  /**
   * Returns false here; subclasses may override it, but nothing in this class reads it.
   */
  protected boolean doInitRefreshButtonHandler() {
	  return false;
  } 

}
