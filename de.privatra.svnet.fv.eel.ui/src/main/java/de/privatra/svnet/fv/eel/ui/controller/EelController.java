/*
 * Drives an EEL form in the browser: it submits form data to the server for validation or sending,
 * stores and restores the company and employee selections used to prefill the form, and prepares
 * locally validated data. validate and send both build an EelRequest from the data, the session
 * user, the client IP, a hash of the data and the environment, then call the IEelSendValidate
 * contract through a web proxy opened per call. saveSelectableData and setSelectedData mirror each
 * other: one reads flat JSON keys into FormularFirma, Mitarbeiter and extension records, the other
 * writes those records back under the same keys and calls fillForm. validateLocalSide unpacks the
 * ORG entry, sets the accident insurance recipient via updateBbnrUvChoice and hands the flattened
 * result to the listener.
 */
package de.privatra.svnet.fv.eel.ui.controller;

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
import de.privatra.svnet.fv.common.VersionSettings;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;
import de.privatra.svnet.fv.common.ui.controller.AbstractFormController;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;
import de.privatra.svnet.fv.common.ui.data.FormData;
import de.privatra.svnet.fv.common.ui.data.FormularFirmaSearchData;
import de.privatra.svnet.fv.common.ui.data.MitarbeiterSearchData;
import de.privatra.svnet.fv.eel.common.interfaces.IEelSendValidate;
import de.privatra.svnet.fv.eel.common.request.EelRequest;
import de.privatra.svnet.fv.eel.common.service.BbnrUvChoice;
import de.privatra.svnet.fv.eel.ui.service.EelBusinessLogic;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.translation.TranslationService;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for Eel.
 */
public class EelController extends AbstractFormController {

    private static final Logger LOG = LoggerFactory.getLogger(EelController.class);

    /**
     * Kept so dispose can uninject it; stays null until createPdfPreviewController runs.
     */
    private EelPdfPreviewController pdfController = null;

    /**
     * Locale used to map the translated bbnruvChoice text back to its enum in updateBbnrUvChoice;
     * the injection is optional, so it may be null.
     */
    @Inject
    @Optional
    @Named(TranslationService.LOCALE)
    Locale currentLocale;

    /**
     * Creates the proxy for each validate and send call; since the proxy is created inside the
     * try, any failure there, including one from a missing service, is wrapped in an
     * SvnetException.
     */
    @SuppressWarnings("CdiInjectionPointsInspection")
    @Inject
    @Optional
    IWebProxyService webProxyService;

    /**
     * Returned by getFvBusinessLogic, which supplies the field id used after construction and the
     * extension key lists used when saving selections.
     */
    @Inject
    @Optional
    EelBusinessLogic businessLogic;

    /**
     * Post-Constructor.
     * Wird standardmässig vor der Controller-Arbeit ausgelöst, bevorzugt um Controller-spezifische
     * Einstellungen vorzunehmen, bevor mit der Formularfüllung begonnen wird.
     */
    @SuppressWarnings("unused")
    @PostConstruct
    public void postConstructEelController() {
        // Tells the inherited Betriebsnummer validation which form field holds the health insurer
        // number, taken from the form business logic's SV carrier field id.
        bnValidation.setFieldIdBetriebsnummerKrankenkasse(
                getFvBusinessLogic().getFormularBusinessLogic().getSvTraegerFeldId());
    }

