/*
 * Supplies the absnr procedure's identity and its helper logic to the shared form framework. The
 * id is fixed, and the display name comes from a resource bundle that is cached for the last
 * locale asked for. The form and PDF logic objects are created on first request and then reused.
 * The package-private setters preset these caches, so the getters use the given objects instead of
 * creating or loading new ones.
 */
package de.privatra.svnet.fv.absnr.ui.service;

import de.privatra.svnet.fv.absnr.common.service.AbsnrFormularBusinessLogic;
import de.privatra.svnet.fv.absnr.common.service.AbsnrPdfBusinessLogic;
import de.privatra.svnet.fv.common.interfaces.IFormularBusinessLogic;
import de.privatra.svnet.fv.common.interfaces.IFvPdfBusinessLogic;
import de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("restriction")
public class AbsnrBusinessLogic extends AbstractFvBusinessLogic {

    private static final Logger LOG = LoggerFactory.getLogger(AbsnrBusinessLogic.class);

    private static final String RESOURCEBUNDLE_NAME = "verfahrenUI";
    private static final String RESOURCEBUNDLE_VERFAHRENSNAME_KEY = "verfahrensname";

    /**
     * Both stay null until their getter first runs, then the same instance is returned each time.
     */
    private AbsnrFormularBusinessLogic formularBusinessLogic;
    private AbsnrPdfBusinessLogic pdfBusinessLogic;

    /**
     * The bundle is cached together with the locale it was loaded for; a new locale replaces both.
     */
    private ResourceBundle resourceBundle;
    private Locale lastResourceBundleLocale;

    /**
     * Liefert die feste FV-Id dieses Verfahrens.
     */
    @Override
    public String getVerfahrensId() {
        return "absnr";
    }

    /**
     * Ermittelt die FV-Id ueber das UI-Bundle, in dem das persistierte
     * Formular definiert ist.
     */
    @Override
    public String getVerfahrensId(String formId) {
        return super.identifyVerfahrensIdByContributor("de.privatra.svnet.fv.absnr.ui", formId);
    }

    /**
     * Ermittelt den Verfahrensnamen ueber das Resourcebundle des FV-UI-Kontrollers
     */
    @Override
    public String getVerfahrensname(Locale locale) {
        try {
            // Example: a call with GERMAN loads the bundle, a second GERMAN call reuses it, and an
            // ENGLISH call reloads. A null locale throws inside the try and ends in the fallback.
            if (resourceBundle == null || !locale.equals(lastResourceBundleLocale)) {
                resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
                lastResourceBundleLocale = locale;
            }
            // The key check avoids a MissingResourceException; a bundle without the key falls
            // through to the id.
            if (resourceBundle.containsKey(RESOURCEBUNDLE_VERFAHRENSNAME_KEY)) {
                return resourceBundle.getString(RESOURCEBUNDLE_VERFAHRENSNAME_KEY);
            }
        } catch (final Exception e) {
            LOG.warn("Der Verfahrensname konnte nicht ermittelt werden.", e);
        }

        // Fallback for a missing bundle, a missing key or any error, giving "absnr".
        return getVerfahrensId();
    }

    @Override
    public IFormularBusinessLogic getFormularBusinessLogic() {
        if (formularBusinessLogic == null) {
            formularBusinessLogic = new AbsnrFormularBusinessLogic(this.getVerfahrensId());
        }
        return formularBusinessLogic;
    }

    @Override
    public IFvPdfBusinessLogic getPdfBusinessLogic() {
        if (pdfBusinessLogic == null) {
            pdfBusinessLogic = new AbsnrPdfBusinessLogic(this.getVerfahrensId());
        }
        return pdfBusinessLogic;
    }

    @Override
    public String[] getFirmaFvErweiterungKeys() {
        // A new empty array on every call.
        return new String[] {};
    }

    @Override
    public String[] getMitarbeiterFvErweiterungKeys() {
        return new String[] {};
    }

    @Override
    public boolean isDefaultBnrAllowed(String formId) {
        // Returns false for every formId.
        return false;
    }

    /**
     * This and the setters below replace the lazily built or cached values; setting both the
     * locale and the bundle lets getVerfahrensname skip loading for that locale.
     */
    void setFormularBusinessLogic(AbsnrFormularBusinessLogic formularBusinessLogic) {
        this.formularBusinessLogic = formularBusinessLogic;

    }

    void setAbsnrPdfBusinessLogic(AbsnrPdfBusinessLogic pdfBusinessLogic) {
        this.pdfBusinessLogic = pdfBusinessLogic;
    }

    void setLastResourceBundleLocale(Locale lastResourceBundleLocale) {
        this.lastResourceBundleLocale = lastResourceBundleLocale;
    }

    void setResourceBundle(ResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

}
