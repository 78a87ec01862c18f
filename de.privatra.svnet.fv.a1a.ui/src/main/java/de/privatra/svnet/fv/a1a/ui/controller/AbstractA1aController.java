/*
 * Shared UI controller for the A1A forms. It validates and sends the form's JSON through the
 * IA1aSendValidate contract, and it stores and restores selection data for the Firma and the
 * Mitarbeiter. validate and send build the same A1aRequest (version, hash of the data, the data,
 * session user, first client IP, environment) and differ only in the endpoint. Any failure is
 * rethrown as a SvnetException with its own id. saveSelectableData parses the form's flat JSON map
 * and saves the Firma first, then the Mitarbeiter under that Firma's id. setSelectedData builds
 * the same keys back from FormData and fills the form with them, and the subclass's business logic
 * supplies the extension key lists.
 */
package de.privatra.svnet.fv.a1a.ui.controller;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.svnet.common.HashBuilder;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.FormularFirma;
import de.privatra.svnet.common.persistence.model.Mitarbeiter;
import de.privatra.svnet.common.persistence.model.MitarbeiterFvErweiterung;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.fv.a1a.common.interfaces.IA1aSendValidate;
import de.privatra.svnet.fv.a1a.common.request.A1aRequest;
import de.privatra.svnet.fv.a1a.common.service.AbstractA1aBusinessLogic;
import de.privatra.svnet.fv.common.VersionSettings;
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

import org.apache.commons.lang3.StringUtils;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gemeinsamer Controller der A1A Formulare (Entsendung und Ausnahmevereinbarung).
 */
public abstract class AbstractA1aController extends AbstractFormController {
    /** The logger used for logging. */
    private static final Logger LOG = LoggerFactory.getLogger(AbstractA1aController.class);

    /** The web proxy service used for validating and sending data. */
    @Inject
    @Optional
    IWebProxyService webProxyService;

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract AbstractA1aBusinessLogic getFvBusinessLogic();

