/*
 * Looks up a field's help text in the l10n.help resource bundle, loaded through the class loader
 * of the OSGi bundle given in HelpViewData, and returns it either as plain text or inside a
 * minimal HTML page. getHelpContentAsHtml builds on getHelpContent: it escapes the text and turns
 * line breaks into br tags. The locale is injected and optional; when it is absent the JVM default
 * locale is used.
 */
package de.privatra.svnet.common.help;

import de.privatra.svnet.common.help.input.HelpViewData;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringEscapeUtils;
import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.translation.TranslationService;
import org.osgi.framework.Bundle;
import org.osgi.framework.wiring.BundleWiring;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Liefert den Hilfetext zu einem Formularfeld. Die Texte liegen im Bundle des Formular-Controllers
 * als Resource-Bundle <code>l10n/help[_xx].properties</code>; Schlüssel ist die Hilfe-Id des Feldes.
 */
@Creatable
public class HelpService {

    private static final Logger LOG = LoggerFactory.getLogger(HelpService.class);

    /** Name des Resource-Bundles mit den Hilfetexten im Bundle des Controllers. */
    private static final String HELP_BUNDLE_NAME = "l10n.help"; //$NON-NLS-1$

    /** Aktuelle Sprache der Anwendung. */
    @Inject
    @Optional
    @Named(TranslationService.LOCALE)
    private Locale locale;

    /**
     * Ermittelt den Hilfetext als reinen Text.
     *
     * @param helpViewData
     *            Hilfe-Id und Bundle, in dem gesucht wird
     * @return der Hilfetext, oder <code>null</code> wenn es zu der Id keinen gibt
     */
    public String getHelpContent(HelpViewData helpViewData) {
        String inputId = helpViewData.getInputId();
        Bundle bundle = helpViewData.getBundle();
        // Without an id or a bundle to search there is no help.
        if ((inputId == null) || inputId.isEmpty() || (bundle == null)) {
            return null;
        }
        // adapt gives null when the bundle has no wiring; without it there is no class loader to
        // read the properties from.
        BundleWiring bundleWiring = bundle.adapt(BundleWiring.class);
        if (bundleWiring == null) {
            LOG.debug("Bundle {} ist nicht aufgelöst.", bundle.getSymbolicName());
            return null;
        }
        try {
            // The controller bundle's class loader is needed because the properties live there,
            // not in this bundle; ResourceBundle falls back from the locale through its parents to
            // the base file.
            ResourceBundle rb = ResourceBundle.getBundle(HELP_BUNDLE_NAME,
                    (locale != null) ? locale : Locale.getDefault(), bundleWiring.getClassLoader());
            // Checking containsKey first means an unknown id yields null without the exception and
            // without the debug log.
            if (rb.containsKey(inputId)) {
                return rb.getString(inputId);
            }
        } catch (MissingResourceException ex) {
            // Reached only when no help properties are found along the whole fallback chain; this
            // is logged at debug and treated like a missing text.
            LOG.debug("Keine Hilfetexte im Bundle {}.", bundle.getSymbolicName());
        }
        return null;
    }

    /**
     * Ermittelt den Hilfetext als HTML-Seite für die Hilfeansicht. Ohne Hilfetext ist die Seite leer,
     * so dass die Hilfe des zuvor fokussierten Feldes nicht stehen bleibt.
     *
     * @param helpViewData
     *            Hilfe-Id und Bundle, in dem gesucht wird
     * @return die HTML-Seite
     */
    public String getHelpContentAsHtml(HelpViewData helpViewData) {
        String content = getHelpContent(helpViewData);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>"); //$NON-NLS-1$
        if (content != null) {
            // Escaping before replacing the newlines keeps the br tags from being escaped; for
            // example a<b followed by a newline and c becomes a&lt;b<br/>c.
            html.append(StringEscapeUtils.escapeHtml4(content).replace("\n", "<br/>")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return html.append("</body></html>").toString(); //$NON-NLS-1$
    }

}
