/*
 * Controls a Beitragsnachweis form. Before sending, validateLocalSide checks that at least one
 * amount field holds a number; if none does, it asks the user to confirm a zero statement, writes
 * 0,00 into one amount field and hands the data on to the listener. validate and send build the
 * same BnaRequest from the form JSON, whose ORG entry holds the nested form data, and call the
 * matching remote method through a web proxy that is closed after each call. saveSelectableData
 * and setSelectedData use the same map keys, so a stored company can refill the form. The PDF
 * preview controller is created through the Eclipse context and kept so dispose can uninject it.
 */
package de.privatra.svnet.fv.bna.ui.controller;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.HashBuilder;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.JSonUtil;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.FormularFirma;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.fv.bna.common.model.Beitragsnachweis;
import de.privatra.svnet.fv.bna.common.model.BeitragsnachweisArt;
import de.privatra.svnet.fv.bna.interfaces.IBnaSendValidate;
import de.privatra.svnet.fv.bna.request.BnaRequest;
import de.privatra.svnet.fv.bna.ui.service.BnaBusinessLogic;
import de.privatra.svnet.fv.common.VersionSettings;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;
import de.privatra.svnet.fv.common.ui.IHtmlFormView;
import de.privatra.svnet.fv.common.ui.controller.AbstractFormController;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;
import de.privatra.svnet.fv.common.ui.data.FormData;
import de.privatra.svnet.fv.common.ui.data.FormularFirmaSearchData;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for the Beitragsnachweis form.
 *
 */
public class BNAController extends AbstractFormController {

    private static final Logger LOG = LoggerFactory.getLogger(BNAController.class);

    /**
     * PDF Vorschau Controller
     */
    private BnaPdfPreviewController pdfController;

    /**
     * Parent shell.
     */
    @Inject
    @Optional
    @Named("activeShell")
    Shell parentShell;
    /**
     * Translated texts for the zero-statement confirmation dialog and for the message of the send
     * error.
     */
    @Inject
    @Optional
    @Translation
    BNAControllerMessages messages;
    /**
     * Source of the web proxy that validate and send each open for a single call.
     */
    @Inject
    @Optional
    IWebProxyService webProxyService;
    /**
     * Returned by getFvBusinessLogic, which saveSelectableData uses to get the company extension
     * keys to store.
     */
    @Inject
    @Optional
    BnaBusinessLogic businessLogic;

