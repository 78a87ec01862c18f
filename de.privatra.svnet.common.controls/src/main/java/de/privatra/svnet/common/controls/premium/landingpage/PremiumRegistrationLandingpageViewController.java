/*
 * Decides which premium-registration view a user lands on, and handles the button that starts a
 * new registration. setDataToView loads the user's premium status and current registration through
 * a web proxy, then redirect tries a fixed sequence of checks and opens the first matching view.
 * Only when nothing is opened is a premium campaign fetched into the Eclipse context for the
 * landing page itself. Two registration-office parameters are then parsed into the same context,
 * unless a runtime exception was rethrown first. executeAction compares the number of valid
 * premium statuses with a configured maximum before opening the registration view or showing a
 * configured message.
 */
package de.privatra.svnet.common.controls.premium.landingpage;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.controller.AbstractBaseController;
import de.privatra.svnet.common.controls.toolbar.ConfigurableActionController;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.PREMIUMREGISTRIERUNGSTATUS;
import de.privatra.svnet.common.persistence.model.Premiumaktion;
import de.privatra.svnet.common.persistence.model.Premiumregistrierung;
import de.privatra.svnet.common.persistence.model.Premiumstatus;
import de.privatra.svnet.common.persistence.model.SVNETROLLE;
import de.privatra.svnet.common.persistence.services.IParamService;
import de.privatra.svnet.common.rest.interfaces.IPremiumaktionService;
import de.privatra.svnet.common.rest.interfaces.IPremiumregistrierungService;
import de.privatra.svnet.common.rest.interfaces.IPremiumstatusService;
import de.privatra.svnet.common.rest.request.BenutzerRequest;
import de.privatra.svnet.common.rest.request.PremiumaktionRequest;
import de.privatra.svnet.common.rest.request.PremiumregistrierungRequest;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.common.util.ExtensionUtil;
import de.privatra.svnet.common.util.PremiumstatusUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PremiumRegistrationLandingpageViewController extends AbstractBaseController implements ConfigurableActionController
{

    private static final Logger LOG = LoggerFactory.getLogger(PremiumRegistrationLandingpageViewController.class);
    /**
     * Navigation-node id of the status view, opened from three places: the address-change branch,
     * the deletion branch and the cancelled overtake dialog.
     */
    private static final String STATUS_VIEWENTRY = "status_viewEntry";
    /**
     * Optional injection, so this can be null when no shell is active; every dialog here is
     * parented on it.
     */
    @Inject
    @Optional
    @Named("activeShell")
    Shell parentShell;
    @Inject
    private IEclipseContext context;
    @Inject
    private IParamService paramService;
    @Inject
    private IPartViewController pvc;
    @Inject
    private IExtensionRegistry registry;
    @Inject
    private IWebProxyService webProxyService;
    @Inject
    private IClientSession session;

    @Inject
    @Translation
    private PremiumRegistrationLandingpageViewMessages messages;

    /**
     * Returns true when redirect has already opened another view and false when the landing page
     * should be shown; the session must hold a Benutzer under SESSION_BENUTZER.
     */
    @Override
    public boolean setDataToView()
    {
        boolean result = false;

        try (IWebProxy proxy = webProxyService.createWebProxy(context))
        {
            Benutzer benutzer = (Benutzer) session.getValue("SESSION_BENUTZER");

            BenutzerRequest benutzerRequest = new BenutzerRequest();
            benutzerRequest.setBnr(benutzer.getBnr());

            IPremiumstatusService premiumstatusService = proxy.getContract(IPremiumstatusService.class);
            RestResponse premiumstatusRestResponse = premiumstatusService.getPremiumStatusByBnr(benutzerRequest);
            Premiumstatus premiumstatus = JSonMapper.deserialize(premiumstatusRestResponse.getData(), Premiumstatus.class);

            Premiumregistrierung premiumregistrierung = getPremiumregistrierung(proxy, benutzer);

            result = redirect(premiumregistrierung, premiumstatus, benutzer);

            if (!result)
            {
                IPremiumaktionService premiumaktionService = proxy.getContract(IPremiumaktionService.class);
                // The campaign is loaded only for the landing page itself, since a redirect makes
                // it irrelevant.
                RestResponse premiumaktioneReponse = premiumaktionService.getPremiumaktionen(new PremiumaktionRequest());
                Premiumaktion premiumAktion = null;
                if (premiumaktioneReponse.getData() != null)
                {
                    premiumAktion = JSonMapper.fromJSON(new TypeReference<Premiumaktion>()
                    {
                    }, premiumaktioneReponse.getData());
                }
                // Set even when null, so a value left in the context by an earlier call is
                // replaced.
                context.set("premiumaktion", premiumAktion);

            }

        }
        catch (Exception e)
        {
            // runtime failures are not swallowed here, only checked ones are logged
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException) e;
            }
            LOG.error("Fehler beim Laden der Daten", e);
        }
        // Runs outside the try, after a redirect as well as after a logged checked exception; a
        // non-numeric parameter value makes Integer.parseInt throw NumberFormatException to the
        // caller.
        context.set("zeitZumEinreichen", Integer.parseInt(paramService.getParameter("Regstelle.FristUnterlagen").getWert()));
        context.set("maxMeldungen", Integer.parseInt(paramService.getParameter("Regstelle.maxMeldungen").getWert()));

        LOG.debug("PremiumRegistrationLandingpageViewController setDataToView() finished.");

        return result;
    }

    /**
     * Runs two queries so that an address-change registration wins over any other open one: the
     * first asks only for AKTUALISIERE_ADRESSE, and if that is empty the status list is refilled
     * with the open statuses and the same request is sent again. For example, with no address
     * change and two open registrations, the first one the service returned is used; with neither,
     * the result is null.
     */
    private Premiumregistrierung getPremiumregistrierung(IWebProxy proxy, Benutzer benutzer) throws IOException
    {
        PremiumregistrierungRequest premregrequest = new PremiumregistrierungRequest();
        premregrequest.setBenutzerId(benutzer.getBenutzerId());
        IPremiumregistrierungService premiumRegistrierungService = proxy.getContract(IPremiumregistrierungService.class);

        List<PREMIUMREGISTRIERUNGSTATUS> statusListe = new ArrayList<PREMIUMREGISTRIERUNGSTATUS>();
        statusListe.add(PREMIUMREGISTRIERUNGSTATUS.AKTUALISIERE_ADRESSE);
        premregrequest.setStatus(statusListe);
        Premiumregistrierung[] registrierungenAdresswechsel = new ObjectMapper().readValue(premiumRegistrierungService.getByBenutzerAndStatus(premregrequest).getData(), Premiumregistrierung[].class);

        Premiumregistrierung result;
        if (registrierungenAdresswechsel.length > 0)
        {
            result = registrierungenAdresswechsel[0];
        }
        else
        {
            statusListe.clear();
            statusListe.addAll(PremiumstatusUtil.getListeMitOffenenStatus());
            Premiumregistrierung[] registrierungen = new ObjectMapper().readValue(premiumRegistrierungService.getByBenutzerAndStatus(premregrequest).getData(), Premiumregistrierung[].class);

            if (registrierungen.length > 0)
            {
                result = registrierungen[0];
            }
            else
            {
                result = null;
            }
        }

        return result;
    }

    /**
     * Checks run in this order and the first match wins, so a registration in AKTUALISIERE_ADRESSE
     * that also has a sent document still gets the address dialog. Documents pending means no sent
     * date but a submission deadline set, which leads to the download view; a sent date leads to
     * the upload-complete view. The overtake branch never sets result, so setDataToView still
     * loads the campaign behind its dialog.
     */
    private boolean redirect(Premiumregistrierung premiumregistrierung, Premiumstatus premiumstatus, final Benutzer benutzer)
    {
        boolean result = false;

        if (showAddressChange(premiumregistrierung))
        {
            BaseMessageDialog dialog = new BaseMessageDialog(parentShell);
            dialog.openInformation(messages.changeAddressHeadline, messages.changeAddress);
            pvc.openView(ExtensionUtil.findNavNodeExtension(registry, STATUS_VIEWENTRY));
            result = true;
        }
        else if (showMarkedForDel(premiumregistrierung))
        {
            pvc.openView(ExtensionUtil.findNavNodeExtension(registry, STATUS_VIEWENTRY));
            result = true;
        }
        else if (premiumregistrierung != null && premiumregistrierung.getDokumentGesendet() == null && premiumregistrierung.getDokumenteEinzureichenBis() != null)
        {
            pvc.openView(ExtensionUtil.findNavNodeExtension(registry, "premiumregistrationDownload_viewEntry"));
            result = true;
        }
        else if (premiumregistrierung != null && premiumregistrierung.getDokumentGesendet() != null)
        {
            pvc.openView(ExtensionUtil.findNavNodeExtension(registry, "premiumregistrationUploadComplete_viewEntry"));
            result = true;
        }
        else if (showExtend(premiumregistrierung, premiumstatus, benutzer))
        {
            pvc.openView(ExtensionUtil.findNavNodeExtension(registry, "premiumregistrationStatus_viewEntry"));
            result = true;
        }
        else if (showOvertake(premiumregistrierung, premiumstatus, benutzer))
        {
            // the session flag keeps the dialog from being shown again while it is open
            if (session.getValue("showOvertakeDialog") == null || (Boolean) session.getValue("showOvertakeDialog"))
            {
                // Cleared before opening and set back to true in close(), so a repeated redirect
                // while the dialog is up opens no second one.
                session.setValue("showOvertakeDialog", false);
                BaseMessageDialog dialog = new BaseMessageDialog(parentShell)
                {

                    @Override
                    public boolean close()
                    {
                        session.setValue("showOvertakeDialog", true);
                        // Any return code other than OK, such as cancel or closing the window,
                        // sends the user to the status view; OK keeps the landing page.
                        if (getReturnCode() != OK)
                        {
                            pvc.openView(ExtensionUtil.findNavNodeExtension(registry, STATUS_VIEWENTRY));
                        }
                        return super.close();
                    }

                };
                // Non-blocking, so openConfirm returns at once and redirect can return while the
                // dialog stays open.
                dialog.setBlockOnOpen(false);
                dialog.openConfirm(messages.overtakeHeadline, messages.overtake);
            }
        }

        return result;
    }

    /**
     * True only for the two deletion states, MARKIERT_ZUM_LOESCHEN and WARTE_AUF_LOESCHEN_ANTWORT.
     */
    private boolean showMarkedForDel(Premiumregistrierung premiumregistrierung)
    {
        if (premiumregistrierung != null
            && (premiumregistrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.MARKIERT_ZUM_LOESCHEN) || premiumregistrierung.getStatus().equals(
                PREMIUMREGISTRIERUNGSTATUS.WARTE_AUF_LOESCHEN_ANTWORT)))
        {
            return true;
        }
        return false;
    }

    private boolean showAddressChange(Premiumregistrierung premiumregistrierung)
    {
        if (premiumregistrierung != null && premiumregistrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.AKTUALISIERE_ADRESSE))
        {
            return true;
        }
        return false;
    }

    /**
     * Requires that no registration was found, that the role string equals the PREMIUMNUTZER or
     * VERTRETER enum name, and that the premium status has an activation date.
     */
    private boolean showOvertake(Premiumregistrierung premiumregistrierung, Premiumstatus premiumstatus, Benutzer benutzer)
    {
        if (premiumregistrierung == null
            && (benutzer.getRolle().equals(SVNETROLLE.PREMIUMNUTZER.toString()) || benutzer.getRolle().equals(SVNETROLLE.VERTRETER.toString()))
            && premiumstatus != null && premiumstatus.getAktiviertAm() != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Like showOvertake it needs no registration and an activated status, but also a validity end
     * after now and the ADMIN role. Example: activated, valid until tomorrow and ADMIN gives true;
     * the same user with PREMIUMNUTZER gives false here and falls through to showOvertake.
     */
    private boolean showExtend(Premiumregistrierung premiumregistrierung, Premiumstatus premiumstatus, Benutzer benutzer)
    {
        boolean result = premiumregistrierung == null && premiumstatus != null && premiumstatus.getAktiviertAm() != null;
        result = result && premiumstatus.getGueltigBis().after(new Date());
        if (result && benutzer.getRolle().equals(SVNETROLLE.ADMIN.toString()))
        {
            return true;
        }
        return false;
    }

    /**
     * prepareView, save and resetView have no work to do on this view.
     */
    @Override
    public void prepareView()
    {

    }

    @Override
    public void save()
    {

    }

    @Override
    public void resetView()
    {

    }

    public String getContextName()
    {
        return "PremiumRegistrationLandingpageViewController";
    }

    /**
     * buttonId is not inspected, so every configured button takes this same path.
     */
    @Override
    public void executeAction(String buttonId)
    {
        try (IWebProxy proxy = webProxyService.createWebProxy(context))
        {

            IPremiumstatusService premiumstatusService = proxy.getContract(IPremiumstatusService.class);
            // The request carries no user number, so the count is not narrowed to one user.
            RestResponse premiumstatusReponse = premiumstatusService.getValidPremiumstatusCount(new BenutzerRequest());
            // Stays 0 when the response has no data, which always lets the registration view open.
            Integer anzahlStatus = new Integer(0);
            if (premiumstatusReponse.getData() != null)
            {
                anzahlStatus = JSonMapper.fromJSON(new TypeReference<Number>()
                {
                }, premiumstatusReponse.getData()).intValue();
            }
            // Example: with a maximum of 5, a count of 4 opens the registration view, while a
            // count of 5 shows the configured limit text instead.
            int maximalAnzahl = Integer.parseInt(paramService.getParameter("Premium.maximalanzahl").getWert());
            // -1 means no upper limit
            if (maximalAnzahl == -1 || anzahlStatus < maximalAnzahl)
            {
                pvc.openView(ExtensionUtil.findNavNodeExtension(registry, "premiumregistration_viewEntry"));
            }
            else
            {
                BaseMessageDialog dialog = new BaseMessageDialog(parentShell);
                dialog.setBlockOnOpen(false);
                String message = paramService.getParameter("Premium.textMaximalanzahlErreicht").getWert();
                dialog.openInformation(messages.messageHeadline, message);
            }

        }
        catch (Exception e)
        {
            // Unlike setDataToView, runtime exceptions are logged here too and not rethrown.
            LOG.error("Fehler beim Laden der Daten", e);
        }

    }
}
