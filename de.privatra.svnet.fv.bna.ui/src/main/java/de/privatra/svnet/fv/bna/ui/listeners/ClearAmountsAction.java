/*
 * Clears the amounts in the active form after the user confirms in a question dialog. The e4
 * context injects the translated dialog texts, the active controller and the active shell. On each
 * selection the handler checks the controller type, asks the question and, only when the user
 * agrees, calls clearFormAmounts.
 */
package de.privatra.svnet.fv.bna.ui.listeners;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.fv.common.ui.controller.IFormController;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

/**
 *
 * Listener für "Beträge löschen" Action.
 *
 */
public class ClearAmountsAction extends SelectionAdapter {

    @Inject
    @Translation
    private transient ClearAmountsActionMessages messages;

	@Inject @Active private transient IBaseController controller;

	@Inject @Named("activeShell")
	private Shell parentShell;

    @Override
	public void widgetSelected(final SelectionEvent e) {
		// Other controller types have no form amounts, so the handler returns before any dialog is
		// shown.
		if (!(controller instanceof IFormController)) return;

		BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
		boolean confirm = messageDialog.openQuestion(messages.clearAmountsDialogHeader, messages.clearAmountsMessage);


		// Any answer other than confirmation leaves the form unchanged.
		if (confirm) {
			IFormController viewController = (IFormController)controller;
			viewController.clearFormAmounts();
		}
	}

}
