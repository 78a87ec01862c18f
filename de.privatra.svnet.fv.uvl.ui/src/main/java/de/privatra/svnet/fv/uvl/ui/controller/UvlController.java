/*
 * Drives the UV-Lohnnachweis form: it reads the current form view's data as JSON, builds request
 * objects from it and calls the backend contracts for validate, send, the Stammdaten queries, the
 * announcement and the storno of a Lohnsummenmeldung. Each backend call opens its own web proxy in
 * a try-with-resources block and turns any failure into an SvnetException with a fixed id. The
 * flag isValidDataForLohnnachweisAvailable decides which toolbar buttons are enabled. clearForm
 * resets the flag, and every change to it is announced through the event broker so the buttons are
 * evaluated again. A successful send marks the matching message as read and updates the send
 * status of its Vorgangs-ID. The class also stores company data for later re-selection and writes
 * data back into the form by running a script.
 */
package de.privatra.svnet.fv.uvl.ui.controller;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.HashBuilder;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.JSonUtil;
import de.privatra.svnet.common.RegexMatchHelper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.FormularFirma;
import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.persistence.model.IUvLohnRueck;
import de.privatra.svnet.common.persistence.model.VorgangsID;
import de.privatra.svnet.common.persistence.services.IPosteingangService;
import de.privatra.svnet.common.persistence.services.IUvlRueckService;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.rest.response.RueckmeldungsFehlerWarnungInfos;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.common.util.XmlGregCalendarUtils;
import de.privatra.svnet.fv.common.VersionSettings;
import de.privatra.svnet.fv.common.ui.IHtmlFormView;
import de.privatra.svnet.fv.common.ui.controller.AbstractFormController;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;
import de.privatra.svnet.fv.common.ui.data.FormData;
import de.privatra.svnet.fv.common.ui.data.FormularFirmaSearchData;
import de.privatra.svnet.fv.uvl.common.StammdatenHelper;
import de.privatra.svnet.fv.uvl.common.interfaces.IStammdatenabfrage;
import de.privatra.svnet.fv.uvl.common.interfaces.IUvlSendValidate;
import de.privatra.svnet.fv.uvl.common.interfaces.IUvlVorgangsIdService;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.AnkuendigungAnfrage;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.ObjectFactory;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.StammdatenAnfrage;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.StornoAnfrage;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.UebersichtAnfrage;
import de.privatra.svnet.fv.uvl.common.request.StammdatenRequest;
import de.privatra.svnet.fv.uvl.common.request.UvlRequest;
import de.privatra.svnet.fv.uvl.common.response.StammdatenResponse;
import de.privatra.svnet.fv.uvl.ui.listener.UvStammdatenCommonDataObject;
import de.privatra.svnet.fv.uvl.ui.service.UvlBusinessLogic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UvlController extends AbstractFormController {

    private static final Logger LOG = LoggerFactory.getLogger(UvlController.class);

    /** Format-String f\u00fcr Fehlermeldung. */
    private static final String ACT_KENNZ_ERR_MSG_FORMAT = "Fehler bei der Aktualisierung von Kennzeichen = %s sowie Stornokennzeichen = %s f\u00fcr Vorgangs-ID %s aufgetreten.";

    /**
     * Maximal zulaessige Anzahl von Zeichen fuer Mitglieds-Nummer.
     */
    private static final int MNR_MAX = 20;

    /**
     * Set only by createPdfPreviewController and kept here so that dispose can uninject it again;
     * it stays null until a preview controller has been created.
     */
    private UvlPdfPreviewController pdfController = null;
    /**
     * A single factory per controller instance creates all four Anfrage types (Uebersicht,
     * Stammdaten, Ankuendigung, Storno) used by the query methods below.
     */
    private ObjectFactory stammObjFactory = new ObjectFactory();
    /**
     * Initialer Zustand; wird auch in {@code clearForm(Listener)} gesetzt.
     */
    private boolean isValidDataForLohnnachweisAvailable;

    @Inject
    @Optional
    IWebProxyService webProxyService;
    @Inject
    @Optional
    IPosteingangService posteingangService;
    /**
     * Used only by setAndUpdateEnableValidData to broadcast the view state change that makes the
     * buttons re-evaluate.
     */
    @Inject
    @Optional
    IEventBroker eventBroker;
    /**
     * Used by markAsReadBenutzerNachricht to find the stored Rückmeldung for a Vorgangs-ID after a
     * successful send.
     */
    @Inject
    @Optional
    IUvlRueckService uvlRueckService;
    /**
     * Returned by getFvBusinessLogic, whose covariant return type gives callers the UV-specific
     * business logic without a cast.
     */
    @Inject
    @Optional
    UvlBusinessLogic businessLogic;

    @Override
    public UvlBusinessLogic getFvBusinessLogic() {
        return businessLogic;
    }

    /**
     * Builds a UvlRequest from the raw JSON string and asks the backend to validate it; unlike
     * send, it has no local side effects and returns the backend's RueckMeldung unchanged.
     */
    protected RueckMeldung validate(String data) throws Exception {
        LOG.debug("Validate UVL data");

        RueckMeldung rueckmeldung;

        // The proxy is closed when the block ends, even on error; an exception thrown while
        // closing is also caught by the catch below.
        try (IWebProxy proxy = webProxyService.createWebProxy(super.context);) {
            UvlRequest request = new UvlRequest();
            request.setVersion(VersionSettings.getVersion());
            // The hash is computed over exactly the string set as data on the next line, so both
            // must come from the same data value.
            request.setHash(HashBuilder.build(data));
            request.setData(data);

            // The user is read from the session under "SESSION_BENUTZER" and cast to Benutzer; a
            // failed cast lands in the catch below like every other failure.
            Benutzer benutzer = (Benutzer) clientSession.getValue("SESSION_BENUTZER");
            request.setBenutzer(benutzer);
            request.setIpAdress(uiUtils.getFirstIpForRequest());
            request.setOrigin(uiUtils.getEnvironment());

            IUvlSendValidate uvl = proxy.getContract(IUvlSendValidate.class);
            rueckmeldung = uvl.validate(request, null);

        } catch (Exception exception) {
            // Every exception, including an SvnetException thrown inside the block, is wrapped
            // again with an empty message and this fixed id.
            SvnetException svEx = new SvnetException("", exception, UvlController.class);
            svEx.setId("1478074104101");
            throw svEx;
        }

        return rueckmeldung;
    }

    /**
     * Sends the same kind of request as validate; only when the backend answers OK without errors
     * are the local follow-up steps run: mark the message as read, then update the send status.
     */
    protected RueckMeldung send(String data) throws Exception {

        RueckMeldung rueckmeldung;
        try (IWebProxy proxy = webProxyService.createWebProxy(super.context);) {
            Benutzer benutzer = (Benutzer) clientSession.getValue("SESSION_BENUTZER");
            UvlRequest request = new UvlRequest();
            request.setVersion(VersionSettings.getVersion());
            request.setHash(HashBuilder.build(data));
            request.setData(data);

            request.setBenutzer(benutzer);
            request.setIpAdress(uiUtils.getFirstIpForRequest());
            request.setOrigin(uiUtils.getEnvironment());

            IUvlSendValidate uvl = proxy.getContract(IUvlSendValidate.class);
            rueckmeldung = uvl.send(request, null);

            // With any other status, or when errors are present, the RueckMeldung is returned
            // without touching local state.
            if (rueckmeldung.getStatus() == ResponseStatus.OK && !rueckmeldung.hasErrors()) {
                // Runs before the status update. An SvnetException thrown here reaches the catch
                // below, so the status update is then not performed and the caller receives an
                // exception.
                markAsReadBenutzerNachricht(rueckmeldung, benutzer);

                // Vorgangs-ID and storno flag come from the data that was sent, not from the
                // response. Boolean.parseBoolean returns false for null and for anything other
                // than "true" (ignoring case).
                String vorgangsID = JSonUtil.getProperty(data, "vorgangsID");
                String stornierung = JSonUtil.getProperty(data, "stornierung");
                // Errors in this update are only logged inside updateSendStatusForVorgangsId, so
                // they never make send fail.
                updateSendStatusForVorgangsId(vorgangsID, true, Boolean.parseBoolean(stornierung));
            }

        } catch (Exception exception) {
            SvnetException svEx = new SvnetException("", exception, UvlController.class);
            svEx.setId("1478074104101");
            throw svEx;
        }

        return rueckmeldung;
    }

    /**
     * Returns the Rückmeldungen stored for the session's current company number (getBnr) and user
     * name. The parameter shadows the injected field of the same name, so only the passed service
     * is used.
     */
    public List<? extends IUvLohnRueck> getUvlRueckListForBenutzer(IUvlRueckService uvlRueckService,
            IClientSession session) {
        // 1. Werte holen
        IBenutzer benutzer = null;
        IFirma firma = null;
        if (session != null) {
            IBenutzer benutzerTmp = (IBenutzer) session.getValue("SESSION_BENUTZER");
            if (benutzerTmp != null) {
                benutzer = benutzerTmp;
            }
            // Aktuell ausgewaehlte/genutzte Firma
            IFirma firmaTmp = (IFirma) session.getValue("SESSION_FIRMA");
            if (firmaTmp != null) {
                firma = firmaTmp;
            }
        }
        // 2. Return-Wert setzen und zurueckgeben
        List<? extends IUvLohnRueck> rueckList = Collections.emptyList();
        // All three values are needed. If any is missing, the method returns
        // Collections.emptyList(), which is immutable, so callers must not add to the result.
        if (uvlRueckService != null && firma != null && benutzer != null) {
            rueckList = uvlRueckService.getUvlRueckByUser(firma.getBnr(), benutzer.getName());
        }
        return rueckList;
    }

    /**
     * Mappt die Daten in einen DGUV-Request.
     *
     * @param uvData Stammdaten-spezifische Daten
     * @return Die Ankuendigungsuebersicht vom DGUV webservice
     */
    public StammdatenResponse retrieveAnkuendigungUebersicht(UvStammdatenCommonDataObject uvData) {
        LOG.debug("Retrieve 'Ankuendigungsuebersicht' from DGUV webservice");

        StammdatenResponse ankuendigungsuebersicht;
        // Reads the form's current data, copies the UV company number, member number, PIN and the
        // two company numbers into an UebersichtAnfrage, and asks the Stammdaten contract for the
        // announcement overview. Unlike the other queries, this request carries no year.
        try (IWebProxy proxy = webProxyService.createWebProxy(super.context)) {
            // Web-Request bauen
            IHtmlFormView view = getCurrentContentView();
            // The view's JSON is passed through convertToFlatJSON first and then read as a map of
            // String values keyed by field name.
            String formDataAsJsonString = convertToFlatJSON(view.getFormDataAsJson(false));
            Map<String, String> dataMap = JSonMapper.deserialize(formDataAsJsonString, Map.class);
            String bnUv = dataMap.get("betriebsnummerUV");
            String mnr = dataMap.get("firmaMitgliedsnummerUV");
            String pin = dataMap.get("mitgliedsnummerPIN");
            String bnLb = dataMap.get("firmaBetriebsnummer");
            String bnAs = dataMap.get("betriebsnummerAbrechnungsstelle");

            UebersichtAnfrage anfrage = stammObjFactory.createUebersichtAnfrage();
            anfrage.setBbnrUv(bnUv);
            anfrage.setMnr(mnr);
            // The PIN field is text in the form but an int in the request, so it goes through
            // StammdatenHelper.getIntValueSafe.
            anfrage.setPin(StammdatenHelper.getIntValueSafe(pin));
            anfrage.setBbnrLb(bnLb);
            anfrage.setBbnrAs(bnAs);
            // uvData is optional. When given, it is initialised from the finished request and
            // receives the form's meldejahr as raw text, without the format check the other
            // methods apply.
            if (uvData != null) {
                uvData.initData(anfrage);
                uvData.setMeldejahrFromFormular(dataMap.get("meldejahr"));
            }

            StammdatenRequest request = new StammdatenRequest();
            request.setAnfrageStammData(anfrage);
            // Web-Request senden
            IStammdatenabfrage abfrage = proxy.getContract(IStammdatenabfrage.class);
            ankuendigungsuebersicht = abfrage.holeAnkuendigungsuebersicht(request);
        } catch (Exception exception) {
            // The method declares no checked exception, so callers see only this wrapped
            // SvnetException with its message and id.
            SvnetException svEx = new SvnetException("Konnte Ank\u00fcndigungs\u00fcbersicht nicht abrufen.", exception,
                    UvlController.class);
            svEx.setId("1493710250706");
            throw svEx;
        }

        return ankuendigungsuebersicht;
    }

    /**
     * Holt die 'Stammdaten' vom DGUV webservice ab.
     *
     * @param jsonData
     *            Wenn {@code null}, werden die Daten aus der Form entnommen.
     *            Andernfalls werden die Daten hieraus entnommen.
     *
     * @return Die Stammdaten-Antwort vom DGUV webservice
     */
    public StammdatenResponse holeStammdaten(String jsonData) {
        LOG.debug("Retrieve 'Stammdaten' from DGUV webservice");

        StammdatenResponse stammdatenresp;
        // The source of the data depends on jsonData: null reads the current form, anything else
        // is used as given. In both cases the text must deserialize into a map of String values
        // keyed by the form's field names.
        try (IWebProxy proxy = webProxyService.createWebProxy(super.context)) {
            String jsonDataForStammdatenabfrage;
            // Web-Request bauen
            if (jsonData == null) {
                IHtmlFormView view = getCurrentContentView();
                jsonDataForStammdatenabfrage = convertToFlatJSON(view.getFormDataAsJson(false));
            } else {
                jsonDataForStammdatenabfrage = jsonData;
            }
            Map<String, String> dataMap = JSonMapper.deserialize(jsonDataForStammdatenabfrage, Map.class);

            String bnUv = dataMap.get("betriebsnummerUV");
            String mnr = dataMap.get("firmaMitgliedsnummerUV");
            String pin = dataMap.get("mitgliedsnummerPIN");
            String jahr = dataMap.get("meldejahr");
            String bnLb = dataMap.get("firmaBetriebsnummer");
            String bnAs = dataMap.get("betriebsnummerAbrechnungsstelle");

            StammdatenAnfrage anfrage = stammObjFactory.createStammdatenAnfrage();

            anfrage.setBbnrUv(bnUv);
            anfrage.setMnr(mnr);
            anfrage.setPin(StammdatenHelper.getIntValueSafe(pin));
            anfrage.setBbnrLb(bnLb);
            anfrage.setBbnrAs(bnAs);
            // Only a year matching DDDD_STRICT is converted and set. Any other value leaves the
            // year unset instead of letting Integer.valueOf fail.
            if (RegexMatchHelper.matches(jahr, RegexMatchHelper.RegexPatternEnum.DDDD_STRICT)) {
                anfrage.setJahr(XmlGregCalendarUtils.getXmlGregorianCalYearFormatted(Integer.valueOf(jahr)));
            }

            StammdatenRequest request = new StammdatenRequest();
            request.setAnfrageStammData(anfrage);
            // Web-Request senden
            IStammdatenabfrage abfrage = proxy.getContract(IStammdatenabfrage.class);
            stammdatenresp = abfrage.holeStammdaten(request);

        } catch (Exception exception) {
            SvnetException svEx = new SvnetException("Konnte Stammdaten nicht abrufen.", exception, UvlController.class);
            svEx.setId("1493710295621");
            throw svEx;
        }

        return stammdatenresp;
    }

    /**
     * Same form fields and year handling as holeStammdaten, plus the optional Vorgangs-ID and
     * running number given by the caller; sends the announcement of a Lohnsummenmeldung.
     */
    public StammdatenResponse kuendigeLohnsummenmeldungAn(String vorgangsId, String lfdNr) {
        LOG.debug("Retrieve 'Ankuendigung Lohnsummenmeldung' from DGUV webservice");

        StammdatenResponse ankuendigungLohnsummen;
        try (IWebProxy proxy = webProxyService.createWebProxy(super.context)) {
            // Web-Request bauen
            IHtmlFormView view = getCurrentContentView();
            String formDataAsJsonString = convertToFlatJSON(view.getFormDataAsJson(false));
            Map<String, String> dataMap = JSonMapper.deserialize(formDataAsJsonString, Map.class);

            String bnUv = dataMap.get("betriebsnummerUV");
            String mnr = dataMap.get("firmaMitgliedsnummerUV");
            String pin = dataMap.get("mitgliedsnummerPIN");
            String jahr = dataMap.get("meldejahr");
            String bnLb = dataMap.get("firmaBetriebsnummer");
            String bnAs = dataMap.get("betriebsnummerAbrechnungsstelle");

            AnkuendigungAnfrage anfrage = stammObjFactory.createAnkuendigungAnfrage();
            anfrage.setBbnrUv(bnUv);
            anfrage.setMnr(mnr);
            anfrage.setPin(StammdatenHelper.getIntValueSafe(pin));
            anfrage.setBbnrLb(bnLb);
            anfrage.setBbnrAs(bnAs);
            if (RegexMatchHelper.matches(jahr, RegexMatchHelper.RegexPatternEnum.DDDD_STRICT)) {
                anfrage.setJahr(XmlGregCalendarUtils.getXmlGregorianCalYearFormatted(Integer.valueOf(jahr)));
            }
            // A null Vorgangs-ID leaves the field unset in the request rather than setting it to
            // null explicitly.
            if (vorgangsId != null) {
                anfrage.setVorgangsId(vorgangsId);
            }
            // The running number is parsed only when it matches ONE_OR_MANY_N. A
            // NumberFormatException from parseInt is wrapped by the catch below like any other
            // failure.
            if (RegexMatchHelper.matches(lfdNr, RegexMatchHelper.RegexPatternEnum.ONE_OR_MANY_N)) {
                anfrage.setLaufendeNummer(Integer.parseInt(lfdNr));
            }

            StammdatenRequest request = new StammdatenRequest();
            request.setAnfrageStammData(anfrage);
            // Web-Request senden
            IStammdatenabfrage abfrage = proxy.getContract(IStammdatenabfrage.class);
            ankuendigungLohnsummen = abfrage.kuendigeLohnsummenmeldungAn(request);

        } catch (Exception exception) {
            SvnetException svEx = new SvnetException("Konnte Ank\u00fcndigung Lohnsummenmeldung nicht abrufen.", exception,
                    UvlController.class);
            svEx.setId("1493892134550");
            throw svEx;
        }

        return ankuendigungLohnsummen;
    }

    /**
     * Cancels an announcement. Unlike kuendigeLohnsummenmeldungAn, the year comes from the
     * meldejahr parameter and not from the form, while the company and member data are still read
     * from the current form.
     */
    public StammdatenResponse storniereAnkuendigungFuerLohnsummenmeldung(String vorgangsId, String lfdNr,
            String meldejahr) {
        LOG.debug("Retrieve 'Stornierung Lohnsummenmeldung' from DGUV webservice");
        StammdatenResponse stornoLohnsummen;

        try (IWebProxy proxy = webProxyService.createWebProxy(super.context)) {
            // Web-Request bauen
            IHtmlFormView view = getCurrentContentView();
            String formDataAsJsonString = convertToFlatJSON(view.getFormDataAsJson(false));
            Map<String, String> dataMap = JSonMapper.deserialize(formDataAsJsonString, Map.class);

            String bnUv = dataMap.get("betriebsnummerUV");
            String mnr = dataMap.get("firmaMitgliedsnummerUV");
            String pin = dataMap.get("mitgliedsnummerPIN");
            String bnLb = dataMap.get("firmaBetriebsnummer");
            String bnAs = dataMap.get("betriebsnummerAbrechnungsstelle");

            StornoAnfrage anfrage = stammObjFactory.createStornoAnfrage();
            anfrage.setBbnrUv(bnUv);
            anfrage.setMnr(mnr);
            anfrage.setPin(StammdatenHelper.getIntValueSafe(pin));
            anfrage.setBbnrLb(bnLb);
            anfrage.setBbnrAs(bnAs);
            // The same check on the parameter as on the form's year elsewhere: a non-matching
            // meldejahr simply leaves the year out of the request.
            if (RegexMatchHelper.matches(meldejahr, RegexMatchHelper.RegexPatternEnum.DDDD_STRICT)) {
                anfrage.setJahr(XmlGregCalendarUtils.getXmlGregorianCalYearFormatted(Integer.valueOf(meldejahr)));
            }
            if (vorgangsId != null) {
                anfrage.setVorgangsId(vorgangsId);
            }
            // The explicit null check comes before the pattern check, so a missing running number
            // leaves the field unset.
            if (lfdNr != null && RegexMatchHelper.matches(lfdNr, RegexMatchHelper.RegexPatternEnum.ONE_OR_MANY_N)) {
                anfrage.setLaufendeNummer(Integer.parseInt(lfdNr));
            }

            StammdatenRequest request = new StammdatenRequest();
            request.setAnfrageStammData(anfrage);
            // Web-Request senden
            IStammdatenabfrage abfrage = proxy.getContract(IStammdatenabfrage.class);
            stornoLohnsummen = abfrage.storniereAnkuendigungFuerLohnsummenmeldung(request);

        } catch (Exception exception) {
            SvnetException svEx = new SvnetException("Konnte Stornierung Lohnsummenmeldung nicht abrufen.", exception,
                    UvlController.class);
            svEx.setId("1493897418596");
            throw svEx;
        }

        return stornoLohnsummen;
    }

    /**
     * @return {@code true}, wenn der ausgewaehlte Lohnnachweis-Typ 'Stornieren'
     *         ist, andernfalls {@code false}.
     */
    public boolean isStornierungSelected() {
        // Reads the unflattened form JSON and compares "stornierung" with exactly "true". With no
        // view, with any other value or after an IOException, the result is false.
        boolean isStorno = false;
        IHtmlFormView view = getCurrentContentView();
        if (view != null) {
            try {
                String jsonData = view.getFormDataAsJson(false);
                isStorno = "true".equals(JSonUtil.getProperty(jsonData, "stornierung"));
            } catch (IOException e) {
                LOG.error("Konnte Property 'Stornierung' aus JSON nicht extrahieren.", e);
            }
        }
        return isStorno;
    }

    /**
     * Extrahiert datentechnisch benoetigte Daten aus Parameter <b>data</b> und ueber
     * gibt diese den Persistenz-Services.
     * <p>
     * Derzeitig benoetigte Feldwerte:<br/>
     * => betriebsnummerAbrechnungsstelle (String)<br/>
     * => firmaBetriebsnummer (String)<br/>
     * => firmaName1 (String)<br/>
     * => firmaName2 (String)<br/>
     * => firmaName3 (String)<br/>
     * => firmaHausNr (String)<br/>
     * => firmaOrt (String)<br/>
     * => firmaPostleitzahl (String)<br/>
     * => firmaStrasse (String)<br/>
     *
     * @param data String mit JSON-Daten
     */
    protected void saveSelectableData(final String data) {
        // Without formDataService the data is only logged and nothing is saved. Otherwise the
        // company fields are read from the JSON map, the matching FormularFirma is fetched by
        // Betriebsnummer and the three names, the address is overwritten and the entity is saved.
        if (formDataService != null) {
            LOG.debug("Speichere Auswahldaten: {}", data);
            try {
                // Firmendaten
                Map<String, String> dataMap = JSonMapper.fromJSON(new TypeReference<Map<String, String>>() {
                },
                        data);
                String firmaBn = dataMap.get("firmaBetriebsnummer");
                String firmaName1 = dataMap.get("firmaName1");
                String firmaName2 = dataMap.get("firmaName2");
                String firmaName3 = dataMap.get("firmaName3");
                FormularFirma dbFirma = retrieveFormularFirma(
                        new FormularFirmaSearchData(firmaBn, firmaName1, firmaName2, firmaName3));
                dbFirma.setStrasse(dataMap.get("firmaStrasse"));
                dbFirma.setHausNr(dataMap.get("firmaHausNr"));
                dbFirma.setPlz(dataMap.get("firmaPostleitzahl"));
                dbFirma.setOrt(dataMap.get("firmaOrt"));
                formDataService.saveFormularFirma(dbFirma);
                // The id is read only after saving and is then used to attach the extension data
                // to that saved company.
                String firmaId = dbFirma.getId();

                // Fachverfahren-spezifische Erweiterungsdaten der Firma speichern
                List<String> fvErwDatenKeys = Arrays.asList("betriebsnummerAbrechnungsstelle");
                // Only betriebsnummerAbrechnungsstelle is stored as a company extension; the other
                // keys in dataMap are ignored here.
                saveFirmaErweiterung(firmaId, fvErwDatenKeys, dataMap, true);

            } catch (Exception e) {
                // Any failure while mapping or saving is rethrown as SvnetException with this id,
                // so a partly completed save is reported to the caller.
                SvnetException svEx = new SvnetException(
                        "Fehler beim Speichern von fachverfahren spezifischen Daten.", e, this);
                svEx.setId("1483363484921");
                throw svEx;
            }
        } else {
            LOG.debug("FormDataService ist nicht verf\u00fcgbar. Es werden keine Daten f\u00fcr die Wiederauswahl gespeichert.");
        }
    }

    /**
     * F\u00fcllt die Formulardaten mit der gew\u00e4hlten Firma
     *
     * @param formData {@link FormData}
     */
    public void setSelectedData(FormData formData) {
        // Copies the chosen company and its extension data into a map of form field names and
        // fills the form with it. The key names match those read by saveSelectableData, so a saved
        // company can be selected again.
        Map<String, String> dataMap = new HashMap<>();

        // Firma fuellen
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
        // Erweiterte Daten fuellen, soweit vorhanden ...
        updateDataMapWithFirmaFvErwData(formData.getFirmaErweiterung(), dataMap);
        // Daten in Form fuellen
        if (!dataMap.isEmpty()) {
            try {
                String jsonData = JSonMapper.serialize(dataMap);
                // super.fillForm bypasses this class's override, so entries with null values are
                // passed on here and not filtered out.
                super.fillForm(jsonData);
            } catch (IOException e) {
                SvnetException svEx = new SvnetException(
                        "Fehler beim Bef\u00fcllen des Formulares mit den gew\u00e4hlten Daten.", e, this);
                svEx.setId("1483363551401");
                throw svEx;
            }
        }
    }

    @Override
    public void enableButton(ToolItem item, String buttonId) {
        // The superclass decides first. This class only overrides the result when the view is
        // loaded, enabled, dirty and not read-only; in every other case the superclass's state
        // stays.
        super.enableButton(item, buttonId);

        // This early return also keeps a null buttonId out of the String switch in doEnableButton.
        if (item == null || buttonId == null) {
            return;
        }

        IHtmlFormView view = this.getCurrentContentView();

        if (view == null) {
            return;
        }
        // A freshly loaded form that has not been edited is not dirty, so isViewOk is false and
        // the superclass's enablement is kept.
        boolean isViewOk = view.isLoaded() && view.isEnabled() && view.isDirty() && !view.isFormReadOnly();

        if (!isViewOk) {
            return;
        }

        doEnableButton(item, buttonId);
    }

    /**
     * Setzt den Enabled-Zustand des Buttons abhaengig davon, ob gueltige Daten
     * fuer den Lohnnachweis vorliegen.
     *
     * @param item {@link ToolItem}
     * @param buttonId Button-ID
     */
    private void doEnableButton(ToolItem item, String buttonId) {
        // Validate and send require valid Lohnnachweis data, fillFormular is enabled only while no
        // such data is present, savedraft is always off, and any other id keeps the state the
        // superclass set.
        switch (buttonId) {
            case "validate":
            case "send":
                item.setEnabled(isValidDataForLohnnachweisAvailable);
                break;
            case "fillFormular":
                item.setEnabled(!isValidDataForLohnnachweisAvailable);
                break;
            case "savedraft":
                item.setEnabled(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void clearForm(Listener finishedListener) {
        // After the superclass has cleared the form, the flag is reset to its initial false so
        // validate and send become disabled again.
        super.clearForm(finishedListener);
        setAndUpdateEnableValidData(false);
    }

    /**
     * Setzt den Zustand fuer gueltige Lohnnachweis-Daten und meldet die
     * Zustandsaenderung ueber den Event-Broker.
     *
     * @param enable neuer Zustand
     * @see #isValidDataForLohnnachweisAvailable
     */
    public void setAndUpdateEnableValidData(boolean enable) {
        // The flag is set before the event is sent, so handlers that call getEnableValidData see
        // the new value. IEventBroker.send delivers synchronously.
        this.isValidDataForLohnnachweisAvailable = enable;
        eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", null);
    }

    /**
     * @return == boolean isValidDataForLohnnachweisAvailable
     * @see #isValidDataForLohnnachweisAvailable
     */
    public boolean getEnableValidData() {
        return isValidDataForLohnnachweisAvailable;
    }

    /**
     * Prueft die Pflichtfelder des Formulars und legt die gefundenen Fehler als
     * RueckMeldung im Kontext ab.
     *
     * @return {@code true}, wenn alle Pflichtfelder gueltig sind, andernfalls
     *         {@code false} (mindestens ein Feld ist fehlerhaft).
     */
    public boolean arePflichtfelderValid() {
        // Reads the form as a flat map and chooses the required fields depending on the storno
        // flag. Each required field that fails isUvFieldValueInvalid becomes one error, and the
        // resulting RueckMeldung is stored in the context.
        final IHtmlFormView view = this.getCurrentContentView();

        if (view == null) {
            return false;
        }

        // Daten holen
        String formDataAsJsonString;
        final Map<String, String> dataMap;
        try {
            // On a RuntimeException the method returns false right away, without passing any
            // RueckMeldung to the context.
            formDataAsJsonString = convertToFlatJSON(view.getFormDataAsJson(false));
        } catch (RuntimeException rte) {
            LOG.warn("Fehler beim Abruf oder Konvertieren der Daten aus dem UV-Lohnnachweis-Formular.", rte);
            return false;
        }

        // JSON mappen
        try {
            dataMap = JSonMapper.deserialize(formDataAsJsonString, Map.class);
        } catch (IOException e) {
            LOG.error("Konnte JSON nicht mappen.", e);
            return false;
        }

        Map<String, String> dataMapFinal;
        // A null map from deserialize is treated as empty, so every required field then counts as
        // invalid.
        if (dataMap != null) {
            dataMapFinal = dataMap;
        } else {
            dataMapFinal = Collections.emptyMap();
        }

        // RueckMeldung Objekt vorbereiten
        RueckMeldung rm = new RueckMeldung();
        final List<RueckmeldungsFehlerWarnungInfos> rmFehlerList = new ArrayList<>();
        rm.setFehler(rmFehlerList);

        // Pflichtfelder bestimmen
        final List<String> pflichtfeldList;
        // A storno needs the address fields and meldegrund but no meldejahr. A normal Lohnnachweis
        // needs meldejahr but no address.
        if ("true".equals(dataMapFinal.get("stornierung"))) {
            pflichtfeldList = Arrays.asList("firmaBetriebsnummer", "betriebsnummerAbrechnungsstelle", "firmaName1",
                    "firmaPostleitzahl", "firmaOrt", "betriebsnummerUV", "firmaMitgliedsnummerUV",
                    "mitgliedsnummerPIN", "meldegrund");
        } else {
            pflichtfeldList = Arrays.asList("meldejahr", "firmaBetriebsnummer", "betriebsnummerAbrechnungsstelle",
                    "betriebsnummerUV", "firmaMitgliedsnummerUV", "mitgliedsnummerPIN");
        }

        // Validierung/Feldpr\u00fcfung PER FELD
        List<RueckmeldungsFehlerWarnungInfos> fehlerFoundList = pflichtfeldList.stream()
                .filter(pf -> isUvFieldValueInvalid(pf, dataMapFinal.get(pf))).map(pf -> {
                    RueckmeldungsFehlerWarnungInfos fehler = new RueckmeldungsFehlerWarnungInfos();
                    fehler.setType(10); // Fehler
                    fehler.setFeldName(pf);
                    fehler.setText("Das Feld wurde nicht oder nicht richtig ausgef\u00fcllt.");
                    return fehler;
                }).collect(Collectors.toList());

        // Alle Feldfehler der Liste hinzufuegen
        rmFehlerList.addAll(fehlerFoundList);

        // The RueckMeldung is handed over even when its error list is empty.
        this.updateRueckMeldungInContext(rm);

        // true exactly when no required field produced an error.
        return rmFehlerList.isEmpty();
    }

    /**
     * Checks each field with its own rule. Any field without a rule of its own, such as
     * firmaName1, firmaOrt or meldegrund, only has to be non-empty.
     */
    private static boolean isUvFieldValueInvalid(String fieldId, String fieldValue) {
        if ("meldejahr".equals(fieldId)) {
            return !RegexMatchHelper.matches(fieldValue, RegexMatchHelper.RegexPatternEnum.DDDD_STRICT);
        } else if ("firmaBetriebsnummer".equals(fieldId) || "betriebsnummerAbrechnungsstelle".equals(fieldId)
                || "betriebsnummerUV".equals(fieldId)) {
            // The same check applies to all three company numbers.
            return !RegexMatchHelper.matches(fieldValue, RegexMatchHelper.RegexPatternEnum.DDDDDDDD_STRICT);
        } else if ("firmaMitgliedsnummerUV".equals(fieldId)) {

            // Einschr\u00e4nkung auf MNR_MAX Stellen
            if (!StringUtils.isEmpty(fieldValue) && fieldValue.length() <= MNR_MAX) {
                return false;
            }
            return true;
        } else if ("mitgliedsnummerPIN".equals(fieldId)) {
            return !RegexMatchHelper.matches(fieldValue, RegexMatchHelper.RegexPatternEnum.MITGLIED_UV_PIN);
        } else if ("firmaPostleitzahl".equals(fieldId)) {
            return !RegexMatchHelper.matches(fieldValue, RegexMatchHelper.RegexPatternEnum.PLZ);
        }

        // Default
        return StringUtils.isEmpty(fieldValue);
    }

    /**
     * Bei erfolgreichem Lohnnachweis-Versand wird die entsprechende UV-Nachricht
     * als gelesen markiert
     *
     * @param rueckmeldung RueckMeldung
     * @param benutzer Benutzer
     */
    @Deprecated
    private void markAsReadBenutzerNachricht(RueckMeldung rueckmeldung, Benutzer benutzer) {
        // Reads vorgangsID from the data in the backend's response, finds the stored Rückmeldung
        // for it and marks its message as read using the SGUID and the user's company number and
        // name. A missing id or an empty result is only logged.
        try {
            @SuppressWarnings("unchecked")
            Map<String, Object> dataMap = JSonMapper.deserialize(rueckmeldung.getData(), Map.class);
            Object vorgangsIdRaw = dataMap.get("vorgangsID");
            if (vorgangsIdRaw == null) {
                LOG.warn("Wert f\u00fcr VorgangsID nicht gefunden.");
                return;
            }
            String vorgangsId = vorgangsIdRaw.toString();

            List<? extends IUvLohnRueck> uvlRueckList = uvlRueckService.getUvlRueckByVorgangsId(vorgangsId);
            if (uvlRueckList == null || uvlRueckList.isEmpty()) {
                LOG.info("Keine R\u00fcckmeldung gefunden f\u00fcr Vorgangs-ID '{}'", vorgangsId);
                return;
            }
            // When several entries exist for the Vorgangs-ID, only the first one in the list is
            // used.
            IUvLohnRueck uvlRueck = uvlRueckList.get(0);

            posteingangService.markAsReadBenutzerNachrichten(context, uvlRueck.getSGUID(), benutzer.getBnr(),
                    benutzer.getName());
        } catch (IOException ioex) {
            SvnetException svex = new SvnetException("Fehler bei 'Als gelesen markieren'", ioex, this);
            svex.setId("1481558521014");
            throw svex;
        }
    }

    /**
     * Holt die Vorgangs-IDs ab, f\u00fcr die bereits ein UV-Lohnnachweis versendet wurde.
     *
     * @return Liste von Vorgangs-IDs
     */
    public List<VorgangsID> getVorgangsIdWithSentLnw() {
        // Opens a fresh proxy for the call; any failure, including one while closing, is rethrown
        // as SvnetException with this id.
        try (IWebProxy proxy = webProxyService.createWebProxy(context);) {
            IUvlVorgangsIdService service = proxy.getContract(IUvlVorgangsIdService.class);
            return service.getVorgangsIdWithSentLohnnachweise().getVorgangsIDs();
        } catch (Exception exception) {
            SvnetException svex = new SvnetException(
                    "Fehler beim Zugriff auf das sv.net-Backend zwecks Ermittlung von VorgangsIDs mit offenen UV-Lohnnachweisen",
                    exception, this);
            svex.setId("1499329224944");
            throw svex;
        }
    }

    /**
     * Holt die Vorgangs-IDs mit Stornierung ab.
     *
     * @return Liste von Vorgangs-IDs
     */
    public List<VorgangsID> getVorgangsIdsWithStorno() {
        // Same pattern as getVorgangsIdWithSentLnw, but asks the contract for the Vorgangs-IDs
        // with storno.
        try (IWebProxy proxy = webProxyService.createWebProxy(context);) {
            IUvlVorgangsIdService service = proxy.getContract(IUvlVorgangsIdService.class);
            return service.getVorgangsIdsWithStorno().getVorgangsIDs();
        } catch (Exception exception) {
            SvnetException svex = new SvnetException(
                    "Fehler beim Zugriff auf das sv.net-Backend zwecks Ermittlung von VorgangsIDs ohne stornierten UV-Lohnnachweisen",
                    exception, this);
            svex.setId("1499329269563");
            throw svex;
        }
    }

    /**
     * Persistiert die mit der Anfrage 'Ankuendigung Lohnnachweis' erhaltene
     * Vorgangs-ID.
     *
     * @param vorgangsID Vorgangs-ID
     */
    public void saveVorgangsID(String vorgangsID) {
        // A RuntimeException is only logged, so the caller gets no signal that the Vorgangs-ID was
        // not saved.
        try {
            StammdatenHelper.saveVorgangsID(vorgangsID, this.context, this.webProxyService);
        } catch (RuntimeException re) {
            LOG.error(String.format("Fehler bei der Speicherung der neuen Vorgangs-ID %s aufgetreten.", vorgangsID), re);
        }
    }

    /**
     * Aktualisiert Versand- und Stornokennzeichen zu einer Vorgangs-ID.
     *
     * @param vorgangsID Vorgangs-ID
     * @param kennzeichen
     * @param stornoKennzeichen
     */
    public void updateSendStatusForVorgangsId(String vorgangsID, boolean kennzeichen, boolean stornoKennzeichen) {
        try {
            // As with saveVorgangsID, failures are only logged. The message is filled in the order
            // send flag, storno flag, Vorgangs-ID, matching the placeholders in
            // ACT_KENNZ_ERR_MSG_FORMAT.
            StammdatenHelper.updateVorgangsID(vorgangsID, kennzeichen, stornoKennzeichen, this.context,
                    this.webProxyService);
        } catch (RuntimeException re) {
            String errMsg = String.format(ACT_KENNZ_ERR_MSG_FORMAT, Boolean.toString(kennzeichen),
                    Boolean.toString(stornoKennzeichen), vorgangsID);
            LOG.error(errMsg, re);
        }
    }

    protected PdfPreviewController createPdfPreviewController(IEclipseContext superContext) {
        // The controller is created through dependency injection in the given context and kept in
        // the field so that dispose can undo the injection.
        this.pdfController = ContextInjectionFactory.make(UvlPdfPreviewController.class,
                superContext);
        return this.pdfController;
    }

    @Override
    public void dispose() {
        // Manuell erzeugte Injektionen wieder entfernen
        if (this.pdfController != null && this.pdfController.getContext() != null) {
            ContextInjectionFactory.uninject(this.pdfController, pdfController.getContext());
        }
        // The refreshButtons entry is set to null only if the context still contains it.
        if (this.context != null && this.context.containsKey("refreshButtons")) {
            this.context.modify("refreshButtons", null);
        }
        // The superclass is disposed last, after this class's own cleanup.
        super.dispose();
    }

    @Override
    public void fillForm(String jsonData) {
        // Without a current view there is nothing to fill and the call does nothing.
        final IHtmlFormView view = this.getCurrentContentView();

        if (view == null) {
            return;
        }
        String jsonStringWithoutNullValues = "";

        try {
            Map<String, String> jsonMap = JSonMapper.deserialize(jsonData, Map.class);

            // Entries with null values are removed here. Besides keeping nulls out of the form,
            // this matters because Collectors.toMap throws a NullPointerException for a null
            // value.
            jsonMap = jsonMap.entrySet().stream().filter(e -> e.getValue() != null)
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

            jsonStringWithoutNullValues = JSonMapper.serialize(jsonMap);
        } catch (IOException e) {
            // Invalid JSON is only logged, and the form is left unchanged.
            LOG.error("Konnte JSON nicht mappen.", e);
            return;
        }

        if (jsonStringWithoutNullValues.isEmpty()) {
            return;
        }

        // The JSON is escaped for a JavaScript string literal so that quotes and backslashes in
        // values cannot end the single-quoted argument early; for example, it's becomes it\'s.
        String escapedData = StringEscapeUtils.escapeEcmaScript(jsonStringWithoutNullValues);
        view.executeScript(String.format("fillFormFunction('%s')", escapedData));
    }
}
