/*
 * Holds the localized texts for the support form: headings, field labels, combo entries, button
 * captions and dialog texts. Marked with @Message, its public String fields are filled by the e4
 * translation service from resource bundle keys that match the field names, so renaming a field
 * also needs its key to be renamed.
 */
package de.privatra.svnet.common.local.ui;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class SupportFormularComfortMessages {
	/* Dialoginformationen */
	public String showSendenInfoHeadline;
	public String showSendenInfoText;
	public String showSendenInfoOk;
	/* Supportanfrage Bereich */
	// Gruppen
	public String groupHeader;
	public String lblFaq;
	public String lblRequiredFields;
	public String groupBetriebsnummer;
	// Labels des Supportformulars
	public String lblBetriebsnummer;
	public String lblFirmenname;
	// Bereich Kontaktinformationen
	public String groupContact;
	public String lblContactInfo;
	public String lblVorname;
	public String lblName;
	public String lblMail;
	public String lblPhone;
	// Version
	public String groupVersion;
	public String lblVersion;
	public String comboVersion;
	public String lblOs;
	public String comboOs;
	// Arbeitsauftrag
	public String groupRequest;
	public String lblRequest;
	// Daten und Fehlerprotokoll
	public String groupData;
	public String lblDataInfo;
	public String lblLog;
	public String lblScreenshot;
	public String btnSearch;
	public String btnDelete;
	public String showLogInfoText;
	public String showLogInfoHeader;
	// Web-Angebot
	public String groupFooter;
	public String lblFooter;

}
