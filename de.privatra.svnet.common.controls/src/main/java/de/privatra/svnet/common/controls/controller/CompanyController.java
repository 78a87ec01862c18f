/*
 * Backs the company form view: it loads the session company and user, fetches a proposed billing
 * address over REST for admins and representatives, and binds the result as "input" in the Eclipse
 * context for the view. save() validates and stores the form through the firma service. It then
 * refreshes the session company and writes the proposed address through a web proxy. delete()
 * removes the proposed address and then every user of the company, with the current user last, and
 * offers a logout. The session values "SESSION_FIRMA" and "SESSION_BENUTZER" are the shared state;
 * setDataToView dereferences the company and the loaded user without null checks.
 */
package de.privatra.svnet.common.controls.controller;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.manager.IPerspectiveController;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.CommonRestServiceErrMsg;
import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.controls.CompanyView;
import de.privatra.svnet.common.controls.support.UserInputValidationUtils;
import de.privatra.svnet.common.data.CompanyViewInput;
import de.privatra.svnet.common.data.UserInputResult;
import de.privatra.svnet.common.enums.UserInputValidationEnum;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.Firma;
import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.persistence.model.Rechnungsanschrift;
import de.privatra.svnet.common.persistence.model.SVNETROLLE;
import de.privatra.svnet.common.persistence.model.VorschlagRechnungsanschrift;
import de.privatra.svnet.common.rest.interfaces.IBenutzerService;
import de.privatra.svnet.common.rest.interfaces.IRechnungsanschriftService;
import de.privatra.svnet.common.rest.interfaces.IVorschlagRechnungsanschriftService;
import de.privatra.svnet.common.rest.request.BenutzerRequest;
import de.privatra.svnet.common.rest.request.RechnungsanschriftRequest;
import de.privatra.svnet.common.rest.request.VorschlagRechnungsanschriftRequest;
import de.privatra.svnet.common.rest.response.BenutzerResponse;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.service.IFirmaDSService;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This controller is used to control the company view.
 */
public class CompanyController extends AbstractBaseController {

    /** The LOGGER. */
    private static final Logger LOG = LoggerFactory.getLogger(CompanyController.class);

    /** The constant CONTEXT_NAME. */
    private static final String CONTEXT_NAME = "common.controls";

    /**
     * Holds the session values "SESSION_FIRMA" and "SESSION_BENUTZER"; save() changes the stored
     * company object in place rather than replacing it.
     */
    @Inject
    private IClientSession session;

    /** The e4 ui utils. */
    @Inject
    @Optional
    IUiUtils uiUtils;

    /** The part service. */
    @Inject
    @Optional
    EPartService partService;

    /** The model service. */
    @Inject
    @Optional
    EModelService modelService;

    /** The application. */
    @Inject
    @Optional
    MApplication application;

    /** The event broker. */
    @Inject
    @Optional
    IEventBroker eventBroker;

    /** The perspective controller. */
    @Inject
    @Optional
    IPerspectiveController perspectiveController;

    /** The active shell, used as parent for the information dialogs. */
    @Inject
    @Named(IServiceConstants.ACTIVE_SHELL)
    private Shell shell;

    /** The messages. */
    @Inject
    @Translation
    private CompanyControllerMessages messages;

    /** The context of the controller. */
    @Inject
    private IEclipseContext context;

    /**
     * Validates and persists the form data in save() and reloads a company by its Bnr so the
     * session copy can be refreshed.
     */
    @Inject
    private IFirmaDSService firmaService;

    /**
     * Every REST block opens its own proxy in try-with-resources, so the proxy is closed when that
     * block ends, even after an exception.
     */
    @Inject
    private IWebProxyService webProxyService;

    @Inject
    @Named("itsgSelectedContentPart")
    @Optional
    private MPart contentPart;

    /**
     * {@inheritDoc}
     *
     * @see de.privatra.svnet.common.controls.controller.AbstractBaseController#prepareView()
     */
    @Override
    public void prepareView() {
        // NOP
    }

