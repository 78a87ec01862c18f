/*
 * Shows a non-blocking information dialog on the parent shell for each event it receives. The
 * title and text come from a resource bundle that is looked up on first use for the German locale
 * and then cached in the instance. If the event carries an Exception as its data, it is only
 * written to the debug log, and the dialog text is the same either way.
 */
package de.privatra.svnet.common.controls.dialogs;

import de.privatra.application.e4.dialog.BaseMessageDialog;

import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener öffnet Error Dialog, falls kein Browser
 * Öffnet einen generischen Dialog, falls kein Data Parameter enthalten.
 * Erzeugt allgemeine Error Messages, falls Data Parameter eine Exception enthält.
 * TODO: übergebene Exceptions auswerten
 */

public class FailedOpeningLinkListener implements Listener {

	private static final long serialVersionUID = -4925676866383898836L;

	private static final Logger LOG = LoggerFactory.getLogger(FailedOpeningLinkListener.class);

	private static final String DIALOG_RESOURCEBUNDLE = "l10n.dialoge.FailedOpeningLinkDialog";

	private static final String DIALOG_TITLE = "title";

	private static final String DIALOG_TEXT = "text";

	private Shell parentShell;

	/**
	 * Never changed in this class, so the bundle is always resolved for the German locale.
	 */
	private Locale lastLocale = Locale.GERMANY;

	private ResourceBundle currentResourceBundle = null;


	public FailedOpeningLinkListener(Shell parentShell) {
		this.parentShell = parentShell;
	}

	@Override
	public void handleEvent(Event event) {
		Exception srcException = null;

		// A null event or non-exception data is allowed, and it leaves srcException null.
		if (event != null && event.data instanceof Exception) {
			srcException = (Exception) event.data;
		}

		BaseMessageDialog bmd = new BaseMessageDialog(parentShell);
		// The dialog does not block, so handleEvent returns as soon as it has opened it.
		bmd.setBlockOnOpen(false);
		String title = getTitle();
		String text = getText();
		LOG.debug("Fehlertext für {}", srcException);
		bmd.openInformation(title, text);
	}

	public String getTitle() {
		ResourceBundle rb = getResourceBundle();
		// ResourceBundle.getString throws MissingResourceException if the key is absent from the
		// bundle.
		return rb.getString(DIALOG_TITLE);
	}

	public String getText() {
		ResourceBundle rb = getResourceBundle();
		return rb.getString(DIALOG_TEXT);
	}

	private ResourceBundle getResourceBundle() {
		// Loaded once per listener instance and reused, so later calls do not look the bundle up
		// again.
		if (currentResourceBundle == null) {
			currentResourceBundle = ResourceBundle.getBundle(DIALOG_RESOURCEBUNDLE, lastLocale);
		}

		return currentResourceBundle;
	}
}
