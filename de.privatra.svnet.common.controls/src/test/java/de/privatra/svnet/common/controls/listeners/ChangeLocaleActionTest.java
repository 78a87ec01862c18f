/*
 * Makes ChangeLocaleAction in a bare Eclipse context whose ILocaleChangeService is a proxy that
 * records the first argument of every call. Between clicks the test sets the context's locale key,
 * and from the recorded list it checks that each click asks for the other language.
 */
package de.privatra.svnet.common.controls.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.nls.ILocaleChangeService;
import org.junit.jupiter.api.Test;

/**
 * The language button: German switches to English and English back to German.
 */
class ChangeLocaleActionTest {

    @Test
    void togglesBetweenGermanAndEnglish() {
        List<Locale> changed = new ArrayList<>();
        IEclipseContext context = EclipseContextFactory.create();
        // The proxy answers every method of the service, records a[0] as a Locale and returns
        // null.
        context.set(ILocaleChangeService.class, (ILocaleChangeService) Proxy.newProxyInstance(ILocaleChangeService.class.getClassLoader(),
                new Class<?>[] { ILocaleChangeService.class }, (p, m, a) -> {
                    changed.add((Locale) a[0]);
                    return null;
                }));
        ChangeLocaleAction action = ContextInjectionFactory.make(ChangeLocaleAction.class, context);

        // The action reads the current locale from this key, so setting it before each click picks
        // the direction of the switch.
        context.set("org.eclipse.e4.core.locale", Locale.GERMANY);
        action.widgetSelected(null);
        context.set("org.eclipse.e4.core.locale", Locale.US);
        action.widgetSelected(null);

        // The German click asked for Locale.US and the English click asked for Locale.GERMANY, in
        // that order.
        assertEquals(List.of(Locale.US, Locale.GERMANY), changed);
    }
}
