/*
 * Adapts the PDF preview for the Beitragsnachweis form. After the base class adds value
 * descriptions, the flag fields stornierung, dauerbeitragsnachweis and kennzeichenInsolvenz are
 * rewritten by replaceBoolByShortAnswer. The print template is read from the classpath resource
 * /print/printtemplate.xsl. The PDF logic comes from the injected BnaBusinessLogic.
 */
package de.privatra.svnet.fv.bna.ui.controller;

import de.privatra.svnet.common.util.IOUtils;
import de.privatra.svnet.fv.bna.ui.service.BnaBusinessLogic;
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

public class BnaPdfPreviewController extends PdfPreviewController {

	private static final Logger LOG = LoggerFactory.getLogger(BnaPdfPreviewController.class);

	@Inject
	@Optional
	BnaBusinessLogic businessLogic;

	/*
	 * (non-Javadoc)
	 * @see de.privatra.svnet.fv.common.ui.controller.PdfPreviewController#addValueDescriptions(org.eclipse.core.
	 * runtime.IConfigurationElement, java.util.Map, java.util.Locale)
	 */
	@Override
	protected void addValueDescriptions(IConfigurationElement ce, Map<String, Object> dataMap, Locale locale) {
		// The base class fills the map first; the three flags are then rewritten in the same map.
		super.addValueDescriptions(ce, dataMap, locale);
		replaceBoolByShortAnswer("stornierung", dataMap);
		replaceBoolByShortAnswer("dauerbeitragsnachweis", dataMap);
		replaceBoolByShortAnswer("kennzeichenInsolvenz", dataMap);
	}

	@Override
	protected String getPrintTemplate() {
		// Any exception while reading the template is logged, and an empty template is returned
		// instead of an exception.
		try (InputStream input = getClass().getResourceAsStream("/print/printtemplate.xsl")) {
			String content = IOUtils.getContent(input);
			return content;
		} catch (Exception ex) {
			LOG.error("Fehler beim Lesen der Berichtsvorlage: ", ex);
		}
		return "";
	}

	@Override
	protected IFvPdfBusinessLogic getPdfBusinessLogic() {
		return businessLogic.getPdfBusinessLogic();
	}
}
