package de.privatra.svnet.app.settings;

import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.controls.toolbar.IButtonController;
import de.privatra.svnet.common.controls.toolbar.Toolbar;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.widgets.ToolItem;
import org.osgi.service.event.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Kontroller der Buttons zur Aktion in der Betriebsdatenübersicht.
 */
public class CompanyViewToolsController implements IButtonController {

	/**
	 * LOG
	 */
	private static final Logger LOG = LoggerFactory.getLogger(CompanyViewToolsController.class);

	/**
	 * Button-ID für das Zurücksetzen der Daten.
	 */
	private static final String BUTTON_ID_RESET = "companyview_reset";

	/**
	 * Button-ID für das Speichern der Daten.
	 */
	private static final String BUTTON_ID_APPLY = "companyview_apply";

	/**
	 * Button-ID für das Löschen der Daten.
	 */
	private static final String BUTTON_ID_DELETE = "companyview_delete";

	/** Diese Button-IDs werden gepflegt. */
	private static final String[] DEFINED_BUTTONS = { BUTTON_ID_RESET, BUTTON_ID_APPLY,
			BUTTON_ID_DELETE };

	/**
	 * Injiziert
	 */
	@Inject
	@Optional
	private Toolbar toolbar;

	/**
	 * Injiziert
	 */
	@Inject
	@Optional
	private IEclipseContext context;

	/**
	 * Injiziert
	 */
	@Inject
	@Optional
	private MWindow window;

	/**
	 * Injiziert
	 */
	@Inject
	@Optional
	private EModelService modelService;

	/**
	 * @param event
	 */
	@Inject
	@Optional
	public void triggerMaskCheck(@UIEventTopic("de/privatra/svnet/common/controls/view/*") final Event event) {
		// Both the event and the toolbar are optional injections and may be null; without a
		// toolbar there is nothing to enable or disable.
		if (event == null || toolbar == null) {
			return;
		}

		// Looked up once per event; when no form view is shown in the content stack, every button
		// below is disabled.
		final IFormView currentView = this.getActiveContentView(this.window);

		// The case labels must match DEFINED_BUTTONS; an ID listed there without a case is only
		// logged and its button is left unchanged.
		for (final String buttonId : DEFINED_BUTTONS) {
			final ToolItem item = toolbar.getButton(buttonId);
			// Buttons this toolbar does not contain are skipped.
			if (item != null) {
				final String id = buttonId;
				switch (id) {
				case BUTTON_ID_RESET:
				case BUTTON_ID_APPLY:
					// Reset and apply are offered only for an enabled view with unsaved changes.
					item.setEnabled(currentView != null && currentView.isEnabled() && currentView.isDirty());
					break;
				case BUTTON_ID_DELETE:
					// Deletion depends on the view's own permission instead of its dirty state.
					item.setEnabled(
							currentView != null && currentView.isEnabled() && currentView.isDeleteFuntionAllowed());
					break;
				default:
					LOG.debug("Default Switch bei Id '{}'", buttonId);
				}
			}
		}
	}

	/**
	 * Ermittelt die View, welche im Content geöffnet ist.
	 * 
	 * @param mWindow
	 * @return <code>null</code> falls keine geöffnet ist oder das nicht passt
	 */
	private IFormView getActiveContentView(final MWindow mWindow) {
		// Die Suche nach einem verwendbaren KErn-Part
		final MPartStack partStack = (MPartStack) this.modelService.find("contentPartStack", mWindow);

		// Ordnen wir der Stack, den SwtView zu,
		// so handelt es sich um ein Standard-Part und kein
		// SchnellzugriffsPart welches angezeigt wird.
		final MPart part = (MPart) partStack.getSelectedElement();

		// Only a selected part whose object is a SwtView counts; any other part, or no selection,
		// yields null.
		if (part != null && part.getObject() instanceof SwtView) {
			final SwtView swtView = (SwtView) part.getObject();

			// resultObject kann mal ein IView Objekt enthalten, oder direkt
			// ein IFormView-Objekt.
			if (!(swtView.getObject() instanceof IFormView)) {
				return null;
			}

			final IFormView formView = (IFormView) swtView.getObject();
			return formView;
		}
		return null;
	}

	@Override
	public IEclipseContext getContext() {
		return this.context;
	}
}
