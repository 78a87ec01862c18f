/*
 * Opens the BV list selection dialog when called from browser content. function reads an optional
 * target control id and an optional semicolon-separated list of preferred values from its
 * arguments, builds a BvListeDialog, injects it from the Eclipse context and opens it. The
 * listener stored by addDialogResultListener is handed to the dialog, so it has to be set before
 * function is called to take part in the result.
 */
package de.privatra.svnet.fv.common.ui.dialog;

import de.privatra.svnet.common.controls.form.IAdditionalDialogBrowserFunction;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * BrowserFunction die den Open auf den Dialog für die BVListe kapselt
 *
 */
public class BvListeBrowserFunction implements IAdditionalDialogBrowserFunction {
    private static final Logger LOG = LoggerFactory.getLogger(BvListeBrowserFunction.class);

    private Listener listener = null;

    @Inject
    private Shell shell;

    @Inject
    private IEclipseContext context;

    @Override
    public void addDialogResultListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Object function(Object[] arguments) {

        String argControlId = "";
        // A missing or null first argument leaves the control id empty.
        if (arguments.length > 0 && arguments[0] != null) {
            argControlId = arguments[0].toString();
        }

        // Bevorzugte Werte
        String[] sortPriority = new String[0];
        if (arguments.length > 1 && arguments[1] != null) {
            // For example "12;34" becomes ["12", "34"]; without a second argument the array stays
            // empty and the dialog sets no priority comparator.
            sortPriority = arguments[1].toString().split(";");
        }

        LOG.debug("Rufe BvListenDialog auf für '{}' mit '{}'", argControlId, sortPriority);
        BvListeDialog dialog = new BvListeDialog(shell, sortPriority, argControlId, listener);
        // Injection must run before open, because building the dialog area uses the injected
        // uiUtils, messages and bvService.
        ContextInjectionFactory.inject(dialog, context);
        dialog.open();

        // Always returns null; the outcome travels through the listener.
        return null;
    }
}
