/*
 * Drives the AAG form in both directions. validate and send wrap the form's JSON string in an
 * AagRequest and hand it to the IAagSendValidate contract of a web proxy created per call.
 * saveSelectableData stores the firm and employee parts of a form through formDataService for
 * later reselection, and setSelectedData turns stored FormData back into a sorted JSON map and
 * fills the form with it. Both directions use the same flat keys, such as firmaBetriebsnummer or
 * personVersicherungsnummer, plus extension keys taken from the injected AagBusinessLogic.
 */
package de.privatra.svnet.fv.aag.ui.controller;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.svnet.common.HashBuilder;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.FirmaFvErweiterung;
import de.privatra.svnet.common.persistence.model.FormularFirma;
import de.privatra.svnet.common.persistence.model.Mitarbeiter;
import de.privatra.svnet.common.persistence.model.MitarbeiterFvErweiterung;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.fv.aag.common.interfaces.IAagSendValidate;
import de.privatra.svnet.fv.aag.common.request.AagRequest;
import de.privatra.svnet.fv.aag.ui.service.AagBusinessLogic;
import de.privatra.svnet.fv.common.VersionSettings;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;
import de.privatra.svnet.fv.common.ui.controller.AbstractFormController;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;
import de.privatra.svnet.fv.common.ui.data.FormData;
import de.privatra.svnet.fv.common.ui.data.FormularFirmaSearchData;
import de.privatra.svnet.fv.common.ui.data.MitarbeiterSearchData;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AagController extends AbstractFormController {

    private static final Logger LOG = LoggerFactory.getLogger(AagController.class);

    /**
     * Held so that dispose can uninject the preview controller built by
     * createPdfPreviewController; it stays null until that method runs.
     */
    AagPdfPreviewController pdfController = null;

    @Inject
    @Optional
    IWebProxyService webProxyService;

    /**
     * Returned by getFvBusinessLogic, which saveSelectableData uses to learn the firm and employee
     * extension keys.
     */
    @Inject
    @Optional
    AagBusinessLogic businessLogic;

    /**
     * Validiere die Daten.
     * 
     * @param data
     *            Daten.
     * @return Rueckmeldung
     * @throws Exception
     */
    protected RueckMeldung validate(final String data) throws Exception {
        // Builds the same request as send and differs only in calling validate. The web proxy is
        // closed by try-with-resources, and any failure, whether while creating the proxy or
        // during the service call, is rethrown as an SvnetException with a fixed id.
        LOG.debug("Validate data...");

        try (IWebProxy webProxy = webProxyService.createWebProxy(context)) {

            final IAagSendValidate aagService = webProxy.getContract(IAagSendValidate.class);

            final AagRequest request = new AagRequest();
            request.setVersion(VersionSettings.getVersion());
            // Hash and payload both come from the same data string, so the request carries a hash
            // of exactly the data it sends.
            request.setHash(HashBuilder.build(data));
            request.setData(data);
            // The user is read from the client session under SESSION_BENUTZER; a value of another
            // type fails the cast and ends in the wrapped exception.
            request.setBenutzer((Benutzer) clientSession.getValue("SESSION_BENUTZER"));
            request.setIpAdress(uiUtils.getFirstIpForRequest());
            request.setOrigin(uiUtils.getEnvironment());

            final RueckMeldung meldung = aagService.validate(request, null);
            return meldung;
        } catch (final Exception ex) {
            SvnetException svEx = new SvnetException("Fehler bei Erzeugung und Nutzung des WebProxy.", ex, this);
            svEx.setId("1467189717841");
            throw svEx;
        }
    }

    /**
     * Schicken die Daten.
     * 
     * @param data
     *            Daten.
     * @return Rueckmeldung
     * @throws Exception
     */
    protected RueckMeldung send(final String data) throws Exception {
        // Sends the same request as validate through the service's send operation. Failures get
        // the same SvnetException id as in validate, so the id alone does not tell the two apart.
        LOG.debug("Send data...");

        try (IWebProxy webProxy = webProxyService.createWebProxy(context)) {

            final IAagSendValidate aagService = webProxy.getContract(IAagSendValidate.class);

            final AagRequest request = new AagRequest();
            request.setVersion(VersionSettings.getVersion());
            request.setHash(HashBuilder.build(data));
            request.setData(data);
            request.setBenutzer((Benutzer) clientSession.getValue("SESSION_BENUTZER"));
            request.setIpAdress(uiUtils.getFirstIpForRequest());
            request.setOrigin(uiUtils.getEnvironment());

            final RueckMeldung meldung = aagService.send(request, null);
            return meldung;
        } catch (final Exception ex) {
            SvnetException svEx = new SvnetException("Fehler bei Erzeugung und Nutzung des WebProxy.", ex, this);
            svEx.setId("1467189717841");
            throw svEx;
        }
    }

    @Override
    protected void saveSelectableData(String data) {
        if (formDataService != null) {
            LOG.debug("Speichere Auswahldaten");
            // handle data saving in case of data selection form only
            try {
                // The form data arrives as a flat JSON object of string values. A parse failure,
                // or any later error, lands in the catch below and is rethrown as an
                // SvnetException.
                Map<String, String> dataMap = JSonMapper.fromJSON(new TypeReference<Map<String, String>>() {
                }, data);

                // save Firma and Firma Erweiterung
                String firmaBn = dataMap.get("firmaBetriebsnummer");
                String firmaName1 = dataMap.get("firmaName1");
                String firmaName2 = dataMap.get("firmaName2");
                String firmaName3 = dataMap.get("firmaName3");
                // The firm is obtained from its number and three name lines, given the address
                // fields and saved first. Its id, read after saving, is needed for both the firm
                // extension and the employee search.
                FormularFirma dbFirma = retrieveFormularFirma(
                        new FormularFirmaSearchData(firmaBn, firmaName1, firmaName2, firmaName3));
                dbFirma.setStrasse(dataMap.get("firmaStrasse"));
                dbFirma.setHausNr(dataMap.get("firmaHausNr"));
                dbFirma.setPlz(dataMap.get("firmaPostleitzahl"));
                dbFirma.setOrt(dataMap.get("firmaOrt"));
                this.formDataService.saveFormularFirma(dbFirma);
                String firmaId = dbFirma.getId();

                // Only entries whose key is one of the business logic's firm extension keys are
                // passed on. Collectors.toMap rejects null values, so a JSON null under such a key
                // ends in the wrapped exception.
                List<String> fvErwDatenKeys = Arrays.asList(getFvBusinessLogic().getFirmaFvErweiterungKeys());
                Map<String, String> erwDatenMap = dataMap.entrySet().stream()
                        .filter(e -> fvErwDatenKeys.contains(e.getKey()))
                        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
                saveFirmaErweiterung(firmaId, erwDatenMap, false);

                // save Mitarbeiter and Mitarbeiter Erweiterung
                String mitarbeiterName = dataMap.get("personName");
                String mitarbeiterVorname = dataMap.get("personVorname");
                String mitarbeiterVersNr = dataMap.get("personVersicherungsnummer");
                String mitarbeiterGbDatumAsDateString = dataMap.get("personGeburtsdatum");
                // The employee is looked up within the saved firm. Note that the constructor takes
                // the first name before the last name, followed by the insurance number and the
                // birth date string.
                MitarbeiterSearchData mitarbSearchData = new MitarbeiterSearchData(firmaId, mitarbeiterVorname,
                        mitarbeiterName, mitarbeiterVersNr, mitarbeiterGbDatumAsDateString);

                Mitarbeiter dbMitarbeiter = retrieveMitarbeiter(mitarbSearchData);
                // Only the personnel number is copied onto the retrieved employee before saving.
                // Its id then keys the extension records.
                dbMitarbeiter.setPersonalNummer(dataMap.get("personPersonalnummer"));
                this.formDataService.saveMitarbeiter(dbMitarbeiter);
                String mitarbeiterId = dbMitarbeiter.getId();

                // Every employee extension key is saved, even one the form lacks; in that case
                // dataMap.get passes null as the value.
                Arrays.asList(getFvBusinessLogic().getMitarbeiterFvErweiterungKeys()).forEach(
                        key -> saveMitarbeiterErweiterung(mitarbeiterId, key, dataMap.get(key)));

            } catch (Exception e) {
                SvnetException svEx = new SvnetException("Fehler beim Speichern von fachverfahren spezifischen Daten.", e, this);
                svEx.setId("1483950573016");
                throw svEx;
            }
        } else {
            LOG.debug("FormDataService ist nicht verfügbar. Es werden keine Daten für die Wiederauswahl gespeichert.");
        }
    }

    /**
     * Puts firm fields, then firm extension data, then employee fields, then employee extension
     * entries into one map, so a later source overwrites an earlier one under the same key. Null
     * keys and values are then dropped, and the rest is ordered by formErstattung1stPosComparator
     * into a LinkedHashMap, serialized to JSON and passed to fillForm.
     */
    public void setSelectedData(FormData formData) {
        Map<String, String> dataMap = new HashMap<>();
        // handle Firma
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

        // handle Firma erweiterung
        updateDataMapWithFirmaFvErwData(formData.getFirmaErweiterung(), dataMap);

        // handle Mitarbeiter
        Mitarbeiter mitarbeiter = formData.getMitarbeiter();
        if (mitarbeiter != null) {
            dataMap.put("personName", mitarbeiter.getNachname());
            dataMap.put("personVorname", mitarbeiter.getVorname());
            // The birth date is added only when present; the other fields are put even when null
            // and are removed by the later null filter.
            String mitarbeiterGeburtsdatumString = mitarbeiter.getGeburtsDatum();
            if (mitarbeiterGeburtsdatumString != null) {
                dataMap.put("personGeburtsdatum", mitarbeiterGeburtsdatumString);
            }

            dataMap.put("personVersicherungsnummer", mitarbeiter.getSvNummer());
            dataMap.put("personPersonalnummer", mitarbeiter.getPersonalNummer());
        }

        // handle formData mitarbeiter erweiterung
        List<MitarbeiterFvErweiterung> mitarbeiterErweiterungList = formData.getMitarbeiterErweiterung();
        if (mitarbeiterErweiterungList != null && !mitarbeiterErweiterungList.isEmpty()) {
            // Overwrites Firma or person entries that share a key.
            for (MitarbeiterFvErweiterung erw : mitarbeiterErweiterungList) {
                dataMap.put(erw.getSchluessel(), erw.getWert());
            }
        }

        // arrange data for beter preview
        dataMap = dataMap.entrySet().stream()
                .filter(e -> e.getKey() != null && e.getValue() != null)
                .sorted(formErstattung1stPosComparator())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (a, b) -> a, LinkedHashMap::new));

        // The LinkedHashMap keeps the sorted order, so the JSON starts with
        // ueberweisungVerrechnung, followed by all other keys alphabetically. The merge function
        // never runs because the keys are already unique.
        try {
            String jsonData = JSonMapper.serialize(dataMap);
            fillForm(jsonData);
        } catch (IOException e) {
            SvnetException svEx = new SvnetException("Fehler beim Befüllen des Formulares mit den gewählten Daten.", e, this);
            svEx.setId("1483954550954");
            throw svEx;
        }
    }

    @Override
    protected void updateDataMapWithFirmaFvErwData(FirmaFvErweiterung firmaFvErw, Map<String, String> dataMap) {
        // The superclass fills a separate map so that its entries can be filtered before merging.
        // ueberweisungVerrechnung is dropped when its value is empty, 1 or 2, and every other
        // entry is copied into dataMap, replacing any entry already there under the same key.
        Map<String, String> fvErwDataMap = new HashMap<>();
        super.updateDataMapWithFirmaFvErwData(firmaFvErw, fvErwDataMap);
        fvErwDataMap = fvErwDataMap.entrySet().stream()
                .filter(noErstattungsFormEmptyOr1Or2())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        dataMap.putAll(fvErwDataMap);
    }

    /**
     * Puts ueberweisungVerrechnung before every other key and orders the rest with
     * String.compareTo; keys must be non-null, which the filter in setSelectedData ensures.
     * Example: firmaOrt, ueberweisungVerrechnung, abgabegrund sorts to ueberweisungVerrechnung,
     * abgabegrund, firmaOrt.
     */
    private static Comparator<Map.Entry<String, String>> formErstattung1stPosComparator() {
        return (e1, e2) -> {
            String e1Key = e1.getKey();
            String e2Key = e2.getKey();
            if ("ueberweisungVerrechnung".equals(e1Key)) {
                return -1;
            }
            if ("ueberweisungVerrechnung".equals(e2Key)) {
                return 1;
            }
            return e1Key.compareTo(e2Key);
        };
    }

    /**
     * Entfernt den Eintrag "ueberweisungVerrechnung", wenn dessen Wert leer, "1" oder "2" ist.
     */
    private static Predicate<Map.Entry<String, String>> noErstattungsFormEmptyOr1Or2() {
        // Example: an entry (ueberweisungVerrechnung, 2) fails the test and is removed, while
        // (ueberweisungVerrechnung, 3) passes. A null value under that key also passes, as does
        // any other key whatever its value.
        List<String> erstattungenToBeAvoidedList = Arrays.asList("", "1", "2");
        return e -> !"ueberweisungVerrechnung".equals(e.getKey())
                || !erstattungenToBeAvoidedList.contains(e.getValue());
    }

    @Override
    protected PdfPreviewController createPdfPreviewController(IEclipseContext superContext) {
        // Created through ContextInjectionFactory so that its injected fields are filled from
        // superContext; the reference is kept for dispose.
        this.pdfController = ContextInjectionFactory.make(AagPdfPreviewController.class, superContext);
        return this.pdfController;
    }

    @Override
    public void dispose() {
        // pdfController muss hier explizit uninjected werden
        if (this.pdfController != null) {
            // Uninjection is skipped when no preview controller was created or it has no context,
            // and it runs before super.dispose.
            if (this.pdfController.getContext() != null) {
                ContextInjectionFactory.uninject(this.pdfController, this.pdfController.getContext());
            }
        }

        super.dispose();
    }

    @Override
    public IFvBusinessLogic getFvBusinessLogic() {
        // Exposes the injected AAG logic as the generic business logic; because the field is
        // optional, this is null when nothing was injected.
        return this.businessLogic;
    }

}
