/*
 * Asks the user to confirm a deletion triggered from browser content and, on OK, tells the page to
 * remove a row. function takes an optional control id, opens a non-blocking confirm dialog with
 * translated title and text, and returns null at once. The deletion happens later, in the dialog's
 * close override, by running a SvNet.FieldsetArray.deleteRow script in the browser for that id.
 */
package de.privatra.svnet.fv.common.ui.dialog;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.controls.form.IAdditionalBrowserFunction;
import de.privatra.svnet.common.controls.form.IBrowserDelegate;
import de.privatra.svnet.fv.common.ui.l10n.ConfirmDeleteBrowserFunctionMessages;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BrowserFunction zum Anzeigen eines modalen Dialogs, um einen Löschvorgang zu bestätigen
 */
public final class ConfirmDeleteBrowserFunction implements IAdditionalBrowserFunction {

    private static final Logger LOG = LoggerFactory.getLogger(ConfirmDeleteBrowserFunction.class);

    @Inject
    @Optional
    private IBrowserDelegate browser;

    @Inject
    @Optional
    private Shell shell;

    @Inject
    @Optional
    private IEclipseContext context;

    @Inject
    @Optional
    @Translation
    private ConfirmDeleteBrowserFunctionMessages messages;

    @Override
    public Object function(Object[] arguments) {
        final String argControlId;
        // A missing or null first argument yields an empty id, which gives the selector '#'.
        if ((arguments.length > 0) && (arguments[0] != null)) {
            argControlId = arguments[0].toString();
        } else {
            argControlId = "";
        }

        LOG.debug("Rufe ConfirmDeleteBrowserFunction auf für '{}'", argControlId);
        BaseMessageDialog bmd = new BaseMessageDialog(shell) {

            @Override
            public boolean close() {
                // Checked in close because the dialog does not block, so function has already
                // returned by now; any other return code closes without deleting.
                if (getReturnCode() == Window.OK) {
                    // For the id "row1" the script is SvNet.FieldsetArray.deleteRow('#row1');
                    String exec = String.format("SvNet.FieldsetArray.deleteRow('#%s');", argControlId);
                    browser.executeScript(exec);
                }
                return super.close();
            }
        };
        bmd.setBlockOnOpen(false); // externen Browser nicht blockieren durch Modality
        bmd.openConfirm(messages.confirmationTitle, messages.confirmationText);

        return null;
    }
}
