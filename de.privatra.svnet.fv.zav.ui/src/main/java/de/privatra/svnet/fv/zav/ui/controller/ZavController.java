/*
 * Drives the ZAV forms: it validates and sends form data through a web-proxy contract, stores the
 * company and, except for form zav_m5, the employee from submitted form data so they can be picked
 * again, and refills a form from a chosen FormData. Validation and sending build identical
 * ZavRequest objects carrying version, hash, data, session user, IP and origin. Before local
 * validation the nested ORG record is normalised: an empty cancellation flag becomes false and,
 * for most submission reasons, today's date is added. The PDF preview controller it creates is
 * kept so dispose can uninject it before the superclass cleans up.
 */
package de.privatra.svnet.fv.zav.ui.controller;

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
import de.privatra.svnet.fv.common.ui.controller.AbstractFormController;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;
import de.privatra.svnet.fv.common.ui.data.FormData;
import de.privatra.svnet.fv.common.ui.data.FormularFirmaSearchData;
import de.privatra.svnet.fv.common.ui.data.MitarbeiterSearchData;
import de.privatra.svnet.fv.zav.common.interfaces.IZavSendValidate;
import de.privatra.svnet.fv.zav.common.request.ZavRequest;
import de.privatra.svnet.fv.zav.ui.service.ZavBusinessLogic;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller-Klasse für die ZAV-Formulare.
 * 
 */
public class ZavController extends AbstractFormController {

   /** Logger */
   private static final Logger LOG = LoggerFactory.getLogger(ZavController.class);

   /**
    * Set by createPdfPreviewController and read only by dispose; it stays null until a preview
    * controller has been created, which dispose checks.
    */
   private ZavPdfPreviewController pdfController = null;

   /**
    * Optional injection leaves this null when the context has no proxy service; validate and send
    * both call it to open a proxy.
    */
   @Inject
   @Optional
   IWebProxyService webProxyService;

   /**
    * Returned by getFvBusinessLogic, which saveSelectableData uses to get the extension key lists
    * for company and employee.
    */
   @Inject
   @Optional
   ZavBusinessLogic businessLogic;

   @Override
   public ZavBusinessLogic getFvBusinessLogic() {
      return this.businessLogic;
   }

   /**
    * Sends the raw form string for server-side validation; the hash is built from the same string
    * that is set as data, so both must come from one unchanged value.
    */
   @Override
   protected RueckMeldung validate(final String data) throws Exception {
      LOG.debug("Validate data");
      // Try-with-resources closes the proxy whether the call returns or throws, and the catch
      // wraps any exception from proxy creation, request building or the service call into an
      // SvnetException with the message and id shown.
      try (IWebProxy webProxy = this.webProxyService.createWebProxy(context)) {
         final IZavSendValidate zavService = webProxy.getContract(IZavSendValidate.class);

         final ZavRequest request = new ZavRequest();
         request.setVersion(VersionSettings.getVersion());
         request.setHash(HashBuilder.build(data));
         request.setData(data);
         // The session value must be a Benutzer or null; any other type fails this cast and is
         // wrapped by the catch below.
         request.setBenutzer((Benutzer) clientSession.getValue("SESSION_BENUTZER"));
         request.setIpAdress(this.uiUtils.getFirstIpForRequest());
         request.setOrigin(this.uiUtils.getEnvironment());

         return zavService.validate(request, null);
      } catch (Exception e) {
         final SvnetException svEx = new SvnetException("Fehler bei Erzeugung und Nutzung des WebProxy.", e, this);
         svEx.setId("1467189717841");
         throw svEx;
      }
   }

   /**
    * Builds the same request as validate but hands it to the contract's send method, so a change
    * to the request fields belongs in both methods.
    */
   @Override
   protected RueckMeldung send(final String data) throws Exception {
      LOG.debug("Send data");
      try (IWebProxy webProxy = this.webProxyService.createWebProxy(context)) {
         final IZavSendValidate zavService = webProxy.getContract(IZavSendValidate.class);

         final ZavRequest request = new ZavRequest();
         request.setVersion(VersionSettings.getVersion());
         request.setHash(HashBuilder.build(data));
         request.setData(data);
         request.setBenutzer((Benutzer) clientSession.getValue("SESSION_BENUTZER"));
         request.setIpAdress(this.uiUtils.getFirstIpForRequest());
         request.setOrigin(this.uiUtils.getEnvironment());

         return zavService.send(request, null);
      } catch (Exception e) {
         final SvnetException svEx = new SvnetException("Fehler bei Erzeugung und Nutzung des WebProxy.", e, this);
         svEx.setId("1467189717841");
         throw svEx;
      }
   }

