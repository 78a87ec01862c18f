/*
 * Supplies the DSVV variant of the PDF preview by filling two hooks of PdfPreviewController: the
 * XSLT print template read from the classpath, and the value descriptions added to the data map,
 * with the PDF business logic delegated to the injected DsvvBusinessLogic.
 */
package de.privatra.svnet.fv.dua.ui;

import de.privatra.svnet.common.util.IOUtils;
import de.privatra.svnet.fv.common.interfaces.IFvPdfBusinessLogic;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;
import de.privatra.svnet.fv.dua.common.service.DuaDataProvider;
import de.privatra.svnet.fv.dua.ui.service.DsvvBusinessLogic;

import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.di.annotations.Optional;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller zum Öffnen des FO Files mit Hilfe des PDF views.
 * 
 */
public class DSVVPdfController extends PdfPreviewController {

	private static final Logger LOG = LoggerFactory.getLogger(DSVVPdfController.class);

	@Inject
	@Optional
	DuaDataProvider duaDataProvider;

	@Inject
	@Optional
	DsvvBusinessLogic businessLogic;

	/**
	 * Reads /print/dsvvprinttemplate.xsl as text; the stream is closed by try-with-resources, and
	 * any failure is logged and yields the empty string.
	 */
	@Override
	protected String getPrintTemplate() {
		String xslt = "";
		try (InputStream is = getClass().getResourceAsStream("/print/dsvvprinttemplate.xsl")) {
			xslt = IOUtils.getContent(is);
		} catch (Exception e) {
			LOG.error("Fehler beim Lesen der Pdf-Vorlage", e);
		}
		return xslt;
	}

	/**
	 * The superclass fills the map first, so the description mapping from duaDataProvider works on
	 * its entries.
	 */
	@Override
	protected void addValueDescriptions(final IConfigurationElement ce, final Map<String, Object> dataMap, final Locale locale) {

		// Add Descriptions etc.
		super.addValueDescriptions(ce, dataMap, locale);
		// call super class method
		applyBeschreibungsmapping(dataMap, this.duaDataProvider, locale);

	}

	@Override
	protected IFvPdfBusinessLogic getPdfBusinessLogic() {
		return this.businessLogic.getPdfBusinessLogic();
	}

}
