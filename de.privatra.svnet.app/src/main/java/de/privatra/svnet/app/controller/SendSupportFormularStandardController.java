/*
 * Sends the support form data of the current content view to a REST service and reports the
 * outcome in a message dialog. save() gets the view from getCurrentContentView(), casts its form
 * data to SupportFormularData and sends it through a proxy from webProxyService. On an OK status
 * it shows the success dialog and resets the view. A non-OK status or any exception shows the
 * error dialog texts from the translated messages. The proxy is closed by try-with-resources in
 * every case.
 */
package de.privatra.svnet.app.controller;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.SupportFormularData;
import de.privatra.svnet.common.controls.controller.AbstractBaseController;
import de.privatra.svnet.common.rest.interfaces.ISupportFormularStandardRestService;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller für den Standardinhalt des Support-Formulars.
 *
 */
public class SendSupportFormularStandardController extends AbstractBaseController {

    private static final Logger LOG = LoggerFactory.getLogger(SendSupportFormularStandardController.class);

    /** Shell. */
    @Inject
    @Named("activeShell")
    private Shell shell;

    /**
     * Context passed to the web proxy service each time save() creates a proxy.
     */
    @Inject
    private IEclipseContext context;

    @Inject
    private IWebProxyService webProxyService;

    @Inject
    IEventBroker eventBroker;

    @Inject
    @Optional
    @Named("itsgSelectedContentPart")
    private MPart contentPart;

    /**
     * Translated dialog titles and texts; save() uses only the success and error pairs.
     */
    @Inject
    @Translation
    private SendSupportFormularActionMessages messages;

    @Override
    public void prepareView() {
        // Never used here...
    }

    @Override
    public void resetView() {
        // Never used here
    }

    @Override
    public void save() {
        // The cast below assumes the view's form data is a SupportFormularData; a mismatch raises
        // ClassCastException inside the try, which ends in the error dialog.
        IFormView formView = getCurrentContentView();
        try (IWebProxy webProxy = webProxyService.createWebProxy(context)) {
            ISupportFormularStandardRestService service = webProxy.getContract(ISupportFormularStandardRestService.class);
            RestResponse response = service.send((SupportFormularData) formView.getFormData());
            BaseMessageDialog messageDialog = new BaseMessageDialog(shell);
            if (response.getStatus() == ResponseStatus.OK) {
                messageDialog.openInformation(messages.successDialogTitel, messages.successDialogMessage);
                // The form is cleared only after a successful send, so after an error the entered
                // data stays for another attempt.
                formView.resetView();
            } else {
                messageDialog.openError(messages.errorDialogTitel, messages.errorDialogMessage);
            }
        } catch (Exception ex) {
            // Failures in proxy creation, the call or closing the proxy all land here and show the
            // same error dialog as a non-OK status.
            LOG.error("Fehler beim Senden der Kontaktformulardaten.", ex);
            BaseMessageDialog messageDialog = new BaseMessageDialog(shell);
            messageDialog.openError(messages.errorDialogTitel, messages.errorDialogMessage);
        }
    }

    @Override
    public String getContextName() {
        // Never used here
        return null;
    }

    @Override
    public void dispose() {
        // Never used here
    }
}
