/*
 * Saves the form in the active part as a draft. It follows the active MPart to an SwtView holding
 * an IFormView with non-null form data. It then takes the IBaseController from the view's Eclipse
 * context, which must be an AbstractFormController. The draft type is MANUAL unless a RueckMeldung
 * in that context reports errors, in which case it is INPUTINVALID. The entwurf service saves the
 * string form of the form data with the controller's form business logic, then a non-blocking
 * success dialog follows. Any exception becomes an SvnetException.
 */
package de.privatra.svnet.common.local.actions;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.common.EntwurfType;
import de.privatra.svnet.fv.common.services.IEntwurfService;
import de.privatra.svnet.fv.common.ui.controller.AbstractFormController;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holt den JSON-String vom fokussierten {@link IFormView} (aus der Handling
 * Klasse von SWT) und speichert ihn als Entwurf.
 */
public class SaveDraftAction extends SelectionAdapter {

	private static final Logger LOG = LoggerFactory.getLogger(SaveDraftAction.class);

	@Inject
	@Optional
	@Named(IServiceConstants.ACTIVE_SHELL)
	Shell parentShell;

	@Inject
	@Optional
	MPart activePart;

	@Inject
	@Optional
	IEntwurfService entwurfService;

	@Inject
	@Optional
	@Translation
	SaveDraftActionMessages messages;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			// Each check below logs at debug and returns without saving or showing a dialog.
			if (!(activePart.getObject() instanceof SwtView)) {
				LOG.debug("Active Part ist kein SwtView");
				return;
			}
			SwtView view = ((SwtView) activePart.getObject());

			if (!(view.getObject() instanceof IFormView)) {
				LOG.debug("ActivePart ist kein FormView");
				return;
			}
			IFormView viewData = (IFormView) view.getObject();
			// The form data is used only through toString, so its string form is what gets stored
			// as the draft.
			Object formDataRaw = viewData.getFormData();
			if (formDataRaw == null) {
				LOG.debug("Formulardaten sind null.");
				return;
			}

			// The view context holds the form controller; the draft id saved there is the one its send deletes.
			IEclipseContext context = view.getViewContext();
			// The controller comes from the view's own context rather than injection, so it
			// belongs to the form shown in that part.
			IBaseController ibc = context.get(IBaseController.class);
			
			if (!(ibc instanceof AbstractFormController)) {
				LOG.debug("Formularcontroller erwartet, aber {}", ibc);
				return;
			}

			// MANUAL is the default; a missing RueckMeldung or one without errors keeps it.
			EntwurfType typ = EntwurfType.MANUAL;

			RueckMeldung rueckMeldungInContext = context.get(RueckMeldung.class);
			// Example: if the context holds a RueckMeldung whose hasErrors returns true, the draft
			// is saved as INPUTINVALID. A null RueckMeldung leaves MANUAL.
			if (rueckMeldungInContext != null && rueckMeldungInContext.hasErrors()) {
				typ = EntwurfType.INPUTINVALID;
			}

			entwurfService.saveEntwurf(context,
					((AbstractFormController) ibc).getFvBusinessLogic().getFormularBusinessLogic(), formDataRaw.toString(),
					typ);
			
			// The success dialog appears only after saveEntwurf returns. If saving throws, the
			// catch below rethrows instead.
			BaseMessageDialog dialog = new BaseMessageDialog(parentShell);
			dialog.setBlockOnOpen(false);
			dialog.openInformation(messages.successDialogTitle, messages.successDialogText);
		} catch (Exception ex) {
			SvnetException svnetEx = new SvnetException("Fehler beim Zwischenspeichern des Formulars.", ex, this);
			svnetEx.setId("1491480981676");
			throw svnetEx;
		}
	}
}
