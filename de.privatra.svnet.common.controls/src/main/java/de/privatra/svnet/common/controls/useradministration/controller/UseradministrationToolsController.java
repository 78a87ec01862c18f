package de.privatra.svnet.common.controls.useradministration.controller;

import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.controls.SwtView;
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
 * Controller, welcher die Buttons der Benutzerverwaltung je nach
 * Maskstatus aktiviert/deaktiviert.
 */
public class UseradministrationToolsController implements IButtonController {
	/** Logger. */
	private static final Logger LOG = LoggerFactory.getLogger(UserdetailadministrationToolsController.class);

	/** Die Buttons die hier verändert werden. */
	private static final String[] DEFINED_BUTTONS = new String[] {
		"svnet_useradministration_newuser"
	};

	/** Das Toolbar. */
	@Inject
	@Optional
	private Toolbar toolbar;

	/** Der Context. */
	@Inject
	@Optional
	private IEclipseContext context;

	/** Das Window. */
	@Inject
	@Optional
	private MWindow window;

	/** Das ModelService. */
	@Inject
	@Optional
	private EModelService modelService;

	/**
	 * Prueft nach einem SWTView Check wie der Button enabled sein soll und setzt ihn.
	 *
	 * @param event Das Event
	 */
	@Inject
	@Optional
	public void triggerMaskCheck(@UIEventTopic("de/privatra/svnet/common/controls/view/*") Event event) {
		// Runs for every event under the view topic. The toolbar is optional, so events that
		// arrive before it is injected are ignored.
		if (event==null || toolbar==null) {
			return;
		}

		IFormView currentView = getActiveContentView(window);
		// A button id the toolbar does not hold is skipped, so the buttons do not all have to be
		// present.
		for (String buttonId : DEFINED_BUTTONS) {
			ToolItem item = toolbar.getButton(buttonId);
			if (item != null) {
				switch (buttonId) {
					case "svnet_useradministration_newuser":
						// Creating a user needs only an enabled form. Unlike the detail buttons,
						// unsaved changes are not required.
						item.setEnabled(currentView!=null && currentView.isEnabled());
						break;
					default:
						// Reached only when an id in DEFINED_BUTTONS has no case of its own.
						LOG.debug("Default Switch bei Id '{}'", buttonId);
				}
			}
		}

	}

	/**
	 * Retourniert die aktuell aktive Objektdetail-Ansicht.
	 *
	 * @param window the window
	 * @return the active content view
	 */
	private IFormView getActiveContentView(MWindow window) {
		// Looks at the selected part of the stack with id "contentPartStack" in the given window.
		MPartStack contentPartStack = (MPartStack) modelService.find("contentPartStack", window);
		MPart selectedElement = (MPart) contentPartStack.getSelectedElement();

		// The instanceof check also rejects a part whose object is still null.
		if (selectedElement != null && selectedElement.getObject() instanceof SwtView) {
			SwtView view = (SwtView) selectedElement.getObject();
			if (!(view.getObject() instanceof IFormView))
			{
				return null;
			}
			return (IFormView) view.getObject();
		}
		return null;
	}

	@Override
	public IEclipseContext getContext() {
		return context;
	}
}
