/*
 * Holds the texts of the registration status view as public, non-final String fields. Each field
 * covers one label, button, message or dialog header. The fields carry no logic and no defaults,
 * so each stays null until something assigns it.
 */
package de.privatra.svnet.app.views;

public class RegistrationStatusMessages {

	/**
	 * Meldung im Header der View
	 */
	public String headerLabelText;
	/**
	 * Zurück-Button
	 */
	public String btnBack;
	/**
	 * Label text for the status heading, kept separate from headerLabelText above.
	 */
	public String lblStatusIhrerRegistrierung;
	/**
	 * Bearbeiten-Button
	 */
	public String btnRegister;
	/**
	 * Betriebsnummer-Label
	 */
	public String lblBetriebsnummer;
	/**
	 * Firmenname-Label
	 */
	public String lblFirmenname;
	/**
	 * Straße/Hausnummer-Label
	 */
	public String lblStrasseHausnummer;
	/**
	 * PLZ/Ort-Label
	 */
	public String lblPLZOrt;
	/**
	 * Vorname-Label
	 */
	public String lblVorname;
	/**
	 * Nachname-Label
	 */
	public String lblNachname;
	/**
	 * Benutzername-Label
	 */
	public String lblBenutzername;
	/**
	 * Kennwort-Label
	 */
	public String lblKennwort;
	/**
	 * Kennwortbestätigung-Label
	 */
	public String lblKennwortbestaetigung;
	/**
	 * E-Mail-Adresse-Label
	 */
	public String lblEMailAdresse;
	/**
	 * Fehlermeldung für ungleiche Kennwörter.
	 */
	public String errKennwortUngleich;
	/**
	 * Fehlermeldung für leere Felder.
	 */
	public String errLeereFelder;
	/**
	 * Einleitungstext zum Formular
	 */
	public String lblIntro;
	/**
	 * Checkbox-Beschriftung
	 */
	public String chkAccept;
	/**
	 * Validation and failure messages follow, most of them sharing their field names with those in
	 * RegistrationMessages.
	 */
	public String lblBetrBeantragt;

	public String headerMldg;
	public String mldgBenutzerVorhanden;
	public String mldgFehler;
	public String mldgUnknownEmailDomain;

	public String emailWrongStructureMessage;
	/**
	 * Nachricht wenn die E-Mail ungueltig ist
	 */
	public String mldgEmailNotValid;
	/**
	 * Nachricht bei ungültiger E-Mail-Adresse zur Betriebsnummer einer Krankenkasse
	 */
	public String mldgKassenBNEmailUngueltig;

	/**
	 * Messages for failed checks on field length, format and password rules, one field per rule.
	 */
	public String mldgBNLength;
	public String mldgBNFormat;
	public String mldgPLZLength;
	public String mldgPwdMin;
	public String mldgPwdNotEmpty;

	/**
	 * Error Message für Password, das ungültige Zeichen enthält
	 */
	public String passwordWithInvalidSignsMsg;

	/**
	 * Label, button and message for the activation-code step. The success and failure texts for
	 * this step are declared further down.
	 */
	public String lblFreischaltenAktivierungsCode;
	public String btnFreischaltenAktivierungsCode;
	public String mldgFreischaltenAktivierungsCode;
	
	/**
	 * Resending has one text for each outcome, success and failure.
	 */
	public String lblErneutesVersenden;
	public String btnErneutesVersenden;
	public String mldgErneutesVersendenSuccess;
	public String mldgErneutesVersendenFailed;
	
	/**
	 * Texts for deleting the user and for saving changes to the registration. Update and delete
	 * each have separate outcome texts, and deletion also has its own confirmation text.
	 */
	public String lblBenutzerLoeschen;
	public String btnBenutzerLoeschen;
	public String btnSaveRegAenderungen;
	public String mldgBenutzerUpdateErfolgreich;
	public String mldgBenutzerUpdateNichtErfolgreich;
	public String mldgBenutzerLoeschen;
	public String mldgBenutzerLoeschenBestaetigung;
	public String mldgBenutzerLoeschenFehler;
	public String mldgFreischaltenAktivierungsCodeSuccess;
	public String mldgFreischaltenAktivierungsCodeFailed;

	/**
	 * Title and message for the new-activation dialog.
	 */
	public String msgNewActivationTitle;
	public String msgNewActivationMessage;
	public String mldgDavEmail;
	
	public String mldBNrOnBlackList;
	/**
	 * Meldung, wenn die Prüfung der E-Mail fehlgeschlagen ist
	 */
	public String emailCheckFailedMessage;
	
	/**
	 * Save confirmation comes in two variants, plain and with logout.
	 */
	public String mldgMaxFieldLengthExceeded;
	public String saveSuccessTitle;
	public String saveSuccess;
	public String saveSuccessWithLogout;
	public String emailSuccessfullySent;
	
	/**
	 * Most fields from here on come in header and message pairs, for example
	 * passwordLengthMessageHeader with passwordLengthMessage. passwordWithInvalidSignsHdr pairs
	 * with passwordWithInvalidSignsMsg, which is declared further up.
	 */
	public String errorHeader;
	public String passwordLengthMessageHeader;
	public String passwordLengthMessage;
	public String passwordsNotEqualMessageHeader;
	public String passwordsNotEqualMessage;
	public String passwordWithInvalidSignsHdr;
	public String emailWrongMessageHeader;
	public String emailWrongMessage;
	public String mldgDavEmailHeader;
	public String mldgKassenBNEmailUngueltigHeader;
	
	/**
	 * Header, message and refusal text for the terms-of-use activation.
	 */
	public String activateNutzungsbedingungHeader;
	public String activateNutzungsbedingungMessage;
	public String activateNutzungsbedingungNotAccepted;
}
