/*
 * Uploads the two documents chosen in the upload view to the premium registration service and
 * reacts to the service's answer with dialogs and navigation. save reads the view's model, builds
 * a transport model from the session's user and company, turns both paths into JsonFile entries
 * keyed by document-type parameters, checks their sizes against a limit in megabytes, and sends
 * the result as JSON through a web proxy. The response status and data string pick a success,
 * MIME-type, already-exists or generic message. Any exception along the way ends in a logged error
 * and a generic error dialog.
 */
package de.privatra.svnet.common.controls.premium.upload;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.common.FileHelper;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.controller.AbstractBaseController;
import de.privatra.svnet.common.controls.toolbar.ConfigurableActionController;
import de.privatra.svnet.common.model.PremiumBenutzer;
import de.privatra.svnet.common.model.PremiumFirma;
import de.privatra.svnet.common.model.PremiumregistrierungTransportModel;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.persistence.services.IParamService;
import de.privatra.svnet.common.rest.JsonFile;
import de.privatra.svnet.common.rest.interfaces.IPremiumregistrierungService;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.common.util.ExtensionUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("restriction")
public class PremiumRegistrationUploadViewController extends AbstractBaseController implements ConfigurableActionController {

	private static final Logger LOG = LoggerFactory.getLogger(PremiumRegistrationUploadViewController.class);
	
	/**
	 * Applied twice, it turns megabytes into bytes: 1024 * 1024 = 1048576 bytes per MB.
	 */
	private static final long FILESIZE_KONSTANTE = 1024L;

	@Inject
	@Named("activeShell")
	private Shell parentShell;

	@Inject
	private IClientSession session;

	@Inject
	private IEclipseContext context;

	@Inject
	@Translation
	private PremiumRegistrationUploadViewMessages messages;

	@Inject
	private IWebProxyService webProxyService;

	@Inject
	private IPartViewController pvc;

	@Inject
	private IExtensionRegistry registry;
	
	@Inject
	private IParamService paramService;

	@Override
	public void prepareView() {
	}

	@Override
	public void resetView() {
	}

	public String getContextName() {
		return "PremiumRegistrationUploadViewController";
	}

	@Override
	public void save() {
		// The cast assumes the current content view is the upload view, whose getFormData returns
		// a PremiumRegistrationUploadViewModel.
		final IFormView view = getCurrentContentView();
		final PremiumRegistrationUploadViewModel model = (PremiumRegistrationUploadViewModel) view.getFormData();
		final BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);

		// try-with-resources closes the proxy when save leaves this block, whether normally or
		// through the catch.
		try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
			final IPremiumregistrierungService premiumregistrierungService = proxy
					.getContract(IPremiumregistrierungService.class);

			// The availability call's result is only logged; the upload goes on whatever it
			// returns.
			LOG.debug(premiumregistrierungService.isAvailable(null));

			final Benutzer benutzer = (Benutzer) session.getValue("SESSION_BENUTZER");
			final PremiumregistrierungTransportModel pr = new PremiumregistrierungTransportModel();
			final PremiumBenutzer pb = new PremiumBenutzer(benutzer);
			pr.setBenutzer(pb);
			final PremiumFirma firma = new PremiumFirma();
			final IFirma iFirma = (IFirma) session.getValue("SESSION_FIRMA");
			firma.setBnr(iFirma.getBnr());
			pr.setFirma(firma);
			final Map<String, JsonFile> map = new HashMap<>();
			String authFileDocumentType;
			// The combo text is compared literally, so only an exact "Vollmacht" picks that
			// document type, and every other text, including an empty one, uses the other
			// parameter.
			if ("Vollmacht".equals(model.getIdType())) {
				authFileDocumentType = paramService.getParameter("Regstelle.dokumententyp.vollmacht").getWert();
			} else {
				authFileDocumentType = paramService.getParameter("Regstelle.dokumententyp.lichtbildausweis").getWert();
			}
			
			final JsonFile bnrFile = createDateiUpload(model.getBnrUri());
			final JsonFile authFile = createDateiUpload(model.getIdUri());
			
