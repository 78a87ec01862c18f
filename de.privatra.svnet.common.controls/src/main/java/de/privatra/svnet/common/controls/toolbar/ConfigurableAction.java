/*
 * Forwards a toolbar click to the active part's controller. It takes the SwtView of the injected
 * active MPart and looks up IBaseController in that view's context. If the controller implements
 * ConfigurableActionController, it calls executeAction with the id given to setButtonId. Any other
 * controller ignores the click. The id is null until setButtonId is called.
 */
package de.privatra.svnet.common.controls.toolbar;

import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.SwtView;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class ConfigurableAction extends SelectionAdapter {

	private static final long serialVersionUID = 5225346596767477709L;
	
	@Inject
	@Active
	private MPart activePart;

	/**
	 * Id des Button, damit im Controller leichter verarbeitbar.
	 */
	private String buttonId;

	public void setButtonId(String id) {
		this.buttonId = id;
	}

	public String getButtonId() {
		return buttonId;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionEvent) {
		IBaseController controllerInstance = ((SwtView) activePart.getObject()).getContext().get(IBaseController.class);

		if (controllerInstance instanceof ConfigurableActionController) {
			((ConfigurableActionController) controllerInstance).executeAction(getButtonId());
		}
	}
}
