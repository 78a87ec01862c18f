package de.privatra.svnet.fv.eel.ui;

import de.privatra.svnet.common.persistence.services.IDataProvider;
import de.privatra.svnet.fv.common.ui.browser.AbstractEntityBezBrowserFunction;
import de.privatra.svnet.fv.eel.common.service.EelDataProvider;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.translation.TranslationService;

/**
 * GLUE Funktionen Begriff als Bezeichnung zurückgeben.
 *
 */
public final class AbgabegrundBrowserFunction extends AbstractEntityBezBrowserFunction {

    /**
     * Field name passed to getEntityBez; it selects which list the key is resolved against.
     */
    private static final String ABGABEGRUND_FELDNAME = "abgabegrund";

    @Inject
    @Optional
    EelDataProvider dataProvider;

    @Inject
    @Optional
    @Named(TranslationService.LOCALE)
    Locale locale;

    /**
     * Wird vom jeweiligen Browser bei einem Javascript-Aufruf dieser Funktion ausgelöst.
     * Zurückgegeben wird die verständliche Bezeichnung für den in der ersten Stelle mit reinem Schlüsselbegriff
     * übergebenen Eintrag.
     * @param arguments Java-Script Aufruf-Argumente: Mögliche Argumente:
     * <ul>
     * <li>key</li>
     * </ul>
     */
    @Override
    public Object function(final Object[] arguments) {
        // Only the first argument, the plain key, is used. The returned text is the readable
        // Bezeichnung for that key in the injected locale.
        return super.getEntityBez(arguments, ABGABEGRUND_FELDNAME, locale);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected IDataProvider getDataProvider() {
        // May be null because the injection is @Optional.
        return dataProvider;
    }
}
