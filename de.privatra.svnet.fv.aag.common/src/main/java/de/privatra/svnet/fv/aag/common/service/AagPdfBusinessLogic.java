/*
 * Resolves PDF text values from the "verfahren" resource bundle and falls back to the default file
 * pattern. The bundle is cached per instance together with its locale and is reloaded only when
 * the locale changes.
 */
package de.privatra.svnet.fv.aag.common.service;

import de.privatra.svnet.fv.common.services.AbstractFvPdfBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Services für das AAG.
 */
public class AagPdfBusinessLogic extends AbstractFvPdfBusinessLogic {

    private static final Logger LOG = LoggerFactory.getLogger(AagPdfBusinessLogic.class);

    private static final String RESOURCEBUNDLE_NAME = "verfahren";

    private ResourceBundle resourceBundle;

    private Locale lastResourceBundleLocale;

    public AagPdfBusinessLogic(String verfahrensId) {
        super(verfahrensId);
    }

    @Override
    protected String getResourceValue(String key, Locale locale) {
        try {
            // Example: a German call and then an English call load the bundle twice, while a
            // repeated English call reuses the cached one.
            if ((resourceBundle == null) || (! locale.equals(lastResourceBundleLocale))) {
                resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
                lastResourceBundleLocale = locale;
            }
            if (resourceBundle.containsKey(key)) {
                return resourceBundle.getString(key);
            }
        } catch (Exception ex) {
            // Any failure, such as a missing bundle or a null locale, is only logged, and the
            // method then returns the default pattern.
            LOG.warn("Der Dateiname konnte nicht ermittelt werden.", ex);
        }

        // This is also reached when the key is absent from the bundle.
        return getDefaultFilePattern();
    }

}