   /**
    * Persists the company, its extension values and usually the employee from the form's flat
    * JSON; when formDataService is absent nothing is stored and only a debug line is logged.
    */
   @Override
   protected void saveSelectableData(final String data) {
      if (this.formDataService != null) {
         LOG.debug("Speichere Auswahldaten");
         try {
            // The JSON must be a flat object; nested objects or arrays make this mapping fail, and
            // the failure is rethrown as an SvnetException.
            @SuppressWarnings("serial")
            final Map<String, String> dataMap = JSonMapper.fromJSON(new TypeReference<Map<String, String>>() {
            }, data);

            final String firmaBn = dataMap.get("firmaBetriebsnummer");
            final String firmaName1 = dataMap.get("firmaName1");
            final String firmaName2 = dataMap.get("firmaName2");
            final String firmaName3 = dataMap.get("firmaName3");

            // The lookup uses the business number and the three name parts only; the returned
            // entity's street, house number, postcode and town are then overwritten from the form
            // before saving.
            final FormularFirma dbFirma = retrieveFormularFirma(
                  new FormularFirmaSearchData(firmaBn, firmaName1, firmaName2, firmaName3));

            dbFirma.setStrasse(dataMap.get("firmaStrasse"));
            dbFirma.setHausNr(dataMap.get("firmaHausNr"));
            dbFirma.setPlz(dataMap.get("firmaPostleitzahl"));
            dbFirma.setOrt(dataMap.get("firmaOrt"));
            this.formDataService.saveFormularFirma(dbFirma);

            // This company id links the extension data and the employee search to the company just
            // saved.
            final String firmaId = dbFirma.getId();
            final List<String> fvErwDatenKeys = Arrays.asList(getFvBusinessLogic().getFirmaFvErweiterungKeys());
            saveFirmaErweiterung(firmaId, fvErwDatenKeys, dataMap, false);
            // Employee data is stored only when metainf.formID is present and is not zav_m5; for
            // zav_m5, or with no form id, only company data is saved.
            if ((dataMap.containsKey("metainf.formID")) && !dataMap.get("metainf.formID").equals("zav_m5")) {
               final String mitarbeiterName = dataMap.get("personName");
               final String mitarbeiterVorname = dataMap.get("personVorname");
               final String mitarbeiterVersNr = dataMap.get("personVersicherungsnummer");
               final String mitarbeiterGbDatumAsDateString = dataMap.get("personGeburtsdatum");

               // Argument order is company id, first name, last name, insurance number, birth
               // date; the birth date is passed as the raw form text.
               final MitarbeiterSearchData mitarbSearchData = new MitarbeiterSearchData(firmaId, mitarbeiterVorname,
                     mitarbeiterName, mitarbeiterVersNr, mitarbeiterGbDatumAsDateString);
               final Mitarbeiter dbMitarbeiter = retrieveMitarbeiter(mitarbSearchData);
               dbMitarbeiter.setPersonalNummer(dataMap.get("personPersonalnummer"));
               this.formDataService.saveMitarbeiter(dbMitarbeiter);
               final String mitarbeiterId = dbMitarbeiter.getId();
               // One extension entry is saved per configured key, with the value from dataMap or
               // null when the form lacks that key.
               Arrays.asList(getFvBusinessLogic().getMitarbeiterFvErweiterungKeys())
               .forEach(key -> saveMitarbeiterErweiterung(mitarbeiterId, key, dataMap.get(key)));
            }
         } catch (Exception e) {
            final SvnetException svEx = new SvnetException(
                  "Fehler beim Speichern von fachverfahren spezifischen Daten.", e, this);
            svEx.setId("1477658679661");
            throw svEx;
         }
      } else {
         LOG.debug("FormDataService ist nicht verf\u00fcgbar. Es werden keine Daten f\u00fcr die Wiederauswahl gespeichert.");
      }

   }

   /**
    * Rebuilds the flat key-value map the form uses from a chosen FormData and fills the form with
    * it; the keys written here match those read by saveSelectableData, so renaming one side breaks
    * reselection.
    */
   @Override
   public void setSelectedData(final FormData formData) {
      final Map<String, String> dataMap = new HashMap<>();
      final FormularFirma firma = formData.getFirma();
      // A null company or employee leaves its keys out of the map.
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

      // Company extension values are merged after the fixed company keys and before the employee
      // keys.
      updateDataMapWithFirmaFvErwData(formData.getFirmaErweiterung(), dataMap);

      final Mitarbeiter mitarbeiter = formData.getMitarbeiter();
      if (mitarbeiter != null) {
         dataMap.put("personName", mitarbeiter.getNachname());
         dataMap.put("personVorname", mitarbeiter.getVorname());
         final String mitarbeiterGeburtsdatumString = mitarbeiter.getGeburtsDatum();
         // Only the birth date is skipped when null; the other employee fields are put even when
         // null, which HashMap accepts.
         if (mitarbeiterGeburtsdatumString != null) {
            dataMap.put("personGeburtsdatum", mitarbeiterGeburtsdatumString);
         }
         dataMap.put("personVersicherungsnummer", mitarbeiter.getSvNummer());
         dataMap.put("personPersonalnummer", mitarbeiter.getPersonalNummer());
      }

      final List<MitarbeiterFvErweiterung> mitarbeiterErweiterungList = formData.getMitarbeiterErweiterung();
      if ((mitarbeiterErweiterungList != null) && !mitarbeiterErweiterungList.isEmpty()) {

         // Put last, so an extension key equal to a fixed key overwrites it.
         mitarbeiterErweiterungList.forEach(erw -> dataMap.put(erw.getSchluessel(), erw.getWert()));

      }

      // A serialization failure is rethrown as an SvnetException, and fillForm is then never
      // called.
      try {
         final String jsonData = JSonMapper.serialize(dataMap);
         fillForm(jsonData);
      } catch (IOException e) {
         final SvnetException svEx = new SvnetException(
               "Fehler beim Bef\u00fcllen des Formulares mit den gew\u00e4hlten Daten.", e, this);
         svEx.setId("1480512461839");
         throw svEx;
      }

   }

