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
 * Controller, welcher die Buttons der Benutzerdetail-Verwaltung je nach
 * Maskstatus aktiviert/deaktiviert.
 */
public class UserdetailadministrationToolsController implements IButtonController {
	/** Logger. */
	private static final Logger LOG = LoggerFactory.getLogger(UserdetailadministrationToolsController.class);

	/** Die Buttons die hier verändert werden. */
	private static final String[] DEFINED_BUTTONS = new String[] {
		"svnet_useradministration_reset",
		"svnet_useradministration_apply",
		"svnet_useradministration_delete"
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
		// Both the event and the toolbar are optional injections, so either may be null; without
		// them there is nothing to update.
		if (event==null || toolbar==null) {
			return;
		}
		// The view is looked up once per event and shared by all buttons. A null view makes every
		// button below disabled.
		IFormView currentView = getActiveContentView(window);
		for (String buttonId : DEFINED_BUTTONS) {
			// An id that the toolbar does not know gives null and is skipped, so an absent button
			// causes no error.
			ToolItem item = toolbar.getButton(buttonId);
			if (item != null) {
				switch (buttonId) {
					case "svnet_useradministration_reset":
						// Reset and apply use the same rule: the view must be enabled and have
						// unsaved changes. For example, an enabled view that is not dirty gives
						// false.
						item.setEnabled(currentView!=null && currentView.isEnabled() && currentView.isDirty());
						break;
					case "svnet_useradministration_apply":
						item.setEnabled(currentView!=null && currentView.isEnabled() && currentView.isDirty());
						break;
					case "svnet_useradministration_delete":
						// Delete needs an enabled view whose object is not new and allows
						// deletion. Dirtiness plays no part, so delete stays enabled while edits
						// are pending.
						item.setEnabled(currentView!=null && currentView.isEnabled() && !currentView.isNew() && currentView.isDeleteFuntionAllowed());
						break;
					default:
						// This branch is reached only if DEFINED_BUTTONS holds an id that has no
						// case above; it only logs the id.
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
		// The part stack is found by its model id inside the given window and cast to MPartStack.
		MPartStack contentPartStack = (MPartStack) modelService.find("contentPartStack", window);
		MPart selectedElement = (MPart) contentPartStack.getSelectedElement();

		// A selected part counts only if its object is an SwtView; any other content gives null.
		if (selectedElement != null && selectedElement.getObject() instanceof SwtView) {
			SwtView view = (SwtView) selectedElement.getObject();
			// The SwtView wraps the actual content, and anything other than an IFormView yields
			// null. The caller treats null as "disable".
			if (!(view.getObject() instanceof IFormView)) {
				return null;
			}
			return (IFormView) view.getObject();
		}
		return null;
	}

	/**
	 * Returns the injected context, which can be null because injection is optional.
	 */
	@Override
	public IEclipseContext getContext() {
		return context;
	}
}
