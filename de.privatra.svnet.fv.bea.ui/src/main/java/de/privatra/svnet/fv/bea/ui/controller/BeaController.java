/*
 * Form controller that sends form JSON to a remote contract for validation or submission, stores
 * the user's selected company and employee for later reselection, and fills the form again from
 * stored selection data. validate and send build the same BeaRequest: the "ORG" entry of the
 * input, without its metainf property, is parsed into a Beitragserhebung and combined with the raw
 * data, its hash, the session user, IP and origin, and each call opens its own web proxy.
 * saveSelectableData stores the company first, because its id is the key for the employee search,
 * then the extension values under keys given by the business logic. setSelectedData reverses this
 * by writing the same keys into a flat map handed to fillForm. The PDF preview controller is
 * created through the Eclipse context and uninjected again in dispose.
 */
package de.privatra.svnet.fv.bea.ui.controller;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.svnet.common.HashBuilder;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.JSonUtil;
import de.privatra.svnet.common.RegexMatchHelper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.FormularFirma;
import de.privatra.svnet.common.persistence.model.Mitarbeiter;
import de.privatra.svnet.common.persistence.model.MitarbeiterFvErweiterung;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.fv.bea.common.interfaces.IBeaSendValidate;
import de.privatra.svnet.fv.bea.common.model.Beitragserhebung;
import de.privatra.svnet.fv.bea.common.request.BeaRequest;
import de.privatra.svnet.fv.bea.ui.service.BeaBusinessLogic;
import de.privatra.svnet.fv.common.VersionSettings;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;
import de.privatra.svnet.fv.common.ui.controller.AbstractFormController;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;
import de.privatra.svnet.fv.common.ui.data.FormData;
import de.privatra.svnet.fv.common.ui.data.FormularFirmaSearchData;
import de.privatra.svnet.fv.common.ui.data.MitarbeiterSearchData;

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

public class BeaController extends AbstractFormController {

	private static final Logger LOG = LoggerFactory.getLogger(BeaController.class);

    /**
     * Set by createPdfPreviewController and kept only so that dispose can uninject it.
     */
    private BeaPdfPreviewController pdfController;

    /**
     * Optional injection, so null when no service is in the context; validate and send then fail
     * while opening the proxy and rethrow that failure wrapped in an SvnetException.
     */
    @Inject
    @Optional
    IWebProxyService webProxyService;

    /**
     * Null when no implementation is in the context; returned as is by getFvBusinessLogic.
     */
    @Inject
    @Optional
    BeaBusinessLogic businessLogic;

    /**
     * Send request to validate bea.
     *
     * @param data Data to check.
     * @return RueckMeldung
     * @throws Exception Exceptions
     */
    protected RueckMeldung validate(String data) throws Exception {
    	LOG.debug("Validate data...");

        // The proxy is opened in the resource clause, so failures there reach the catch below, and
        // it is closed again whether the call returns or throws.
        try(IWebProxy proxy = webProxyService.createWebProxy(context)) {
            IBeaSendValidate bea = proxy.getContract(IBeaSendValidate.class);

            // Expects a JSON object whose "ORG" entry is itself a JSON string holding the form
            // model.
            Map<String, String> map = JSonMapper.deserialize(data, Map.class);
            // The stripped value is used only for the model; the hash and setData below still use
            // the unmodified data string with metainf included.
            map.put("ORG", JSonUtil.removeProperty(map.get("ORG"), "metainf"));
            Beitragserhebung deserializedData = JSonMapper.deserialize(
                map.get("ORG"), Beitragserhebung.class);

            // Container fuer Daten anlegen
            BeaRequest request = new BeaRequest();
            request.setVersion(VersionSettings.getVersion());
            request.setHash(HashBuilder.build(data));
            request.setBeitragserhebung(deserializedData);
            request.setData(data);
            // Cast of the session value; any other type stored under this key throws and is
            // wrapped by the catch.
            request.setBenutzer((Benutzer)clientSession.getValue("SESSION_BENUTZER"));
            request.setIpAdress(uiUtils.getFirstIpForRequest());
            request.setOrigin(uiUtils.getEnvironment());
            return bea.validate(request, null);
        }
        catch (Exception ex) {
            // Every failure, from proxy creation, JSON parsing or the remote call, is rethrown as
            // an SvnetException with a fixed id and the original as cause.
            SvnetException svEx = new SvnetException("Fehler bei Erzeugung und Nutzung des WebProxy.", ex, this);
            svEx.setId("1467188798681");
            throw svEx;
        }
    }

