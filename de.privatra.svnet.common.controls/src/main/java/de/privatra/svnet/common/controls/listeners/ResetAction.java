/*
 * Discards unsaved edits in the active part once the user confirms. When the active part holds an
 * SwtView and is dirty, a question dialog on the active shell shows the translated header and
 * message. Only a positive answer makes the active controller reset the view. Clean parts and
 * parts without an SwtView get no dialog.
 */
package de.privatra.svnet.common.controls.listeners;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.SwtView;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

public class ResetAction extends SelectionAdapter {

    private static final long serialVersionUID = 6878090693745235666L;

    @Inject
    @Active
    private MPart activePart;

    @Inject
    @Named("activeShell")
    private Shell shell;

    @Inject
    @Translation
    private ResetActionMessages messages;

    /**
     * Unlike the controllers in the other actions this is not optional, so injection needs an
     * active IBaseController.
     */
    @Inject
    @Active
    private IBaseController controller;

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (!(activePart.getObject() instanceof SwtView)) {
            return;
        }

        if (activePart.isDirty()) {
            final BaseMessageDialog messageDialog =
                    new BaseMessageDialog(shell);
            // The returned boolean decides the outcome: false keeps the edits, and true triggers
            // resetView.
            boolean confirm =
                    messageDialog.openQuestion(messages.resetFormDialogHeader,
                            messages.resetFormMessage);

            if (confirm) {
                controller.resetView();
            }
        }

    }

}