    /**
     * {@inheritDoc}<br>
     * Stores the company data.
     *
     * @see de.privatra.svnet.common.controls.controller.AbstractBaseController#save()
     */
    @Override
    public void save() {

        // A null view means no form view is active, so there is nothing to save.
        final IFormView view = getCurrentContentView();
        if (null == view) {
            return;
        }
        // The form data is cast without a check; any other input type throws ClassCastException
        // here.
        final CompanyViewInput input = (CompanyViewInput) view.getFormData();

        if (null != input) {
            // Validation and persistence happen in one call; on an error result none of the later
            // steps run, so the session is not refreshed, no address is sent and the part stays
            // dirty.
            final UserInputResult userInputResult = firmaService.save(context, input);
            if (userInputResult.providesError()) {
                // Only a CompanyView can show the hint text and move focus; for other IFormView
                // implementations the error is dropped silently.
                if (view instanceof CompanyView) {
                    CompanyView companyView = (CompanyView) view;
                    setFocusToField(companyView, userInputResult);
                    companyView.showErrorText(getErrorHintMsg(userInputResult));
                }
                return;
            }

            // The session company is updated in place so other code reading "SESSION_FIRMA" sees
            // the saved values; only name1, strasse, plz and ort are copied.
            final IFirma firmaCurrent = (IFirma) session.getValue("SESSION_FIRMA");
            if (firmaCurrent != null) {
                final Firma firmaFromDb = firmaService.getFirma(context, firmaCurrent.getBnr());
                if (firmaFromDb != null) {
                    firmaCurrent.setName1(firmaFromDb.getName1());
                    firmaCurrent.setStrasse(firmaFromDb.getStrasse());
                    firmaCurrent.setPlz(firmaFromDb.getPlz());
                    firmaCurrent.setOrt(firmaFromDb.getOrt());
                }
            }

            // Starts true so a save without a proposed billing address counts as success and shows
            // the confirmation.
            boolean success = true;

            if (input.getVorschlagRechnungsanschrift() != null) {

                // Any exception, whether from creating the proxy or from the call, turns into
                // success = false.
                try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
                    IVorschlagRechnungsanschriftService vorschlagRechnungsanschriftService = proxy.getContract(IVorschlagRechnungsanschriftService.class);
                    VorschlagRechnungsanschriftRequest request = new VorschlagRechnungsanschriftRequest();
                    request.setVorschlagRechnungsanschrift(input.getVorschlagRechnungsanschrift());
                    request.setBnr(input.getCompanyData().getBnr());
                    RestResponse response = vorschlagRechnungsanschriftService.saveVorschlagRechnungsanschriftByBnr(request);
                    // Only status OK counts; any other status leads to the error dialog, even
                    // though the company data was already stored at this point.
                    success = ResponseStatus.OK.equals(response.getStatus());
                } catch (Exception e) {
                    LOG.error("Fehler beim Laden oder L\u00f6schen von vorgeschlagener Rechnungsanschrift oder Firma", e);
                    success = false;
                }

            }

            if (!success) {
                // The message object is built through context injection so its own dependencies
                // are injected before show(); the part stays dirty so the user can save again.
                ContextInjectionFactory.make(CommonRestServiceErrMsg.class, this.context).show();
                LOG.error("Fehler beim Speichern von vorgeschlagener Rechnungsanschrift.");
            } else {
                final BaseMessageDialog messageDialog = new BaseMessageDialog(shell);
                messageDialog.openInformation(messages.saveSuccessTitle, messages.saveSuccess);

                // The dirty flag is cleared only after full success; the state-changed event is
                // sent synchronously with null data.
                view.getPart().setDirty(false);
                eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", null);
            }
        }
    }

    /**
     * {@inheritDoc} <br>
     * Sets the company view data to the view
     *
     * @see de.privatra.svnet.common.controls.controller.AbstractBaseController#resetView()
     */
    @Override
    public void resetView() {
        // Without an active form view there is nothing to reset or reload.
        final IFormView view = getCurrentContentView();
        if (null == view) {
            return;
        }

        // Reloads company, user and billing address from the server into the context value "input"
        // before the view runs its own reset.
        setDataToView();

        view.resetView();
    }

    /**
     * {@inheritDoc}
     *
     * @see de.privatra.svnet.common.controls.controller.AbstractBaseController#delete()
     */
    @Override
    public void delete() {

        // Without an active form view there is nothing to delete.
        final IFormView view = getCurrentContentView();
        if (null == view) {
            return;
        }
        final CompanyViewInput input = (CompanyViewInput) view.getFormData();
        if (null != input) {
            BaseMessageDialog messageDialog = new BaseMessageDialog(shell);
            // Nothing is deleted unless the user confirms the question dialog.
            final boolean confirmed = messageDialog.openQuestion(messages.deleteheader, messages.deletetext);
            if (confirmed) {
                // One proxy serves all deletions; an exception stops the remaining steps and is
                // only logged, and then no logout dialog appears.
                try (IWebProxy proxy = webProxyService.createWebProxy(context)) {

                    // VorschlagRechnungsanschrift loeschen
                    if (input.getVorschlagRechnungsanschrift() != null) {
                        IVorschlagRechnungsanschriftService vorgeschlageneRechnungsanschriftService = proxy.getContract(IVorschlagRechnungsanschriftService.class);
                        VorschlagRechnungsanschriftRequest vRequest = new VorschlagRechnungsanschriftRequest();
                        vRequest.setVorschlagRechnungsanschrift(input.getVorschlagRechnungsanschrift());
                        vRequest.setBnr(input.getCompanyData().getBnr());
                        vorgeschlageneRechnungsanschriftService.deleteVorschlagRechnungsanschriftByBnr(vRequest);
                    }

                    //Alle Benutzer und Firma mit Bnr aus Datenbank loeschen
                    BenutzerRequest request = new BenutzerRequest();
                    request.setBnr(input.getCompanyData().getBnr());
                    IBenutzerService benutzerService = proxy.getContract(IBenutzerService.class);
                    // The response data is JSON; the anonymous TypeReference keeps the
                    // List<Benutzer> element type for the mapper.
                    RestResponse response = benutzerService.getUsersToCompanyNr(request);
                    List<Benutzer> alleBenutzer = JSonMapper.fromJSON(new TypeReference<List<Benutzer>>() {
                    }, response.getData());
                    // The same request object is reused for every deleteUser call, so each one
                    // carries the company-delete flag and the Bnr.
                    request.setFirmaLoeschen(true);
                    Benutzer currentBenutzer = (Benutzer) session.getValue("SESSION_BENUTZER");
                    // Skips the current user by id so that the current user is deleted only after
                    // all the others.
                    for (Benutzer b : alleBenutzer) {
                        if (!b.getId().equals(currentBenutzer.getId())) {
                            request.setBenutzer(b);
                            benutzerService.deleteUser(request);
                        }
                    }

                    // The current user is deleted last, with the same request and the
                    // company-delete flag still set.
                    request.setBenutzer(currentBenutzer);
                    benutzerService.deleteUser(request);

                    // The anonymous subclass hooks close(): when the dialog ends with OK, it sends
                    // the logout event and triggers the logout before closing.
                    messageDialog = new BaseMessageDialog(shell) {
                        private static final long serialVersionUID = -7448812349570982539L;

                        @Override
                        public boolean close() {
                            if (getReturnCode() == Window.OK) {

                                // send event that the user should have been logged out

                                eventBroker.send("de/privatra/svnet/authorization/userlogout", new HashMap<>());

                                // trigger logout procedure
                                uiUtils.logout();
                            }
                            return super.close();
                        }
                    };
                    // Non-blocking, so openInformation returns at once; the logout runs later,
                    // when the dialog is closed with OK.
                    messageDialog.setBlockOnOpen(false);
                    messageDialog.openInformation(messages.deleteLogoutHeadline, messages.deleteLogoutMessage);
                } catch (Exception e) {
                    LOG.error("Fehler beim Laden oder L\u00f6schen von Benutzern und Firma", e);
                }
            }
        }
    }

    public String getContextName() {
        return CONTEXT_NAME;
    }

    @Override
    public boolean setDataToView() {

        // Both session values are used without null checks; a missing company fails at
        // firma.getBnr() below.
        IFirma firma = (IFirma) session.getValue("SESSION_FIRMA");
        IBenutzer benutzer = (IBenutzer) session.getValue("SESSION_BENUTZER");

        CompanyViewInput input = new CompanyViewInput();
        VorschlagRechnungsanschrift anschrift = null;

        BenutzerRequest request = new BenutzerRequest();
        request.setBnr(firma.getBnr());
        // The session user is cast to Benutzer and sent so the server returns the current stored
        // record of that user, including its role.
        request.setBenutzer((Benutzer) benutzer);

        Benutzer benutzerGeladen = null;

        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            IBenutzerService benutzerService = proxy.getContract(IBenutzerService.class);
            BenutzerResponse benutzerresponse = benutzerService.getUser(request);
            benutzerGeladen = benutzerresponse.getBenutzer();

            // The role string is compared with the enum names; only ADMIN and VERTRETER load or
            // prefill a proposed billing address.
            input.setAdminOderVertreter(SVNETROLLE.ADMIN.toString().equals(benutzerGeladen.getRolle()) || SVNETROLLE.VERTRETER.toString().equals(benutzerGeladen.getRolle()));
            if (input.istAdminOderVertreter()) {
                VorschlagRechnungsanschriftRequest vRequest = new VorschlagRechnungsanschriftRequest();
                vRequest.setBnr(firma.getBnr());
                IVorschlagRechnungsanschriftService vorschlagRechnungsanschriftService = proxy.getContract(IVorschlagRechnungsanschriftService.class);
                RestResponse response = vorschlagRechnungsanschriftService.getVorschlagRechnungsanschriftByBnr(vRequest);
                anschrift = JSonMapper.fromJSON(new TypeReference<VorschlagRechnungsanschrift>() {
                }, response.getData());
            }
        } catch (Exception e) {
            // After a failure, input keeps its default admin flag and benutzerGeladen may still be
            // null, which skips the fallback below.
            LOG.error("Fehler beim Laden der VorschlagRechnungsanschrift f\u00fcr BNR {} oder beim Laden des aktuellen Benutzers", firma.getBnr(), e);
        }

        // vorgeschlagene Rechnungsanschrift nicht vorhanden -> ggf. die existierende Rechnungsanschrift holen und als vorgeschlagen vorbelegen

        if (input.istAdminOderVertreter() && anschrift == null && benutzerGeladen != null) {
            // Fallback: an existing billing address is copied into a new proposal so the view
            // starts prefilled; this runs only when no proposal exists and the user was loaded.
            try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
                RechnungsanschriftRequest rechnungRequest = new RechnungsanschriftRequest();
                rechnungRequest.setBnr(firma.getBnr());

                IRechnungsanschriftService rechnungsanschriftService = proxy.getContract(IRechnungsanschriftService.class);
                RestResponse response = rechnungsanschriftService.getRechnungsanschriftByBnr(rechnungRequest);

                Rechnungsanschrift rAnschrift = JSonMapper.fromJSON(new TypeReference<Rechnungsanschrift>() {
                }, response.getData());
                // When no billing address exists either, anschrift stays null and the view gets no
                // proposal.
                if (rAnschrift != null) {
                    anschrift = new VorschlagRechnungsanschrift(rAnschrift);
                }

            } catch (Exception e) {
                LOG.error("Fehler beim Laden der Rechnungsanschrift f\u00fcr BNR {}", firma.getBnr(), e);
            }
        }

        // The company data is set even when the REST calls failed, so the view always has the
        // session company.
        input.setCompanyData(firma);
        input.setVorschlagRechnungsanschrift(anschrift);

        // Daten für das ViewModel an den lokalen Client-Kontext binden, damit die View damit arbeiten kann.

        context.set("input", input);
        // Declaring "input" modifiable lets child contexts change this value with modify() instead
        // of creating their own local copy.
        context.declareModifiable("input");

        // Always returns false, whatever was loaded.
        return false;
    }

    /**
     * Gets the error hint msg.
     *
     * @param userInputResult
     *            the result of the user input validation
     * @return the error hint msg
     */
    private String getErrorHintMsg(UserInputResult userInputResult) {
        Objects.requireNonNull(userInputResult);
        // Stays empty for any result type not handled below, and also when formatting fails.
        String errorHintMsg = "";
        // These parameters are passed as the varargs of String.format for the message patterns.
        final Object[] errParamsNotNull = UserInputValidationUtils.getErrParamsNotNull(userInputResult);

        final UserInputValidationEnum result = userInputResult.getResult();
        try {
            if (result == UserInputValidationEnum.FIELD_WITH_MISSING_VALUE) {
                // For example, a pattern "Bitte %s ausfüllen" with the parameters {"Ort"} gives
                // "Bitte Ort ausfüllen".
                errorHintMsg = String.format(messages.errLeereFelder, errParamsNotNull);
            } else if (result == UserInputValidationEnum.FIELD_PLZ_WITH_INVALID_LENGTH) {
                errorHintMsg = String.format(messages.mldgPLZLength, errParamsNotNull);
            } else if (result == UserInputValidationEnum.FIELD_PLZ_IS_INCORRECT) {
                // The invalid-PLZ message is used as it is, without parameters.
                errorHintMsg = messages.mldgIncorrectPLZ;
            } else if (result == UserInputValidationEnum.FIELD_MAX_LENGTH_EXCEEDED) {
                errorHintMsg = String.format(messages.mldgMaxFieldLengthExceeded, errParamsNotNull);
            }
        } catch (IllegalFormatException ife) {
            LOG.error("Konnte Fehlermeldung fuer Fehler {} mit den Parametern {} nicht erstellen.", result.toString(),
                    Arrays.asList(errParamsNotNull), ife);
        }
        return errorHintMsg;
    }

    /**
     * Sets the focus to the field with the invalid value.
     *
     * @param view
     *            the view
     * @param userInputRes
     *            the user input validation result
     */
    private static void setFocusToField(final CompanyView view, final UserInputResult userInputRes) {
        // Does nothing when either argument is null.
        if (null == view || null == userInputRes) {
            return;
        }

        // Moves focus to the field whose label the validation result marks as holding invalid
        // data.
        view.getFieldInputCheckHelper().setFocusToFieldWithInvalidValue(userInputRes.getLabelWithInvalidData());
    }
}
