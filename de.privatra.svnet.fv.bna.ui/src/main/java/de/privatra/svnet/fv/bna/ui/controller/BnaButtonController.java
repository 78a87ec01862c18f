/*
 * Adds a clearAmounts toolbar button and decides when it is enabled. The base class sets the
 * general item state first. For an HTML form view, the button is then enabled only when the active
 * controller's context name is BNA, ignoring case, and the view is loaded, enabled, changed and
 * not read-only.
 */
package de.privatra.svnet.fv.bna.ui.controller;

import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.fv.common.ui.IHtmlFormView;
import de.privatra.svnet.fv.common.ui.controller.ToolbarButtonController;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BnaButtonController extends ToolbarButtonController {

	private static final Logger LOG = LoggerFactory.getLogger(BnaButtonController.class);

	private static final String[] DEFINED_BUTTONS = { "clearAmounts" };

	@Inject
	@Active
	private IBaseController controller;

	public BnaButtonController() {
		super();
		// Registers clearAmounts with the base class through addButtonIds.
		this.addButtonIds(DEFINED_BUTTONS);
	}

	@Override
	protected void changeToolItemState(ToolItem item, String buttonId, Object currentView) {
		super.changeToolItemState(item, buttonId, currentView);

		final boolean isBNA = controller != null && "BNA".equalsIgnoreCase(controller.getContextName());

		// For views that are not HTML forms, only the state set by the base class applies.
		if (currentView instanceof IHtmlFormView) {
			final IHtmlFormView view = (IHtmlFormView) currentView;
			switch (buttonId) {
			case "clearAmounts":
				item.setEnabled(isBNA && view.isLoaded() && view.isEnabled() && view.isDirty()
						&& !view.isFormReadOnly());
				break;
			default:
				LOG.debug("Default Switch bei Id '{}'", buttonId);
				break;
			}
		}
	}
}
