/*
 * Supplies the settings for the "aag" procedure on top of the shared base class: its fixed id, a
 * display name read from the "verfahren" resource bundle, form and PDF logic objects, and extra
 * field keys for company and employee records. The bundle is cached together with its locale and
 * reloaded only when a different locale is asked for. Form and PDF logic are created on first
 * request and then reused, each built with the fixed id.
 */
package de.privatra.svnet.fv.aag.ui.service;

import de.privatra.svnet.fv.aag.common.service.AagFormularBusinessLogic;
import de.privatra.svnet.fv.aag.common.service.AagPdfBusinessLogic;
import de.privatra.svnet.fv.common.interfaces.IFormularBusinessLogic;
import de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AagBusinessLogic extends AbstractFvBusinessLogic {

    private static final Logger LOG = LoggerFactory.getLogger(AagBusinessLogic.class);

    private static final String RESOURCEBUNDLE_NAME = "verfahren";
    private static final String RESOURCEBUNDLE_VERFAHRENSNAME_KEY = "verfahrensname";

    private IFormularBusinessLogic formularBusinessLogic;
    private AagPdfBusinessLogic pdfBusinessLogic;

    // Resource-Bundle zum Verfahren (zur Ermittlung des Verfahrensnamens)
    private ResourceBundle resourceBundle;
    // Zuletzt gesetztes Locale des Resource-Bundles
    private Locale lastResourceBundleLocale;

    // Erweiterte Keys für den Firmendatensatz (Erweiterung der dfv)
    private String[] firmaFvErweiterungKeys = { "ansprechpartnerAnrede", "ansprechpartnerName", "ansprechpartnerTelefon", "ansprechpartnerFax", "ansprechpartnerEmail", "ueberweisungVerrechnung", "iban", "bic", "kontoinhaber" };

    // Erweiterte Keys für den Mitarbeiterdatensatz (Erweiterung der dfv)
    private String[] mitarbeiterFvErweiterungKeys = { "personVorsatz", "personZusatz", "personTitel", "personGeschlecht", "personStrasse", "personHausnummer", "personAnschriftenzusatz", "personLand", "personPostleitzahl", "personOrt", "betriebsnummerKrankenkasse", "beschaeftigtSeit" };

    public String getVerfahrensId() {
        return "aag";
    }

    /**
     * The result comes from the base class lookup, given this plug-in's id and the form id.
     */
    public String getVerfahrensId(final String formId) {
        return super.identifyVerfahrensIdByContributor("de.privatra.svnet.fv.aag.ui", formId);
    }

    public String getVerfahrensname(final Locale locale) {
        try {
            // Ermittlung des Verfahrensnamens anhand des Verfahren-ResourceBundles
            if (resourceBundle == null || !locale.equals(lastResourceBundleLocale)) {
                resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
                lastResourceBundleLocale = locale;
            }
            if (resourceBundle.containsKey(RESOURCEBUNDLE_VERFAHRENSNAME_KEY)) {
                return resourceBundle.getString(RESOURCEBUNDLE_VERFAHRENSNAME_KEY);
            }
        } catch (final Exception ex) {
            LOG.warn("Der Verfahrensname konnte nicht ermittelt werden.", ex);
        }

        // Reached on error or when the bundle lacks the name key, so callers always get a non-null
        // string, at worst "aag".
        return getVerfahrensId();
    }

    public IFormularBusinessLogic getFormularBusinessLogic() {
        // Created once per instance, so later calls return the same object.
        if (formularBusinessLogic == null) {
            formularBusinessLogic = new AagFormularBusinessLogic(getVerfahrensId());
        }
        return formularBusinessLogic;
    }

    @Override
    public AagPdfBusinessLogic getPdfBusinessLogic() {
        if (pdfBusinessLogic == null) {
            pdfBusinessLogic = new AagPdfBusinessLogic(getVerfahrensId());
        }
        return pdfBusinessLogic;
    }

    @Override
    public String[] getFirmaFvErweiterungKeys() {
        // Returns the field's own array, so a caller that changes an element changes it for every
        // later call.
        return firmaFvErweiterungKeys;
    }

    @Override
    public String[] getMitarbeiterFvErweiterungKeys() {
        return mitarbeiterFvErweiterungKeys;
    }
}
