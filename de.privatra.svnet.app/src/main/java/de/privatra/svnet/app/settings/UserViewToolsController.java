/*
 * Keeps the reset and apply buttons of the profile view in step with the state of the form shown
 * there. The constructor registers both button ids, and postConstruct subscribes to the view
 * state-changed topic before the base class takes over. changeToolItemState then applies one
 * shared rule to both buttons for whatever view object it is handed.
 */
package de.privatra.svnet.app.settings;

import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.controls.toolbar.AbstractToolbarButtonController;

import javax.annotation.PostConstruct;

import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Kontroller der Buttons für die Profil Ansicht.
 */
public class UserViewToolsController extends AbstractToolbarButtonController {

	/**
	 * LOG
	 */
	private static final Logger LOG = LoggerFactory.getLogger(UserViewToolsController.class);

	/** Diese Button-IDs werden gepflegt. */
	private static final String[] DEFINED_BUTTONS = { "userview_reset", "userview_apply" };

	/**
	 * Konstruktor:
	 */
	public UserViewToolsController() {
		// Registered in the constructor, so the ids are already known when postConstruct runs.
		this.addButtonIds(DEFINED_BUTTONS);
	}

	@Override
	@PostConstruct
	protected void postConstruct() {
		// Welche Events abgefangen werden.
		final String[] topics = { "de/privatra/svnet/common/controls/view/statechanged" };
		// Only the state-changed topic is used here, so opening a view alone does not recheck
		// these buttons.
		this.listenOnEventTopics(topics);

		// Jetzt kann die Basisklasse laufen.
		super.postConstruct();
	}

	@Override
	protected void changeToolItemState(final ToolItem item, final String buttonId, final Object view) {
		final String id = buttonId;
		switch (id) {
		case "userview_reset":
		case "userview_apply":
			// A view that is not an IFormView leaves the button's enabled state unchanged.
			if (view instanceof IFormView) {
				final IFormView formView = (IFormView) view;
				// Enabled only while the form is editable and has unsaved changes; an editable
				// form with no changes gives false.
				item.setEnabled(formView.isEnabled() && formView.isDirty());
			}
			break;
		default:
			LOG.debug("Default Switch bei Id '{}'", buttonId);
		}

	}
}
