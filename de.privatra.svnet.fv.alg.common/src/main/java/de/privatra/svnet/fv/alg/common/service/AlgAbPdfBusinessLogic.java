package de.privatra.svnet.fv.alg.common.service;

import de.privatra.svnet.fv.common.services.AbstractFvPdfBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Erstellt eine PDF-Version eines Formulars
 *
 */
public class AlgAbPdfBusinessLogic extends AbstractFvPdfBusinessLogic {

    /** Logger. */
    private static final Logger LOG = LoggerFactory.getLogger(AlgAbPdfBusinessLogic.class);

    private static final String RESOURCEBUNDLE_NAME = "ab.verfahren";

    /**
     * ResourceBundle, welches den Zugriff auf die Resource-Werte erlaubt.
     */
    private ResourceBundle resourceBundle;

    /**
     * Das zuletzt verwendete Land um das ResourceBundle für das aktuelle Land zu erzeugen.
     */
    private Locale lastResourceBundleLocale;


    public AlgAbPdfBusinessLogic(String verfahrensId) {
        super(verfahrensId);
    }

    /**
     * Ermittelt den Resource-Wert aus dem Bundle fuer den uebergebenen Schluessel.
     *
     * @return Der Wert aus dem Bundle oder das Standard-Dateimuster.
     */
    @Override
    protected String getResourceValue(String key, Locale locale) {
        try {
            // The bundle is cached per instance and reloaded only when the locale differs from the
            // last one used. A null locale throws inside this block and ends in the default
            // pattern.
            if (resourceBundle == null || !locale.equals(lastResourceBundleLocale)) {
                resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
                lastResourceBundleLocale = locale;
            }
            // A missing key and a failed bundle load both fall back to the default file pattern.
            if (resourceBundle.containsKey(key)) {
                return resourceBundle.getString(key);
            }
        } catch (Exception ex) {
            LOG.warn("Der Wert konnte nicht ermittelt werden.", ex);
        }
        return getDefaultFilePattern();
    }

}
