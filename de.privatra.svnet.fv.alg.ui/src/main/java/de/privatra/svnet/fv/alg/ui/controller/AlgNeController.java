/*
 * Ties the ALG NE procedure into the shared ALG controller: it exposes the injected NE business
 * logic, creates the NE PDF preview controller in a given Eclipse context, and selects the NE web
 * service contract.
 */
package de.privatra.svnet.fv.alg.ui.controller;

import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.fv.alg.common.interfaces.IAlgNeSendValidate;
import de.privatra.svnet.fv.alg.common.interfaces.IAlgSendValidate;
import de.privatra.svnet.fv.alg.ui.service.AlgNeBusinessLogic;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;

/**
 * Der Controller für das Verfahren ALG NE.
 *
 */
public final class AlgNeController extends AbstractAlgController {

    @Inject
    @Optional
    AlgNeBusinessLogic businessLogic;

    @Override
    public IFvBusinessLogic getFvBusinessLogic() {
        return businessLogic;
    }

    @Override
    protected PdfPreviewController createPdfPreviewController(final IEclipseContext superContext) {
        // ContextInjectionFactory builds the preview controller and fills its @Inject fields from
        // superContext; the result is also kept in the inherited pdfController field.
        pdfController = ContextInjectionFactory.make(AlgNePdfPreviewController.class, superContext);
        return pdfController;
    }

    @Override
    public IAlgSendValidate getContract(IWebProxy proxy) {
        // Asks the proxy for the NE-specific interface, returned under the common IAlgSendValidate
        // type so the base controller can use it.
        return proxy.getContract(IAlgNeSendValidate.class);
    }
}
