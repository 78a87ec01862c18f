package de.privatra.svnet.fv.zsnr.ui.controller;

import de.privatra.svnet.common.util.IOUtils;
import de.privatra.svnet.fv.common.interfaces.IFvPdfBusinessLogic;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;
import de.privatra.svnet.fv.zsnr.common.service.ZaaZsDataProvider;
import de.privatra.svnet.fv.zsnr.ui.service.ZaaZsBusinessLogic;

import java.io.InputStream;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller fuer die PDF-Vorschau des Fachverfahrens "ZaaAs".
 *
 */
public class ZaaAsPdfPreviewController extends PdfPreviewController {

    private static final Logger LOG =
            LoggerFactory.getLogger(ZaaAsPdfPreviewController.class);

    /**
     * Pfad zur Druckvorlage.
     */
    protected static String printTemplatePath = "/print/ZAA_AS_Formular.xsl";

    /**
     * Optionaler Datenprovider.
     */
    @Inject
    @Optional
    private ZaaZsDataProvider dataProvider;

    /**
     * This field is required, unlike dataProvider, so creation fails if no ZaaZsBusinessLogic is
     * available.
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
        // A missing resource yields a null stream; try-with-resources skips closing a null
        // resource.
        try (final InputStream is = getResource(printTemplatePath)) {
            result = IOUtils.getContent(is);
        } catch (Exception ex) {
            // Any read failure is only logged; callers get an empty string instead of an
            // exception.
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
        // A leading "/" resolves from the classpath root, via the runtime class, not relative to
        // this package.
        return this.getClass().getResourceAsStream(resurcePath);
    }

    /**
     * Liefert die PDF-BusinessLogic des Fachverfahrens.
     */
    protected IFvPdfBusinessLogic getPdfBusinessLogic() {
        // The PDF logic comes from the injected ZaaZsBusinessLogic.
        return businessLogic.getPdfBusinessLogic();
    }
}
