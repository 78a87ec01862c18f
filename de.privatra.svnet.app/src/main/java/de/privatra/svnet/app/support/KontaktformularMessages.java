package de.privatra.svnet.app.support;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Lokalisierte Nachrichten für die Klasse {@link KontaktformularView}. Der im
 * Klassenanhang verwendete Name zu der Datei, die die Übersetzungen hält, ist
 * der Name dieses Nachrichtencontainers.
 */
@Message
public class KontaktformularMessages {

	/**
	 * Each field is filled from the translation entry whose key equals the field name, so renaming
	 * a field needs the same rename in every translation file.
	 */
	public String groupVersion;
	/** Gruppe für die Eingaben zu Betriebssysteminformationen. */
	public String groupOs;
	public String groupProvider;
	public String groupContact;
	public String groupRequest;

	public String lblVersion;
	public String lblOs;
	public String lblMailProgram;
	public String lblProvider;

	public String lblContactInfo;
	public String lblName;
	public String lblPhone;
	public String lblMail;
	public String lblBetriebsnummer;

	public String lblTopicSummary;
	public String lblRequest;

	/** Beschreibung im Kopfbereich der View. */
	public String lblHeader;
	/** Beschreibung im Fussbereich der View. */
	public String lblFooter;
	/** Auswahlliste für den Eintrag der Version */
	public String comboVersion;
	/** Auswahlliste für den Eintrag das Betriebssystems */
	public String comboOs;
	public String comboMailProgram;

	public String groupRequired;
	/** Beschreibung für erforderliche Angaben. */
	public String lblRequiredFields;
}
