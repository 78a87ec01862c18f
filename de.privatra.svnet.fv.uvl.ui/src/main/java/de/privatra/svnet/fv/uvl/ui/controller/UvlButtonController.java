/*
 * Registers a single toolbar button, fillFormular, and recomputes whether it is enabled each time
 * the base class changes a tool item's state. The button is enabled only when UvlController
 * reports the valid-data flag as false and the HTML form view is loaded, enabled, dirty and not
 * read-only. UvlControllerSetupBrowserFunction sets that flag from the form.
 */
package de.privatra.svnet.fv.uvl.ui.controller;

import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.fv.common.ui.IHtmlFormView;
import de.privatra.svnet.fv.common.ui.controller.ToolbarButtonController;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UvlButtonController extends ToolbarButtonController {
	private static final Logger LOG = LoggerFactory.getLogger(UvlButtonController.class);

	public static final String FILL_FORM_ID = "fillFormular";

	/**
	 * These are the IDs that the constructor passes to addButtonIds.
	 */
	private  static final String[] DEFINED_BUTTONS = {FILL_FORM_ID};

	/**
	 * The injection is optional. When no UvlController is active, isValidUvDataAvailable stays
	 * false and only the form view's state decides.
	 */
	@Inject
	@Optional
	@Active
	private IBaseController controller;

	public UvlButtonController() {
		addButtonIds(DEFINED_BUTTONS);
	}

	@Override
	protected boolean doInitRefreshButtonHandler() {
		return true;
	}

	@Override
	protected void changeToolItemState(final ToolItem item, final String buttonId,
			final Object formView) {
		// The base class runs first. For fillFormular, the enabled state it sets is then
		// overwritten below.
		super.changeToolItemState(item, buttonId, formView);

		LOG.debug("Aendere Buttonstatus: {}", item);

		if (FILL_FORM_ID.equals(buttonId)) {
			IHtmlFormView htmlFormView = null;
			// A view that is not an IHtmlFormView is treated as null, which disables the button.
			if (formView instanceof IHtmlFormView) {
				htmlFormView = (IHtmlFormView) formView;
			}

			item.setEnabled(hasToBeEnabled(htmlFormView));
		}
	}

	/**
	 * Liefert <code>true</code> zurück, wenn der Button aktiviert werden soll.
	 * 
	 * @return <code>true</code> bzw. <code>false</code>
	 */
	private boolean hasToBeEnabled(final IHtmlFormView formView) {
		boolean isValidUvDataAvailable = false;
		if (controller instanceof UvlController) {
			isValidUvDataAvailable = ((UvlController) controller).getEnableValidData();
		}

		final boolean isFormViewPrepared = formView != null && formView.isLoaded() &&
				formView.isEnabled() && formView.isDirty() && !formView.isFormReadOnly();

		// With the flag false and a loaded, enabled, dirty, writable view, the result is true.
		// With the flag true, it is false whatever the view's state.
		if (!isValidUvDataAvailable && isFormViewPrepared) {
			/*
			 * Servicevorgänge dürfen nur ausgeführt werden, wenn diese ein
			 * veränderter HTML- Dialog bereitstellt.
			 */
			return true;
		} else {
			return false;
		}
	}

}
