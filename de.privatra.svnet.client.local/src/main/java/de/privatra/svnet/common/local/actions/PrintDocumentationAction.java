/*
 * Shows a link dialog pointing to the PDF manual. On selection it reads the manual URL from the
 * application preferences under a fixed key. It then opens a LinkDialog with the translated
 * header, message and link text.
 */
package de.privatra.svnet.common.local.actions;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.common.client.IAppPreferences;
import de.privatra.svnet.common.controls.dialogs.LinkDialog;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

/**
 * This class drives the open in browser action
 * 
 */
public class PrintDocumentationAction extends SelectionAdapter {
	/**
	 * Preference key under which the manual's download URL is stored.
	 */
	private static final String HANDBUCH_PDF_URL = "HandbuchComfortPDFURL";

	@Inject @Optional @Translation
	PrintDocumentationActionMessages messages;

	@Inject
	@Named(IServiceConstants.ACTIVE_SHELL)
	private Shell parentShell;
	
	@Inject IAppPreferences appPreference;
	
	@Inject private IUiUtils uiUtils;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void widgetSelected(final SelectionEvent event) {
		// toString is called on the stored preference value, so the key needs a value before this
		// action runs.
		String downloadUrl =  appPreference.getValue(HANDBUCH_PDF_URL).toString();
		LinkDialog dialog = new LinkDialog(parentShell, uiUtils);
		// After the leading int argument come header, message, URL and link text, in that order.
		dialog.open(8, messages.openPdfDialogHeader, messages.openPdfDialogMessage, downloadUrl, messages.openPDFDialogMessageLinkText);
	}
}
