package de.privatra.svnet.fv.common.ui.l10n;

/**
 * Lokalisierbare Strings für den Dialog der Baustellenverzeichnis-Liste
 */
public class BvListeDialogMessages {
	
	/** Text im Reiter */
	public String title;
	
	/** Label für das Sucheingabefeld */
	public String searchLabel;
	
	/** Text auf dem Such-Button */
	public String searchButton;
	
}
