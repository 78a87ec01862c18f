/*
 * Looks up texts for PDF output in the resource bundle named "verfahren" and falls back to
 * getDefaultFilePattern() whenever a key is absent or the lookup fails. The loaded bundle and the
 * locale it was loaded for are cached on the instance, so a bundle is reloaded only when the
 * locale changes.
 */
package de.privatra.svnet.fv.bna.common.controller;

import de.privatra.svnet.fv.common.services.AbstractFvPdfBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Interne Klasse.
 * <p>
 *
 */
public class BnaPdfBusinessLogic extends AbstractFvPdfBusinessLogic {

    private static final Logger LOG = LoggerFactory
            .getLogger(BnaPdfBusinessLogic.class);

    /** Name der Resource Bundle. */
    private static final String RESOURCEBUNDLE_NAME = "verfahren";

    /** Resource-Bundle-Cache. */
    private ResourceBundle resourceBundle;
    
    /** Bundle-Cache: Last used locale. */
    private Locale lastResourceBundleLocale;

    /**
     * Konstruktor.
     * 
     * @param verfahrensId
     *            VerfahrensId
     */
    public BnaPdfBusinessLogic(String verfahrensId) {
        super(verfahrensId);
    }

    /**
     * Methode holt Value aus Resourcebundel.
     * 
     * @param resourceKey
     *            ResourceKey
     * @param locale
     *            Locale
     * @return Value
     */
    @Override
    protected String getResourceValue(String resourceKey, Locale locale) {
        String result = null;
        try {
            // A null locale makes locale.equals throw a NullPointerException here; the catch below
            // logs it and the default pattern is returned.
            if (this.resourceBundle == null
                    || !locale.equals(this.lastResourceBundleLocale)) {
                this.resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME,
                        locale);
                this.lastResourceBundleLocale = locale;
            }
            // Checking containsKey first means a missing key leaves result null instead of making
            // getString throw MissingResourceException.
            if (this.resourceBundle.containsKey(resourceKey)) {
                result = this.resourceBundle.getString(resourceKey);
            }
        } catch (Exception e) {
            // If getBundle fails, neither cache field is changed, so the next call tries to load
            // the bundle again.
            BnaPdfBusinessLogic.LOG.warn("Der Wert konnte nicht ermittelt werden.", e);
        }

        return result == null ? getDefaultFilePattern() : result;
    }
}
