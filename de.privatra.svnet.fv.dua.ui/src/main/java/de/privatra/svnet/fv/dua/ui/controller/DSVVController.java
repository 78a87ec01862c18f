/*
 * Form controller for DSVV reports in the e4 client. It sends or validates the form's JSON against
 * the server contract IDsvvSendValidate through a web proxy, stores the chosen company and
 * employee so they can be picked again, and refills the form from such a stored selection. send
 * and validate build the same DSVVRequest from the data string and wrap every failure in an
 * SvnetException. saveSelectableData and setSelectedData use the same flat key names
 * ("firmaBetriebsnummer", "personName" and so on), so a key renamed in one must be renamed in the
 * other. The PDF preview controller is kept in a field so dispose can uninject it before the
 * superclass cleans up.
 */
package de.privatra.svnet.fv.dua.ui.controller;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.HashBuilder;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.RegexMatchHelper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.FormularFirma;
import de.privatra.svnet.common.persistence.model.Mitarbeiter;
import de.privatra.svnet.common.persistence.model.MitarbeiterFvErweiterung;
import de.privatra.svnet.common.persistence.services.IMeldungService;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.fv.common.VersionSettings;
import de.privatra.svnet.fv.common.ui.controller.AbstractFormController;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;
import de.privatra.svnet.fv.common.ui.data.FormData;
import de.privatra.svnet.fv.common.ui.data.FormularFirmaSearchData;
import de.privatra.svnet.fv.common.ui.data.MitarbeiterSearchData;
import de.privatra.svnet.fv.dua.common.interfaces.IDsvvSendValidate;
import de.privatra.svnet.fv.dua.common.model.Meldung;
import de.privatra.svnet.fv.dua.common.request.DSVVRequest;
import de.privatra.svnet.fv.dua.ui.DSVVPdfController;
import de.privatra.svnet.fv.dua.ui.service.DsvvBusinessLogic;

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

public class DSVVController extends AbstractFormController {
    private static final Logger LOG = LoggerFactory.getLogger(DSVVController.class);

    /**
     * Set only by createPdfPreviewController and null until then, which dispose checks before
     * uninjecting.
     */
    private DSVVPdfController pdfController;

    @Inject
    @Optional
    IWebProxyService webProxyService;

    @Inject
    @Optional
    IMeldungService meldungService;

    @Inject
    @Optional
    IClientSession session;

    @Inject
    @Optional
    DSVVControllerMessages messages;

    @Inject
    @Optional
    DsvvBusinessLogic businessLogic;

    /**
     * Narrows the return type to DsvvBusinessLogic; saveSelectableData calls this to get the
     * company and employee extension key lists.
     */
    @Override
    public DsvvBusinessLogic getFvBusinessLogic() {
        return businessLogic;
    }

    /**
     * Erzeugt einen neuen {@link DSVVRequest} und nutzt den Webproxy, um die
     * Meldung über den Server-Contract {@link IDsvvSendValidate} zu senden.
     *
     * @param data Datenstring des Formulars / der Meldung.
     * @return Die Rückmeldung des Servers bezüglich des (Sende-)Ergebnisses.
     * @exception SvnetException für verbindungsfehler oder andere exceptions.
     */
    protected RueckMeldung send(String data) throws Exception {
        // Try-with-resources closes the proxy whether the call returns or throws, and the catch
        // below also covers failures from creating the proxy and from parsing.
        try (IWebProxy helper = webProxyService.createWebProxy(context);) {
            IDsvvSendValidate dsvv = helper.getContract(IDsvvSendValidate.class);
            // The form data is a JSON object whose "ORG" entry is itself a JSON string holding the
            // Meldung, so it is deserialized twice.
            Map<String, String> map = JSonMapper.deserialize(data, Map.class);
            Meldung meldung = JSonMapper.deserialize(map.get("ORG"), Meldung.class);
            Benutzer user = (Benutzer) clientSession.getValue("SESSION_BENUTZER");
            DSVVRequest request = new DSVVRequest();
            request.setVersion(VersionSettings.getVersion());
            // The hash is built from exactly the string passed to setData; if data were changed
            // before this point, both calls would have to use the changed value.
            request.setHash(HashBuilder.build(data));
            request.setData(data);
            request.setMeldung(meldung);
            // Reads the same session key as user above; validate passes the variable directly
            // instead.
            request.setBenutzer((Benutzer) clientSession.getValue("SESSION_BENUTZER"));
            request.setIpAdress(uiUtils.getFirstIpForRequest());

            // Only the log line depends on a logged-in user; the request is sent even when the
            // session holds no Benutzer.
            if (user != null) {
                LOG.debug("Sending data for {} {}", user.getBnr(), user.getName()); // CHECKSTYLE IGNORE LineLength
            }

            return dsvv.send(request, null);
        } catch (Exception e) {
            // Every exception, including parse errors, surfaces as an SvnetException with a fixed
            // id, the same message and id that validate uses.
            SvnetException svEx = new SvnetException("Fehler beim Senden der DSVV-Meldung",
                    e,
                    DSVVController.class);
            svEx.setId("1407396874945");
            throw svEx;
        }
    }

