/*
 * Keeps a single print toolbar button in step with the focused view. The constructor registers the
 * button id with the base class, and postConstruct adds the view focus topic before the base setup
 * runs. Any event under the view topic, with an active toolbar and view, makes triggerMaskCheck
 * look up the print button and pass the view's object to changeToolItemState. The button is
 * enabled only when that object is an IFormView that reports enabled and also an IPrintPdf that
 * reports printable.
 */
package de.privatra.svnet.app.controller;

import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.controls.IPrintPdf;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.controls.toolbar.AbstractToolbarButtonController;
import de.privatra.svnet.common.controls.toolbar.Toolbar;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InfoToolsController extends AbstractToolbarButtonController{

	private static final Logger LOG = LoggerFactory.getLogger(InfoToolsController.class);

	//Identification-String der einzelnen Buttons
	private static final String PRINT_BUTTON_NAME = "svnet_info_printInfo";

	/**
	 * Ids handed to the base class in the constructor; the print button id is the only entry.
	 */
	private static final String[] DEFINED_BUTTONS = {
		PRINT_BUTTON_NAME
	};

	/**
	 * Initialisierung der Buttons.
	 */
	public InfoToolsController() {
		addButtonIds(DEFINED_BUTTONS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@PostConstruct
	protected void postConstruct() {
		listenOnEventTopics(new String[]{"de/privatra/svnet/common/controls/view/focus"});
		super.postConstruct();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@PreDestroy
	protected void preDestroy() {
		super.preDestroy();
	}



	/**
	 * {@inheritDoc}
	 */
	protected void changeToolItemState(final ToolItem item, final String buttonId, final Object formView) {

		// Stays false unless the object implements IPrintPdf, so a view that cannot print keeps
		// the button disabled.
		boolean isPdfFileSelected = false;
		if (formView instanceof IPrintPdf){
			final IPrintPdf printPdf = (IPrintPdf)formView;
			isPdfFileSelected = printPdf.isPrintable();
		}


		switch (buttonId){
			case PRINT_BUTTON_NAME:{
				// An object that is not an IFormView leaves the button state untouched rather than
				// disabling it.
				if (formView instanceof IFormView){
					final IFormView view = (IFormView)formView;
					item.setEnabled(view != null && view.isEnabled() && isPdfFileSelected);
				}
				break;
			}

			default: {
				LOG.debug("Default Switch bei Id '{}'", buttonId);
				break;
			}
		}
	}



	/**
	 * Aktualisiert den Zustand des Druck-Buttons anhand des Event-Topics.
	 */
	@Inject
	private  @Optional void triggerMaskCheck(
			@UIEventTopic("de/privatra/svnet/common/controls/view/*") final Event event,
			@Active final Toolbar toolbar,
			@Active final SwtView view){

		// Both are taken from the active context and may be absent; without either there is
		// nothing to update.
		if (toolbar == null || view == null){
			return;
		}
		final ToolItem printButton = toolbar.getButton(PRINT_BUTTON_NAME);
		// A toolbar that holds no print button returns null here, and the update is skipped.
		if (printButton != null){
			changeToolItemState(printButton, InfoToolsController.PRINT_BUTTON_NAME, view.getObject());
		}
	}
}