    /**
     * Send request to validate submit
     *
     * @param data Data to send.
     * @return RueckMeldung
     * @throws Exception Exceptions
     */
    protected RueckMeldung send(String data) throws Exception {
        LOG.debug("Sending data...");

        // Same request building as validate; only the contract method, the error message and the
        // error id differ.
        try(IWebProxy proxy = webProxyService.createWebProxy(context)) {
            IBeaSendValidate bea = proxy.getContract(IBeaSendValidate.class);

            Map<String, String> map = JSonMapper.deserialize(data, Map.class);
            map.put("ORG", JSonUtil.removeProperty(map.get("ORG"), "metainf"));
            Beitragserhebung deserializedData = JSonMapper.deserialize(
                map.get("ORG"), Beitragserhebung.class);

            // Container fuer Daten anlegen
            BeaRequest request = new BeaRequest();
            request.setVersion(VersionSettings.getVersion());
            request.setHash(HashBuilder.build(data));
            request.setBeitragserhebung(deserializedData);
            request.setData(data);
            request.setBenutzer((Benutzer)clientSession.getValue("SESSION_BENUTZER"));
            request.setIpAdress(uiUtils.getFirstIpForRequest());
            request.setOrigin(uiUtils.getEnvironment());

            return bea.send(request, null);
        }
        catch (Exception ex) {
            SvnetException svEx = new SvnetException("Fehler beim Senden.", ex, BeaController.class);
            svEx.setId("1453220761450");
            throw svEx;
        }
    }

    /**
     * Gespeicherte Daten der Auswahlseite mit dem entsprechenden
     * Fachverfahren speichern. Zunächst wird der Datensatz der
     * {@link FormularFirma} ermittelt und mit den Adressdaten ergänzt.
     * Anschließend wird der Datensatz des {@link Mitarbeiter} ermittelt
     * und um die Personalnummer ergänzt.<br>
     * Im Anschluss wird durch die Fachverfahren
     * spezifischen Schlüssel, welche von der BLL durch die Methode
     * {@link IFvBusinessLogic#getMitarbeiterFvErweiterungKeys()} vorgegeben werden,
     * iteriert und die {@link MitarbeiterFvErweiterung} Datensätze aktualisiert bzw.
     * angelegt.
     * @param data Ausgewählte Daten.
     */
    @Override
    protected void saveSelectableData(String data) {
    	// Without a form data service nothing is stored and no error is raised; the else branch
    	// only logs.
    	if (formDataService != null) {
    		LOG.debug("Speichere Auswahldaten: {}", data);
    		try {
    			// Reads a flat JSON object of string values, using the same keys that
    			// setSelectedData writes, so stored selections round-trip into the form.
    			Map<String, String> dataMap = JSonMapper.fromJSON(new TypeReference<Map<String, String>>(){}, data);

				/* Ermittle Formular-Firma */
				String firmaBn = dataMap.get("firmaBetriebsnummer");
				String firmaName1 = dataMap.get("firmaName1");
				String firmaName2 = dataMap.get("firmaName2");
				String firmaName3 = dataMap.get("firmaName3");

				FormularFirmaSearchData firmaSearchData  = new FormularFirmaSearchData(firmaBn, firmaName1, firmaName2, firmaName3);
				// The address fields below overwrite whatever the retrieved record held, with null
				// for keys missing from the input.
				FormularFirma dbFirma = retrieveFormularFirma(firmaSearchData);

				/* Befülle ggf. neue Firmadaten oder aktualisiere Daten */
				dbFirma.setStrasse(dataMap.get("firmaStrasse"));
				dbFirma.setHausNr(dataMap.get("firmaHausNr"));
				dbFirma.setPlz(dataMap.get("firmaPostleitzahl"));
				dbFirma.setOrt(dataMap.get("firmaOrt"));

				formDataService.saveFormularFirma(dbFirma);

				// Read after the save, then used as the company key of the employee search.
				String firmaId = dbFirma.getId();
				

				/* Ermittle ertsprechenden Mitarbeiter durch die ID der Firma */
				String mitarbeiterName = dataMap.get("personName");
				String mitarbeiterVorname = dataMap.get("personVorname");
				String mitarbeiterVersNr = dataMap.get("personVersicherungsnummer");
				String mitarbeiterGbDatumAsDateString = null;
				String mitarbeiterGbDatum =  dataMap.get("personGeburtsdatum");
				// Only a value matching the DDDDDDDD_STRICT pattern is used as a search criterion;
				// any other value, including a missing entry, searches with a null birth date.
				if (RegexMatchHelper.matches(mitarbeiterGbDatum,
						RegexMatchHelper.RegexPatternEnum.DDDDDDDD_STRICT)) {
					mitarbeiterGbDatumAsDateString = mitarbeiterGbDatum;
				}

				MitarbeiterSearchData mitarbSearchData = new MitarbeiterSearchData(firmaId,
									 mitarbeiterVorname, mitarbeiterName, mitarbeiterVersNr,
									 mitarbeiterGbDatumAsDateString);
				Mitarbeiter dbMitarbeiter = retrieveMitarbeiter(mitarbSearchData);

				// Overwritten unconditionally, so a missing key stores null.
				dbMitarbeiter.setPersonalNummer(dataMap.get("personPersonalnummer"));
				formDataService.saveMitarbeiter(dbMitarbeiter);

				String mitarbeiterId = dbMitarbeiter.getId();
				
				
				// One save per key supplied by the business logic; keys absent from the input are
				// passed on with a null value.
				Arrays.asList(getFvBusinessLogic().getMitarbeiterFvErweiterungKeys())
					.forEach((key) -> {
						saveMitarbeiterErweiterung(mitarbeiterId, key, dataMap.get(key));
					});

    		} catch (Exception e) {
    			// Wraps any failure with a fixed id; this method does not undo company or employee
    			// saves that completed before the failure.
    			SvnetException svEx = new SvnetException(
    		            "Fehler beim Speichern von fachverfahren spezifischen Daten.", e, this);
    			svEx.setId("1483621357792");
    			throw svEx;
    		}

    	}
    	else {
    		LOG.debug("FormDataService ist nicht verfügbar. Es werden keine Daten für die Wiederauswahl gespeichert.");
    	}
    }
    
