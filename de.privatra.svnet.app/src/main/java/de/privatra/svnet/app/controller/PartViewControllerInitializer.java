package de.privatra.svnet.app.controller;

import de.privatra.application.e4.manager.IWindowInitializer;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.fv.common.ui.controller.IShowErrorView;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;

/**
 * Initialsiert den {@link PartViewController} im Context.
 */
public class PartViewControllerInitializer implements IWindowInitializer{

	/** Injizierter Context. */
	@Inject
	private IEclipseContext context;

	/**
	 * Hinterlegt den PartView Controller im Context
	 * und injiziert dessen Referenzen.
	 *
	 * @param window das aktuelle Fenster
	 */
	public void setup(final MWindow window) {

		// Dependencies are injected before registration, so the controller is complete when others
		// look it up.
		final PartViewController pvController = new PartViewController();
		ContextInjectionFactory.inject(pvController, context);

		// Hinterlegt den Controller im Context.
		context.set(IPartViewController.class, pvController);
		// The same instance serves as both the part view controller and the error view handler.
		context.set(IShowErrorView.class, pvController);
	}




}
