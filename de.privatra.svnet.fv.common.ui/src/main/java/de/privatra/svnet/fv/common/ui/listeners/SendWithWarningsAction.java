package de.privatra.svnet.fv.common.ui.listeners;

import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.fv.common.ui.HtmlFormView;
import de.privatra.svnet.fv.common.ui.controller.IFormController;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Action zum Senden eines Formulars samt Warnungen,
 * das nicht ab- (weil fehlerhaft) aber doch gesendet werden kann.
 */
public class SendWithWarningsAction extends SelectionAdapter {
	
	@Inject
	private EPartService partService;
	
	@Inject
	@Active
	private IBaseController controller;
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		BusyIndicator.showWhile(e.display, new Runnable() {
			@Override
			public void run() {
				HtmlFormView svnetView = null;
				MPart part = null;
				// The active part, if it is an HtmlFormView, decides whether anything is sent. The
				// send itself goes through the active controller.
				for (MPart mpart : partService.getParts()) {
					if (mpart != partService.getActivePart()) {
						continue;
					}
					if (!(mpart.getObject() instanceof SwtView)) {
						continue;
					}
					SwtView view = (SwtView)mpart.getObject();
					if (!(view.getObject() instanceof HtmlFormView)) {
						continue;
					}
					
					svnetView = (HtmlFormView)view.getObject();
					if (svnetView != null) {
						part = mpart;
						break;
					}
				}
				
				// Sending happens only when that part has unsaved changes. If the controller is
				// not an IFormController, the click does nothing.
				if (part != null && part.isDirty()) {
					if (controller instanceof IFormController) {
						((IFormController)controller).saveWithWarnings(null);
					}
				}
			}
		});
	}
}
