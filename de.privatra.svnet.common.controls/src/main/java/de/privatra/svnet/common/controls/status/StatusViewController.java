/*
 * Loads the session user's premium status and premium registration through REST contracts of a web
 * proxy. It then either fills a user status model or opens the premium registration status view,
 * and publishes a StatusViewModel under the context key "input". setDataToView drives the flow and
 * calls showUserStatus to pick the branch and getUserStatusViewModel to add parameter and
 * message-count data. executeAction maps the four toolbar button ids, which
 * StatusViewToolbarController enables, to views or a dialog. The session must hold the user under
 * "SESSION_BENUTZER" and, for the user status branch, the firm under "SESSION_FIRMA".
 */
package de.privatra.svnet.common.controls.status;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.controller.AbstractBaseController;
import de.privatra.svnet.common.controls.toolbar.ConfigurableActionController;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.Firma;
import de.privatra.svnet.common.persistence.model.Premiumregistrierung;
import de.privatra.svnet.common.persistence.model.Premiumstatus;
import de.privatra.svnet.common.persistence.services.IParamService;
import de.privatra.svnet.common.rest.interfaces.IAnzahlMeldungenService;
import de.privatra.svnet.common.rest.interfaces.IPremiumregistrierungService;
import de.privatra.svnet.common.rest.interfaces.IPremiumstatusService;
import de.privatra.svnet.common.rest.request.BenutzerRequest;
import de.privatra.svnet.common.rest.request.PremiumregistrierungRequest;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.common.util.ExtensionUtil;
import de.privatra.svnet.common.util.PremiumaktivierungsUtil;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusViewController extends AbstractBaseController implements ConfigurableActionController {

	private static final Logger LOG = LoggerFactory.getLogger(StatusViewController.class);

	/**
	 * Milliseconds per day, 86,400,000; the int product fits in int range before it is widened to
	 * long.
	 */
	private static final long DAY = 1000 * 60 * 60 * 24;

	@Inject
	@Named("activeShell")
	private Shell parentShell;

	@Inject
	private IEclipseContext context;

	@Inject
	private IPartViewController pvc;

	@Inject
	private IExtensionRegistry registry;

	@Inject
	private IWebProxyService webProxyService;

	@Inject
	private IParamService paramService;

	@Inject
	private IClientSession session;

	/**
	 * Returns true only when it opened the registration status view instead of filling the user
	 * status. It returns false otherwise, including when a checked exception was logged. The proxy
	 * is closed by try-with-resources before "input" is set.
	 */
	@Override
	public boolean setDataToView() {

		boolean result = false;

		StatusViewModel statusViewModel = new StatusViewModel();

		try (IWebProxy proxy = webProxyService.createWebProxy(context)) {

			// The session user is a precondition: a null user fails at getBenutzerId with a
			// RuntimeException, which propagates and leaves "input" unset.
			Benutzer benutzer = (Benutzer) session.getValue("SESSION_BENUTZER");

			BenutzerRequest benutzerRequest = new BenutzerRequest();
			benutzerRequest.setBenutzer(benutzer);

			PremiumregistrierungRequest premiumregistrierungRequest = new PremiumregistrierungRequest();
			premiumregistrierungRequest.setBenutzerId(benutzer.getBenutzerId());

			IPremiumstatusService premiumstatusService = proxy.getContract(IPremiumstatusService.class);
			RestResponse premiumstatusRestResponse = premiumstatusService.getPremiumStatusByBnr(benutzerRequest);
			Premiumstatus premiumstatus = JSonMapper.deserialize(premiumstatusRestResponse.getData(), Premiumstatus.class);

			IPremiumregistrierungService premiumRegistrierungService = proxy.getContract(IPremiumregistrierungService.class);
			RestResponse premiumRegistrierungResponse = premiumRegistrierungService
					.getPremiumregistrierungByBenutzer(premiumregistrierungRequest);
			Premiumregistrierung premiumregistrierung = null;

			// The registration is deserialized only when the response carries data; otherwise it
			// stays null, which showUserStatus treats as a reason to show the user status.
			if (premiumRegistrierungResponse.getData() != null) {
				premiumregistrierung = JSonMapper.deserialize(premiumRegistrierungResponse.getData(), Premiumregistrierung.class);
			}

			if (showUserStatus(premiumregistrierung, premiumstatus, benutzer)) {

				statusViewModel.setUserStatusViewModel(getUserStatusViewModel(paramService, session, proxy));
				statusViewModel.getUserStatusViewModel().setPremiumregistrierung(premiumregistrierung);
				statusViewModel.getUserStatusViewModel().setPremiumstatus(premiumstatus);
				// Remaining days truncate toward zero: a validity end 2.5 days from now gives "2",
				// and one that passed 1.5 days ago gives "-1". The value stays unset when
				// premiumstatus is null.
				if (premiumstatus != null) {
					statusViewModel.getUserStatusViewModel()
							.setRestTage(Long.toString((premiumstatus.getGueltigBis().getTime() - new Date().getTime()) / DAY));
				}
			} else {
				// True tells the caller that a different view was opened and no user status model
				// was built.
				result = true;
				IConfigurationElement configurationElement = ExtensionUtil.findNavNodeExtension(registry,
						"premiumregistrationStatus_viewEntry");
				pvc.openView(configurationElement);
			}

			// Ermittelt die letzte Registrierung für die BNR des Benutzers
			RestResponse premiumRegistrierungLastForBnrResponse = premiumRegistrierungService
					.getLastPremiumregistriungByBnr(premiumregistrierungRequest);

			// The last registration is attached only in the user status branch, because the other
			// branch leaves no UserStatusViewModel to hold it.
			if (premiumRegistrierungLastForBnrResponse.getData() != null) {

				if (statusViewModel.getUserStatusViewModel() != null) {
					statusViewModel.getUserStatusViewModel().setLastPremiumregistrierungForBnr(JSonMapper.deserialize(
							premiumRegistrierungLastForBnrResponse.getData(), Premiumregistrierung.class));
				}
			}

		} catch (Exception e) {
			// Runtime exceptions propagate unchanged and skip setting "input". Only checked
			// exceptions are logged, and after them the partly filled model is still published.
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			LOG.error("Fehler beim Laden der Daten zur Premiumregistrierung", e);
		}
		context.set("input", statusViewModel);

		return result;
	}

	/**
	 * True when the status or the registration is missing, when the registration belongs to
	 * another user id, or when its getVomBenutzerAbgebrochen value is neither "0" nor "1". Only a
	 * registration of this user with "0" or "1" leads to the registration status view. The null
	 * check comes first, so the later calls never run on a null registration.
	 */
	private boolean showUserStatus(Premiumregistrierung premiumregistrierung, Premiumstatus premiumstatus, Benutzer benutzer) {
		return (premiumstatus == null || premiumregistrierung == null)
				|| (!premiumregistrierung.getBenutzerId().equals(benutzer.getBenutzerId()))
				|| (!"0".equals(premiumregistrierung.getVomBenutzerAbgebrochen())
						&& !"1".equals(premiumregistrierung.getVomBenutzerAbgebrochen()));
	}

	/**
	 * Sets the premium flag from the "Regstelle.startdatum" parameter and reads
	 * "Regstelle.maxMeldungen" only when that flag is true, leaving maxMeldungen null otherwise.
	 * It requires a Firma under "SESSION_FIRMA" and takes the message count from the service
	 * response for the user's BNR.
	 */
	public UserStatusViewModel getUserStatusViewModel(IParamService paramService, IClientSession session, IWebProxy proxy) {
		UserStatusViewModel userStatusViewModel = new UserStatusViewModel();

		userStatusViewModel.setPremiumAktive(PremiumaktivierungsUtil.isActive(paramService.getParameter("Regstelle.startdatum").getWert()));
		userStatusViewModel.setMaxMeldungen(
				userStatusViewModel.isPremiumAktive() ? paramService.getParameter("Regstelle.maxMeldungen").getWert() : null);

		Benutzer benutzer = (Benutzer) session.getValue("SESSION_BENUTZER");
		userStatusViewModel.setFirmenName(((Firma) session.getValue("SESSION_FIRMA")).getName1());

		userStatusViewModel.setBenutzer(benutzer);

		IAnzahlMeldungenService anzahlMeldungenService = proxy.getContract(IAnzahlMeldungenService.class);
		userStatusViewModel.setAnzahlMeldungen(anzahlMeldungenService.getAnzahlMeldungenByBnr(benutzer.getBnr()).getData());

		LOG.debug("UserStatusViewModel wurde erstellt");

		return userStatusViewModel;

	}

	@Override
	public void prepareView() {
	}

	@Override
	public void save() {
	}

	@Override
	public void resetView() {
	}

	public String getContextName() {

		return "StatusViewController";
	}

	/**
	 * Unknown ids do nothing, and the landing page and overtake ids open the same view entry.
	 */
	@Override
	public void executeAction(String buttonId) {
		if ("premiumregistrationLandingpageAction".equals(buttonId)) {
			pvc.openView(ExtensionUtil.findNavNodeExtension(registry, "premiumregistrationLandingpage_viewEntry"));
		} else if ("premiumregistrationExtensionAction".equals(buttonId)) {
			BaseMessageDialog dialog = new BaseMessageDialog(parentShell);
			dialog.openInformation("MEILENSTEIN X", "20681: Wird in Meilenstein X implementiert");
		} else if ("premiumregistrationUseradministraionLinkAction".equals(buttonId)) {
			pvc.openView(ExtensionUtil.findNavNodeExtension(registry, "benutzeradministration_viewEntry"));
		} else if ("premiumregistrationOvertakeAction".equals(buttonId)) {
			pvc.openView(ExtensionUtil.findNavNodeExtension(registry, "premiumregistrationLandingpage_viewEntry"));
		}

	}
}
