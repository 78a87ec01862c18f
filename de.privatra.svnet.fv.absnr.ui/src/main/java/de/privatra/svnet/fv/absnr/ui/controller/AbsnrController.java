/*
 * Builds the request for the absnr form and runs it against the remote validate and send service,
 * and manages the PDF preview controller for the form. validate and send each open a new web proxy
 * and fill an AbsnrRequest. The request carries the serialized form data, a hash over that same
 * string, the session user, the client IP, the version and the environment. The request then goes
 * to the IAbsnrSendValidate contract, and the proxy is closed when the call ends. The preview
 * controller is created by injection into the parent context, and it is uninjected again in
 * dispose.
 */
package de.privatra.svnet.fv.absnr.ui.controller;

import de.privatra.svnet.common.HashBuilder;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.fv.absnr.common.interfaces.IAbsnrSendValidate;
import de.privatra.svnet.fv.absnr.common.request.AbsnrRequest;
import de.privatra.svnet.fv.absnr.ui.service.AbsnrBusinessLogic;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;
import de.privatra.svnet.fv.common.ui.controller.AbstractFormController;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;
import de.privatra.svnet.fv.common.ui.data.FormData;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("restriction")
public class AbsnrController extends AbstractFormController {
    private static final Logger LOG = LoggerFactory.getLogger(AbsnrController.class);

    /**
     * Holds the preview controller last created by createPdfPreviewController so dispose can
     * uninject it; it stays null if no preview was ever created.
     */
    private AbsnrPdfPreviewController pdfController = null;

    /**
     * Optional injection leaves this null when the context has no service; validate and send then
     * hit a NullPointerException inside their try, which is rethrown wrapped in SvnetException.
     */
    @Inject
    @Optional
    IWebProxyService webProxyService;

    @Inject
    @Optional
    AbsnrBusinessLogic businessLogic;

    @Override
    protected RueckMeldung validate(final String data) throws Exception {
        LOG.debug("Validate data: {}", data);

        // The resource is created inside the try, so a failure while creating the proxy also
        // reaches the catch below, and the proxy is closed after the remote call whether it
        // returns or throws.
        try (IWebProxy webProxy = webProxyService.createWebProxy(context);) {
            final AbsnrRequest request = new AbsnrRequest();
            // The hash is built from the exact string set as data, so both must stay in step if
            // data is ever changed before sending.
            request.setHash(HashBuilder.build(data));
            request.setData(data);
            request.setBenutzer((Benutzer) clientSession.getValue("SESSION_BENUTZER"));
            request.setIpAdress(uiUtils.getFirstIpForRequest());
            request.setVersion(de.privatra.svnet.fv.common.VersionSettings.getVersion());
            request.setOrigin(uiUtils.getEnvironment());

            IAbsnrSendValidate absnrService = webProxy.getContract(IAbsnrSendValidate.class);
            return absnrService.validate(request, null);
        } catch (Exception e) {
            SvnetException svEx = new SvnetException("Fehler bei Erzeugung und Nutzung des WebProxy.", e, this);
            svEx.setId("1505990905162");
            throw svEx;
        }
    }

    @Override
    protected RueckMeldung send(final String data) throws Exception {
        LOG.debug("Send data.");

        try (IWebProxy webProxy = webProxyService.createWebProxy(context);) {
            final AbsnrRequest request = new AbsnrRequest();
            request.setHash(HashBuilder.build(data));
            request.setData(data);
            request.setBenutzer((Benutzer) clientSession.getValue("SESSION_BENUTZER"));
            request.setIpAdress(uiUtils.getFirstIpForRequest());
            request.setVersion(de.privatra.svnet.fv.common.VersionSettings.getVersion());
            request.setOrigin(uiUtils.getEnvironment());

            IAbsnrSendValidate absnrService = webProxy.getContract(IAbsnrSendValidate.class);
            return absnrService.send(request, null);
        } catch (Exception e) {
            SvnetException svEx = new SvnetException("Fehler bei Erzeugung und Nutzung des WebProxy.", e, this);
            svEx.setId("1505990985178");
            throw svEx;
        }
    }

    @Override
    protected PdfPreviewController createPdfPreviewController(final IEclipseContext superContext) {
        pdfController = ContextInjectionFactory.make(AbsnrPdfPreviewController.class, superContext);
        return pdfController;
    }

    @Override
    public void dispose() {
        // A controller without a context was never injected, so it is skipped; cleanup runs before
        // super.dispose.
        if (pdfController != null && pdfController.getContext() != null) {
            ContextInjectionFactory.uninject(pdfController, pdfController.getContext());
        }

        super.dispose();
    }

    @Override
    public void setSelectedData(final FormData formData) {
        // wird nicht benoetigt
    }

    @Override
    public IFvBusinessLogic getFvBusinessLogic() {
        return businessLogic;
    }

    @Override
    protected void saveSelectableData(final String data) {
        // wird nicht benoetigt
    }

    @Override
    public void enableButton(final ToolItem item, final String buttonId) {
        // A null item is ignored before the superclass is called.
        if (item == null) {
            return;
        }

        super.enableButton(item, buttonId);

        // The superclass decides the state first; the fillCompanyData button is then always forced
        // off for this form.
        if ("fillCompanyData".equals(buttonId)) {
            item.setEnabled(false);
        }
    }
}