   /**
    * The outer JSON must hold ORG as a JSON string; only that inner map is normalised and
    * re-serialized, and the outer map's other entries are not passed on here.
    */
   @Override
   protected void validateLocalSide(final String flatData, final Listener validatedListener) {
      if ((validatedListener == null) || (flatData == null)) {
         // no listener, no data... no validating
         return;
      }
      // Stays null when parsing fails; the error is only logged and the listener is still called
      // with an event built from that null value.
      String serialized = null;
      try {
         @SuppressWarnings("unchecked")
         final Map<String, Object> dataMap = JSonMapper.deserialize(flatData, Map.class);
         @SuppressWarnings("unchecked")
         final Map<String, Object> origMap = JSonMapper.deserialize(dataMap.get("ORG").toString(),
               Map.class);

         // Example: an ORG of {"stornierung":"","abgabegrund":"7"} leaves these two steps as
         // stornierung "false", abgabegrund "7" and aktuellesDatum set to today in dd.MM.yyyy.
         updateStornierung(origMap);
         setDateForBnValidation(origMap);

         serialized = JSonMapper.serialize(origMap);

      } catch (IOException ioe) {
         LOG.error(ioe.getMessage(), ioe);
      }

      // The converted JSON travels back to the caller in event.data.
      final Event event = new Event();
      event.data = convertToFlatJSON(serialized);
      validatedListener.handleEvent(event);
   }

   /**
    * Created through the injection factory so that its injected fields, such as the data provider
    * and business logic, come from superContext; the reference is kept for dispose.
    */
   @Override
   protected PdfPreviewController createPdfPreviewController(final IEclipseContext superContext) {
      this.pdfController =  ContextInjectionFactory.make(ZavPdfPreviewController.class, superContext);
      return this.pdfController;
   }

   @Override
   public void dispose() {
      // Uninjection uses the preview controller's own context and is skipped when that context is
      // null; the superclass disposal runs in every case.
      if ( (this.pdfController != null)  && (this.pdfController.getContext() != null) ) {
         ContextInjectionFactory.uninject(this.pdfController, this.pdfController.getContext());
      }
      super.dispose();
   }

   /**
    * Only an empty string value becomes "false"; a missing key, a non-string value or a non-empty
    * string such as "true" stays as it is.
    */
   private static void updateStornierung(final Map<String, Object> dataMap) {
      if ((dataMap != null) && dataMap.containsKey("stornierung")) {
         final Object stornierungObj = dataMap.get("stornierung");
         if (stornierungObj instanceof String) {
            final String stornierungStr = (String) stornierungObj;
            if (StringUtils.isEmpty(stornierungStr)) {
               dataMap.replace("stornierung", "false");
            }
         }
      }

   }

   /**
    * Runs only when the abgabegrund key exists; a null or non-string value is treated as an empty
    * string and so reaches the default branch.
    */
   private void setDateForBnValidation(final Map<String, Object> dataMap) {
      if ((dataMap != null) && dataMap.containsKey("abgabegrund")) {
         String beginn = null;
         String abgabegrund = "";
         final Object abgabegrundObj = dataMap.get("abgabegrund");
         if (abgabegrundObj instanceof String) {
            abgabegrund = (String) abgabegrundObj;
         }
         // bei den Abgabegründen 1 bis 4 wird kein Datum gesetzt
         switch (abgabegrund) {
         case "1":
            beginn = "beginnVersBezug";
            return;
         case "2":
            beginn = "beginnVersBezug";
            return;
         case "3":
            beginn = "beginnVersBezug";
            return;
         case "4":
            beginn = "beginnVersBezug";
            return;
         // Reached for "5", for an empty string and for any other value; the put below then writes
         // the current day as two-digit day, two-digit month and four-digit year with German
         // locale under aktuellesDatum.
         default:
            beginn = "aktuellesDatum";
            break;
         }
         // get current day
         dataMap.put(beginn, new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY)
               .format(new Date()));
      }
   }

}
