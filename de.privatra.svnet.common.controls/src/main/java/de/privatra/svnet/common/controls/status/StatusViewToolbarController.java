/*
 * Enables or disables the four status view toolbar buttons whenever an event arrives on any topic
 * under de/privatra/svnet/common/controls/view/. The decision depends on whether the selected part
 * in the content part stack holds a StatusView and on the role of the user stored in that view's
 * model. The button ids match those that StatusViewController.executeAction handles. All
 * injections are optional, so the handler returns early while no toolbar is present.
 */
package de.privatra.svnet.common.controls.status;

import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.controls.toolbar.IButtonController;
import de.privatra.svnet.common.controls.toolbar.Toolbar;
import de.privatra.svnet.common.persistence.model.SVNETROLLE;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.widgets.ToolItem;
import org.osgi.service.event.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Kontrolliert die Buttons im Status View
 */
public class StatusViewToolbarController implements IButtonController {

	private static final Logger LOG = LoggerFactory.getLogger(StatusViewToolbarController.class);

	/**
	 * Only these ids are checked, and a listed id with no button in the toolbar is skipped.
	 */
	private static final String[] DEFINED_BUTTONS = { "premiumregistrationLandingpageAction", "premiumregistrationExtensionAction",
			"premiumregistrationUseradministraionLinkAction", "premiumregistrationOvertakeAction" };

	@Inject
	@Optional
	private Toolbar toolbar;

	@Inject
	@Optional
	private IEclipseContext context;

	@Inject
	@Optional
	private MWindow window;

	@Inject
	@Optional
	private EModelService modelService;

	@Override
	public IEclipseContext getContext() {
		return context;
	}

	@Inject
	@Optional
	public void triggerMaskCheck(@UIEventTopic("de/privatra/svnet/common/controls/view/*") Event event) {

		// Optional injection can call this with a null event, in which case no button state
		// changes.
		if (event == null || toolbar == null) {
			return;
		}
		for (String buttonId : DEFINED_BUTTONS) {
			ToolItem item = toolbar.getButton(buttonId);
			if (item != null) {
				// Without an active StatusView, every listed button present in the toolbar is
				// disabled.
				StatusView currentView = getActiveContentView(window);
				item.setEnabled(currentView != null && enableItem(buttonId, currentView));
				LOG.debug("Button Status für ButtonId: " + buttonId + "-" + item.getEnabled());

			}
		}

	}

	/**
	 * Role table: extension needs ADMIN, user administration needs ADMIN or VERTRETER, landing
	 * page needs STANDARD or STANDARD_INAKTIV, and overtake needs VERTRETER. Any other pair gives
	 * false. For example, a VERTRETER gets user administration and overtake enabled and the other
	 * two disabled.
	 */
	private boolean enableItem(String buttonId, StatusView currentView) {

		String rolle = currentView.getModel().getUserStatusViewModel().getBenutzer().getRolle();

		if ("premiumregistrationExtensionAction".equals(buttonId) && SVNETROLLE.ADMIN.toString().equals(rolle)) {
			return true;
		}

		if ("premiumregistrationUseradministraionLinkAction".equals(buttonId) && (SVNETROLLE.ADMIN.toString().equals(rolle)
				|| SVNETROLLE.VERTRETER.toString().equals(rolle))) {
			return true;
		}

		if ("premiumregistrationLandingpageAction".equals(buttonId)
				&& (SVNETROLLE.STANDARD_INAKTIV.toString().equals(rolle) || SVNETROLLE.STANDARD.toString().equals(rolle))) {
			return true;
		}

		if ("premiumregistrationOvertakeAction".equals(buttonId) && SVNETROLLE.VERTRETER.toString().equals(rolle)) {
			return true;
		}
		return false;

	}

	/**
	 * Ermittelt die aktive Status View im Content-PartStack.
	 * 
	 * @param mWindow Das aktive Model-Window
	 * @return die aktive Status View, andernfalls null
	 */
	private StatusView getActiveContentView(MWindow mWindow) {
		// Expects an element with id "contentPartStack" in the window. A selected part counts only
		// if its object is an SwtView whose wrapped object is a StatusView.
		MPartStack partStack = (MPartStack) modelService.find("contentPartStack", mWindow);
		MPart selectedPart = (MPart) partStack.getSelectedElement();

		if (selectedPart != null && selectedPart.getObject() instanceof SwtView) {
			SwtView view = (SwtView) selectedPart.getObject();
			return view.getObject() instanceof StatusView ? (StatusView) view.getObject() : null;
		}
		return null;
	}

}
