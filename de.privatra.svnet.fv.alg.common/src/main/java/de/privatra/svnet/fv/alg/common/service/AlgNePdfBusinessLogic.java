package de.privatra.svnet.fv.alg.common.service;

import de.privatra.svnet.fv.common.services.AbstractFvPdfBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PDF service für das Verfahren ALG NE.
 *
 */
public class AlgNePdfBusinessLogic extends AbstractFvPdfBusinessLogic {

    private static final Logger LOG = LoggerFactory.getLogger(AlgNePdfBusinessLogic.class);

    // Der basename für das ResourceBundle.
    private static final String RESOURCEBUNDLE_NAME = "ne.verfahren";

    // Das zuletzt geladene ResourceBundle.
    private ResourceBundle resourceBundle;

    // Das jeweils letzte Locale, mit dem ein ResourceBundle ermittelt wurde.
    private Locale lastResourceBundleLocale;

    /**
     * Konstruktor.
     * 
     * @param verfahrensId
     *            Die ID des Verfahrens.
     */
    public AlgNePdfBusinessLogic(final String verfahrensId) {
        super(verfahrensId);
    }

    @Override
    protected String getResourceValue(final String key, final Locale locale) {

        try {
            // The bundle is cached and reloaded only when the locale changes. A null locale throws
            // inside the try, so it falls through to the default pattern.
            if (this.resourceBundle == null || !locale.equals(this.lastResourceBundleLocale)) {
                this.resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
                this.lastResourceBundleLocale = locale;
            }
            if (this.resourceBundle.containsKey(key)) {
                return this.resourceBundle.getString(key);
            }
        } catch (Exception ex) {
            LOG.warn("Der Wert konnte nicht ermittelt werden.", ex);
        }

        // Reached for a missing key and after any exception.
        return getDefaultFilePattern();
    }
}
