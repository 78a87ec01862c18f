/*
 * Holds the translated strings for UvlStammdatenDialog: one title and one intro text for each
 * mode, plus five button labels.
 */
package de.privatra.svnet.fv.uvl.ui.dialog;

/**
 * Message System for {@link UvlStammdatenDialog}.<br>
 * 
 */
public class UvlStammdatenDialogMessages {
	
	public String titleAnkuendigung;
	public String titleStornierung;
	
	public String textAnkuendigung;
	public String textStornierung;
	
	public String btStorno;
	public String btLohnVorjahr;
	public String btLohnOffeneAbfrage;
	public String btLohnNeueLfdNr;
	public String btAbbrechen;
}
