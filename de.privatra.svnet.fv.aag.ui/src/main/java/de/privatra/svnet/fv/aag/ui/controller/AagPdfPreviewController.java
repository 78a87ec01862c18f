/*
 * Adapts the shared PDF preview to the AAG form. It loads the XSL print template from the
 * classpath and extends the superclass's sets of date fields and of fields left without added
 * descriptions. After the superclass adds its descriptions, coded values are expanded with their
 * descriptions from the AagDataProvider, verrechnungsmonat is reformatted, abgabegrund is joined
 * to the translated view name, and four fields are passed to replaceBoolByShortAnswer.
 */
package de.privatra.svnet.fv.aag.ui.controller;

import de.privatra.svnet.common.controls.Translator;
import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.util.IOUtils;
import de.privatra.svnet.fv.aag.common.service.AagDataProvider;
import de.privatra.svnet.fv.aag.ui.service.AagBusinessLogic;
import de.privatra.svnet.fv.common.interfaces.IFvPdfBusinessLogic;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.di.annotations.Optional;
import org.osgi.framework.wiring.BundleWiring;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link PdfPreviewController} fuer AAG Anzeige.<br>
 * <br>
 */
public class AagPdfPreviewController extends PdfPreviewController {

    /** Logger */
    private static final Logger LOG = LoggerFactory.getLogger(AagPdfPreviewController.class);

    private static final String NAME = "name";
    private static final String I10N_MENU = "l10n.menu";
    protected static String printTemplatePath = "/print/printtemplate.xsl";

    @Inject
    @Optional
    AagDataProvider dataProvider;

    @Inject
    @Optional
    AagBusinessLogic businessLogic;

    @Override
    protected String getPrintTemplate() {
        // The path starts with a slash, so getResourceAsStream resolves it from the classpath root
        // rather than from this class's package. Any exception while reading is logged and yields
        // an empty template string.
        try (final InputStream input = getClass().getResourceAsStream(printTemplatePath)) {
            return IOUtils.getContent(input);
        } catch (final Exception e1) {
            LOG.error("Fehler beim Lesen der Berichtsvorlage: ", e1);
            return "";
        }
    }

    @Override
    protected void addValueDescriptions(IConfigurationElement ce, Map<String, Object> dataMap, Locale locale) {
        // The superclass descriptions are added first, so the AAG rules below work on its output.
        super.addValueDescriptions(ce, dataMap, locale);
        //
        // AAG spezifische Behandlung
        //
        if (dataMap != null) {
            handleMappingForSpecialValues(dataMap, locale);

            // Abgabegrund Bezeichnung
            BundleWiring bundleWiring = Translator.getBundleWiring(ce);
            // The l10n.menu bundle is loaded with the class loader of the bundle that defines ce.
            // The element's name attribute, empty when absent, is the lookup key.
            ResourceBundle rbFormular = ResourceBundle.getBundle(I10N_MENU, locale, bundleWiring.getClassLoader());
            String viewEntryName = ce.getAttribute(NAME);

            if (viewEntryName == null) {
                viewEntryName = "";
            }

            // abgabegrund is rewritten only when the name has a translation and the value is a
            // String of at least two characters. For example, 01abc with translation T becomes 01
            // = T; shorter or non-String values stay unchanged.
            if (rbFormular.containsKey(viewEntryName)) {
                viewEntryName = rbFormular.getString(viewEntryName);

                String abgabegrund = "";
                Object abgabegrundObj = dataMap.get("abgabegrund");
                if (abgabegrundObj instanceof String) {
                    abgabegrund = (String) abgabegrundObj;
                }

                final int abgabegrundLength = 2;
                if (abgabegrund.length() >= abgabegrundLength) {
                    String abgabegrundTemp = abgabegrund.substring(0, abgabegrundLength);

                    abgabegrundTemp += " = " + viewEntryName;
                    dataMap.put("abgabegrund", abgabegrundTemp);
                }
            }

        }

        replaceBoolByShortAnswer("stornierungArbeitsunf", dataMap);
        replaceBoolByShortAnswer("stornierungBeschVerb", dataMap);
        replaceBoolByShortAnswer("stornierungMutter", dataMap);
        replaceBoolByShortAnswer("abtretung", dataMap);

    }

    @Override
    @SuppressWarnings("unchecked")
    protected Set<String> getDateElementNameSet() {
        // Adds the AAG date fields to the set returned by the superclass and returns that same
        // set.
        String[] extendedDateElementNames =
                { "beschaeftigtSeit", "letzterArbeitstag", "erstattungBeginnArbeitsunf",
                        "erstattungEndeArbeitsunf", "personGeburtsdatum", "mutmasslicherEntbindungstagBeschVerb", "erstattungBeginnBeschVerb",
                        "erstattungEndeBeschVerb", "mutmasslicherEntbindungstagMutter", "schutzfristBeginn", "schutzfristEnde",
                        "erstattungBeginnMutter", "erstattungEndeMutter" };
        Set<String> dateElementNameSet = super.getDateElementNameSet();
        dateElementNameSet.addAll(Arrays.asList(extendedDateElementNames));
        return dateElementNameSet;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Set<String> getAddDescriptionAvoidSet() {
        String[] extendedAddDescriptionAvoidSet =
                { "personLand", "personVorsatz", "personZusatz", "personTitel" };
        // Adds personLand, personVorsatz, personZusatz and personTitel to the superclass's set and
        // returns it.
        Set<String> addDescriptionAvoidSet = super.getAddDescriptionAvoidSet();
        addDescriptionAvoidSet.addAll(Arrays.asList(extendedAddDescriptionAvoidSet));
        return addDescriptionAvoidSet;
    }

    @Override
    protected IFvPdfBusinessLogic getPdfBusinessLogic() {
        return businessLogic.getPdfBusinessLogic();
    }

    /**
     * Each put targets the key currently being visited, so only values change and the map's key
     * set stays the same during iteration.
     */
    private void handleMappingForSpecialValues(Map<String, Object> dataMap, Locale locale) {
        if (dataMap == null) {
            return;
        }

        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // A six-digit verrechnungsmonat is reordered as its last two digits, a dot, then its
            // first four, so 123456 becomes 56.1234; values in other formats stay unchanged.
            if ("verrechnungsmonat".equals(key) && value instanceof String && ((String) value).matches("^\\d{6}$")) {
                dataMap.put("verrechnungsmonat", ((String) value).substring(4, 6) + "." + ((String) value).substring(0, 4));
            } else if (value != null && dataProvider.isDataServiceAvailable(key)) {

                // For a key the data provider serves, the value is matched against the entity
                // keys, and a match whose description differs turns it into value = description.
                // For example, 1 with description X becomes 1 = X. Each put uses the original
                // value, so with several matches the last one wins.
                List<ISvEntity> dataList = dataProvider.getListByFieldId(key, null, locale, "");
                dataList.stream()
                        .filter((i) -> !value.equals(i.getBez()) && value.equals(i.getKey()))
                        .forEach((i) -> dataMap.put(key, value + " = " + i.getBez()));
            }
        }
    }
}
