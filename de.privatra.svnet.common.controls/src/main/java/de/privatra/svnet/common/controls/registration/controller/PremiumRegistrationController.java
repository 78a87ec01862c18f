/*
 * Runs the premium registration view. prepareView builds a PremiumregistrationViewContent from the
 * session user and company and from a billing address suggestion fetched by company number. It
 * publishes the content in the context as "input" and sends a state-changed event. executeAction,
 * triggered from the toolbar, checks the view: when it is invalid it shows a warning, otherwise it
 * calls save. save reads the content back from the current view, serialises it to JSON and sends
 * it to either the registration or the address change endpoint. It then reports the outcome in a
 * dialog and, on success, marks the part clean and opens a follow-up view.
 */
package de.privatra.svnet.common.controls.registration.controller;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.controller.AbstractBaseController;
import de.privatra.svnet.common.controls.registration.PremiumregistrationView;
import de.privatra.svnet.common.controls.registration.PremiumregistrationViewContent;
import de.privatra.svnet.common.controls.toolbar.ConfigurableActionController;
import de.privatra.svnet.common.model.PremiumBenutzer;
import de.privatra.svnet.common.model.PremiumFirma;
import de.privatra.svnet.common.model.PremiumregistrierungTransportModel;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.Firma;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.persistence.model.VorschlagRechnungsanschrift;
import de.privatra.svnet.common.rest.interfaces.IPremiumregistrierungService;
import de.privatra.svnet.common.rest.interfaces.IVorschlagRechnungsanschriftService;
import de.privatra.svnet.common.rest.request.VorschlagRechnungsanschriftRequest;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.common.util.ExtensionUtil;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PremiumRegistrationController extends AbstractBaseController implements ConfigurableActionController {

    private static final Logger LOG = LoggerFactory.getLogger(PremiumRegistrationController.class);

    /**
     * Parent shell for every message dialog this controller opens.
     */
    @Inject
    @Named("activeShell")
    private Shell parentShell;
    @Inject
    private IClientSession session;
    @Inject
    private IEclipseContext context;
    @Inject
    private IEventBroker eventBroker;
    @Inject
    @Translation
    private PremiumRegistrationMessages messages;
    @Inject
    private IPartViewController pvc;
    @Inject
    private IExtensionRegistry registry;
    @Inject
    private IWebProxyService webProxyService;

    /**
     * Part whose dirty flag save clears after an OK response.
     */
    @Inject
    @Optional
    @Named("itsgSelectedContentPart")
    private MPart contentPart;

    /**
     * Only the key "Premiumregistrierung" is read from these parameters.
     */
    @Inject
    @Optional
    @Named("INITIAL_PARAMETERS_KEY")
    private Map<String, ?> initialParameters;

    public PremiumRegistrationController() {
    }

    @Override
    public void prepareView() {
        final PremiumregistrationViewContent content = new PremiumregistrationViewContent();

        // Without initial parameters addressWechsel keeps its default false, which means
        // registration mode. For example, "adresswechsel" gives true, while any other value or a
        // missing key gives false.
        if (this.initialParameters != null) {
            final String value = (String) this.initialParameters.get("Premiumregistrierung");
            content.setAddressWechsel(value != null && "adresswechsel".equals(value));
        }

        // Session values are cast directly; the user is wrapped in a PremiumBenutzer, and the
        // company is kept unchanged as the original company.
        Benutzer benutzer = (Benutzer) this.session.getValue("SESSION_BENUTZER");
        content.setBenutzer(new PremiumBenutzer(benutzer));

        IFirma firma = (IFirma) this.session.getValue("SESSION_FIRMA");
        content.setOrginalfirma((Firma) firma);

        VorschlagRechnungsanschrift vorschlagRechnungsanschrift = null;

        // The proxy is closed by try-with-resources. Any failure while fetching or mapping is only
        // logged, so the suggestion stays null and the session company's address is used below.
        try (IWebProxy proxy = this.webProxyService.createWebProxy(this.context)) {
            IVorschlagRechnungsanschriftService vorschlaganschriftService = proxy
                    .getContract(IVorschlagRechnungsanschriftService.class);
            VorschlagRechnungsanschriftRequest request = new VorschlagRechnungsanschriftRequest();
            request.setBnr(firma.getBnr());
            RestResponse response = vorschlaganschriftService.getVorschlagRechnungsanschriftByBnr(request);

            vorschlagRechnungsanschrift = JSonMapper
                    .fromJSON(new TypeReference<VorschlagRechnungsanschrift>() {}, response.getData());

        } catch (Exception ex) {
            LOG.error("Fehler beim Laden der VorschlagRechnungsanschrift für BNR {}.", firma.getBnr(), ex);
        }

        PremiumFirma pf = new PremiumFirma();
        pf.setBnr(firma.getBnr());
        pf.setName(firma.getName1());

        // Example: with AnschriftVerwenden "0" or a failed fetch, the session company's address is
        // taken. Any other value, including null, takes the suggested address.
        if (vorschlagRechnungsanschrift != null && !"0".equals(vorschlagRechnungsanschrift.getAnschriftVerwenden())) {
            /*
             * Die vorgeschlagene Rechnungsanschrift wird nur übernommen, wenn
             * AnschriftVerwenden nicht auf "0" gesetzt ist.
             */
            pf.setStrasse(vorschlagRechnungsanschrift.getStrasse());
            pf.setHausnummer(vorschlagRechnungsanschrift.getHausnummer());
            pf.setPlz(vorschlagRechnungsanschrift.getPlz());
            pf.setOrt(vorschlagRechnungsanschrift.getOrt());
        } else {
            pf.setStrasse(firma.getStrasse());
            // A null house number becomes "", while street, postal code and town are copied as
            // they are.
            String hausNr = "";
            if (firma.getHausnr() != null) {
                hausNr = firma.getHausnr();
            }
            pf.setHausnummer(hausNr);
            pf.setPlz(firma.getPlz());
            pf.setOrt(firma.getOrt());
        }

        content.setFirma(pf);

        if (benutzer.getTelefonpasswort() == null) {
            content.setTelefonPasswort("");
        } else {
            content.setTelefonPasswort(benutzer.getTelefonpasswort());
        }

        content.setUsername(benutzer.getName());
        
        // declareModifiable lets child contexts change "input" through modify.
        this.context.set("input", content);
        this.context.declareModifiable("input");

        // send delivers the event synchronously, with no payload, so listeners react before
        // prepareView returns.
        this.eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", null);
    }

    @Override
    public void save() {

        // Takes the content from the current view's form data, not from the context variable set
        // in prepareView.
        IFormView view = getCurrentContentView();
        PremiumregistrationViewContent vc = (PremiumregistrationViewContent) view.getFormData();
        BaseMessageDialog messageDialog = new BaseMessageDialog(this.parentShell);
        try (IWebProxy proxy = this.webProxyService.createWebProxy(this.context)) {
            IPremiumregistrierungService regstelleService = proxy
                    .getContract(IPremiumregistrierungService.class);

            // The availability check's result is only logged; it does not stop the request.
            LOG.debug(regstelleService.isAvailable(null));

            final PremiumregistrierungTransportModel pr = new PremiumregistrierungTransportModel();
            pr.setBenutzer(vc.getBenutzer());
            pr.setFirma(vc.getFirma());

            // The user id always comes from the session user, overwriting whatever the view's
            // model holds, before serialisation.
            Benutzer benutzer = (Benutzer) this.session.getValue("SESSION_BENUTZER");
            pr.getBenutzer().setId(benutzer.getBenutzerId());

            RestResponse response;
            // Both endpoints receive the same JSON of the transport model; the address change flag
            // alone selects which one is called.
            if (!vc.isAddressWechsel()) {
                response = regstelleService.register(new ObjectMapper().writeValueAsString(pr));
            } else {
                response = regstelleService.changeAddress(new ObjectMapper().writeValueAsString(pr));
            }

            // Only ResponseStatus.OK counts as success; every other status leads to the warning
            // branch.
            boolean success = response.getStatus() == ResponseStatus.OK;

            LOG.debug("Erfolg: {}", success);
            LOG.debug("Status Response: {}", response.getStatus());
            if (success) {
                // Ansicht nicht mehr dirty, damit kein doppelter Speicherversuch erfolgt.
                this.contentPart.setDirty(false);

                // Address change success opens the status view, while registration success opens
                // the download view.
                if (vc.isAddressWechsel()) {
                    messageDialog.openInformation(this.messages.addressChangeSuccessHeader,
                            this.messages.addressChangeSuccessMessage);
                    this.pvc.openView(ExtensionUtil.findNavNodeExtension(this.registry,
                            "premiumregistrationStatus_viewEntry"));
                } else {
                    messageDialog.openInformation(this.messages.registrationSuccessHeader,
                            this.messages.registrationSuccessMessage);
                    this.pvc.openView(ExtensionUtil.findNavNodeExtension(this.registry,
                            "premiumregistrationDownload_viewEntry"));
                }

            } else {
                String message = this.messages.registrationNotSuccessMessage;
                // A non-empty backend result is appended on a new line. For example, a result
                // whose text is "X" gives the standard message followed by "\nX".
                String responseMessage = response.getResult() != null ? response.getResult().toString() : "";
                if (!"".equals(responseMessage)) {
                    LOG.info("Anwort von Backend '{}'", responseMessage);
                    message += "\n" + responseMessage;
                }
                messageDialog.openWarning(this.messages.registrationNotSuccessHeader, message);
            }
        } catch (Exception ex) {
            messageDialog.openError(this.messages.registrationErrorHeader, this.messages.registrationErrorMessage);
            LOG.error("Fehler bei der Übertragung der Premiumregistrierungsdaten.", ex);
        }

    }

    @Override
    public void resetView() {
    }

    public String getContextName() {
        return "PremiumRegistrationController";
    }

    @Override
    public void executeAction(final String buttonId) {

        // Assumes the current view is a PremiumregistrationView; buttonId is not used, so every
        // toolbar action takes this path.
        PremiumregistrationView premiumregistrationView = (PremiumregistrationView) getCurrentContentView();

        if (premiumregistrationView.isValid()) {
            // Über die Toolbar geht die Speicherung über die Save-Methode dieses
            // Controllers. Die Benachrichtigung an den OpenView Handler geschieht dort,
            // wenn die Speicherung erfolgreich war.
            save();
        } else {
            BaseMessageDialog dialog = new BaseMessageDialog(this.parentShell);
            // An invalid form with the contract terms accepted gets the general message; otherwise
            // the contract-specific message is shown.
            if (premiumregistrationView.isVertragsbedingungenAkzeptiert()) {
                dialog.openWarning(this.messages.invalidDialogTitel, this.messages.invalidDialogMessage);
            } else {
                dialog.openWarning(this.messages.invalidDialogTitel, this.messages.invalidContract);
            }
        }

    }

}
