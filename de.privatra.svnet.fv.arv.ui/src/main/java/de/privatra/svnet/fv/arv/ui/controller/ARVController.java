/*
 * Sends ARV form data to a remote service for validation or submission, and stores and restores
 * the company data chosen on the form. validate and send build the same ArvRequest from the raw
 * form string and go through a web proxy taken from the injected proxy service. saveSelectableData
 * and setSelectedData use the same map keys, so a stored company fills back into the same form
 * fields. The PDF preview controller is created in a given Eclipse context, kept in a field, and
 * uninjected again in dispose.
 */
package de.privatra.svnet.fv.arv.ui.controller;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.HashBuilder;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.FormularFirma;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.fv.arv.common.interfaces.IArvSendValidate;
import de.privatra.svnet.fv.arv.common.request.ArvRequest;
import de.privatra.svnet.fv.arv.ui.service.ArvBusinessLogic;
import de.privatra.svnet.fv.common.VersionSettings;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;
import de.privatra.svnet.fv.common.ui.controller.AbstractFormController;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;
import de.privatra.svnet.fv.common.ui.data.FormData;
import de.privatra.svnet.fv.common.ui.data.FormularFirmaSearchData;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ARVController extends AbstractFormController {

	private static final Logger LOG = LoggerFactory.getLogger(ARVController.class);

	/**
	 * Set only by createPdfPreviewController and stays null until then; dispose reads it to
	 * uninject the preview controller.
	 */
	private ArvPdfPreviewController pdfController = null;
	
	@Inject @Optional IUiUtils uiUtils;
	@Inject @Optional IWebProxyService webProxyService;
	@Inject @Optional ArvBusinessLogic businessLogic;
	
	@SuppressWarnings("squid:S2095")
	@Override
	protected RueckMeldung validate(String data) throws Exception {
		LOG.debug("Validate data...");
		// Try-with-resources closes the proxy whether the call returns or throws; any exception,
		// including a failed remote call, is rethrown as SvnetException with a fixed id.
		try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
			final IArvSendValidate arv = proxy.getContract(IArvSendValidate.class);
			final ArvRequest request = new ArvRequest();
			request.setVersion(VersionSettings.getVersion());
			// The hash is built from the same string that is then set as the request data.
			request.setHash(HashBuilder.build(data));
			request.setData(data);
			// The user is read from the client session under "SESSION_BENUTZER"; a value of
			// another type fails the cast and ends in the catch below.
			request.setBenutzer((Benutzer) clientSession.getValue("SESSION_BENUTZER"));
			request.setIpAdress(uiUtils.getFirstIpForRequest());
			request.setOrigin(uiUtils.getEnvironment());
	
			return arv.validate(request, null);
		} catch (final Exception e) {
			SvnetException svEx = new SvnetException("Fehler bei Erzeugung und Nutzung des WebProxy.", e, this);
			svEx.setId("1467189192338");
			throw svEx;
		}
	}

	@SuppressWarnings("squid:S2095")
	@Override
	protected RueckMeldung send(String data) throws Exception {
		LOG.debug("Sending data...");
		// Builds the same request as validate; only the contract method and the exception id
		// differ.
		try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
			final IArvSendValidate arv = proxy.getContract(IArvSendValidate.class);
			final ArvRequest request = new ArvRequest();
			request.setVersion(VersionSettings.getVersion());
			request.setHash(HashBuilder.build(data));
			request.setData(data);
			request.setBenutzer((Benutzer) clientSession.getValue("SESSION_BENUTZER"));
			request.setIpAdress(uiUtils.getFirstIpForRequest());
			request.setOrigin(uiUtils.getEnvironment());
			
			return arv.send(request, null);
		} catch (final Exception e) {
			SvnetException svEx = new SvnetException("Fehler bei Erzeugung und Nutzung des WebProxy.", e, this);
			svEx.setId("1467189255910");
			throw svEx;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void saveSelectableData(String data) {
		// Without a form data service nothing is stored and only a debug message is logged.
		if(formDataService != null) {
			LOG.debug("Speichere Auswahldaten: {}", data);
			
			try {
				// The data must be a flat JSON object of string values; a parse error is wrapped
				// in SvnetException below, and absent keys give null fields.
				Map<String, String> dataMap = JSonMapper.fromJSON(new TypeReference<Map<String, String>>(){}, data);

				final String firmaBn = dataMap.get("firmaBetriebsnummer");
				final String firmaName1 = dataMap.get("firmaName1");
				final String firmaName2 = dataMap.get("firmaName2");
				final String firmaName3 = dataMap.get("firmaName3");

				// The company is looked up by Betriebsnummer and its three name lines; only
				// street, postal code and city are then overwritten from the form before saving.
				FormularFirma dbFirma = retrieveFormularFirma(new FormularFirmaSearchData(firmaBn, firmaName1, firmaName2, firmaName3));
				dbFirma.setStrasse(dataMap.get("firmaStrasse"));
				dbFirma.setPlz(dataMap.get("firmaPostleitzahl"));
				dbFirma.setOrt(dataMap.get("firmaOrt"));
				
				formDataService.saveFormularFirma(dbFirma);
				
				// Erweiterungsdaten speichern...				
				String firmaId = dbFirma.getId();
				List<String> fvErwDatenKeys = Arrays.asList(getFvBusinessLogic().getFirmaFvErweiterungKeys());
				
				saveFirmaErweiterung(firmaId, fvErwDatenKeys, dataMap, false);	
			} catch (Exception e) {
				SvnetException svEx = new SvnetException("Fehler beim Speichern von fachverfahren spezifischen Daten.", e, this);
				svEx.setId("1483617869768");
				throw svEx;
			}
		} else {
			LOG.debug("FormDataService ist nicht verfügbar. Es werden keine Daten für die Wiederauswahl gespeichert.");
		}
		
	}

	@SuppressWarnings("squid:S2095")
	@Override
	public void setSelectedData(FormData formData) {
		
		// Uses the keys saveSelectableData reads; with no company only the extension data goes
		// into the map.
		Map<String, String> dataMap = new HashMap<String, String>();
	
		FormularFirma firma = formData.getFirma();
		if(firma != null) {
			dataMap.put("firmaBetriebsnummer", firma.getBnr());
			
			dataMap.put("firmaName1", firma.getName1());
			dataMap.put("firmaName2", firma.getName2());
			dataMap.put("firmaName3", firma.getName3());

			dataMap.put("firmaStrasse", firma.getStrasse());
			dataMap.put("firmaOrt", firma.getOrt());			
			dataMap.put("firmaPostleitzahl", firma.getPlz());
		}
				
		updateDataMapWithFirmaFvErwData(formData.getFirmaErweiterung(), dataMap);
		
		try {
			String jsonData = JSonMapper.serialize(dataMap);
			
			// The map is serialized to JSON and handed to fillForm; an IOException is rethrown as
			// SvnetException.
			fillForm(jsonData);
		} catch (IOException e) {
			SvnetException svEx = new SvnetException("Fehler beim Befüllen des Formulares mit den gewählten Daten." , e, this);
			svEx.setId("1483617909429");
			throw svEx;
		}
		
	}

	@Override
	public IFvBusinessLogic getFvBusinessLogic() {
		return businessLogic;
	}

	@Override
	protected PdfPreviewController createPdfPreviewController(IEclipseContext superContext) {
		// Creates the controller with injection from superContext and keeps it so dispose can
		// release it.
		pdfController = ContextInjectionFactory.make(ArvPdfPreviewController.class, superContext);
		return pdfController;
	}

	@Override
	public void dispose() {
		// Uninjects only when the preview controller exists and still has a context, then lets the
		// superclass dispose.
		if (pdfController != null && pdfController.getContext() != null) {
			ContextInjectionFactory.uninject(pdfController, pdfController.getContext());
		}

		super.dispose();
	}
}
