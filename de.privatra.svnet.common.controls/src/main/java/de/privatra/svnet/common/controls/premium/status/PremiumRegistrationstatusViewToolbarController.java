package de.privatra.svnet.common.controls.premium.status;

import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.controls.status.StatusViewToolbarController;
import de.privatra.svnet.common.controls.toolbar.IButtonController;
import de.privatra.svnet.common.controls.toolbar.Toolbar;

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
 * Controller für den Premium Registrationstatus Toolbar
 * 
 *
 */
public class PremiumRegistrationstatusViewToolbarController implements IButtonController {

	private static final Logger LOG = LoggerFactory.getLogger(StatusViewToolbarController.class);

	/**
	 * Button IDs
	 */
	private static final String[] DEFINED_BUTTONS = new String[] { "premiumregistrationAddressChange",
			"premiumregistrationCancel", "premiumregistrationUpload",
			"premiumregistrationRestart", "premiumregistrationBackToStatus" };

	/**
	 * Das Injizierte Objekt
	 */
	@Inject
	@Optional
	private Toolbar toolbar;

	/**
	 * Injizierter Context, hier um Vorhandene Instanzen zu identifizieren
	 */
	@Inject
	@Optional
	private IEclipseContext context;

	/**
	 * Window Objekt zum Abfragen des aktuellen Inhalts
	 */
	@Inject
	@Optional
	private MWindow window;

	/**
	 * Um den Content laden zu können
	 */
	@Inject
	@Optional
	private EModelService modelService;

	/**
	 * Liefert den Eclipse Context der Klasse
	 * 
	 * @return Der Context.
	 */
	@Override
	public IEclipseContext getContext() {
		return this.context;
	}

	/**
	 * Das Event kommt an wenn sich die Applikation geändert hat.
	 * 
	 * @param event
	 *            Das Event
	 */
	@Inject
	@Optional
	public void triggerMaskCheck(
			@UIEventTopic("de/privatra/svnet/common/controls/view/*") final Event event) {
		// The topic wildcard delivers every view event under controls/view. Without a toolbar
		// there is nothing to update.
		if ((event == null) || (this.toolbar == null)) {
			return;
		}

		for (String buttonId : DEFINED_BUTTONS) {

			// Check if the button exists
			ToolItem item = this.toolbar.getButton(buttonId);
			// Buttons not present in the current toolbar are skipped.
			if (item != null) {
				boolean enabled;
				PremiumRegistrationstatusView currentView = getActiveContentView(this.window);

				// If the active content is not a premium status view, the button keeps its
				// previous enabled state.
				if (currentView != null) {
					enabled = enableItem(buttonId, currentView);
					item.setEnabled(enabled);
				}
				LOG.debug("button enabled/disabled: {}", buttonId);
			}
		}
	}

	/**
	 * Methode um indirekt das Enablen und Disablen von Toolbar-Items zu beeinflussen
	 * 
	 * @param buttonId
	 * @param currentView
	 * @return boolean ja/nein
	 */
	private boolean enableItem(final String buttonId, final PremiumRegistrationstatusView currentView) {
		// Each button id maps to exactly one model flag. Any id not listed here yields false.
		if (((currentView != null) && "premiumregistrationAddressChange".equals(buttonId)
				&& currentView.getModel().isShowChangeAddresButton())
				|| ("premiumregistrationCancel".equals(buttonId) && currentView.getModel()
						.isShowCancelButton())
				|| ("premiumregistrationUpload".equals(buttonId) && currentView.getModel()
						.isShowUploadButton())
				|| ("premiumregistrationRestart".equals(buttonId) && currentView.getModel()
						.isShowRestartButton())
				|| ("premiumregistrationBackToStatus".equals(buttonId) && currentView.getModel()
						.isShowBackToUserStatus())) {
			return true;
		}

		return false;
	}

	/**
	 * Liefert die aktuelle View
	 * 
	 * @param mWindow
	 * @return die aktuelle View oder null
	 */
	private PremiumRegistrationstatusView getActiveContentView(final MWindow mWindow) {
		// Expects an element with id "contentPartStack" in the window, and casts it to MPartStack.
		MPartStack contentPartStack = (MPartStack) this.modelService.find("contentPartStack", mWindow);
		MPart contentPart = (MPart) contentPartStack.getSelectedElement();
		// Only parts whose object is an SwtView are considered. The view itself is the object held
		// by that wrapper.
		if ((contentPart != null) && (contentPart.getObject() instanceof SwtView)) {
			SwtView swtView = (SwtView) contentPart.getObject();
			if (swtView.getObject() instanceof PremiumRegistrationstatusView) {
				return (PremiumRegistrationstatusView) swtView.getObject();
			}
		}
		return null;
	}
}
