/*
 * Supplies the PDF preview for the absnr form. It reads an XSL print template from the classpath
 * and adjusts the value descriptions after the superclass fills them. PDF generation goes to the
 * PDF logic of the injected AbsnrBusinessLogic.
 */
package de.privatra.svnet.fv.absnr.ui.controller;

import de.privatra.svnet.common.util.IOUtils;
import de.privatra.svnet.fv.absnr.common.AbsnrConst;
import de.privatra.svnet.fv.absnr.ui.service.AbsnrBusinessLogic;
import de.privatra.svnet.fv.common.interfaces.IFvPdfBusinessLogic;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;

import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.di.annotations.Optional;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("restriction")
public class AbsnrPdfPreviewController extends PdfPreviewController {
    private static final Logger LOG = LoggerFactory.getLogger(AbsnrPdfPreviewController.class);

    @Inject
    @Optional
    AbsnrBusinessLogic businessLogic;

    /**
     * Static and not final, so one path is shared by every instance; the leading slash makes it
     * resolve from the classpath root.
     */
    protected static String printTemplatePath = "/print/printtemplate.xsl";

    // get print template by template path
    protected String getPrintTemplate() {

        // Any failure while opening or reading the template is logged and yields an empty string,
        // so callers get "" instead of an exception.
        try (InputStream in = getResource(printTemplatePath);) {
            String printtemplate = IOUtils.getContent(in);

            return printtemplate;
        } catch (final Exception e) {
            AbsnrPdfPreviewController.LOG
                    .error("Fehler beim Lesen der Berichtsvorlage: ", e);
            return "";
        }
    }

    @Override
    protected void addValueDescriptions(IConfigurationElement ce, Map<String, Object> dataMap, Locale locale) {
        // Runs after the superclass so the replacement works on the descriptions already placed in
        // dataMap.
        super.addValueDescriptions(ce, dataMap, locale);
        replaceBoolByShortAnswer(AbsnrConst.ERKLAERUNG_VERGABE, dataMap);
    }

    @Override
    protected IFvPdfBusinessLogic getPdfBusinessLogic() {
        // With the optional injection unresolved, businessLogic is null and this throws
        // NullPointerException.
        return businessLogic.getPdfBusinessLogic();
    }

    /**
     * Package-private hook that isolates the classpath lookup; the path is taken as a parameter
     * rather than read from the static field.
     */
    InputStream getResource(String printTemplatePath) {
        return getClass().getResourceAsStream(printTemplatePath);
    }

}
