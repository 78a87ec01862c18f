/*
 * Supplies the DSVV procedure's id, a localized display name, form and PDF logic objects and the
 * extra field keys for company and employee data to the shared base class. getVerfahrensname
 * caches one ResourceBundle together with the locale it was loaded for and reloads it only when
 * the locale changes. When loading fails or the name key is missing, it falls back to the fixed id
 * "dsvv". The form and PDF helpers are created on first request with that same id and then reused.
 */
package de.privatra.svnet.fv.dua.ui.service;

import de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic;
import de.privatra.svnet.fv.dua.common.service.DsvvFormularBusinessLogic;
import de.privatra.svnet.fv.dua.common.service.DsvvPdfBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business-Logik Implementierung für das DSVV-Verfahren.
 */
public class DsvvBusinessLogic extends AbstractFvBusinessLogic {

    private static final Logger LOG = LoggerFactory.getLogger(DsvvBusinessLogic.class);

    private static final String RESOURCEBUNDLE_NAME = "verfahren";
    private static final String RESOURCEBUNDLE_VERFAHRENSNAME_KEY = "verfahrensnameDsvv";

    /**
     * Created lazily by the matching getter and kept for the lifetime of this object.
     */
    private DsvvFormularBusinessLogic formularBusinessLogic;
    private DsvvPdfBusinessLogic pdfBusinessLogic;

    private ResourceBundle resourceBundle;
    /**
     * Locale the cached resourceBundle was loaded for; a different locale forces a reload.
     */
    private Locale lastResourceBundleLocale;

    /**
     * {@link String}-Array für den Zugriff auf Felder des Formulares über ihre expliziten properties.
     */
    private String[] firmaFvErweiterungKeys =
        {"firmaAnschriftenzusatz", "firmaLand"};

    /**
     * {@link String}-Array für den Zugriff auf Elemente der persondaten über expliziten properties.
     */
    private String[] mitarbeiterFvErweiterungKeys =
        {"personVorsatz", "personZusatz", "personTitel", "personStrasse", "personHausnummer", "personAnschriftenzusatz",
         "personLand", "personPostleitzahl", "personOrt", "personGeburtsName", "personGeburtsVorsatz",
         "personGeburtsZusatz", "personGeburtsOrt", "personGeschlecht"};

    /**
     * Passes the fixed id "dsvv" and the given form id to the inherited
     * identifyVerfahrensIdIdByMenuEntry, which decides the result.
     */
    public String getVerfahrensId(String formId) {
        return identifyVerfahrensIdIdByMenuEntry(getVerfahrensId(), formId);
    }

    public String getVerfahrensId() {
        return "dsvv";
    }

    public String getVerfahrensname(Locale locale) {
        try {
            // With a null locale, either getBundle or locale.equals throws a NullPointerException,
            // which the catch below turns into the "dsvv" fallback.
            if (resourceBundle == null || !locale.equals(lastResourceBundleLocale)) {
                resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
                lastResourceBundleLocale = locale;
            }

            // containsKey also searches parent bundles; if the key is absent, control falls
            // through to the id fallback.
            if (resourceBundle.containsKey(RESOURCEBUNDLE_VERFAHRENSNAME_KEY)) {
                return resourceBundle.getString(RESOURCEBUNDLE_VERFAHRENSNAME_KEY);
            }

        } catch (Exception ex) {
            // Catches any failure, such as a missing "verfahren" bundle or a null locale, so
            // callers always get a string back.
            LOG.warn("Der Verfahrensname konnte nicht ermittelt werden.", ex);
        }

        return getVerfahrensId();
    }

    /** {@inheritDoc} */
    @Override
    public DsvvFormularBusinessLogic getFormularBusinessLogic() {
        // Built once with "dsvv" on the first call; later calls return the same instance.
        if (formularBusinessLogic == null) {
            formularBusinessLogic = new DsvvFormularBusinessLogic(getVerfahrensId());
        }
        return formularBusinessLogic;
    }

    /** {@inheritDoc} */
    @Override
    public DsvvPdfBusinessLogic getPdfBusinessLogic() {
        if (pdfBusinessLogic == null) {
            pdfBusinessLogic = new DsvvPdfBusinessLogic(getVerfahrensId());
        }
        return pdfBusinessLogic;
    }

    /** {@inheritDoc} */
    @Override
    public String[] getFirmaFvErweiterungKeys() {
        // Returns the field itself rather than a copy, so a caller that changes the array changes
        // the keys this object reports.
        return firmaFvErweiterungKeys;
    }

    /** {@inheritDoc} */
    @Override
    public String[] getMitarbeiterFvErweiterungKeys() {
        return mitarbeiterFvErweiterungKeys;
    }
}