			// If the parameter's value is null the limit stays -1, and since no file length is
			// below zero the size check fails and the size error is shown.
			long maxDateigroesse = -1;
			final String dateiGroesseStr = paramService.getParameter("Regstelle.dokumente.maxMB").getWert();
			if(dateiGroesseStr != null)
			{
				maxDateigroesse = Long.parseLong(dateiGroesseStr);
				// For example, a parameter of "5" gives 5 * 1024 * 1024 = 5242880 bytes, and a
				// value that is not a number throws NumberFormatException, which the catch below
				// turns into the generic error.
				maxDateigroesse = maxDateigroesse * FILESIZE_KONSTANTE * FILESIZE_KONSTANTE;
			}
			
			// Both files must fit; if either is too large, nothing is sent.
			if(bnrFile.getDatei().length() <= maxDateigroesse && authFile.getDatei().length() <= maxDateigroesse)
			{				
				map.put(paramService.getParameter("Regstelle.dokumententyp.bnr").getWert(), bnrFile);
				map.put(authFileDocumentType, authFile);
				pr.setDateien(map);
				final RestResponse response = premiumregistrierungService.addDocuments(new ObjectMapper().writeValueAsString(pr));
	
				final boolean success = response.getStatus() == ResponseStatus.OK;
	
				LOG.debug("Erfolg? {}", success);
				if (success) {
					// The part is marked clean before the dialog opens and before navigating to
					// the completion view.
					contentPart.setDirty(false);
					messageDialog.openInformation(messages.uploadSuccessHeader, messages.uploadSuccessMessage);
					pvc.openView(ExtensionUtil.findNavNodeExtension(registry, "premiumregistrationUploadComplete_viewEntry"));
				} else if ((response.getData() != null)
						&& "MimeTypeNotFoundException".equals(response.getData())) {
					messageDialog.openError(messages.mimeTypeErrorHeadline, messages.mimeTypeError);
				} else if ((response.getData() != null)
						&& "MimeTypeNotAllowedException".equals(response.getData())) {
					messageDialog.openError(messages.mimeTypeNotAllowedHeadline, messages.mimeTypeNotAllowed);
				}
				else if ((response.getData() != null) 
						&& "DateiUploadExistException".equals(response.getData())){
					// This dialog does not block, so navigation to the status view is done in
					// close, and only when the user confirms with OK.
					final BaseMessageDialog baseMessageDialog = new BaseMessageDialog(parentShell){
						private static final long serialVersionUID = 748029069495334788L;
	
						/**
						 * Opens the status view once the warning has been confirmed.
						 */
						@Override
						public boolean close() {
							if (getReturnCode() == Window.OK) {
								pvc.openView(ExtensionUtil.findNavNodeExtension(registry, "premiumregistrationStatus_viewEntry"));
							}
							return super.close();
						}
					};
					contentPart.setDirty(false);
					baseMessageDialog.setBlockOnOpen(false);
					baseMessageDialog.openWarning(messages.dateiUploadAlreadyExistsHeadline, messages.dateiUploadAlreadyExists);
				}
				else {
					messageDialog.openWarning(messages.uploadErrorHeader, messages.uploadErrorMessage);
				}
			}
			else
			{
				messageDialog.openError(messages.uploadErrorHeader, messages.uploadDateigroesseMeldung);
			}
			
		} catch (final Exception exception) {
			LOG.error("Fehler bei der \u00dcbertragung der Premiumregistrierungsdaten.", exception);
			messageDialog.openError(messages.uploadErrorHeader, messages.uploadErrorMessage);
		}
	}

	/**
	 * @param path 
	 * @return a jsonFile
	 * @throws IOException 
	 */
	private JsonFile createDateiUpload(final String path) throws IOException {
		// The byte array is used here only for the trace log, and the JsonFile holds the File
		// itself, its name and the probed MIME type, which Files.probeContentType returns as null
		// when it cannot tell.
		final JsonFile json = new JsonFile();
		final File file = new File(path);
		byte[] fileData = FileHelper.getByteArrayFromFile(file);
		LOG.trace("Anhang bei Erzeugen des Dateiupload im Controller: {} Bytes", fileData.length);
		json.setName(file.getName());
		json.setDatei(file);
		json.setMimeType(Files.probeContentType(file.toPath()));
		return json;
	}

	@Override
	public void executeAction(final String buttonId) {
		// The buttonId is ignored; every action opens the download view.
		pvc.openView(ExtensionUtil.findNavNodeExtension(registry, "premiumregistrationDownload_viewEntry"));
	}

}
