/*
 * Base for controllers: it receives the optionally injected selected content part and resolves the
 * form view inside it. The other controller hooks do nothing here, and setDataToView reports
 * false.
 */
package de.privatra.svnet.common.controls.controller;

import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.SwtView;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public abstract class AbstractBaseController implements IBaseController {
	
	@Inject
	@Optional
	@Named("itsgSelectedContentPart")
	protected MPart contentPart;
	
	/**
	 * Unwraps two levels: the part's object must be an SwtView, and that view's object an
	 * IFormView. Every other case, including no selected part, yields null.
	 */
	protected IFormView getCurrentContentView() {
		if (contentPart == null) {
			return null;
		}
		
		SwtView swtView = null;
		if (contentPart.getObject() instanceof SwtView) {
			swtView = (SwtView) contentPart.getObject();
		}
		
		if(swtView != null && swtView.getObject() instanceof IFormView) {
			return (IFormView) swtView.getObject();
		}
		else {
			return null;
		}
	}

	@Override
	public void dispose() {
	}
	
	@Override
	public boolean setDataToView() {
		return false;
	}
	
	@Override
	public void delete() {
		
	}
	
	@Override
	public void createNew() {
		
	}

}