    /**
     * Speichert die Auswahldaten von Firma, Erweiterung und Mitarbeiter.
     *
     * @param data das Datenobjekt.
     * @throws SvnetException für verbindungsfehler oder andere exceptions.
     */
    protected void saveSelectableData(String data) {
        // Without a formDataService nothing is parsed or stored, and only a debug line is logged.
        if (formDataService != null) {
            DSVVController.LOG.debug("Speichere Auswahldaten: {}", data);
            try {
                Map<String, String> dataMap = JSonMapper.fromJSON(new TypeReference<Map<String, String>>() {
                }, data);

                // Firma

                String firmaBn = dataMap.get("firmaBetriebsnummer");
                String firmaName1 = dataMap.get("firmaName1");
                String firmaName2 = dataMap.get("firmaName2");
                String firmaName3 = dataMap.get("firmaName3");
                FormularFirmaSearchData frmFrmSearchData = new FormularFirmaSearchData(
                        firmaBn, firmaName1, firmaName2, firmaName3);
                // Company number and the three name lines are the search criteria; street,
                // postcode and town are not, and they overwrite what the found record holds before
                // it is saved.
                FormularFirma dbFirma = retrieveFormularFirma(frmFrmSearchData);
                dbFirma.setStrasse(dataMap.get("firmaStrasse"));
                dbFirma.setPlz(dataMap.get("firmaPostleitzahl"));
                dbFirma.setOrt(dataMap.get("firmaOrt"));
                formDataService.saveFormularFirma(dbFirma);
                // Read after saveFormularFirma; this id ties both the company extension data and
                // the employee search to the stored company.
                String firmaId = dbFirma.getId();

                // Firma - Fv Erweiterung
                List<String> fvErwDatenKeys = Arrays.asList(getFvBusinessLogic().getFirmaFvErweiterungKeys());
                saveFirmaErweiterung(firmaId, fvErwDatenKeys, dataMap, false);

                // Mitarbeiter

                String mitarbeiterName = dataMap.get("personName");
                String mitarbeiterVorname = dataMap.get("personVorname");
                String mitarbeiterGbDatumAsDateString = null;
                String mitarbeiterGbDatum = dataMap.get("personGeburtsdatum");
                // The birth date becomes a search criterion only if it matches the DDDDDDDD_STRICT
                // pattern; any other value leaves the criterion null.
                if (RegexMatchHelper.matches(mitarbeiterGbDatum,
                        RegexMatchHelper.RegexPatternEnum.DDDDDDDD_STRICT)) {
                    mitarbeiterGbDatumAsDateString = mitarbeiterGbDatum;
                }

                // The fourth criterion is always passed as null here, so the lookup uses company
                // id, first name, last name and at most the checked birth date.
                MitarbeiterSearchData mitarbSearchData = new MitarbeiterSearchData(firmaId,
                        mitarbeiterVorname, mitarbeiterName, null, mitarbeiterGbDatumAsDateString);
                Mitarbeiter dbMitarbeiter = retrieveMitarbeiter(mitarbSearchData);
                // The personnel number is not a search criterion; it is written onto whichever
                // employee record the lookup returned.
                dbMitarbeiter.setPersonalNummer(dataMap.get("personPersonalnummer"));
                formDataService.saveMitarbeiter(dbMitarbeiter);
                String mitarbeiterId = dbMitarbeiter.getId();

                // Mitarbeiter - Fv Erweiterung
                List<String> mitarbErwDatenKeys = Arrays.asList(getFvBusinessLogic().getMitarbeiterFvErweiterungKeys());
                // Each extension key is saved on its own with its value from dataMap, which is
                // null for any key the form did not send.
                mitarbErwDatenKeys
                        .forEach(key -> saveMitarbeiterErweiterung(mitarbeiterId, key, dataMap.get(key)));
            } catch (Exception e) {
                // Wraps any failure in the save chain, so a failure part way through aborts the
                // remaining saves, with this controller as the source.
                SvnetException svEx = new SvnetException("Fehler beim Speichern von fachverfahren spezifischen Daten.",
                        e,
                        this);
                svEx.setId("1483614316170");
                throw svEx;
            }

        } else {
            // Logged at debug level only, so a missing service does not interrupt the caller.
            DSVVController.LOG
                    .debug("FormDataService ist nicht verfügbar. Es werden keine Daten für die Wiederauswahl gespeichert.");
        }
    }

