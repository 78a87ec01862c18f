package de.privatra.svnet.fv.zsnr.ui.controller;

import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;
import de.privatra.svnet.fv.zsnr.common.interfaces.IZaaAsSendValidate;
import de.privatra.svnet.fv.zsnr.common.interfaces.IZsnrSendValidate;
import de.privatra.svnet.fv.zsnr.ui.service.ZaaAsBusinessLogic;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Klasse fuer das Fachverfahren "ZaaAS".
 *
 */
public class ZaaAsController extends AbstractZsnrController {

    /**
     * PDF Controller.
     */
    private ZaaAsPdfPreviewController pdfController = null;

    /**
     * This is the logic returned by getFvBusinessLogic; it is required, so creation fails if it
     * cannot be injected.
     */
    @Inject
    private ZaaAsBusinessLogic businessLogic;

    /**
     * Method for building contributor uri postfix to contribute new elements to the main menu/
     * statusbar/toolbar
     *
     * @return the string
     */
    public String getContextName() {
        return "zaa_as";
    }

    /**
     * Creates the {@link IZsnrSendValidate} contract from the web proxy.
     *
     * @param proxy the webproxy
     * @return the contract for store/validate send data as XML.
     */
    @Override
    protected IZsnrSendValidate createContract(final IWebProxy proxy) {
        // The contract interface chosen here decides which service validate and send reach.
        return proxy.getContract(IZaaAsSendValidate.class);
    }


    /**
     * Erzeugt einen in den Controllerkontext des Parents neu erzeugten und mit
     * Injektion versehenen PDF PreviewController. Diesen PDF PreviewController liefert
     * die PDF Vorlagen fuer die Vorschauanzeige und fuer den Ausdruck.
     *
     * @param superContext der Kontext des Controllers in dem aus der neue PdfPreviewController initialisiert werden soll.
     * @return einen PdfPreviewController passend fuer dieses Fachverfahren
     */
    protected PdfPreviewController createPdfPreviewController(final IEclipseContext superContext) {
        // Only the most recently created preview controller is kept, so dispose uninjects only
        // that one.
        pdfController = ContextInjectionFactory.make(ZaaAsPdfPreviewController.class, superContext);
        return pdfController;
    }

    /**
     * dispose of this Controller and all subclasses
     */
    @Override
    public void dispose() {
        // This guards against dispose being called before any preview was created, or after its
        // context is gone.
        if (pdfController != null && pdfController.getContext() != null) {
            ContextInjectionFactory.uninject(pdfController, pdfController.getContext());
        }

        // The child is uninjected first, while this controller's own state is still intact.
        super.dispose();
    }

    public IFvBusinessLogic getFvBusinessLogic() {
        return businessLogic;
    }

}
