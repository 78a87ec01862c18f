/*
 * PDF logic for zav that reads texts from the "verfahren" resource bundle, keeping the bundle
 * loaded for the last locale asked for.
 */
package de.privatra.svnet.fv.zav.common.service;

import de.privatra.svnet.fv.common.services.AbstractFvPdfBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ZAV-PDF-Logik
 */
public class ZavPdfBusinessLogic extends AbstractFvPdfBusinessLogic {

    /** Logger. */
    private static final Logger LOG = LoggerFactory.getLogger(ZavPdfBusinessLogic.class);
    private static final String RESOURCEBUNDLE_NAME = "verfahren";
    private ResourceBundle resourceBundle;
    private Locale lastResourceBundleLocale;
    /**
     * Constructor
     * @param verfahrensId die Verfahrens-Id
     */
    public ZavPdfBusinessLogic(final String verfahrensId) {
        super(verfahrensId);
    }

    /**
     * @param key Resourcebundle-Key für die Resource
     * @param forLocale Locale für die Suche
     * @return Wert aus der Resource
     */
    protected String getResourceValue(final String key, final Locale forLocale) {
        try {
            // Reloads only on first use or when the locale differs from the last one; a null
            // locale makes getBundle or equals throw, which ends in the default below.
            if (resourceBundle == null || !forLocale.equals(lastResourceBundleLocale)) {
                resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, forLocale);
                lastResourceBundleLocale = forLocale;
            }
    
            if (resourceBundle.containsKey(key)) {
                return resourceBundle.getString(key);
            }
        } catch (Exception ex) {
            LOG.warn("Der Wert konnte nicht ermittelt werden.", ex);
        }

        // Reached when the key is missing or any exception occurred, so callers always get
        // getDefaultFilePattern() rather than an error.
        return getDefaultFilePattern();
    }
    
}
