/*
 * Adjusts the PDF preview in three ways. It extends the data map with descriptions, loads an XSL
 * print template from the classpath, and takes its PDF business logic from the injected
 * UvlBusinessLogic. dataProvider and businessLogic are both optionally injected.
 */
package de.privatra.svnet.fv.uvl.ui.controller;

import de.privatra.svnet.common.util.IOUtils;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;
import de.privatra.svnet.fv.uvl.common.service.UvlDataProvider;
import de.privatra.svnet.fv.uvl.common.service.UvlPdfBusinessLogic;
import de.privatra.svnet.fv.uvl.ui.service.UvlBusinessLogic;

import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.di.annotations.Optional;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UvlPdfPreviewController extends PdfPreviewController {
	private static final Logger LOG =
			LoggerFactory.getLogger(UvlPdfPreviewController.class);

	@Inject
	@Optional
	UvlDataProvider dataProvider;

	@Inject
	@Optional
	UvlBusinessLogic businessLogic;

	@Override
	protected void addValueDescriptions(final IConfigurationElement ce, final
	Map<String, Object> dataMap, final Locale locale) {
		// The base class descriptions go in first. Then the mapping from dataProvider is applied,
		// and the boolean under "stornierung" is replaced by its short answer.
		super.addValueDescriptions(ce, dataMap, locale);

		applyBeschreibungsmapping(dataMap, dataProvider, locale);
		replaceBoolByShortAnswer("stornierung", dataMap);
	}

	@Override
	protected String getPrintTemplate() {
		// try-with-resources closes the stream. Any exception while reading is logged, and an
		// empty template is returned instead.
		try (InputStream s =
					 this.getClass().getResourceAsStream("/print/uvl_printtemplate.xsl")) {
			return IOUtils.getContent(s);
		} catch (final Exception e) {
			LOG.error("Fehler beim Lesen der Berichtsvorlage: ", e);
		}

		return "";
	}

	@Override
	protected UvlPdfBusinessLogic getPdfBusinessLogic() {
		return businessLogic.getPdfBusinessLogic();
	}

}
