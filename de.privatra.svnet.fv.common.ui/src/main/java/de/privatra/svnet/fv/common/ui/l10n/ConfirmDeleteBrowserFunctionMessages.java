package de.privatra.svnet.fv.common.ui.l10n;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Lokalisierbare Strings für die Lösch-Bestätigung
 */
@Message
public class ConfirmDeleteBrowserFunctionMessages {
	/** Überschrift der Dialogbox */
	public String confirmationTitle;
	
	/** Fragetext im Abfragedialog */
	public String confirmationText;
}
