/*
 * Selection listener that asks the active part's controller to save when the widget is selected.
 * Nothing happens if no controller is active.
 */
package de.privatra.svnet.common.controls.listeners;

import de.privatra.svnet.common.controller.IBaseController;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class ApplyAction extends SelectionAdapter {

    private static final long serialVersionUID = -3928828557537720372L;

    @Inject
    @Active
    private MPart activePart;
    /**
     * Optional injection leaves this null instead of failing when the active context has no
     * IBaseController, which is why widgetSelected checks it.
     */
    @Inject
    @Optional
    @Active
    private IBaseController controller;

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (controller != null) {
            controller.save();
        }
    }

}
