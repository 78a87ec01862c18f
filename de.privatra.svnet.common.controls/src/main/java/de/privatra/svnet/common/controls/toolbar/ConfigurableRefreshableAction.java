/*
 * Handles a button click in two steps. First it forwards the button id to the active part's
 * controller, just as ConfigurableAction does. Then it finds the part stack with id
 * contentPartStack in the injected window. If the stack's selected part shows a
 * PremiumRegistrationstatusView, it calls createContentDetails so that view rebuilds after the
 * action. Any other selected view is left unchanged.
 */
package de.privatra.svnet.common.controls.toolbar;

import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.controls.premium.status.PremiumRegistrationstatusView;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.events.SelectionEvent;

public class ConfigurableRefreshableAction extends ConfigurableAction {

	private static final long serialVersionUID = 814348851069520642L;
	
	/**
	 * Injected again here because the field of the same name in ConfigurableAction is private and
	 * not visible to this subclass.
	 */
	@Inject
	@Active
	private MPart activePart;
	
	@Inject
	@Optional
	private EModelService modelService;
	
	@Inject
	@Optional
	private MWindow window;

	@Override
	public void widgetSelected(SelectionEvent selectionEvent) {
		
		// Repeats the forwarding step itself instead of calling the superclass method, so the
		// refresh below runs after executeAction returns.
		IBaseController controllerInstance = ((SwtView) activePart.getObject()).getContext()
				.get(IBaseController.class);

		if (controllerInstance instanceof ConfigurableActionController) {
			((ConfigurableActionController) controllerInstance).executeAction(getButtonId());
		}

		MPartStack partStack = (MPartStack) modelService.find("contentPartStack", window);
		// When the stack has no selected element, mpart is null and no view is refreshed.
		MPart mpart = (MPart) partStack.getSelectedElement();

		if (mpart != null && mpart.getObject() instanceof SwtView) {
			SwtView swtView = (SwtView) mpart.getObject();

			if (swtView.getObject() instanceof PremiumRegistrationstatusView) {
				((PremiumRegistrationstatusView) swtView.getObject()).createContentDetails();
			}
		}
	}
}
