package de.privatra.svnet.fv.uvl.ui.service;

import de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic;
import de.privatra.svnet.fv.uvl.common.service.UvlFormularBusinessLogic;
import de.privatra.svnet.fv.uvl.common.service.UvlPdfBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementierung der Geschäftslogik für das Verfahren UV Lohn.
 */
public class UvlBusinessLogic extends AbstractFvBusinessLogic {

    private static final Logger LOG = LoggerFactory.getLogger(UvlBusinessLogic.class);

    private static final String RESOURCEBUNDLE_NAME = "verfahren";

    private static final String RESOURCEBUNDLE_VERFAHRENSNAME_KEY = "verfahrensnameUvLohn";

    private UvlFormularBusinessLogic formularBusinessLogic;

    private UvlPdfBusinessLogic pdfBusinessLogic;

    private ResourceBundle resourceBundle;

    /** Zuletzt verwendeter Locale. */
    private Locale lastResourceBundleLocale;

    private String[] firmaFvErweiterungKeys = new String[] { "betriebsnummerAbrechnungsstelle" };

    /**
     * {@inheritDoc}
     */
    public String getVerfahrensId() {
        // Fixed id. It also serves as the fallback name in getVerfahrensname.
        return "uvl";
    }

    public String getVerfahrensId(final String formId) {
        return super.identifyVerfahrensIdIdByMenuEntry("uvl_viewEntry", formId);
    }

    /**
     * {@inheritDoc}
     */
    public String getVerfahrensname(final Locale locale) {
        try {
            // Message Bundle laden, falls es noch nicht geladen wurde
            final String verfahrensname;
            // The bundle is reloaded only when none is cached or the locale differs from the last
            // one. A null locale throws here, and the catch turns that into the fallback.
            if (resourceBundle == null || !locale.equals(lastResourceBundleLocale)) {
                resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
                lastResourceBundleLocale = locale;
            }

            // A missing key falls back to the id without logging a warning.
            if (resourceBundle.containsKey(RESOURCEBUNDLE_VERFAHRENSNAME_KEY)) {
                verfahrensname = resourceBundle.getString(RESOURCEBUNDLE_VERFAHRENSNAME_KEY);
            } else {
                return getVerfahrensId();
            }
            return verfahrensname;

        } catch (final Exception ex) {
            // Any failure to load or read the bundle is only logged. The method then still returns
            // the id, so it never returns null for this reason.
            LOG.warn("Der Verfahrensname konnte nicht ermittelt werden.", ex);
        }

        return getVerfahrensId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UvlFormularBusinessLogic getFormularBusinessLogic() {
        // Created on first use and reused afterwards, always with the id "uvl".
        if (formularBusinessLogic == null) {
            formularBusinessLogic = new UvlFormularBusinessLogic(getVerfahrensId());
        }

        return formularBusinessLogic;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UvlPdfBusinessLogic getPdfBusinessLogic() {
        if (pdfBusinessLogic == null) {
            pdfBusinessLogic = new UvlPdfBusinessLogic(getVerfahrensId());
        }

        return pdfBusinessLogic;
    }

    /**
     * Bestimmt, ob das Verfahren das Speichern als Entwurf unterstützt.
     *
     * @return false, da der UV-Lohn das Speichern als Entwurf nicht unterstützt.
     */
    public boolean isSaveDraftSupported() {
        return false;
    }

    /**
     * Gibt die Schlüssel der FV-Erweiterung für den Firma-Bereich zurück.
     *
     * @return die Schlüssel der FV-Erweiterung.
     */
    public String[] getFirmaFvErweiterungKeys() {
        // Returns the internal array itself, so changes made by a caller affect every later call.
        return firmaFvErweiterungKeys;
    }

    /**
     * Gibt die Schlüssel der FV-Erweiterung für den Mitarbeiter-Bereich zurück.
     *
     * @return null, da das Verfahren UV-Lohn keine Mitarbeiter FV-Erweiterung unterstützt.
     */
    public String[] getMitarbeiterFvErweiterungKeys() {
        // Returns null rather than an empty array, so callers must check for null before
        // iterating.
        return null;
    }

}
