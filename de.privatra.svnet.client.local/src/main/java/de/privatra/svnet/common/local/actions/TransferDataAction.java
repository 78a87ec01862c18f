package de.privatra.svnet.common.local.actions;

import de.privatra.svnet.common.local.controller.ClassicTransferDataController;

import javax.inject.Inject;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Action, wenn der Daten-Transfer gestartet werden soll.
 * 
 * @see ClassicTransferDataController
 *
 */
public class TransferDataAction extends SelectionAdapter {
  /**
   * Referenz auf den View-Controller
   */
  @Inject
  private ClassicTransferDataController viewController;

  /**
   * @param e
   *          {@link SelectionEvent}
   */
  @Override
  public void widgetSelected(final SelectionEvent e) {
    // Pressing the button only hands off to the injected controller. Whether the transfer can
    // start depends on the button's enabled state, which follows ClassicTransferView.isEnabled.
    viewController.doMigration();
  }
}
