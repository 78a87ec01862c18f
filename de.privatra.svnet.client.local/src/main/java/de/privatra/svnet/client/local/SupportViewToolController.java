/*
 * Controls the toolbar buttons of the support view. The constructor registers the send button's id
 * with the base controller, and postConstruct subscribes to the view state-changed and view-opened
 * topics before running the base setup. When changeToolItemState is called for a tool item, it
 * switches on the item's id: the send button is always enabled, whatever object comes with the
 * call, and any other id is only logged.
 */
package de.privatra.svnet.client.local;

import de.privatra.svnet.common.controls.toolbar.AbstractToolbarButtonController;
import de.privatra.svnet.common.local.ui.SupportFormularComfortMessages;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Konrolliert die eingebundenen Buttons.
 */
public class SupportViewToolController extends AbstractToolbarButtonController {

  /** Logger. */
  private static final Logger LOG = LoggerFactory.getLogger(SupportViewToolController.class);
  
  /** IDs der bekannten Buttons. */
  private static final String [] DEFINED_BUTTONS = { 
      "de.privatra.svnet.client.local.SupportViewToolControllerSendListener"
  };
  
  /**
   * Optional, so this stays null when the context has no active shell.
   */
  @Inject
  @Optional
  @Named("activeShell")
  Shell parentShell;

  @Inject
  @Translation
  private SupportFormularComfortMessages messages;

  @Inject
  IEclipseContext currentContext;
  
  /**
   * Standard Konstruktor.
   */
  public SupportViewToolController() {
    // Base initialisation must run before the ids are added, since addButtonIds works on state the
    // base controller holds.
    super();
    // Only the send listener's id is registered, so it is the one button this controller knows.
    addButtonIds(DEFINED_BUTTONS);
  }
  
  /* (non-Javadoc)
   * @see de.privatra.svnet.common.controls.toolbar.AbstractToolbarButtonController#postConstruct()
   */
  @Override
  @PostConstruct
  protected void postConstruct() {
    // The topics are registered before super.postConstruct so that the base setup already sees
    // them.
    listenOnEventTopics(new String [] { 
        "de/privatra/svnet/common/controls/view/statechanged", 
        "de/privatra/svnet/common/controls/view/opened"});
    
    super.postConstruct();
  }
  
  /**
   * The object argument is ignored, so every state change or opened event leaves the send button
   * enabled.
   */
  protected void changeToolItemState(ToolItem item, String id, Object object) {
    
    switch(id) {
      case "de.privatra.svnet.client.local.SupportViewToolControllerSendListener":
        item.setEnabled(true);
        break;
      default:
        // Ids that are not registered fall through to here and only produce a debug log entry.
        LOG.debug("Default Switch bei Id '{}'", id);
    }
  }

  public IEclipseContext getContext() {
    return currentContext;
  }

}
