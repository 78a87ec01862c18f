/*
 * Handles the toolbar buttons of the premium registration prompt. Finishing hides the active part
 * and opens the premium landing page found in the extension registry. "Not now" returns to the
 * default view, and "don't show" first records the choice on the company's latest premium
 * registration and then returns. updateRegistrierung loads that registration over REST by the
 * session company's Bnr, sets its document-hint flag and writes it back; failures are only logged.
 * The base controller lifecycle methods do nothing here.
 */
package de.privatra.svnet.common.controls.controller;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.controls.CompletePremiumRegistrationMessages;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.toolbar.ConfigurableActionController;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.persistence.model.Premiumregistrierung;
import de.privatra.svnet.common.rest.interfaces.IPremiumregistrierungService;
import de.privatra.svnet.common.rest.request.PremiumregistrierungRequest;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.common.util.ExtensionUtil;

import javax.inject.Inject;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompletePremiumRegistrationController extends AbstractBaseController implements ConfigurableActionController {

	private static final Logger LOG = LoggerFactory.getLogger(CompletePremiumRegistrationController.class);

	@Inject
	private IWebProxyService webProxyService;
	
	@Inject
    private IEclipseContext context;
	
	@Inject
    private IPartViewController pvc;
	
	@Inject
	@Translation
    private CompletePremiumRegistrationMessages messages;
	
	@Inject
	private IEventBroker eventBroker;

	/** The part service. */
    @Inject
    @Optional
    protected EPartService partService;
    
    @Inject
    private IExtensionRegistry registry;

	/**
	 * Reads the latest registration for the session company, stores the flag and sends the whole
	 * entity back with the same request.
	 */
	public void updateRegistrierung(boolean zeigeDokumentenhinweis) {
		
		try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
			IPremiumregistrierungService premregService = proxy.getContract(IPremiumregistrierungService.class);
			// The session is looked up in the context at call time rather than injected as a
			// field.
			IClientSession session = context.get(IClientSession.class);
			IFirma firma = (IFirma) session.getValue("SESSION_FIRMA");
			PremiumregistrierungRequest request = new PremiumregistrierungRequest();
			request.setBnr(firma.getBnr());
			RestResponse response = premregService.getLastPremiumregistriungByBnr(request);

			Premiumregistrierung premiumregistrierung = JSonMapper.deserialize(response.getData(), Premiumregistrierung.class);
			// The boolean is stored as the string "1" or "0".
			premiumregistrierung.setZeigeDokumentenHinweis(zeigeDokumentenhinweis ? "1" : "0");
			request.setPremiumregistrierung(premiumregistrierung);
			premregService.updatePremiumregistrierung(request);
			LOG.debug("Premiumregistrierung gespeichert");

		} catch (Exception e) {
			LOG.error("Fehler beim Laden oder Aktualisieren der Premiumregistrierung", e);
		}
	}
	
	@Override
	public boolean setDataToView() {
		// No data is loaded for this view; the method always returns false.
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
		// Always returns null.
		return null;
	}

	@Override
	public void executeAction(String buttonId) {
		// Button ids are matched case-insensitively; an unknown id does nothing.
		if ("premiumregistrationFinishAction".equalsIgnoreCase(buttonId)) {
			// make current view invisible:
			MPart activeView = context.getActive(MPart.class);
			// The active part is hidden and announced as closed, with the part as event data,
			// before the landing page view is opened.
			partService.hidePart(activeView);
			eventBroker.send("de/privatra/svnet/common/controls/view/closed", activeView);
			
			//open landing page:
			
			pvc.openView(ExtensionUtil.findNavNodeExtension(registry, "premiumregistrationLandingpage_viewEntry"));
		} else if ("premiumregistrationNotNow".equalsIgnoreCase(buttonId)) {
			sendUserBackToDefaultView(); 
		} else if ("premiumregistrationDontShow".equalsIgnoreCase(buttonId)) {
			// The choice is saved before navigating; if saving fails, the error is only logged and
			// navigation still happens.
			updateRegistrierung(false);
			sendUserBackToDefaultView(); 
		}

	}

	/**
	 * Hides the active view and opens the default view.
	 */
	private void sendUserBackToDefaultView() {
		// make current view invisible:
		MPart activeView = context.getActive(MPart.class);
		// Hides the active part and sends the closed event with that part, the same steps used
		// when finishing, then opens the default view.
		partService.hidePart(activeView);
		eventBroker.send("de/privatra/svnet/common/controls/view/closed", activeView);
		
		//go back to default view:
		pvc.openDefaultView();
	}

}
