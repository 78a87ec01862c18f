package de.privatra.svnet.common.local.controller;

import de.privatra.svnet.common.local.ui.ClassicTransferView;
import de.privatra.svnet.fv.common.ui.controller.ToolbarButtonController;

import javax.annotation.PostConstruct;

import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Verwaltet die für den View {@link ClassicTransferView} anzuzeigenden Buttons der Toolbar.
 */
public class ClassicTransformButtonController extends ToolbarButtonController {
  /**
   * Logger
   */
  private static final Logger LOG = LoggerFactory.getLogger(ClassicTransferDataController.class);
  /**
   * Id um den Button zu identifizieren, der die Übernahme startet
   */
  private static final String START_MIGRATION_BUTTON_ID = "startMigration";
  /**
   * Id's aller zu verwaltenden Buttons.
   */
  private static final String[] DEFINED_BUTTONS = {START_MIGRATION_BUTTON_ID };

  /**
   * Konstruktor
   */
  public ClassicTransformButtonController() {
    // die Toolbar-Ids aller notwendigen Buttons müssen (wie in DEFINED_BUTTONS)
    // definiert werden
    addButtonIds(DEFINED_BUTTONS);
  }

  /**
   * Meldet die zu beobachtenden Event-Topics an.
   */
  @Override
  @PostConstruct
  protected void postConstruct() {
    // EventListener für das Event "Status des Views wurde geändert" anmelden.
    listenOnEventTopics(new String[] {"de/privatra/svnet/common/controls/view/statechanged" });
    // This topic must match the one that ClassicTransferView.setEnabled sends. Otherwise the start
    // button never reacts when the view's state changes.
    super.postConstruct();
  }

  /**
   * Setzt den Status der Toolbar-Buttons abhängig vom aktiven View.
   *
   * @param item
   *          Button des aktiven Views
   * @param buttonId
   *          Id des Buttons
   * @param currentView
   *          das Hintergrundobjekt des aktiven Views
   */
  @Override
  protected void changeToolItemState(final ToolItem item, final String buttonId, final Object currentView) {
    // The superclass runs first and handles every toolbar button. The code below then overrides
    // its result for the start button.
    super.changeToolItemState(item, buttonId, currentView);
    // Beachten, dass die superclass die Änderungen für alle Buttons der Toolbar
    // ausführt
    if (currentView instanceof ClassicTransferView) {
      // Only the transfer view is handled here; for other views the superclass state stays as it
      // is.
      ClassicTransferView formView = (ClassicTransferView) currentView;
      switch (buttonId) {
      case ClassicTransformButtonController.START_MIGRATION_BUTTON_ID:
        // Enabled-Status vom View übernehmen
        item.setEnabled(formView.isEnabled());
        break;
      default:
        // Other ids reach this branch untouched and keep the state the superclass gave them.
        ClassicTransformButtonController.LOG.debug("Default Switch bei Id '{}'", buttonId);
      }
    }
  }
}
