package de.privatra.svnet.fv.zsnr.ui.controller;

import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;
import de.privatra.svnet.fv.zsnr.common.interfaces.IZaaZsSendValidate;
import de.privatra.svnet.fv.zsnr.common.interfaces.IZsnrSendValidate;
import de.privatra.svnet.fv.zsnr.ui.service.ZaaZsBusinessLogic;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Klasse fuer das Fachverfahren "ZaaZS".
 *
 */
public class ZaaZsController extends AbstractZsnrController {

    /**
     * PDF Controller.
     */
    private ZaaZsPdfPreviewController pdfController = null;

    @Inject
    private ZaaZsBusinessLogic businessLogic;

    /**
     * Method for building contributor uri postfix to contribute new elements to the main menu/
     * statusbar/toolbar
     *
     * @return the string
     */
    public String getContextName() {
        return "zaa_zs";
    }

    /**
     * Creates the {@link IZsnrSendValidate} contract from the web proxy.
     *
     * @param proxy the webproxy
     * @return the contract for store/validate send data as XML.
     */
    @Override
    protected IZsnrSendValidate createContract(final IWebProxy proxy) {
        // The IZaaZsSendValidate contract routes validate and send to the ZaaZS service.
        return proxy.getContract(IZaaZsSendValidate.class);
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
        // The reference is kept so dispose can uninject it; a second call overwrites it, leaving
        // only the newest tracked.
        pdfController = ContextInjectionFactory.make(ZaaZsPdfPreviewController.class, superContext);
        return pdfController;
    }

    /**
     * dispose of this Controller and all subclasses
     */
    @Override
    public void dispose() {
        // This skips uninjection when no preview controller was created or its context is already
        // null.
        if (pdfController != null && pdfController.getContext() != null) {
            ContextInjectionFactory.uninject(pdfController, pdfController.getContext());
        }

        // The preview controller is released before the base dispose runs.
        super.dispose();
    }

    public IFvBusinessLogic getFvBusinessLogic() {
        return businessLogic;
    }

}
