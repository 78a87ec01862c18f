/*
 * Supplies ARV-specific PDF file names. getPreviewFilename and getSaveFilename pick a pattern key
 * by form ID, resolve it through getResourceValue from the "verfahren" bundle, append ".pdf" and
 * fill it with String.format. The bundle is cached with its locale and reloaded only when the
 * locale changes, so an instance keeps state between calls.
 */
package de.privatra.svnet.fv.arv.common.service;

import de.privatra.svnet.fv.common.services.AbstractFvPdfBusinessLogic;

import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PdfBusinessLogic für Verfahren ARV
 */
public class ArvPdfBusinessLogic extends AbstractFvPdfBusinessLogic {

    private static final Logger LOG = LoggerFactory.getLogger(ArvPdfBusinessLogic.class);

    /**
     * Der Name des Bundles, welches auf Inhalte geprüft wird.
     */
    private static final String RESOURCEBUNDLE_NAME = "verfahren";

    /**
     * Das ResourcebundleObjekt.
     */
    private ResourceBundle resourceBundle;

    /**
     * Das letzte Sprach-Locale, in welchem das {@link #resourceBundle} erzeugt wurde.
     */
    private Locale lastResourceBundleLocale;

    /**
     * Konstruktor
     *
     * @param verfahrensId ID des Verfahrens
     */
    public ArvPdfBusinessLogic(final String verfahrensId) {
        super(verfahrensId);
    }

    /**
     * Anpassen an ARV
     */
    @Override
    protected String getResourceValue(final String key, final Locale locale) {
        try {
            // A null locale throws here or in getBundle; the catch then yields the default
            // pattern.
            if (resourceBundle == null || !locale.equals(lastResourceBundleLocale)) {
                resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
                lastResourceBundleLocale = locale;
            }

            if (resourceBundle.containsKey(key)) {
                return resourceBundle.getString(key);
            }
        } catch (final Exception ex) {
            LOG.warn("Der Wert konnte nicht ermittelt werden.", ex);
        }

        // Reached for a missing key or any exception, so a pattern string is still returned.
        return getDefaultFilePattern();
    }

    /**
     * Vorbereitung für Vorschau
     * erzeugt Vorschaufilenamen
     */
    @Override
    protected String getPreviewFilename(final Locale locale, final String type, final String formId, final Date date) {
        String previewFileRegPatternId = "previewfilename_rr";
        // Only the Bescheinigung form ID selects the _eb key; any other ID, null included, keeps
        // the Registrierung key.
        if ("arv_dxeb_viewEntry".equals(formId)) {
            previewFileRegPatternId = "previewfilename_eb";
        }

        final String pattern = getResourceValue(previewFileRegPatternId, locale) + ".pdf";
        return String.format(pattern, type, date, formId);
    }

    /**
     * erzeugt Filename
     */
    @Override
    protected String getSaveFilename(final Locale locale, final String tan, final String type, final String formId, final Date date) {
        String saveFileRegPatternId = "savefilename_rr";
        if ("arv_dxeb_viewEntry".equals(formId)) {
            saveFileRegPatternId = "savefilename_eb";
        }

        final String pattern = getResourceValue(saveFileRegPatternId, locale) + ".pdf";
        // Arguments fill the pattern in the order tan, type, date, formId; the preview variant
        // passes no tan, so its first argument is type.
        return String.format(pattern, tan, type, date, formId);
    }

}
