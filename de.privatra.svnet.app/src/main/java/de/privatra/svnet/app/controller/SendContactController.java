/*
 * Sends the contact form shown in the current content view to a REST service and reports the
 * outcome in a dialog. save reads the form data from the view, opens a web proxy from the injected
 * context and calls the contact service through it. An OK status shows the success texts and
 * resets the view. Any other status, or any exception on the way, shows the error texts. The
 * injected shell parents the dialogs, and the translated messages supply their texts.
 */
package de.privatra.svnet.app.controller;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.ContactFormData;
import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.controls.controller.AbstractBaseController;
import de.privatra.svnet.common.rest.interfaces.IContactFormRestService;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendContactController extends AbstractBaseController {
	
	private final static Logger LOG = LoggerFactory.getLogger(SendContactController.class);
	
	@Inject @Named(IServiceConstants.ACTIVE_SHELL)
	private Shell shell;
	
	@Inject
	private IEclipseContext context;
	
	@Inject
	private IWebProxyService webProxyService;
	
	@Inject @Optional @Named("itsgSelectedContentPart") 
	private MPart contentPart;
	
	@Inject @Translation
	private SendContactActionMessages messages;

	public void prepareView() {}

	public void resetView() {}

	public void save() {
		IFormView view = getCurrentContentView();
		// The try-with-resources closes the proxy after the call, both on success and when an
		// exception leaves the block.
		try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
			IContactFormRestService contract = proxy.getContract(IContactFormRestService.class);
			// The cast expects the current view to yield ContactFormData; any other type throws
			// ClassCastException, which the catch below turns into the error dialog.
			RestResponse response = contract.send((ContactFormData) view.getFormData());
			BaseMessageDialog dialog = new BaseMessageDialog(shell);
			if (response.getStatus() == ResponseStatus.OK) {
				dialog.openInformation(messages.successDialogTitel, messages.successDialogMessage);
				// Only a successful send clears the form, so the entered input stays in place
				// after a failed send.
				view.resetView();
			}
			else 
				dialog.openError(messages.errorDialogTitel, messages.errorDialogMessage);
		}
		catch (Exception e) {
			// A failure anywhere from creating the proxy to the REST call is logged and then shown
			// with the same error texts as a non-OK status.
			LOG.error("Fehler beim Senden der Kontaktformulardaten.", e);
			BaseMessageDialog dialog = new BaseMessageDialog(shell);
			dialog.openError(messages.errorDialogTitel, messages.errorDialogMessage);
		}
	}

	@Override
	public String getContextName() {
		return null;
	}

	@Override
	public void dispose() {
		
	}

}
