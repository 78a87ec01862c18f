package de.privatra.svnet.common.controls.toolbar;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Controller, der in Views Buttons aus Toolbar steuert.
 */
public interface IButtonController {

	/**
	 * The controller's Eclipse context; the abstract toolbar controller returns its injected one.
	 */
	public IEclipseContext getContext();
	
}
