/*
 * Employee selection dialog that adds a delete button to the inherited search bar. Pressing the
 * button reads the confirmation text from the parameter table and opens a non-blocking confirm
 * dialog. The first selected Mitarbeiter is deleted through the form data service, and the list is
 * reloaded, only when that dialog closes with return code 0. changeButtonState enables or disables
 * only the OK and delete buttons.
 */
package de.privatra.svnet.common.local.ui;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.controls.form.AbstractListDialog;
import de.privatra.svnet.common.persistence.model.IParam;
import de.privatra.svnet.common.persistence.model.Mitarbeiter;
import de.privatra.svnet.common.persistence.services.IParamService;
import de.privatra.svnet.common.service.IFormDataDSService;

import java.util.Arrays;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MitarbeiterAuswahlDialog extends AbstractListDialog<Mitarbeiter> {

    private static final Logger LOG = LoggerFactory.getLogger(MitarbeiterAuswahlDialog.class);
    /**
     * Map key for the delete button among the search-bar buttons; changeButtonState passes the
     * same id to getButton.
     */
    private static final int ID_DEL_MITARBEITER_BT = 1111;
    /**
     * Key in the parameter table for the confirmation message body.
     */
    private static final String CONFIRM_DEL_EMPLOYEE_TEXT = "Client.Comfort.ConfirmDeleteEmployeeText";

    /**
     * Parent of the confirmation dialog; the constructor's parentShell goes only to the
     * superclass.
     */
    @Inject
    @Active
    Shell shell;
    /**
     * Deletes an employee by id.
     */
    @Inject
    IFormDataDSService formDataDSService;
    @Inject
    IParamService paramService;

    public MitarbeiterAuswahlDialog(Shell parentShell) {
        super(parentShell);
        setBlockOnOpen(false);
    }

    /**
     * Adds the delete button to the map the superclass builds. When the composite is null or
     * disposed, the superclass map is returned unchanged.
     */
    @Override
    protected Map<Integer, Button> defineSearchBarButtonIdToButtonMap(Composite parentShell) {
        Map<Integer, Button> buttonIdToButtonMap = super.defineSearchBarButtonIdToButtonMap(parentShell);
        if (parentShell != null && !parentShell.isDisposed()) {
            // create Button
            Button deleteMitarbeiterButton = new Button(parentShell, SWT.LEFT);
            deleteMitarbeiterButton.addListener(SWT.Selection, deleteMitarbeiterConfirmationListener());
            deleteMitarbeiterButton.setText(this.messages.deleteMitarbeiterButton);
            buttonIdToButtonMap.put(ID_DEL_MITARBEITER_BT, deleteMitarbeiterButton);
            return buttonIdToButtonMap;
        }

        return buttonIdToButtonMap;
    }

    /**
     * Toggles only the OK and delete buttons; any other button is left as it is. Example: passing
     * the delete button with false disables it, while passing some other button changes nothing.
     */
    protected void changeButtonState(Button button, boolean enabled) {
        Button okButton = getButton(IDialogConstants.OK_ID);
        Button deleteMitarbeiterButton = getButton(ID_DEL_MITARBEITER_BT);
        Arrays.asList(okButton, deleteMitarbeiterButton).stream().forEach((bt) -> {
            // bt is null when getButton finds no button for that id, and such entries are skipped.
            if (bt != null && bt.equals(button)) {
                button.setEnabled(enabled);
            }
        });
    }

    private Listener deleteMitarbeiterConfirmationListener() {
        // Each click builds a fresh dialog. Nothing is deleted at this point; the deletion happens
        // only in close().
        return (event) -> {

            // Open Confirm-Dialog
            BaseMessageDialog confirmDialog = new BaseMessageDialog(MitarbeiterAuswahlDialog.this.shell) {

                @Override
                public boolean close() {
                    // Return code 0 means the user confirmed. The selection is read when the
                    // dialog closes, so the element selected at that moment is the one deleted.
                    if (this.getReturnCode() == 0) {
                        ISelection selectedItem = MitarbeiterAuswahlDialog.this.getSelectedTableItem();
                        if (selectedItem instanceof StructuredSelection) {
                            Object selectedElement = ((StructuredSelection)selectedItem).getFirstElement();
                            if (selectedElement instanceof Mitarbeiter) {
                                String id = ((Mitarbeiter)selectedElement).getId();
                                try {
                                    // A true result reloads the list through loadFillData so the
                                    // deleted row disappears; false leaves the list as it is.
                                    boolean isMitarbeiterDeleted = MitarbeiterAuswahlDialog.this.formDataDSService.deleteMitarbeiter(id);
                                    if (isMitarbeiterDeleted) {
                                        MitarbeiterAuswahlDialog.this.loadFillData();
                                    }
                                } catch (Exception e) {
                                    // Failures are only logged, and the dialog still closes.
                                    LOG.error("Loeschen des Mitarbeiters mit ID = {} fehlgeschlagen.", id, e);
                                }
                            }
                        }
                    }
                    return super.close();
                }

            };
            // Non-blocking, so openConfirm returns at once and the deletion waits until close().
            confirmDialog.setBlockOnOpen(false);
            IParam param = MitarbeiterAuswahlDialog.this.paramService.getParameter(CONFIRM_DEL_EMPLOYEE_TEXT);
            // Without the parameter text no dialog opens, so nothing can be deleted.
            if (param == null) {
                LOG.error("Konnte Text aus Param-Tabelle fuer Schluessel = {} nicht finden!", CONFIRM_DEL_EMPLOYEE_TEXT);
                return;
            }
            // The header comes from the messages and the body from the parameter value.
            confirmDialog.openConfirm(this.messages.dialogDeleteMitarbeiterConfirmationHeader, param.getWert());

        };
    }

}