    /**
     * Übertragt alle Daten, welche sich in der Datenstruktur
     * {@link FormData} befinden in das Formular durch den
     * Aufruf der Funktion {@link #fillForm(String)}, welche
     * die Übermittlung in das eigentlich Formular vornimmt.
     * Zunächst werden dafür alle Daten in einer Map konsolidiert.
     * 
     * @param formData Zu befüllende Formulardaten des Fachverfahrens.
     */
    @Override
    public void setSelectedData(FormData formData) {
        // Collects the same keys that saveSelectableData reads, so the form receives what was
        // stored.
        Map<String, String> dataMap = new HashMap<>();
        
        /* Befülle Firmendaten der FormularFirma */
        FormularFirma firma = formData.getFirma();
        // Without a company no company keys are added at all.
        if (firma != null) {
	        dataMap.put("firmaBetriebsnummer", firma.getBnr());
	        dataMap.put("firmaName1", firma.getName1());
	        dataMap.put("firmaName2", firma.getName2());
	        dataMap.put("firmaName3", firma.getName3());
	        dataMap.put("firmaStrasse", firma.getStrasse());
	        dataMap.put("firmaHausNr", firma.getHausNr());
	        dataMap.put("firmaOrt", firma.getOrt());
	        dataMap.put("firmaPostleitzahl", firma.getPlz());
	    }

        /* Befülle Firmendaten der FirmaErweiterung */
        updateDataMapWithFirmaFvErwData(formData.getFirmaErweiterung(), dataMap);

        /* Überprüfe ob ein Mitarbeiter existiert */
        Mitarbeiter mitarbeiter = formData.getMitarbeiter();

        if (mitarbeiter != null) {
	        dataMap.put("personName", mitarbeiter.getNachname());
	        dataMap.put("personVorname", mitarbeiter.getVorname());
	        String mitarbeiterGbDatumString = mitarbeiter.getGeburtsDatum();
	        // Only the birth date is skipped when null; the other employee fields are put even if
	        // their value is null.
	        if (mitarbeiterGbDatumString != null) {
	        	dataMap.put("personGeburtsdatum", mitarbeiterGbDatumString);
	        }
	        dataMap.put("personPersonalnummer",mitarbeiter.getPersonalNummer());
        }
        /* Befülle MitarbeiterErweiterungsdaten */
        List<MitarbeiterFvErweiterung> mitarbeiterErweiterungList = formData.getMitarbeiterErweiterung();

    	// Employee extension entries are put last, so a key equal to one of the fixed keys above
    	// replaces that value.
    	if (mitarbeiterErweiterungList != null && !mitarbeiterErweiterungList.isEmpty()) {
    		mitarbeiterErweiterungList.forEach(erw -> dataMap.put(erw.getSchluessel(), erw.getWert()));
    	}
    	
        try {
            // The whole map becomes one JSON object string, which fillForm passes to the form.
            String jsonData = JSonMapper.serialize(dataMap);
            fillForm(jsonData);
        } catch (IOException e) {
            SvnetException svEx = new SvnetException(
                "Fehler beim Befüllen des Formulares mit den gewählten Daten.", e, this);
            svEx.setId("1483622811596");
            throw svEx;
        }
    }

    /**
     * Liefert die Implementierung für {@link IFvBusinessLogic} zurück.
     * 
     * @return Aktueller BLL Service.
     */
    @Override
    public IFvBusinessLogic getFvBusinessLogic() {
    	return businessLogic;
    }
    
    @Override
    protected PdfPreviewController createPdfPreviewController(IEclipseContext context) {
        // Built through the context so the @Inject fields of the preview controller are filled
        // from it, and kept for uninjection in dispose.
        pdfController = ContextInjectionFactory.make(BeaPdfPreviewController.class, context);
        return pdfController;
    }

    @Override
    public void dispose() {
        // Uninjects only a controller that was created and still has a context; the base dispose
        // runs in every case.
        if((pdfController != null) && (pdfController.getContext() != null)) {
            ContextInjectionFactory.uninject(pdfController, pdfController.getContext());
        }
        super.dispose();
    }

}
