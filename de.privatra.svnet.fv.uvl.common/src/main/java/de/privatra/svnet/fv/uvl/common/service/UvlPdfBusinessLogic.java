/*
 * Looks up procedure texts for PDF output in the "uvl.verfahren" resource bundle, caching the last
 * loaded bundle with its locale so repeated lookups in one locale reuse it. A missing key or any
 * failure while loading falls back to the inherited default file pattern.
 */
package de.privatra.svnet.fv.uvl.common.service;

import de.privatra.svnet.fv.common.services.AbstractFvPdfBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Geschäftslogik für die PDF-Ausgabe
 * 
 */
public class UvlPdfBusinessLogic extends AbstractFvPdfBusinessLogic {

    private static final Logger LOG = LoggerFactory.getLogger(UvlPdfBusinessLogic.class);
    private static final String RESOURCEBUNDLE_NAME = "uvl.verfahren";   

    private ResourceBundle resourceBundle;
    private Locale lastResourceBundleLocale;

    public UvlPdfBusinessLogic(String verfahrensId) {
        super(verfahrensId);
    }

    protected String getResourceValue(String key, Locale locale) {
        try {
            // Reloads when nothing is cached yet or the locale changed. A null locale throws here
            // or in getBundle, is caught below, and yields the fallback.
            if (resourceBundle == null || !locale.equals(lastResourceBundleLocale)) {
                resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
                lastResourceBundleLocale = locale;
            }

            if (resourceBundle.containsKey(key)) {
                return resourceBundle.getString(key);
            }

        } catch (Exception ex) {
            LOG.warn("Der Dateiname konnte nicht ermittelt werden.", ex);
        }
        
        return getDefaultFilePattern();
    }
}
