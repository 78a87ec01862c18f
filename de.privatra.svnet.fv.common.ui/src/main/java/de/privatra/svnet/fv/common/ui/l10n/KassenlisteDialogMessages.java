package de.privatra.svnet.fv.common.ui.l10n;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Lokalisierbare Strings für den Dialog der Kassenliste
 */
@Message
public class KassenlisteDialogMessages {
	
	/** Titel für den Suchdialog */
	public String title;
	
	/** Label für das Sucheingabefeld */
	public String searchLabel;
	
	/** Text auf dem Such-Button */
	public String searchButton;
	
	/** Text im Kontextmenü der Tabelle */
	public String menuJumpTo;
	
	
}
