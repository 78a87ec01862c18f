package de.privatra.svnet.common.controls.premium.uploadcomplete;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.controller.AbstractBaseController;
import de.privatra.svnet.common.controls.toolbar.ConfigurableActionController;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.Premiumregistrierung;
import de.privatra.svnet.common.persistence.services.IParamService;
import de.privatra.svnet.common.rest.interfaces.IPremiumregistrierungService;
import de.privatra.svnet.common.rest.request.PremiumregistrierungRequest;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.common.util.ExtensionUtil;

import javax.inject.Inject;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Diese Klasse ist {@link PremiumRegistrationUploadCompleteView} zugeordnet
 * und zeigt, als Abschluss des Premium-Registrierungsprozesses, dem Benutzer wichtige Infos darüber an,
 * dass er nun die Unterlagen uploaden, und per Post an die Regstelle zuschicken muss, damit er als Premium-Nutzer freigeschaltet werden kann.
 */
public class PremiumRegistrationUploadCompleteViewController extends
	AbstractBaseController implements ConfigurableActionController {
	
	private static final Logger LOG = LoggerFactory.getLogger(PremiumRegistrationUploadCompleteViewController.class);

	@Inject
	private IEclipseContext context;

	/** Service für die Parameter. */
	@Inject
	private IParamService paramService;

	/** Service für die Kommunikation mit der REST-Schnittstelle. */
	@Inject
	private IWebProxyService webProxyService;

	/** Session Object. */
	@Inject
	private IClientSession session;

	/** PartView Controller. */
	@Inject
	private IPartViewController pvc;

	@Inject
	private IExtensionRegistry registry;


	/**
	 * Lädt die Daten zur Premiumregistrierung des angemeldeten Benutzers und legt sie
	 * für die View im Kontext ab.
	 */
	@Override
	public boolean setDataToView() {

		// If a checked exception occurs, these values remain null and reach the context, so the
		// view shows no trust-advance text.
		Integer vertrauensvorschussInTagen = null;
		Boolean registrierungMitVertraunsvorschuss = null;

		try ( IWebProxy webProxy = webProxyService.createWebProxy(context) ) {
			// A missing or non-numeric parameter causes a RuntimeException. That exception is
			// rethrown below, so nothing is put into the context.
			vertrauensvorschussInTagen = Integer.parseInt(paramService.getParameter( "Regstelle.VertrauensvorschussInTagen" ).getWert());

			IPremiumregistrierungService premiumRegistrierungService = webProxy.getContract(IPremiumregistrierungService.class);

			// folgende Daten holen wir uns vom Server
			PremiumregistrierungRequest request = new PremiumregistrierungRequest();
			// If there is no user in the session, the resulting NullPointerException propagates
			// the same way.
			final Benutzer benutzer = (Benutzer) session.getValue("SESSION_BENUTZER");
			request.setBenutzerId(benutzer.getBenutzerId());

			RestResponse response = premiumRegistrierungService.getPremiumregistrierungByBenutzer(request);
			ObjectMapper objectMapper = new ObjectMapper();
			// An IOException from Jackson is only logged. The day count is already set at that
			// point, but the flag stays null.
			Premiumregistrierung premiumregistrierung = objectMapper.readValue( response.getData(), Premiumregistrierung.class );

			// Only the exact string "1" counts as with trust advance. A missing registration or
			// any other value gives false.
			if( premiumregistrierung != null && premiumregistrierung.getMitVertrauensvorschuss() != null && "1".equals(premiumregistrierung.getMitVertrauensvorschuss()) ) {
				// als mit Vertrauensvorschuss markiert
				registrierungMitVertraunsvorschuss = true;
			} else {
				registrierungMitVertraunsvorschuss = false;
			}

		} catch(Exception e) {
			// Runtime exceptions leave the method before the context is updated. Only checked
			// exceptions are logged, and the code continues after them.
			if( e instanceof RuntimeException ) {
				throw (RuntimeException) e;
			}
			LOG.error("Fehler beim Laden der Daten zur Premiumregistrierung", e);
		}

		// These keys must match the @Named names in
		// PremiumRegistrationUploadCompleteView.setInput.
		context.set( "vertrauensvorschussInTagen", vertrauensvorschussInTagen );
		context.set( "registrierungMitVertraunsvorschuss", registrierungMitVertraunsvorschuss );

		return false;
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
		return "PremiumRegistrationUploadCompleteViewController";
	}


	@Override
	public void executeAction(String buttonId) {
		// buttonId is ignored, so every action opens the premium registration status view.
		pvc.openView(ExtensionUtil.findNavNodeExtension(registry, "premiumregistrationStatus_viewEntry"));
	}
}
