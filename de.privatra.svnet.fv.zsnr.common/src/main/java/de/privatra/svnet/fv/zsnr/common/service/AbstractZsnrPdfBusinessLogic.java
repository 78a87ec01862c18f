/*
 * Base for the ZSNR PDF logic that looks up resource texts in a ResourceBundle named in the
 * constructor. The bundle is loaded lazily and cached together with its locale. It is reloaded
 * only when a call comes with a different locale. A missing key or any exception while loading
 * falls back to getDefaultFilePattern().
 */
package de.privatra.svnet.fv.zsnr.common.service;

import de.privatra.svnet.fv.common.services.AbstractFvPdfBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Diese Klasse stellt für die ZSNR-Verfahren ein Template zum Erzeugen einer PDF bereit.
 */
public abstract class AbstractZsnrPdfBusinessLogic extends AbstractFvPdfBusinessLogic {
    
    private static final Logger LOG = LoggerFactory.getLogger(AbstractZsnrPdfBusinessLogic.class);

    private ResourceBundle resourceBundle;
    /**
     * Locale the cached bundle was loaded for; each call compares against it to decide whether to
     * reload.
     */
    private Locale lastResourceBundleLocale;

    private String bundleName;

    /**
     * Konstruktor
     * 
     * @param verfahrensId
     *            Id des Verfahrens
     * @param bundleName
     *            Name des ResourceBundles
     */
    public AbstractZsnrPdfBusinessLogic(String verfahrensId, String bundleName) {
        super(verfahrensId);
        this.bundleName = bundleName;
    }

    @Override
    protected String getResourceValue(String key, Locale locale) {
        try {
            // A null locale throws a NullPointerException, either in equals or in getBundle, and
            // the catch below turns that into the default pattern.
            if (this.resourceBundle == null || !locale.equals(this.lastResourceBundleLocale)) {
                this.resourceBundle = ResourceBundle.getBundle(bundleName, locale);
                this.lastResourceBundleLocale = locale;
            }
            if (this.resourceBundle.containsKey(key)) {
                return this.resourceBundle.getString(key);
            }
        } catch (Exception ex) {
            LOG.warn("Der Dateiname konnte nicht ermittelt werden.", ex);
        }
        return getDefaultFilePattern();
    }

}