    /**
     * @see de.privatra.svnet.fv.common.ui.controller.AbstractFormController#validate(java.lang.String)
     */
    @Override
    protected RueckMeldung validate(String data) throws Exception {
        // Builds the request exactly as send does and differs only in calling validate on the
        // contract and in the error text; the hash covers the full data string as received, not
        // the map with metainf removed.
        LOG.debug("Validate data...");
        // try-with-resources closes the proxy after the call; any exception, whether from opening
        // the proxy, parsing data or the remote call, is wrapped into an SvnetException.
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            IBnaSendValidate bna = proxy.getContract(IBnaSendValidate.class);
            Map<String, String> map = JSonMapper.deserialize(data, Map.class);
            // The ORG value is itself a JSON string; its metainf property is removed and the
            // result is stored back before it is mapped onto Beitragsnachweis.
            map.put("ORG", JSonUtil.removeProperty(map.get("ORG"), "metainf"));
            Beitragsnachweis bnaObj = JSonMapper.deserialize(map.get("ORG"), Beitragsnachweis.class);
            BnaRequest request = new BnaRequest();
            request.setVersion(VersionSettings.getVersion());
            request.setHash(HashBuilder.build(data));
            // The kind comes from additionalFieldBeitragsnachweisArt in the outer map, as decided
            // by getBeitragsnachweisArt.
            request.setBeitragsart(getBeitragsnachweisArt(map).toString());
            request.setBeitragsnachweis(bnaObj);
            request.setData(data);
            // The user is taken from the client session under SESSION_BENUTZER.
            request.setBenutzer(((Benutzer) clientSession.getValue("SESSION_BENUTZER")));
            request.setIpAdress(uiUtils.getFirstIpForRequest());
            request.setOrigin(uiUtils.getEnvironment());
            RueckMeldung response = bna.validate(request, null);
            return response;
        } catch (Exception ex) {
            SvnetException svEx = new SvnetException("Fehler bei Erzeugung und Nutzung des WebProxy.", ex, this);
            svEx.setId("1467188927240");
            throw svEx;
        }
    }

    /**
     * Ueberprueft die lokalen Gegebenheiten vor Versenden der Daten
     *
     * @param flatData
     * @param validatedListener
     */
    @Override
    protected void validateLocalSide(final String flatData, final Listener validatedListener) {
        // With no amount set, the listener is called only from the dialog's close and only when
        // the user confirms, so cancelling stops the flow. With an amount set, the listener is
        // called at once with the data unchanged.
        try {
            Map<String, Object> dataMap = JSonMapper.deserialize(flatData, Map.class);
            if (!this.checkBetragIsSet(dataMap)) {
                BaseMessageDialog bmd = new BaseMessageDialog(parentShell) {
                    @Override
                    public boolean close() {
                        String dataToUse = flatData;
                        if (this.getReturnCode() == Window.OK) {
                            // On OK the zero is written into both the view and the data passed to
                            // the listener.
                            dataToUse = updateToNullBeitragsnachweis(dataMap);
                            if (validatedListener != null) {
                                Event event = new Event();
                                event.data = dataToUse;
                                validatedListener.handleEvent((event));
                            }
                        }
                        return super.close();
                    }
                };
                // Non-blocking: openConfirm returns at once, so the listener has to be driven from
                // close rather than after this call.
                bmd.setBlockOnOpen(false);
                bmd.openConfirm(messages.nullbeitragsnachweisTitle, messages.nullbeitragsnachweisText);
            } else {
                if (validatedListener != null) {
                    Event event = new Event();
                    event.data = flatData;
                    validatedListener.handleEvent((event));
                }
            }
        } catch (IOException e) {
            // Only a failure to parse flatData ends here; it is rethrown as an unchecked
            // SvnetException.
            SvnetException svex = new SvnetException("Fehler bei der Validierung", e, this);
            svex.setId("1438701118703");
            throw svex;
        }
    }

    @Override
    protected void saveSelectableData(String data) {
        // Without formDataService nothing is stored, and the debug log notes this.
        if (formDataService != null) {
            try {
                // Data is read as a flat map of strings; the keys are the ones setSelectedData
                // writes back.
                Map<String, String> dataMap = JSonMapper.fromJSON(new TypeReference<Map<String, String>>() {
                }, data);
                // Firma
                String firmaBn = dataMap.get("firmaBetriebsnummer");
                String firmaName1 = dataMap.get("firmaName1");
                String firmaName2 = dataMap.get("firmaName2");

                // Looks up the company by Betriebsnummer and both name lines, then overwrites its
                // address fields from the form before saving it.
                FormularFirma dbFirma = retrieveFormularFirma(
                    new FormularFirmaSearchData(firmaBn, firmaName1, firmaName2, null));
                dbFirma.setOrt(dataMap.get("firmaOrt"));
                dbFirma.setPlz(dataMap.get("firmaPostleitzahl"));
                dbFirma.setStrasse(dataMap.get("firmaStrasse"));
                formDataService.saveFormularFirma(dbFirma);

                String firmaId = dbFirma.getId();
                // Extension data is stored for the keys the business logic names and is tied to
                // the saved company by its id.
                List<String> fvErwDatenKeys = Arrays.asList(getFvBusinessLogic().getFirmaFvErweiterungKeys());
                saveFirmaErweiterung(firmaId, fvErwDatenKeys, dataMap, false);

            } catch (Exception e) {
                SvnetException svEx = new SvnetException(
                    "Fehler beim Speichern von fachverfahren spezifischen Daten.", e, this);
                svEx.setId("1477658679661");
                throw svEx;
            }
        } else {
            LOG.debug(
                "FormDataService ist nicht verfügbar. Es werden keine Daten für die Wiederauswahl gespeichert.");
        }
    }

    @Override
    public void setSelectedData(FormData formData) {
        // Fills only the keys that saveSelectableData reads, so a stored company refills the same
        // form fields.
        Map<String, String> dataMap = new HashMap<>();

        FormularFirma firma = formData.getFirma();
        if (firma != null) {
            dataMap.put("firmaBetriebsnummer", firma.getBnr());
            dataMap.put("firmaName1", firma.getName1());
            dataMap.put("firmaName2", firma.getName2());
            dataMap.put("firmaOrt", firma.getOrt());
            dataMap.put("firmaPostleitzahl", firma.getPlz());
            dataMap.put("firmaStrasse", firma.getStrasse());
        }

        // Daten der FirmaFvErweiterung
        updateDataMapWithFirmaFvErwData(formData.getFirmaErweiterung(), dataMap);

        // With neither company nor extension data, the form is left as it is.
        if (dataMap.isEmpty()) {
            // keine Daten vorhanden
            return;
        }

        try {
            // The map is serialized to JSON and passed to fillForm; a serialization failure
            // becomes an SvnetException.
            String jsonData = JSonMapper.serialize(dataMap);
            fillForm(jsonData);
        } catch (IOException e) {
            SvnetException svEx = new SvnetException(
                "Fehler beim Befüllen des Formulares mit den gewählten Daten.", e, this);
            svEx.setId("1480512461839");
            throw svEx;
        }
    }

    /**
     * Writes a zero into one amount field so that the statement counts as a zero statement.
     * Example: additionalFieldBeitragsnachweisArt "gering" selects beitrag6000, while
     * "zahlstelle", any other value or a missing field selects beitrag1000.
     */
    protected String updateToNullBeitragsnachweis(Map<String, Object> dataMap) {
        IHtmlFormView view = getCurrentContentView();
        String fieldToSet = "beitrag1000";
        BeitragsnachweisArt art = this.getBeitragsnachweisArt(dataMap);
        if (art == BeitragsnachweisArt.GERING) {
            fieldToSet = "beitrag6000";
        }

        // The visible field gets the German decimal form 0,00 through a jQuery call in the view,
        // while the data below gets 0.00.
        view.executeScript(new StringBuilder("$('#").append(fieldToSet).append("').val('0,00');").toString());
        try {
            @SuppressWarnings("unchecked")
            Map<String, Object> origMap = JSonMapper.deserialize(dataMap.get("ORG").toString(), Map.class);
            origMap.put(fieldToSet, "0.00");

            String serialized = JSonMapper.serialize(origMap);
            String ret = this.convertToFlatJSON(serialized);
            return ret;
        } catch (IOException ioEx) {
            SvnetException svex = new SvnetException("Fehler beim Überführen der Werte", ioEx, this);
            svex.setId("1438692721200");
            throw svex;
        }

    }

    /**
     * Returns true as soon as one listed key holds a non-empty value that NumberFormat can parse,
     * so a typed 0 counts as set. Example: {beitrag1000: "", beitragU1: "0"} yields true, while
     * fields that are all empty or all missing yield false.
     */
    private boolean checkBetragIsSet(Map<String, Object> flatMap) {
        String[] betraege = { "beitragSeeArbeitgeber", "beitragSeeArbeitnehmer",
                "beitrag1000", "beitrag2000", "beitrag3000", "beitragZusatzKrankenvers", "beitragANG1", "beitragANG2",
                "beitrag6000", "beitragK100", "beitragK300", "beitrag0100", "beitrag0300", "beitrag0500", "beitrag0010",
                "beitrag0020", "beitrag0001", "beitragU1", "beitragU2", "beitrag0050", "beitragPauschsteuer",
                "beitragKrankenversArbeitgeber", "beitragKrankenversAngestellter", "beitragKrankenversFreiw",
                "beitragZusatz", "beitragPflegeversFreiw", "beitragErstattungKrankMutter" };
        for (String key : betraege) {
            if (flatMap.containsKey(key)) {
                Object rawVal = flatMap.get(key);
                if (null != rawVal) {
                    String val = rawVal.toString();
                    if (!val.isEmpty()) {
                        try {
                            // NumberFormat uses the default locale and parses only the leading
                            // number, so "12abc" gives 12. A value that does not start with a
                            // number throws ParseException, which is logged, and the loop goes on
                            // with the next key.
                            double dbl = NumberFormat.getInstance().parse(val).doubleValue();
                            if (!Double.isNaN(dbl)) {
                                return true;
                            }
                        } catch (final NumberFormatException nfe) {
                            LOG.error("Keine gültige Zahl: '{}'", val);
                        } catch (ParseException e) {
                            LOG.error("Keine gültige Zahl: '{}'", val);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * @see de.privatra.svnet.fv.common.ui.controller.AbstractFormController#send(java.lang.String)
     */
    @Override
    protected RueckMeldung send(String data) throws Exception {
        // Builds the same request as validate but calls send, and reports failures with the
        // translated sendError text.
        LOG.debug("Sending data...");
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            IBnaSendValidate bna = proxy.getContract(IBnaSendValidate.class);
            Map<String, String> map = JSonMapper.deserialize(data, Map.class);
            map.put("ORG", JSonUtil.removeProperty(map.get("ORG"), "metainf"));
            Beitragsnachweis bnaObj = JSonMapper.deserialize(map.get("ORG"), Beitragsnachweis.class);
            BnaRequest request = new BnaRequest();
            request.setVersion(VersionSettings.getVersion());
            request.setHash(HashBuilder.build(data));
            request.setBeitragsart(getBeitragsnachweisArt(map).toString());
            request.setBeitragsnachweis(bnaObj);
            request.setData(data);
            request.setBenutzer((Benutzer) clientSession.getValue("SESSION_BENUTZER"));
            request.setIpAdress(uiUtils.getFirstIpForRequest());
            request.setOrigin(uiUtils.getEnvironment());
            RueckMeldung response = bna.send(request, null);
            return response;
        } catch (Exception ex) {
            SvnetException svEx = new SvnetException(messages.sendError, ex, BNAController.class);
            svEx.setId("1414576215120");
            throw svEx;
        }
    }

    @Override
    public IFvBusinessLogic getFvBusinessLogic() {
        // saveSelectableData uses this to get the company extension keys.
        return businessLogic;
    }

    /**
     * Matches additionalFieldBeitragsnachweisArt case-sensitively: "zahlstelle" gives BNZ,
     * "gering" gives GERING, and any other value, null or a missing key gives BNA. It takes
     * Map<String, ?> so that both the string map of validate and send and the object map of the
     * local check can be passed.
     */
    private BeitragsnachweisArt getBeitragsnachweisArt(final Map<String, ?> map) {
        if (map.containsKey("additionalFieldBeitragsnachweisArt")) {
            Object valRaw = map.get("additionalFieldBeitragsnachweisArt");
            String val = "";
            if (valRaw != null) {
                val = valRaw.toString();
            }
            if ("zahlstelle".equals(val)) {
                return BeitragsnachweisArt.BNZ;
            }
            if ("gering".equals(val)) {
                return BeitragsnachweisArt.GERING;
            }
            return BeitragsnachweisArt.BNA;
        }
        return BeitragsnachweisArt.BNA;
    }

    /*
     * (non-Javadoc)
     * @see
     * de.privatra.svnet.fv.common.ui.controller.AbstractFormController#createPdfPreviewController(org.eclipse.e4.
     * core.contexts.IEclipseContext)
     */
    @Override
    protected PdfPreviewController createPdfPreviewController(IEclipseContext superContext) {
        // Kept in pdfController so that dispose can uninject it from its own context.
        this.pdfController = ContextInjectionFactory.make(BnaPdfPreviewController.class, superContext);
        return this.pdfController;
    }

    @Override
    public void dispose() {
        // Skipped when no preview was ever created or when it has no context; uninjecting happens
        // before the base class disposes.
        if (pdfController != null && pdfController.getContext() != null) {
            ContextInjectionFactory.uninject(pdfController, pdfController.getContext());
        }
        super.dispose();
    }
}
