/*
 * Opens a non-blocking TaetigkeitsschluesselDialog when called as a dialog browser function. A
 * non-null first argument becomes the target control id. The dialog receives the injected shell
 * and the listener set through addDialogResultListener, and is injected from the context before
 * opening. Any exception is wrapped in an SvnetException that carries the control id.
 */
package de.privatra.svnet.fv.common.ui.dialog;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.form.IAdditionalDialogBrowserFunction;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TaetigkeitsschluesselBrowserFunction implements IAdditionalDialogBrowserFunction {

    private static final Logger LOG = LoggerFactory.getLogger(TaetigkeitsschluesselBrowserFunction.class);

    /**
     * Null until addDialogResultListener is called; only one listener is kept, and a later call
     * replaces it.
     */
    private Listener listener = null;

    @Inject
    private Shell shell;

    @Inject
    private IEclipseContext context;

    /**
     * Sets the listener that is notified with the dialog result
     * 
     * @param dialogListener
     *            the listener
     */
    public void addDialogResultListener(Listener dialogListener) {
        listener = dialogListener;
    }

    @Override
    public Object function(Object[] arguments) {
        String argControlId = "";
        try {

            if (arguments.length > 0 && arguments[0] != null) {

                argControlId = arguments[0].toString();
            }
            LOG.debug("Rufe TätigkeitsschlüsselDialog auf für {}", argControlId);
            TaetigkeitsschluesselDialog dialog = new TaetigkeitsschluesselDialog(shell, argControlId, listener);
            // Injection must come before open so the dialog's service, messages and context are
            // set when createDialogArea runs.
            ContextInjectionFactory.inject(dialog, context);
            // function returns right after opening, and the result reaches the listener later.
            dialog.setBlockOnOpen(false);
            dialog.open();
            return null;
        } catch (Exception e) {
            SvnetException svex = new SvnetException("Fehler beim Öffnen der Tätigkeitsschlüssel.", e, this);
            svex.setId("1467989080650");
            svex.addInfo("argControlId", argControlId);
            throw svex;
        }

    }

}
