/*
 * Keeps the form toolbar's buttons in step with the active form view. The constructor registers
 * the known button ids, and postConstruct subscribes to view-opened and state-changed events. It
 * also injects a WindowContextTracker into the window context, which preDestroy removes again.
 * When the window's active RueckMeldung or SwtView changes, the tracker refreshes the buttons, and
 * changeToolItemState lets an HTML form view's controller decide each item's state.
 */
package de.privatra.svnet.fv.common.ui.controller;

import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.controls.toolbar.AbstractToolbarButtonController;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.common.ui.IHtmlFormView;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Einfache Implementierung zum Verwalten aller Buttons, die in der Toolbar
 * untergebracht sind.
 *
 */
public class ToolbarButtonController extends AbstractToolbarButtonController {

	private static final Logger LOG = LoggerFactory.getLogger(ToolbarButtonController.class);

	/**
	 * Ids of the toolbar items this controller manages, handed to the base class in the
	 * constructor; a new button needs its id added here.
	 */
	private static final String[] DEFINED_BUTTONS = {
			"send",
			"sendAnyway",
			"formular_edit",
			"validate",
			"clear",
			"fillCompanyData",
			"minify",
			"magnify"
	};

	private WindowContextTracker windowContextTracker = new WindowContextTracker();

	public ToolbarButtonController() {
		addButtonIds(DEFINED_BUTTONS);
	}

	@Override
	@PostConstruct
	protected void postConstruct() {
		LOG.debug("PostContruct: {}", this);
		listenOnEventTopics(new String[]{
				"de/privatra/svnet/common/controls/view/opened",
				"de/privatra/svnet/common/controls/view/statechanged"
		});
		super.postConstruct();

		if (window != null) {
			LOG.debug("Aktiviere Event-Listener: {}", windowContextTracker);
			// Injection makes the tracker's injected method react to the window context's active
			// values; without a window, no button refresh comes from the tracker.
			ContextInjectionFactory.inject(windowContextTracker, window.getContext());
		}
	}

	@Override
	@PreDestroy
	protected void preDestroy() {
		LOG.debug("PreDestroy: {}", this);
		super.preDestroy();

		if (window != null) {
			LOG.debug("Deaktiviere Event-Listener: {}", windowContextTracker);
			ContextInjectionFactory.uninject(windowContextTracker, window.getContext());
			windowContextTracker = null;
		}
	}

	/**
	 * Leaves the item unchanged unless the view is an IHtmlFormView whose part has a context with
	 * an active AbstractFormController; that controller then sets enablement.
	 */
	protected void changeToolItemState(ToolItem item, String buttonId, Object formView) {
		if (formView instanceof IHtmlFormView) {
			IHtmlFormView view = (IHtmlFormView) formView;
			/*
			 * Aktiven Controller (IBaseController) aus dem Context des Parts ermitteln
			 */
			MPart part = view.getPart();
			if (part == null) {
				return;
			}
			IEclipseContext eCtxt = part.getContext();
			if (eCtxt == null) {
				return;
			}
			IBaseController baseCtrl = eCtxt.getActive(IBaseController.class);
			if (baseCtrl instanceof AbstractFormController) {
				/*
				 * Der Controller entscheidet, ob der Button enabled/disabled ist
				 */
				((AbstractFormController) baseCtrl).enableButton(item, buttonId);
			}
		}
	}

	protected class WindowContextTracker {

		@Inject
		@Optional
		private void triggerRueckMeldung(@Active RueckMeldung newRueckMeldung, @Active SwtView swtView) {
			LOG.debug("Aktualisierung der Buttons. TB-Controller: {}, Tracker: {}, Rückmeldung: {}, View: {}", ToolbarButtonController.this, this, newRueckMeldung, swtView);
			if (swtView != null && swtView.getObject() instanceof IFormView) {
				refreshButtons(swtView.getObject());
			}
		}
	}

}
