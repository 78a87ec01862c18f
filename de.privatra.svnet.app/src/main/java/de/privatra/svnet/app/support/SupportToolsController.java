/*
 * Drives the send-request and print-help buttons of the support views. It subscribes to both the
 * view state-changed and the view-opened topics, so the buttons are rechecked when a view opens as
 * well as when its state changes. Send request follows the form's editable-and-changed state.
 * Print help depends only on the name of the view.
 */
package de.privatra.svnet.app.support;

import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.IView;
import de.privatra.svnet.common.controls.toolbar.AbstractToolbarButtonController;

import javax.annotation.PostConstruct;

import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Kontroller der Buttons zur Aktion in Support-Ansichten.
 */
public final class SupportToolsController extends AbstractToolbarButtonController {

	/**
	 * LOG
	 */
	private static final Logger LOG = LoggerFactory.getLogger(SupportToolsController.class);

	/** Diese Button-IDs werden gepflegt. */
	private static final String[] DEFINED_BUTTONS = { "svnet_support_sendRequest", "svnet_support_printHelp" };

	/**
	 * Konstruktor.
	 */
	public SupportToolsController() {
		this.addButtonIds(DEFINED_BUTTONS);
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.privatra.svnet.common.controls.toolbar.AbstractToolbarButtonController
	 * #postConstruct()
	 */
	@Override
	@PostConstruct
	protected void postConstruct() {
		// Welche Events abgefangen werden.
		final String[] topics = { "de/privatra/svnet/common/controls/view/statechanged",
				"de/privatra/svnet/common/controls/view/opened" };
		// The topics are handed over before super.postConstruct, the same order the other toolbar
		// controllers use.
		this.listenOnEventTopics(topics);

		super.postConstruct();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.privatra.svnet.common.controls.toolbar.AbstractToolbarButtonController #
	 * changeToolItemState (org.eclipse.swt.widgets.ToolItem, java.lang.String,
	 * java.lang.Object)
	 */
	@Override
	protected void changeToolItemState(final ToolItem item, final String buttonId, final Object view) {
		final String id = buttonId;
		switch (id) {
		case "svnet_support_sendRequest":
			// A view that is not an IFormView leaves the send button as it is.
			if (view instanceof IFormView) {
				final IFormView formView = (IFormView) view;
				item.setEnabled(formView.isEnabled() && formView.isDirty());
			}
			break;
		case "svnet_support_printHelp":
			if (view instanceof IView) {
				final IView content = (IView) view;
				// The flag is true only when the view name equals dokumentation_menuBranch, and it
				// goes straight into setEnabled. Print help is therefore enabled for that one view
				// and disabled for any other name, including a null name.
				final boolean disabled = "dokumentation_menuBranch".equals(content.getName());
				item.setEnabled(disabled);
			}
			break;
		default:
			LOG.debug("Default Switch bei Id '{}'", buttonId);
		}
	}

}
