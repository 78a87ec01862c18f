/*
 * Asks the user before clearing the active form and clears it only after confirmation. The
 * injected SwtView decides whether a form with unsaved changes exists, and the clearing itself
 * goes through the active controller.
 */
package de.privatra.svnet.fv.common.ui.listeners;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.fv.common.ui.IHtmlFormView;
import de.privatra.svnet.fv.common.ui.controller.IFormController;
import de.privatra.svnet.fv.common.ui.l10n.Messages;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

/**
 * Action zum Leeren des Formulars nach Rückfrage.
 * 
 */
public class ClearFormAction extends SelectionAdapter {
	
	@Inject
	@Named(value = IServiceConstants.ACTIVE_SHELL)
	private Shell shell;
	
	@Inject
	@Translation
	private Messages messages;
	
	@Inject
	@Active
	private IBaseController controller;
	
	@Inject
	@Active
	private SwtView swtView;
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		
		IHtmlFormView svnetView = null;
		if (swtView.getObject() instanceof IHtmlFormView) {
			svnetView = (IHtmlFormView)swtView.getObject();
		}
		
		// A view that is not an IHtmlFormView, or one without changes, gets the information dialog
		// instead of the question.
		if (svnetView != null && svnetView.isDirty()) {
			
			BaseMessageDialog messageDialog = new BaseMessageDialog(shell);
			boolean confirm = messageDialog.openQuestion(messages.clearFormDialogHeader, messages.clearFormMessage);
			// clearForm is called with null. If the user declines, or the controller is not an
			// IFormController, nothing is cleared and no further message appears.
			if (confirm && controller instanceof IFormController) {
				((IFormController)controller).clearForm(null);
			}
		} else {
			BaseMessageDialog messageDialog = new BaseMessageDialog(shell);
			messageDialog.openInformation(messages.clearFormNothingTodoHeader, messages.clearFormNothingTodoMessage);
		}
	}
}
