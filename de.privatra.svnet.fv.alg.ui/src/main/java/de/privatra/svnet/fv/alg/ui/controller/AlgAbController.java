/*
 * Fits the shared AL controller to the ab form. The injected AlgAbBusinessLogic is returned as the
 * business logic, whose extension keys the base class uses when it saves selectable data.
 * createPdfPreviewController builds the ab preview controller. getContract asks the web proxy for
 * the IAlgAbSendValidate contract, which the inherited validate and send calls then use.
 */
package de.privatra.svnet.fv.alg.ui.controller;

import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.fv.alg.common.interfaces.IAlgAbSendValidate;
import de.privatra.svnet.fv.alg.common.interfaces.IAlgSendValidate;
import de.privatra.svnet.fv.alg.ui.service.AlgAbBusinessLogic;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;

/**
 * This class controls the control for ab form.
 */
public final class AlgAbController extends AbstractAlgController {

    /** The businessLogic on which the AL ab logic is based. */
    @Inject
    @Optional
    AlgAbBusinessLogic businessLogic;

    @Override
    public IFvBusinessLogic getFvBusinessLogic() {
        return businessLogic;
    }

    protected PdfPreviewController createPdfPreviewController(final IEclipseContext superContext) {
        // The new controller is kept in the inherited pdfController field so that dispose can
        // later uninject it from its own context.
        pdfController = (AbstractAlgPdfPreviewController) ContextInjectionFactory.make(AlgAbPdfPreviewController.class,
            superContext);
        return pdfController;
    }

    @Override
    public IAlgSendValidate getContract(IWebProxy proxy) {
        return (IAlgSendValidate) proxy.getContract(IAlgAbSendValidate.class);
    }
}
