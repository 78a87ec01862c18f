/*
 * Supplies the A1a exception-agreement form controller. It gives the inherited controller logic
 * the injected A1aAusnahmeBusinessLogic, the context name "a1aa" and an
 * A1aAusnahmePdfPreviewController that is built once.
 */
package de.privatra.svnet.fv.a1a.ui.controller;

import de.privatra.svnet.fv.a1a.common.service.A1aAusnahmeBusinessLogic;
import de.privatra.svnet.fv.a1a.common.service.AbstractA1aBusinessLogic;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;

public class A1aAusnahmeController extends AbstractA1aController {
	/**
	 * Cached preview controller, built on the first createPdfPreviewController call and returned
	 * unchanged afterwards.
	 */
	private PdfPreviewController pdfController = null;

	@Inject
	@Optional
	A1aAusnahmeBusinessLogic businessLogic;

	@Override
	public AbstractA1aBusinessLogic getFvBusinessLogic() {
		return businessLogic;
	}

	@Override
	public String getContextName() {
		return "a1aa";
	}

	@Override
	protected PdfPreviewController createPdfPreviewController(IEclipseContext superContext) {
		// Only the first call's superContext is used for injection; later contexts are ignored.
		if (pdfController == null) {
			pdfController = ContextInjectionFactory.make(A1aAusnahmePdfPreviewController.class, superContext);
		}

		return pdfController;
	}
}
