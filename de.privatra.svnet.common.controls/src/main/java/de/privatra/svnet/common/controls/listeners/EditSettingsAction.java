/*
 * Makes the active part's form editable on selection by enabling the IFormView that its SwtView
 * wraps.
 */
package de.privatra.svnet.common.controls.listeners;

import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.controls.SwtView;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class EditSettingsAction extends SelectionAdapter {

    @Inject
    @Active
    private MPart activePart;

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Parts whose object is not an SwtView are left untouched.
        if (activePart.getObject() instanceof SwtView) {
            SwtView swtView = (SwtView) activePart.getObject();
            // This assumes the SwtView wraps an IFormView. Any other object makes this cast throw
            // ClassCastException.
            IFormView view = (IFormView) swtView.getObject();
            view.setEnabled(true);
        }
    }

}