    /**
     * Inverse of saveSelectableData: rebuilds the flat key map from a stored selection, serializes
     * it, and hands the JSON to fillForm.
     */
    public void setSelectedData(FormData formData) {
        Map<String, String> dataMap = new HashMap<>();

        // Firma
        FormularFirma firma = formData.getFirma();
        // With no company, none of the company keys are put into the map.
        if (firma != null) {
            dataMap.put("firmaBetriebsnummer", firma.getBnr());
            dataMap.put("firmaName1", firma.getName1());
            dataMap.put("firmaName2", firma.getName2());
            dataMap.put("firmaName3", firma.getName3());
            dataMap.put("firmaStrasse", firma.getStrasse());
            dataMap.put("firmaOrt", firma.getOrt());
            dataMap.put("firmaPostleitzahl", firma.getPlz());
        }

        // Fachverfahren spezifsche Daten zur Firma
        updateDataMapWithFirmaFvErwData(formData.getFirmaErweiterung(), dataMap);

        // Mitarbeiter
        Mitarbeiter mitarbeiter = formData.getMitarbeiter();
        if (mitarbeiter != null) {
            dataMap.put("personName", mitarbeiter.getNachname());
            dataMap.put("personVorname", mitarbeiter.getVorname());
            String mitarbeiterGbDatumString = mitarbeiter.getGeburtsDatum();
            // Unlike the other fields, which are put even when null, the birth date key is added
            // only when a value exists.
            if (mitarbeiterGbDatumString != null) {
                dataMap.put("personGeburtsdatum", mitarbeiterGbDatumString);
            }
            dataMap.put("personPersonalnummer", mitarbeiter.getPersonalNummer());
        }

        // Mitarbeiter - Fachverfahren spezifische Daten
        List<MitarbeiterFvErweiterung> mitarbeiterErweiterungList = formData.getMitarbeiterErweiterung();

        // Employee extension entries use their own key (getSchluessel) as the map key, so they can
        // fill any form field with that name.
        if (mitarbeiterErweiterungList != null && !mitarbeiterErweiterungList.isEmpty()) {
            // Extension entries overwrite keys of the same name that are already in the map.
            mitarbeiterErweiterungList.forEach(erw -> dataMap.put(erw.getSchluessel(), erw.getWert()));
        }

        try {
            String jsonData;

            // The map is serialized to one flat JSON object, the same shape that
            // saveSelectableData parses.
            jsonData = JSonMapper.serialize(dataMap);

            fillForm(jsonData);
        } catch (IOException e) {
            SvnetException svEx = new SvnetException("Fehler beim Befüllen des Formulares mit den gewählten Daten.",
                    e,
                    this);
            svEx.setId("1483615305188");
            throw svEx;
        }

    }

    /**
     * Erzeugt einen neuen {@link DSVVRequest} und nutzt den Webproxy, um die
     * Meldung über den Server-Contract {@link IDsvvSendValidate} validieren zu
     * lassen.
     *
     * @param data Datenstring des Formulars / der Meldung.
     * @return Die Rückmeldung des Servers bezüglich des Validierungsergebnisses.
     * @throws SvnetException für verbindungsfehler oder andere exceptions.
     */
    protected RueckMeldung validate(String data) throws Exception {
        // Same steps as send, except that the stored user goes into the request directly and the
        // contract's validate method is called.
        try (IWebProxy helper = webProxyService.createWebProxy(context);) {
            IDsvvSendValidate dsvv = helper.getContract(IDsvvSendValidate.class);
            Map<String, String> map = JSonMapper.deserialize(data, Map.class);
            Meldung meldung = JSonMapper.deserialize(map.get("ORG"), Meldung.class);
            Benutzer user = (Benutzer) clientSession.getValue("SESSION_BENUTZER");
            DSVVRequest request = new DSVVRequest();
            request.setVersion(VersionSettings.getVersion());
            request.setHash(HashBuilder.build(data));
            request.setMeldung(meldung);
            request.setData(data);
            request.setBenutzer(user);
            request.setIpAdress(uiUtils.getFirstIpForRequest());

            if (user != null) {
                LOG.debug("Validate data for {} {}", user.getBnr(), user.getName()); // CHECKSTYLE IGNORE LineLength
            }

            return dsvv.validate(request, null);
        } catch (Exception e) {
            // Uses the same message and id as send, so both failures look alike in the exception.
            SvnetException svEx = new SvnetException("Fehler beim Senden der DSVV-Meldung",
                    e,
                    DSVVController.class);
            svEx.setId("1407396874945");
            throw svEx;
        }
    }

    /**
     * Built through ContextInjectionFactory so its dependencies are injected from superContext;
     * the instance is stored for uninjection in dispose.
     */
    protected PdfPreviewController createPdfPreviewController(final IEclipseContext superContext) {
        pdfController = ContextInjectionFactory.make(DSVVPdfController.class, superContext);
        return pdfController;
    }

    @Override
    public void dispose() {

        // Uninjects only a controller that was created and still has a context, and this must run
        // before super.dispose.
        if (pdfController != null && pdfController.getContext() != null) {
            ContextInjectionFactory.uninject(pdfController, pdfController.getContext());
        }

        super.dispose();
    }
}
