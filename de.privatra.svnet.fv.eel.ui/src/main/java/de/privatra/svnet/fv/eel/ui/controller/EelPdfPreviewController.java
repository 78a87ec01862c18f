/*
 * Prepares EEL form data for the PDF preview and supplies the XSL print template read from the
 * classpath. addValueDescriptions first lets the base class add descriptions, then rewrites list
 * keys as "key = description", fills placeholder dates when the pre-illness checkbox is set and
 * turns three booleans into short answers. The avoid set and date field set extend the base class
 * sets, so base formatting skips or date-formats these fields. The PDF business logic comes from
 * the injected EEL business logic.
 */
package de.privatra.svnet.fv.eel.ui.controller;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.util.IOUtils;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;
import de.privatra.svnet.fv.eel.common.service.EelDataProvider;
import de.privatra.svnet.fv.eel.common.service.EelPdfBusinessLogic;
import de.privatra.svnet.fv.eel.ui.service.EelBusinessLogic;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.di.annotations.Optional;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for creating the PDF.
 */
public class EelPdfPreviewController extends PdfPreviewController {

    private static final Logger LOG = LoggerFactory.getLogger(EelPdfPreviewController.class);

    /**
     * Service um Daten für Listenboxen zu holen
     */
    @Inject
    @Optional
    EelDataProvider dataProvider;

    /**
     * Source of getPdfBusinessLogic; the injection is optional, so it may be null.
     */
    @Inject
    @Optional
    EelBusinessLogic businessLogic;

    /**
     * The leading slash makes getResourceAsStream resolve the path from the classpath root, not
     * relative to this class's package.
     */
    String printTemplatePath = "/print/printtemplate.xsl";

    /**
     * Stellt an dieser Stelle das interne Template bereit.
     * @return String zur Formatierung des Reports
     */
    @Override
    protected String getPrintTemplate() {
        // Any error while opening or reading the template is logged and rethrown as an
        // SvnetException with an empty message; the stream is closed either way.
        try (InputStream stream = this.getClass().getResourceAsStream(printTemplatePath)) {
            return IOUtils.getContent(stream);

        } catch (Exception e) {
            LOG.error("Fehler beim Lesen der Berichtsvorlage: {}", e);
            final SvnetException svex = new SvnetException("", e, this);
            svex.setId("1470819239419");
            throw svex;
        }
    }

    /**
     * Zur Konvertierung der Daten, die an die Engine zum anzeigen der pdf Datei gesendet werden sollen.
     */
    @Override
    protected void addValueDescriptions(final IConfigurationElement ce, final Map<String, Object> dataMap,
                                        final Locale locale) {
        super.addValueDescriptions(ce, dataMap, locale);

        // Schlüsselwerte aus Listen werden um ihre Bezeichnung ergänzt
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            // Only non-null fields for which the data provider reports a data service are
            // resolved, and each such field's whole list is fetched for the locale.
            if (entry.getValue() != null && dataProvider.isDataServiceAvailable(entry.getKey())) {
                List<ISvEntity> dataList = dataProvider.getListByFieldId(entry.getKey(), null, locale, "");
                for (ISvEntity entity : dataList) {

                    // A value already equal to an entry's description is skipped for that entry
                    // only; the loop goes on with the remaining entries.
                    if (entry.getValue().equals(entity.getBez())) {
                        continue;
                    }
                    // On a key match the value becomes "key = description", e.g. key 01 with
                    // description X gives "01 = X"; when the description equals the key, the bare
                    // key is kept.
                    if (entry.getValue().equals(entity.getKey())) {
                        String valToSet = entity.getKey();
                        // For redundant country fields the description comes from
                        // getRedundantLandDefault instead, and the bare key stays when that
                        // default is null or empty.
                        if (isRedundantLand(entry.getKey(), valToSet)) {
                            String desc = getRedundantLandDefault(valToSet);
                            if (desc != null && desc.length() > 0) {
                                valToSet = entity.getKey() + " = " + desc;
                            }
                        } else {
                            if (!valToSet.equals(entity.getBez())) {
                                valToSet = entity.getKey() + " = " + entity.getBez();
                            }
                        }
                        dataMap.put(entry.getKey(), valToSet);
                    }
                }
            }
        }

        // When the pre-illness period checkbox holds the string "true", the first period's begin
        // and end are filled with eight nines; this check runs before the boolean conversions
        // below.
        if ("true".equals(dataMap.get("teilhabe_vorerkrankungszeitraeumeCB"))) {
            final String nine8times = "99999999";
            dataMap.put("beginnVorerkrankung1", nine8times);
            dataMap.put("endeVorerkrankung1", nine8times);
        }

