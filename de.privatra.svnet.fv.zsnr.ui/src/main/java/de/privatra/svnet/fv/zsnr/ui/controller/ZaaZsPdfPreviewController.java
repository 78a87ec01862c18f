package de.privatra.svnet.fv.zsnr.ui.controller;

import de.privatra.svnet.common.util.IOUtils;
import de.privatra.svnet.fv.common.interfaces.IFvPdfBusinessLogic;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;
import de.privatra.svnet.fv.zsnr.common.service.ZaaZsDataProvider;
import de.privatra.svnet.fv.zsnr.ui.service.ZaaZsBusinessLogic;

import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.di.annotations.Optional;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller fuer die PDF-Vorschau des Fachverfahrens "ZaaZS".
 *
 */
public class ZaaZsPdfPreviewController extends PdfPreviewController {

    /**
     * Der Logger.
     */
    private static final Logger LOG =
            LoggerFactory.getLogger(ZaaZsPdfPreviewController.class);

    /**
     * Pfad zur Druckvorlage.
     */
    protected static String printTemplatePath = "/print/ZAA_ZS_Formular.xsl";

    /**
     * Optionaler Datenprovider.
     */
    @Inject
    @Optional
    private ZaaZsDataProvider dataProvider;

    /**
     * This is required injection; creation fails if no ZaaZsBusinessLogic exists in the context.
     */
    @Inject
    private ZaaZsBusinessLogic businessLogic;


    /**
     * Liefert die Druckvorlage eines Formulars.
     *
     * @return String der das XSLT fuer die Ausgabe eines PDF enthaelt
     */
    protected String getPrintTemplate() {
        String result = "";
        // When the template is not on the classpath, the stream is null and nothing is closed.
        try (final InputStream is = getResource(printTemplatePath)) {
            result = IOUtils.getContent(is);
        } catch (final Exception ex) {
            // Errors are swallowed after logging, so an unreadable template shows up only as an
            // empty result.
            LOG.error("Fehler beim Lesen der Berichtsvorlage: ", ex);
        }
        return result;
    }

    /**
     * Liefert die XSLT-Ressource als InputStream
     *
     * @param resurcePath der Pfad zur xslt ressource.
     * @return Liefert die XSLT-Ressource als InputStream
     */
    protected InputStream getResource(final String resurcePath) {
        // The path is absolute ("/print/..."), so it resolves from the classpath root of the
        // runtime class's loader.
        return this.getClass().getResourceAsStream(resurcePath);
    }

    /**
     * Liefert die PDF-BusinessLogic des Fachverfahrens.
     */
    protected IFvPdfBusinessLogic getPdfBusinessLogic() {
        // The PDF business logic is delegated to the injected ZaaZsBusinessLogic.
        return businessLogic.getPdfBusinessLogic();
    }

    /**
     * Do some model based modifications.
     *
     * @param ce      the extension configuration.
     * @param dataMap the map with data object
     * @param locale  the locale.
     */
    @Override
    protected void addValueDescriptions(final IConfigurationElement ce, final Map<String,
            Object> dataMap, final Locale locale) {
        // The base descriptions must be added first so the replacement below acts on the map as
        // super left it.
        super.addValueDescriptions(ce, dataMap, locale);

        // Only the "abrechnungsstelleAusland" entry is changed here; all other values stay as
        // super produced them.
        replaceBoolByShortAnswer("abrechnungsstelleAusland", dataMap);
    }
}
