package de.privatra.svnet.fv.alg.ui.controller;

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
import de.privatra.svnet.fv.alg.common.interfaces.IAlgSendValidate;
import de.privatra.svnet.fv.alg.common.request.AlgRequest;
import de.privatra.svnet.fv.common.VersionSettings;
import de.privatra.svnet.fv.common.ui.controller.AbstractFormController;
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
import org.eclipse.e4.core.services.nls.Translation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class controls the control for AL form.
 */
public abstract class AbstractAlgController extends AbstractFormController {
    /** The logger used for logging. */
    private static final Logger LOG = LoggerFactory.getLogger(AbstractAlgController.class);
    /** The associated PDF preview Controller. */
    protected AbstractAlgPdfPreviewController pdfController = null;
    /** The web proxy service used for validating and sending data. */
    @Inject
    @Optional
    IWebProxyService webProxyService;

    /** The message resource bundle. */
    @Inject
    @Optional
    @Translation
    AbstractAlgControllerMessages messages;
 
    /**
     * Gives back the apropriate contract for the current FV.
     * @param proxy The proxy to create the contract from.
     * @return Returns the contract.
     */
    abstract IAlgSendValidate getContract(IWebProxy proxy);

    /**
     * Validates the form by using a web service.
     * @param data The data to be validated in XML or JSON format (depending on type of implementation).
     * @return Returns the status of the validation.
     */
    protected RueckMeldung validate(final String data) {
        LOG.debug("Validate data...");
        // The proxy is closed by try-with-resources. Any failure, including a null webProxyService
        // (it is @Optional), is wrapped in an SvnetException with a fixed id.
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            IAlgSendValidate alg = getContract(proxy);
            final AlgRequest value = new AlgRequest();
            value.setVersion(VersionSettings.getVersion());
            // The hash is built from the same string that is set as data, so the two must stay
            // identical.
            value.setHash(HashBuilder.build(data));
            value.setData(data);
            // A session value of another type fails the cast, and that failure is wrapped below.
            value.setBenutzer((Benutzer) clientSession.getValue("SESSION_BENUTZER"));
            value.setIpAdress(uiUtils.getFirstIpForRequest());
            value.setOrigin(uiUtils.getEnvironment());
            return alg.validate(value, null);
        } catch (Exception e) {
            SvnetException svexp = new SvnetException("Fehler bei Erzeugung und Nutzung des WebProxy.", e, this);
            // This id marks failures of validate. The send path uses its own id.
            svexp.setId("1473090535781");
            throw svexp;
        }
    }

    /**
     * Sends the form using the webservice.
     * @param data The data to be validated in XML or JSON format (depending on type of implementation).
     * @return Returns the status of the validation.
     */
    protected RueckMeldung send(final String data) {
        LOG.debug("Sende data...");
        // Builds the same request as validate and differs only in the contract call and the error
        // id, so keep the two in step.
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            IAlgSendValidate alg = getContract(proxy);
            final AlgRequest value = new AlgRequest();
            value.setVersion(VersionSettings.getVersion());
            value.setHash(HashBuilder.build(data));
            value.setData(data);
            value.setBenutzer((Benutzer) clientSession.getValue("SESSION_BENUTZER"));
            value.setIpAdress(uiUtils.getFirstIpForRequest());
            value.setOrigin(uiUtils.getEnvironment());
            return alg.send(value, null);
        } catch (Exception e) {
            SvnetException svexp = new SvnetException("Fehler bei Erzeugung und Nutzung des WebProxy.", e, this);
            svexp.setId("1473090529600");
            throw svexp;
        }
    }

    /**
     * Saves the selected data in the data table for later resolution.
     * @param data The data to be saved as JSON string.
     */
    protected void saveSelectableData(final String data) {
        // Without a formDataService nothing is saved and the data is only logged.
        if (formDataService != null) {
            LOG.debug("Speichere Auswahldaten: {}", data);
            try {
                // Expects a flat JSON object with string values. Any parse or save failure is
                // rethrown as an SvnetException.
                Map<String, String> dataMap = JSonMapper.fromJSON(new TypeReference<Map<String, String>>() { }, data);
                // The Firma is saved first because its ID is a search criterion for the
                // Mitarbeiter. An empty ID skips the Mitarbeiter.
                String firmaId = saveFormularFirmaData(dataMap);
                saveMitarbeiterData(dataMap, firmaId);
            }
            catch (Exception e) {
                SvnetException svEx =
                        new SvnetException("Fehler beim Speichern von fachverfahren spezifischen Daten.", e, this);
                svEx.setId("1483628918788");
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
        // A JSON "null" gives a null map. The empty ID returned here makes saveMitarbeiterData
        // skip.
        if (dataMap == null) {
            return "";
        }
        String firmaBn = dataMap.get("firmaBetriebsnummer");
        String firmaName1 = dataMap.get("firmaName1");
        String firmaName2 = dataMap.get("firmaName2");
        String firmaName3 = dataMap.get("firmaName3");
        FormularFirma dbFirma =
                retrieveFormularFirma(new FormularFirmaSearchData(firmaBn, firmaName1, firmaName2, firmaName3));
        // Address fields are overwritten from the map, with null for absent keys.
        dbFirma.setStrasse(dataMap.get("firmaStrasse"));
        dbFirma.setHausNr(dataMap.get("firmaHausNr"));
        dbFirma.setPlz(dataMap.get("firmaPostleitzahl"));
        dbFirma.setOrt(dataMap.get("firmaOrt"));
        formDataService.saveFormularFirma(dbFirma);
        String firmaId = dbFirma.getId();
        List<String> fvErwDatenKeys = Arrays.asList(getFvBusinessLogic().getFirmaFvErweiterungKeys());
        saveFirmaErweiterung(firmaId, fvErwDatenKeys, dataMap, false);
        return firmaId;
    }

    /**
     * Saves Maitarbeiter specific data.
     * @param dataMap The data map containing the values.
     * @param firmaId The ID of the associated Formularfirma.
     */
    private void saveMitarbeiterData(Map<String, String> dataMap, String firmaId) {
        // Nothing is saved without a map or without a Firma ID.
        if (dataMap == null || StringUtils.isEmpty(firmaId)) {
            return;
        }
        String mitarbeiterName = dataMap.get("personName");
        String mitarbeiterVorname = dataMap.get("personVorname");
        String mitarbeiterVersNr = dataMap.get("personVersicherungsnummer");
        MitarbeiterSearchData mitarbSearchData =
                new MitarbeiterSearchData(firmaId, mitarbeiterVorname, mitarbeiterName, mitarbeiterVersNr, null);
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
    public void setSelectedData(final FormData formData) {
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

        updateDataMapWithFirmaFvErwData(formData.getFirmaErweiterung(), dataMap);

        Mitarbeiter mitarbeiter = formData.getMitarbeiter();
        if (mitarbeiter != null) {
            dataMap.put("personName", mitarbeiter.getNachname());
            dataMap.put("personVorname", mitarbeiter.getVorname());
            dataMap.put("personVersicherungsnummer", mitarbeiter.getSvNummer());
            dataMap.put("personPersonalnummer", mitarbeiter.getPersonalNummer());
        }
        List<MitarbeiterFvErweiterung> mitarbeiterErweiterungList = formData.getMitarbeiterErweiterung();
        if (mitarbeiterErweiterungList != null && !mitarbeiterErweiterungList.isEmpty()) {
            // Matching keys overwrite earlier Firma values.
            mitarbeiterErweiterungList.forEach(erw -> dataMap.put(erw.getSchluessel(), erw.getWert()));
        }

        // Only IOException from serializing or filling is wrapped.
        try {
            String jsonData = JSonMapper.serialize(dataMap);
            fillForm(jsonData);
        }
        catch (IOException e) {
            SvnetException svEx =
                    new SvnetException("Fehler beim Befüllen des Formulares mit den gewählten Daten.", e, this);
            svEx.setId("1483629623578");
            throw svEx;
        }
    }

    @Override
    public void dispose() {
        // The preview controller is uninjected from its own context before the parent disposes.
        if (pdfController != null && pdfController.getContext() != null) {
            ContextInjectionFactory.uninject(pdfController, pdfController.getContext());
        }
        super.dispose();
    }
}