        // The values of these three boolean fields are handed to the base helper to be shown as
        // short answers on the PDF.
        replaceBoolByShortAnswer("stornierung", dataMap);
        replaceBoolByShortAnswer("rueckmeldEntgeltersatzleist", dataMap);
        replaceBoolByShortAnswer("teilhabe_vorerkrankungszeitraeumeCB", dataMap);
    }

    /**
     * Gibt einige Elemente aus der dataMap an diese zurück - allerdings in verarbeiteter Form bzw. überschriebenem Inhalt
     */
    @Override
    protected void addDataToMap(final Map<String, Object> dataMap) throws Exception {
        // Puts the health insurer number back under its own key before the base class adds its
        // data; an absent key ends up as an explicit null entry.
        dataMap.put("betriebsnummerKrankenkasse", dataMap.get("betriebsnummerKrankenkasse"));
        super.addDataToMap(dataMap);
    }

    /**
     * Extends the base avoid set with bbnruvChoice, kept out of translation, and four person
     * fields, kept out of entity list lookup, and returns that set.
     */
    @Override
    protected Set<String> getAddDescriptionAvoidSet() {
        //avoid common stuff
        final Set<String> avoids = super.getAddDescriptionAvoidSet();
        //avoid these set of keys from translation
        avoids.add("bbnruvChoice");
        //avoid these from Entity list
        avoids.addAll(Arrays.asList("personLand",
                "personVorsatz",
                "personZusatz",
                "personTitel"));
        return avoids;
    }

    /**
     * Hier werden die Namen der Felder eingetragen, die in einer sinnvollen Art formatiert werden sollen.
     * Im vorliegenden Fall ist es das Datum, daher das entsprechende Elemente-Set.
     */
    @Override
    protected Set<String> getDateElementNameSet() {
        // Fields added here are formatted as dates by the base class rather than printed as raw
        // strings.
        final Set<String> list = super.getDateElementNameSet();
        list.add("personGeburtsdatum");
        list.add("beginnArbeitsunf");
        list.add("arbeitsentgeltWeiterBis");
        list.add("arbeitsverhBeendetAm");
        list.add("arbeitsverhBeendetZum");
        list.add("beginnKurzarbeitszeit");
        list.add("endeKurzarbeitszeit");
        list.add("lohnausgleichBeginn1");
        list.add("lohnausgleichEnde1");
        list.add("lohnausgleichBeginn2");
        list.add("lohnausgleichEnde2");
        list.add("letzterEntgeltZeitraumBeginn1");
        list.add("letzterEntgeltZeitraumEnde1");
        list.add("letzterEntgeltZeitraumBeginn2");
        list.add("letzterEntgeltZeitraumEnde2");
        list.add("letzterEntgeltZeitraumBeginn3");
        list.add("letzterEntgeltZeitraumEnde3");
        list.add("mehrarbeitsBeginn2");
        list.add("mehrarbeitsEnde2");
        list.add("mehrarbeitsBeginn3");
        list.add("mehrarbeitsEnde3");
        list.add("beginnEntgeltersatz");
        list.add("beendigungBeschaeftigungZum");
        list.add("wegenErkrankungFreigestelltVom");
        list.add("wegenErkrankungFreigstelltBis");
        list.add("bezahltFreigestelltVom");
        list.add("bezahltFreigstelltBis");
        list.add("unfallTag");
        list.add("beginnSchutzfrist");
        list.add("beginnBeschaeftigung");
        list.add("letzterTagVorEntbindung");
        list.add("beschaeftigungBeendetAm");
        list.add("beschaeftigungBeendetZum");
        list.add("beginnMutterschaft1");
        list.add("endeMutterschaft1");
        list.add("beginnMutterschaft2");
        list.add("endeMutterschaft2");
        list.add("beginnMutterschaft3");
        list.add("endeMutterschaft3");
        list.add("beginnArbeitsunfVorerkrankung");
        list.add("beginnZahlung");
        list.add("beginnBeschaeftigungLeistTeilh");
        list.add("beschaeftigtBis");
        list.add("beginnVorerkrankung2");
        list.add("endeVorerkrankung2");
        list.add("tarifvertragVom");
        list.add("arbeitsunfImAuslandAb");
        list.add("arbeitsunfImInlandAm");
        list.add("verlaengerungArbeitsverhVon");
        list.add("verlaengerungArbeitsverhBis");
        list.add("vorherigeArbeitsunfBeginn");
        list.add("vorherigeArbeitsunfEnde");
        list.add("beginnVorerkrankung1");
        list.add("endeVorerkrankung1");
        list.add("arbeitsentgeltBis");
        list.add("ueberTagVorEntbindungWeitergezBis");
        list.add("vorherigeArbeitsunfBeginn");
        list.add("vorherigeArbeitsunfEnde");
        return list;
    }

    /**
     * Liefert Instanz des FV-BusinessLogics zum entsprechenden Prozess
     */
    @Override
    protected EelPdfBusinessLogic getPdfBusinessLogic() {
        // Delegates to the injected business logic, which has to be present when the PDF is built.
        return businessLogic.getPdfBusinessLogic();
    }
}
