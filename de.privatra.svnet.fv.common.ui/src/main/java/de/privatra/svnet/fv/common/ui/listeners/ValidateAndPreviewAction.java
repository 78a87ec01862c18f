/*
 * Starts validation and preview of the active form under a busy cursor, passing null to the active
 * controller's validateAndPreview.
 */
package de.privatra.svnet.fv.common.ui.listeners;

import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.fv.common.ui.HtmlFormView;
import de.privatra.svnet.fv.common.ui.controller.IFormController;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Action Listener für den "Prüfen & Vorschau" Button.
 */
public class ValidateAndPreviewAction extends SelectionAdapter {
	
	@Inject
	@Active
	private transient MPart mpart;
	
	@Inject
	@Active
	private transient IBaseController controller;
	
	@Override
	public void widgetSelected(final SelectionEvent event) {
		BusyIndicator.showWhile(event.display, new Runnable() {
			
			@Override
			public void run() {
				// Without an injected active part nothing happens.
				if (mpart == null) {
					return;
				}
				// The SwtView is looked up in the part's own context, and a missing view or one
				// that does not wrap an HtmlFormView skips validation.
				SwtView swtView = mpart.getContext().getActive(SwtView.class);
				if (swtView != null && swtView.getObject() instanceof HtmlFormView) {
					// Requires the active controller to implement IFormController.
					IFormController formController = (IFormController)controller;
					formController.validateAndPreview(null);
				}
			}
		});
	}
	
}
