/*
 * Handles cancelling ("Stornierung") of a sent report by reusing the copy action and marking the
 * copied form as a cancellation. isValidActionRequest first runs the copy checks. It then looks up
 * the form logic for the report's art, reads the stored JSON into a temporary Entwurf, and refuses
 * with an information dialog if the report is already cancelled or the form logic does not allow
 * cancellation. buildInitialFormValues takes the copy's initial values and sets the
 * procedure-specific cancellation field to true inside the JSON data.
 */
package de.privatra.svnet.common.local.actions;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.JSonUtil;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.Entwurf;
import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.persistence.model.IMeldung;
import de.privatra.svnet.fv.common.interfaces.FvBusinessLogicManager;
import de.privatra.svnet.fv.common.interfaces.IFormularBusinessLogic;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;

import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StornoFormAction extends CopyFormAction {
    private static final Logger LOG = LoggerFactory.getLogger(StornoFormAction.class);

    /**
     * Parent for the refusal dialogs. Because the field is optional, it stays null when no active
     * shell is available.
     */
    @Inject
    @Optional
    @Named(IServiceConstants.ACTIVE_SHELL)
    Shell parentShell;

    /**
     * Resolves the business logic for a report's art. The same lookup is done in both overridden
     * methods.
     */
    @Inject
    @Optional
    FvBusinessLogicManager fvBusinessLogicManager;
    /**
     * Passed to getVerfahrensname so the procedure name in the dialog text matches the UI
     * language.
     */
    @Inject
    @Optional
    @Named("org.eclipse.e4.core.locale")
    Locale locale;
    @Inject
    @Optional
    @Translation
    StornoFormActionMessages messages;

    @Override
    protected boolean isValidActionRequest(IGesendeteMeldung meldung) {
        // If the inherited copy checks fail, the method returns before any lookup, and this class
        // shows no dialog.
        if (!super.isValidActionRequest(meldung))
            return false;

        IFvBusinessLogic fvbl = fvBusinessLogicManager.getBusinessLogic(meldung.getArt());
        if (fvbl == null) {
            LOG.warn("IFvBusinessLogic nicht gefunden für '{}'", meldung.getArt());
            return false;
        }
        IFormularBusinessLogic formbl = fvbl.getFormularBusinessLogic();
        if (formbl == null) {
            LOG.warn("IFormularBusinessLogic nicht gefunden für '{}'", meldung.getArt());
            return false;
        }
        // The Entwurf only serves as a holder, so the cancellation flag and Meldegrund can be read
        // from the stored JSON.
        IMeldung form = new Entwurf();
        formbl.fillObjectByJson(meldung.getJsonDaten(), form);

        if (form.getStorno()) {
            // Meldung ist bereits storniert
            BaseMessageDialog bmd = new BaseMessageDialog(parentShell);
            // With blocking off, the method returns false right away instead of waiting for the
            // dialog to close.
            bmd.setBlockOnOpen(false);
            bmd.openInformation(messages.alreadyStornoDialogTitle, messages.alreadyStornoDialogText);
            return false;
        }

        // Stornierung ist für diese Meldung nicht möglich
        if (!formbl.isStornierungPossible(form)) {
            BaseMessageDialog bmd = new BaseMessageDialog(parentShell);
            bmd.setBlockOnOpen(false);
            String meldeGrund = form.getMeldegrund();

            // Selects the text: with a Meldegrund of null or "" the plain text is used, and with a
            // non-empty value such as "03" the variant is used. Both texts get the same two
            // arguments, and String.format ignores surplus ones.
            String textRaw = messages.noStornoDialogText;
            if (meldeGrund != null && !meldeGrund.isEmpty()) {
                textRaw = messages.noStornoDialogTextWithMeldegrund;
            }
            String dialogText = String.format(textRaw,
                    fvbl.getVerfahrensname(locale),
                    meldeGrund);

            bmd.openInformation(messages.noStornoDialogTitle, dialogText);
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Map<String, Object> buildInitialFormValues(IGesendeteMeldung meldung, String jsonMeldung) {
        try {
            // The inherited map already holds the copy's JSON under INITIAL_FORM_VALUES_JSON_DATA,
            // and this method only rewrites that entry.
            Map<String, Object> map = super.buildInitialFormValues(meldung, jsonMeldung);

            IFvBusinessLogic fvbl = fvBusinessLogicManager.getBusinessLogic(meldung.getArt());
            IFormularBusinessLogic formbl = fvbl.getFormularBusinessLogic();

            Object jsonRaw = map.get("INITIAL_FORM_VALUES_JSON_DATA");
            // A missing entry is treated as empty JSON rather than causing a null dereference
            // here.
            String json = "";
            if (jsonRaw != null) {
                json = jsonRaw.toString();
            }
            String formId = JSonUtil.getProperty(json, "metainf.formID");
            // The form logic maps the formID from metainf to the JSON path of its own cancellation
            // field, so the field name differs per form.
            String stornoId = formbl.getStornierungFieldId(formId);
            String modifiedJson = JSonUtil.setProperty(json, stornoId, true);
            map.put("INITIAL_FORM_VALUES_JSON_DATA", modifiedJson);

            return map;
        } catch (Exception ex) {
            SvnetException svex = new SvnetException("Fehler bei Stornierung einer Meldung", ex, this);
            svex.setId("1494501078902");
            throw svex;
        }
    }
}
