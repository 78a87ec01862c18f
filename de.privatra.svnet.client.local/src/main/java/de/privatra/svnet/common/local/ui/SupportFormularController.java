/*
 * Controller for the support form view, of which only prepareView does work: it posts a
 * view-opened event through the event broker. Save, reset, delete, create and dispose do nothing,
 * setDataToView always returns false, and getContextName returns null.
 */
package de.privatra.svnet.common.local.ui;

import de.privatra.svnet.common.controller.IBaseController;

import javax.inject.Inject;

import org.eclipse.e4.core.services.events.IEventBroker;

public class SupportFormularController implements IBaseController {

	@Inject
	IEventBroker eventBroker;

	@Override
	public void prepareView() {
		// IEventBroker.send delivers the event synchronously, so subscribers run before
		// prepareView returns; the event carries null as its data.
		eventBroker.send("de/privatra/svnet/common/controls/view/opened", null);

	}

	@Override
	public boolean setDataToView() {
		return false;
	}

	@Override
	public void save() {

	}

	@Override
	public void resetView() {

	}

	@Override
	public void delete() {

	}

	@Override
	public void createNew() {

	}

	@Override
	public void dispose() {

	}

	@Override
	public String getContextName() {
		return null;
	}

}
