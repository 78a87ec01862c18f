/*
 * Toggles the application language between German and US English each time the widget is selected.
 * It reads the current locale from the injected Eclipse context, picks the other language, and
 * passes it to the locale change service.
 */
package de.privatra.svnet.common.controls.listeners;

import java.util.Locale;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.nls.ILocaleChangeService;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeLocaleAction implements SelectionListener {

    private static final long serialVersionUID = 1L;

    private static final Logger LOG = LoggerFactory
            .getLogger(ChangeLocaleAction.class);

    @Inject
    private ILocaleChangeService lcs;

    @Inject
    private IEclipseContext context;

    @Override
    public void widgetSelected(SelectionEvent e) {

        // This key holds the current locale in the e4 context. A missing value or a value that is
        // not a Locale stops the switch with a warning.
        Object obj = context
                .get("org.eclipse.e4.core.locale");
        if (!(obj instanceof Locale)) {
            LOG.warn("TranslationService.LOCALE ist null im aktuellen Kontext! Übersetzung abgebrochen.");
            return;
        }
        Locale locale = (Locale) obj;
        // Any locale whose string starts with "de" (e.g. de_DE or de_AT) switches to en_US, and
        // any other, such as en_US or fr_FR, switches to de_DE.
        if (locale.toString().startsWith("de")) {
            locale = new Locale("en", "US");
        } else {
            locale = new Locale("de", "DE");
        }
        LOG.info("Übersetze auf '{}'", locale);
        lcs.changeApplicationLocale(locale);
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        // A default selection only logs and does not switch the language.
        LOG.debug("widgetDefaultSelected nicht implementiert.");

    }

}
