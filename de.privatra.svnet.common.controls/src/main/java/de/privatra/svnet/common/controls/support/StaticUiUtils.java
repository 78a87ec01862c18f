package de.privatra.svnet.common.controls.support;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.interfaces.IAnzahlMeldungenService;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Statische Utils die durch die UI-Komponenten benoetigt werden.
 *
 */
public class StaticUiUtils {

    /**
     * Utilityklasse, es werden keine Instanzen erzeugt.
     */
    private StaticUiUtils() {}

    /**
     * Methode zum Abfragen der Anzahl der Mitteilungen zu einem Benutzer.
     *
     * @param benutzer der Benutzer
     * @param webProxyService der Webproxyservice
     * @param context der Context
     * @return die Anzahl der Mitteilungen
     */
    public static Integer getNumberOfAnzahlMeldungen(final Benutzer benutzer, final IWebProxyService webProxyService,
            final IEclipseContext context) {
        // The proxy is closed by try-with-resources on both the success and the failure path.
        try (IWebProxy webProxy = webProxyService.createWebProxy(context)) {
            // The count arrives as text in getData() and is parsed here. A non-numeric or null
            // value fails inside the try.
            return Integer
                    .parseInt(webProxy.getContract(IAnzahlMeldungenService.class).getAnzahlMeldungenByBnr(benutzer.getBnr()).getData());
        } catch (Exception e) {
            // Every failure is rethrown as a SvnetException with this fixed message and id,
            // including proxy, service and parse errors.
            final SvnetException svEx = new SvnetException("Fehler bei der Validierung des Formulars.", e);
            svEx.setId("1487149188000");
            throw svEx;
        }
    }

}