    /**
     * Schlägt die Daten dem Server zur Validierung vor.
     * @param data zu sendende Daten.
     * @return Rückmeldung des Servers basierend auf den Daten inkl. der Meldungen
     */
    @Override
    protected RueckMeldung validate(final String data) {
        // The proxy is closed when the try block ends, also after a failure; any exception,
        // including one while creating the proxy, is rethrown as an SvnetException with a fixed
        // id.
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            final IEelSendValidate eel = proxy.getContract(IEelSendValidate.class);
            // The user comes from the client session and may be null; the request is still built
            // and sent, only the debug log is skipped.
            Benutzer benutzer = (Benutzer)clientSession.getValue("SESSION_BENUTZER");
            final EelRequest requestObj = new EelRequest();
            requestObj.setVersion(VersionSettings.getVersion());
            requestObj.setData(data);
            requestObj.setBenutzer(benutzer);
            requestObj.setIpAdress(uiUtils.getFirstIpForRequest());
            // The hash is built from exactly the data string placed in the request.
            requestObj.setHash(HashBuilder.build(data));
            requestObj.setOrigin(uiUtils.getEnvironment());
            if (benutzer != null) {
                LOG.debug("Validate data for {} {}", benutzer.getBnr(), benutzer.getName());
            }

            // The server's RueckMeldung is returned unchanged to the inherited caller.
            return eel.validate(requestObj, null);

        } catch (final Exception e) { //NOSONAR: Wenn es mit dem Server Probleme gibt, wird es irgendwo eine Exceptionausgelöst.
            final SvnetException svEx = new SvnetException(
                    "Fehler bei Erzeugung und Nutzung des WebProxy.", e, this);
            svEx.setId("1467189717841");
            throw svEx;
        }
    }

    /**
     * Sendet die Daten dem Server zur Verarbeitung bzw. deren Ablage in der DB.
     * @param data zu sendende Daten.
     * @return Rückmeldung des Servers basierend auf den Daten inkl. der Meldungen
     */
    @Override
    protected RueckMeldung send(final String data) {
        // Same request building as validate, but calls send on the contract, so the server
        // processes the data instead of only checking it.
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            final IEelSendValidate eel = proxy.getContract(IEelSendValidate.class);
            Benutzer benutzer = (Benutzer)clientSession.getValue("SESSION_BENUTZER");
            final EelRequest requestObj = new EelRequest();
            requestObj.setVersion(VersionSettings.getVersion());
            requestObj.setData(data);
            requestObj.setBenutzer((Benutzer)clientSession.getValue("SESSION_BENUTZER"));
            requestObj.setIpAdress(uiUtils.getFirstIpForRequest());
            requestObj.setHash(HashBuilder.build(data));
            requestObj.setOrigin(uiUtils.getEnvironment());
            if (benutzer != null) {
                LOG.debug("Sende data for {} {}", benutzer.getBnr(), benutzer.getName());
            }

            return eel.send(requestObj, null);

        } catch (final Exception e) { //NOSONAR: Wenn es mit dem Server Probleme gibt, wird es irgendwo eine Exceptionausgelöst.
            final SvnetException svEx = new SvnetException(
                    "Fehler bei Erzeugung und Nutzung des WebProxy.", e, this);
            svEx.setId("1467189746823");
            throw svEx;
        }
    }

    /**
     * Grundsätzlich werden die Auswahldaten für die Firma gespeichert.
     *
     * In einem einzelnen Formular ist der Mitarbeiter optional.
     *
     * In einem Massendatenformular sind alle Daten obligatorisch.
     *
     * @see AbstractFormController#saveSelectableData(String)
     */
    @Override
    protected void saveSelectableData(final String data) {
        // Without a form data service nothing is stored and the call only logs.
        if (formDataService != null) {
            LOG.debug("Speichere Auswahldaten: {}", data);

            try {
                // The data is a flat JSON object of string values; keys missing from it yield null
                // in the lookups below, and a parse failure is wrapped like any other error in
                // this block.
                Map<String, String> dataMap = JSonMapper.fromJSON(new TypeReference<Map<String, String>>() {
                }, data);
                // Firma
                String firmaBn = dataMap.get("firmaBetriebsnummer");
                String firmaName1 = dataMap.get("firmaName1");
                String firmaName2 = dataMap.get("firmaName2");
                String firmaName3 = dataMap.get("firmaName3");
                // Obtains the company record for the Betriebsnummer and three name lines; its
                // address fields are then overwritten from the form before saving.
                FormularFirma dbFirma = retrieveFormularFirma(
                        new FormularFirmaSearchData(firmaBn, firmaName1, firmaName2, firmaName3));
                dbFirma.setStrasse(dataMap.get("firmaStrasse"));
                dbFirma.setHausNr(dataMap.get("firmaHausNr"));
                dbFirma.setPlz(dataMap.get("firmaPostleitzahl"));
                dbFirma.setOrt(dataMap.get("firmaOrt"));
                formDataService.saveFormularFirma(dbFirma);
                // The company id links the extension records and the employee search below to this
                // company.
                String firmaId = dbFirma.getId();

                // Erweiterungen zur Firma
                List<String> fvErwDatenKeys =
                        Arrays.asList(getFvBusinessLogic().getFirmaFvErweiterungKeys());
                // Stores the company's extension values for the keys the business logic lists,
                // taken from the same data map.
                saveFirmaErweiterung(firmaId, fvErwDatenKeys, dataMap, false);

                // Mitarbeiter
                String mitarbeiterName = dataMap.get("personName");
                String mitarbeiterVorname = dataMap.get("personVorname");
                String mitarbeiterVersNr = dataMap.get("personVersicherungsnummer");
                String mitarbeiterGbDatumAsDateString = dataMap.get("personGeburtsdatum");
                // The employee is searched within the company just saved, using name, first name,
                // insurance number and the birth date as a string.
                MitarbeiterSearchData mitarbSearchData = new MitarbeiterSearchData(firmaId,
                        mitarbeiterVorname, mitarbeiterName, mitarbeiterVersNr, mitarbeiterGbDatumAsDateString);
                Mitarbeiter dbMitarbeiter = retrieveMitarbeiter(mitarbSearchData);
                dbMitarbeiter.setPersonalNummer(dataMap.get("personPersonalnummer"));
                formDataService.saveMitarbeiter(dbMitarbeiter);
                String mitarbeiterId = dbMitarbeiter.getId();

                // Each employee extension key is saved with its value from the data map, which is
                // null when the form lacks that key.
                Arrays.asList(getFvBusinessLogic().getMitarbeiterFvErweiterungKeys())
                        .forEach(key -> saveMitarbeiterErweiterung(mitarbeiterId, key, dataMap.get(key)));
            } catch (Exception e) {
                final SvnetException svEx = new SvnetException(
                        "Fehler beim Speichern von fachverfahren spezifischen Daten.", e, this);
                svEx.setId("1483374161802");
                throw svEx;
            }

        } else {
          LOG.debug("FormDataService ist nicht verfügbar. "
                  +   "Es werden keine Daten für die Wiederauswahl gespeichert.");
      }
    }

    /**
     * Füllt die im Auswahlobjekt enthaltenen Daten in das Formular.
     *
     * @param formData enthaltenen Daten aus der Auswahl
     */
    @Override
    public void setSelectedData(final FormData formData) {
        // Builds the same flat key set that saveSelectableData reads, so a saved selection can
        // refill the form.
        Map<String, String> dataMap = new HashMap<>();

        // Firma
        FormularFirma firma = formData.getFirma();
        // A missing company or employee leaves its keys out of the map, so those fields are absent
        // from the JSON passed to fillForm.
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

        // Firmenerweiterungen
        updateDataMapWithFirmaFvErwData(formData.getFirmaErweiterung(), dataMap);

        // Mitarbeiter
        Mitarbeiter mitarbeiter = formData.getMitarbeiter();
        if (mitarbeiter != null) {
            dataMap.put("personName", mitarbeiter.getNachname());
            dataMap.put("personVorname", mitarbeiter.getVorname());
            String mitarbeiterGeburtsdatumString = mitarbeiter.getGeburtsDatum();
            // The birth date is only put when present, unlike the other employee fields, which may
            // be put as null.
            if (mitarbeiterGeburtsdatumString != null) {
                dataMap.put("personGeburtsdatum", mitarbeiterGeburtsdatumString);
            }
            dataMap.put("personVersicherungsnummer", mitarbeiter.getSvNummer());
            dataMap.put("personPersonalnummer", mitarbeiter.getPersonalNummer());
        }

        // Mitarbeitererweiterungen
        List<MitarbeiterFvErweiterung> mitarbeiterErweiterungList = formData.getMitarbeiterErweiterung();
        if (mitarbeiterErweiterungList != null && !mitarbeiterErweiterungList.isEmpty()) {
            // Added after the Mitarbeiter fields, so an extension with the same key overwrites
            // them.
            mitarbeiterErweiterungList.forEach(erw -> dataMap.put(erw.getSchluessel(), erw.getWert()));
        }

        try {
            // The map is serialized to JSON and pushed into the browser form; a serialization
            // error becomes an SvnetException.
            String jsonData = JSonMapper.serialize(dataMap);
            fillForm(jsonData);
        } catch (IOException e) {
            final SvnetException svEx = new SvnetException(
                    "Fehler beim Befüllen des Formulares mit den gewählten Daten.", e, this);
            svEx.setId("1483374518252");
            throw svEx;
        }
    }

    /**
     * Die im Browser enthaltenen Daten werden entsprechend der erwarteten Struktur gefiltert.
     *
     * @see AbstractFormController#validateLocalSide(String, Listener)
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void validateLocalSide(final String flatData, final Listener validatedListener) {
        try {
            // The browser data is a JSON object whose ORG entry holds the original form data as a
            // JSON string; only that entry is processed.
            Map<String, Object> dataMap = JSonMapper.deserialize(flatData, Map.class);
            // Falls back to an empty JSON object when there is no ORG entry, so the listener still
            // receives data.
            String dataToUse = "{}";

            if (dataMap != null && dataMap.containsKey("ORG") && dataMap.get("ORG") != null) {
                final Map<String, Object> origMap = JSonMapper.deserialize(dataMap.get("ORG").toString(), Map.class);
                // Sets the accident insurance recipient before the data is flattened, so the
                // listener receives the derived value.
                updateBbnrUvChoice(origMap);
                final String serialized = JSonMapper.serialize(origMap);
                dataToUse = convertToFlatJSON(serialized);
            }

            // Without a listener the processed data is discarded.
            if (validatedListener != null) {
                Event event = new Event();
                event.data = dataToUse;
                validatedListener.handleEvent(event);
            }

        } catch (final IOException e) {
            final SvnetException svex = new SvnetException("Fehler bei der Validierung", e, this);
            svex.setId("1470408218247");
            throw svex;
        }
    }

    /**
     * Für die UV Betriebsnummer muss ermittelt werden, welche BBNR verwendet muss, je nach angegebenen Abgabegrund.
     */
    void updateBbnrUvChoice(Map<String, Object> dataMap) {
        // The choice arrives as translated text, so it is matched back to the enum with the
        // current locale; a choice matching neither ALLGEMEIN nor LANDWIRTSCHAFTLICH leaves the
        // recipient unchanged.
        if (dataMap.containsKey("bbnruvChoice") && dataMap.get("bbnruvChoice") != null) {
            String choice = dataMap.get("bbnruvChoice").toString();
            final BbnrUvChoice bbnrUvChoice = BbnrUvChoice.getEnumByTranslation(choice, currentLocale);
            if (bbnrUvChoice == BbnrUvChoice.ALLGEMEIN) {
                dataMap.put("empfaengerUnfallversicherung", "22672327");
            } else if (bbnrUvChoice == BbnrUvChoice.LANDWIRTSCHAFTLICH) {
                dataMap.put("empfaengerUnfallversicherung", "47056789");
            }
        }

        // A missing abgabegrund becomes an empty string, which matches none of the codes below.
        String abgabegrund = "";
        if (dataMap.get("abgabegrund") != null) {
            abgabegrund = dataMap.get("abgabegrund").toString();
        }

        // These checks run after the choice, so codes 11, 12 and 31 override any recipient set
        // from bbnruvChoice; for example abgabegrund 31 with choice ALLGEMEIN ends with 76641777.
        if ("11".equals(abgabegrund) || "12".equals(abgabegrund)) {
            dataMap.put("empfaengerUnfallversicherung", "66667777");
        }
        if ("31".equals(abgabegrund)) {
            dataMap.put("empfaengerUnfallversicherung", "76641777");
        }

    }

    /**
     * Kann von Nachfahren genutzt werden um spezielle/eigene Views zu öffnen bzw. mit anderen Startparametern.
     * @param superContext Kontext, in dem der PDF-Controller erzeugt wird
     * @return Nachfahren-spezifischen PDF-Controller
     */
    @Override
    protected PdfPreviewController createPdfPreviewController(final IEclipseContext superContext) {
        // Created by injection in the given context and remembered so dispose can uninject it.
        pdfController = ContextInjectionFactory.make(EelPdfPreviewController.class, superContext);
        return pdfController;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
        // Uninjects the PDF controller only if one was created and still has a context, then lets
        // the base class clean up.
        if (pdfController != null && pdfController.getContext() != null) {
            ContextInjectionFactory.uninject(pdfController, pdfController.getContext());
        }
        super.dispose();
    }

    /**
     * Returns the injected EEL business logic, which may be null because the injection is
     * optional.
     */
    @Override
    public IFvBusinessLogic getFvBusinessLogic() {
        return businessLogic;
    }

}