    /**
     * Validates the form by using a web service.
     * @param data The data to be validated in JSON format.
     * @return Returns the status of the validation.
     */
    @Override
    protected RueckMeldung validate(final String data) {
        LOG.debug("Validate data...");
        // A failure while creating the proxy is caught by the same catch as a failure of the call,
        // including when the optional webProxyService was not injected. The proxy is closed after
        // the call returns.
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            IA1aSendValidate a1a = proxy.getContract(IA1aSendValidate.class);
            final A1aRequest value = new A1aRequest();
            value.setVersion(VersionSettings.getVersion());
            // The hash is built over exactly the string set as data, so both must come from the
            // same value.
            value.setHash(HashBuilder.build(data));
            value.setData(data);
            value.setBenutzer((Benutzer) clientSession.getValue("SESSION_BENUTZER"));
            value.setIpAdress(uiUtils.getFirstIpForRequest());
            value.setOrigin(uiUtils.getEnvironment());
            // Passes null for the X-Forwarded-For parameter; the client IP travels in the request
            // body via setIpAdress instead.
            return a1a.validate(value, null);
        } catch (Exception e) {
            SvnetException svexp = new SvnetException("Fehler bei Erzeugung und Nutzung des WebProxy.", e, this);
            svexp.setId("1527603512341");
            throw svexp;
        }
    }

    /**
     * Sends the form using the webservice.
     * @param data The data to be sent in JSON format.
     * @return Returns the status of the sending.
     */
    @Override
    protected RueckMeldung send(final String data) {
        LOG.debug("Sende data...");
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            IA1aSendValidate a1a = proxy.getContract(IA1aSendValidate.class);
            final A1aRequest value = new A1aRequest();
            value.setVersion(VersionSettings.getVersion());
            value.setHash(HashBuilder.build(data));
            value.setData(data);
            value.setBenutzer((Benutzer) clientSession.getValue("SESSION_BENUTZER"));
            value.setIpAdress(uiUtils.getFirstIpForRequest());
            value.setOrigin(uiUtils.getEnvironment());
            // Same request as in validate, sent to the send endpoint instead.
            return a1a.send(value, null);
        } catch (Exception e) {
            SvnetException svexp = new SvnetException("Fehler bei Erzeugung und Nutzung des WebProxy.", e, this);
            svexp.setId("1527603528117");
            throw svexp;
        }
    }

    /**
     * Saves the selected data in the data table for later resolution.
     * @param data The data to be saved as JSON string.
     */
    @Override
    protected void saveSelectableData(final String data) {
        // Without a FormDataService nothing is stored and no error is raised.
        if (formDataService != null) {
            LOG.debug("Speichere Auswahldaten: {}", data);
            try {
                // The data must be a flat JSON object whose values are strings. Anything else
                // fails here and is rethrown as a SvnetException.
                Map<String, String> dataMap = JSonMapper.fromJSON(new TypeReference<Map<String, String>>() { }, data);
                // The Firma is saved first because its ID is a search criterion for the
                // Mitarbeiter. An empty ID skips the Mitarbeiter.
                String firmaId = saveFormularFirmaData(dataMap);
                saveMitarbeiterData(dataMap, firmaId);
            }
            catch (Exception e) {
                SvnetException svEx =
                        new SvnetException("Fehler beim Speichern von fachverfahren spezifischen Daten.", e, this);
                svEx.setId("1527603541925");
                throw svEx;
            }
        } else {
            LOG.debug("FormDataService ist nicht verfügbar. Es werden keine Daten für die Wiederauswahl gespeichert.");
        }
    }

    /**
     * Saves Formularfirma data.
     * @param dataMap The data map containing the values.
     * @return The ID of the saved entity or an empty string.
     * @throws IOException Thrown when serialization goes wrong.
     */
    private String saveFormularFirmaData(Map<String, String> dataMap) throws IOException {
        // An empty id makes saveMitarbeiterData skip, so a null map saves nothing at all.
        if (dataMap == null) {
            return "";
        }
        String firmaBn = dataMap.get("firmaBetriebsnummer");
        String firmaName1 = dataMap.get("firmaName1");
        String firmaName2 = dataMap.get("firmaName2");
        String firmaName3 = dataMap.get("firmaName3");
        // The lookup uses the Betriebsnummer and the three name lines. The address fields are then
        // overwritten from the map, with null where a key is missing.
        FormularFirma dbFirma =
                retrieveFormularFirma(new FormularFirmaSearchData(firmaBn, firmaName1, firmaName2, firmaName3));
        dbFirma.setStrasse(dataMap.get("firmaStrasse"));
        dbFirma.setHausNr(dataMap.get("firmaHausNr"));
        dbFirma.setPlz(dataMap.get("firmaPostleitzahl"));
        dbFirma.setOrt(dataMap.get("firmaOrt"));
        formDataService.saveFormularFirma(dbFirma);
        // The id is read only after saveFormularFirma, so the extension data and the Mitarbeiter
        // refer to the saved entity.
        String firmaId = dbFirma.getId();
        List<String> fvErwDatenKeys = Arrays.asList(getFvBusinessLogic().getFirmaFvErweiterungKeys());
        // Only keys that the business logic lists as Firma extension keys are taken from the map.
        saveFirmaErweiterung(firmaId, fvErwDatenKeys, dataMap, false);
        return firmaId;
    }

    /**
     * Saves Mitarbeiter specific data.
     * @param dataMap The data map containing the values.
     * @param firmaId The ID of the associated Formularfirma.
     */
    private void saveMitarbeiterData(Map<String, String> dataMap, String firmaId) {
        // An empty firmaId means no Firma was saved. The Mitarbeiter search needs that id, so
        // nothing is saved.
        if (dataMap == null || StringUtils.isEmpty(firmaId)) {
            return;
        }
        String mitarbeiterName = dataMap.get("personName");
        String mitarbeiterVorname = dataMap.get("personVorname");
        String mitarbeiterVersNr = dataMap.get("personVersicherungsnummer");
        String mitarbeiterGbDatumAsDateString = dataMap.get("personGeburtsdatum");
        // The search uses the Firma id plus last name, first name, insurance number and birth date
        // string. The personnel number is not a criterion and is simply overwritten afterwards.
        MitarbeiterSearchData mitarbSearchData = new MitarbeiterSearchData(firmaId, mitarbeiterVorname,
                mitarbeiterName, mitarbeiterVersNr, mitarbeiterGbDatumAsDateString);
        Mitarbeiter dbMitarbeiter = retrieveMitarbeiter(mitarbSearchData);
        dbMitarbeiter.setPersonalNummer(dataMap.get("personPersonalnummer"));
        formDataService.saveMitarbeiter(dbMitarbeiter);
        String mitarbeiterId = dbMitarbeiter.getId();
        // Every configured key is saved, with a null value when the map lacks it.
        Arrays.asList(getFvBusinessLogic().getMitarbeiterFvErweiterungKeys()).forEach(
                key -> saveMitarbeiterErweiterung(mitarbeiterId, key, dataMap.get(key)));
    }

    /**
     * Builds a map with the keys that saveSelectableData reads, serializes it and fills the form.
     * A missing Firma or Mitarbeiter leaves its keys out.
     */
    @Override
    public void setSelectedData(final FormData formData) {
        // HashMap accepts null values, so fields the Firma or Mitarbeiter lacks still appear as
        // keys with null.
        Map<String, String> dataMap = new HashMap<>();
        FormularFirma firma = formData.getFirma();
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

        // Firma extension values are merged in even when no Firma is set.
        updateDataMapWithFirmaFvErwData(formData.getFirmaErweiterung(), dataMap);

        Mitarbeiter mitarbeiter = formData.getMitarbeiter();
        if (mitarbeiter != null) {
            dataMap.put("personName", mitarbeiter.getNachname());
            dataMap.put("personVorname", mitarbeiter.getVorname());
            String mitarbeiterGeburtsdatumString = mitarbeiter.getGeburtsDatum();
            // Unlike the other person fields, the birth date key is left out when it is absent.
            if (mitarbeiterGeburtsdatumString != null) {
                dataMap.put("personGeburtsdatum", mitarbeiterGeburtsdatumString);
            }
            dataMap.put("personVersicherungsnummer", mitarbeiter.getSvNummer());
            dataMap.put("personPersonalnummer", mitarbeiter.getPersonalNummer());
        }
        List<MitarbeiterFvErweiterung> mitarbeiterErweiterungList = formData.getMitarbeiterErweiterung();
        if (mitarbeiterErweiterungList != null && !mitarbeiterErweiterungList.isEmpty()) {
            // Each extension goes in under its Schluessel. It overwrites any earlier entry with
            // the same key, including the fixed person or Firma keys.
            mitarbeiterErweiterungList.forEach(erw -> dataMap.put(erw.getSchluessel(), erw.getWert()));
        }

        try {
            // Serializes to the same flat JSON shape that saveSelectableData parses, so saved data
            // can be restored into the form.
            String jsonData = JSonMapper.serialize(dataMap);
            fillForm(jsonData);
        }
        catch (IOException e) {
            SvnetException svEx =
                    new SvnetException("Fehler beim Befüllen des Formulares mit den gewählten Daten.", e, this);
            svEx.setId("1527603556702");
            throw svEx;
        }
    }

    @Override
    public void dispose() {
        // The subclasses create their preview controller once and return that same instance on
        // every call, so this yields the controller made when the context was set.
        if (context != null) {
            PdfPreviewController pdfController = createPdfPreviewController(context);
            // Uninjects only a preview controller that has a context. The parent's dispose runs
            // afterwards.
            if (pdfController != null && pdfController.getContext() != null) {
                ContextInjectionFactory.uninject(pdfController, pdfController.getContext());
            }
        }
        super.dispose();
    }
}
