package de.privatra.svnet.app.views;

/**
 * Public, non-final fields, so their texts can be assigned from outside the class.
 */
public class RegistrationMessages {

	/** Meldung im Header der View */
	public String headerLabelText;
	/** Zurück-Button */
	public String btnBack;
	public String btnNutzungsbedingung;
	/** Registrieren-Button */
	public String btnRegister;
	/** Betriebsnummer-Label */
	public String lblBetriebsnummer;
	/** Firmenname-Label */
	public String lblFirmenname;
	/** Straße/Hausnummer-Label */
	public String lblStrasseHausnummer;
	/** PLZ/Ort-Label */
	public String lblPLZOrt;
	/** PLZ-Label */
	public String lblPLZ;
	/** Ort-Label */
	public String lblOrt;
	/** Vorname-Label */
	public String lblVorname;
	/** Nachname-Label */
	public String lblNachname;
	/** Benutzername-Label */
	public String lblBenutzername;
	/** Kennwort-Label */
	public String lblKennwort;
	/** Kennwortbestätigung-Label */
	public String lblKennwortbestaetigung;
	/** E-Mail-Adresse-Label */
	public String lblEMailAdresse;
	/** Fehlermeldung für ungleiche Kennwörter. */
	public String errKennwortUngleich;
	/** Fehlermeldung zu den Nutzungsbedingungen. */
	public String errNutzungsbedingungen;
	/** Fehlermeldung für leere Felder. */
	public String errLeereFelder;
	/** Einleitungstext zum Formular */
	public String lblIntro;
	/** Checkbox-Beschriftung */
	public String chkAccept;
	public String txtNutzungsbedingungen;
	public String lblBetrBeantragt;

	public String headerMldg;
	public String mldgErfolgreich;
	/**
	 * Registrierungsmeldung für Premiumbenutzer - User bekommt Informationen zum
	 * weiteren Vorgehen
	 */
	public String mldgErfolgreichPremium;
	public String mldgBenutzerVorhanden;
	public String mldgFehler;
	public String mldgDavEmail;
	/** Nachricht bei unbekannter E-Mail-Domain */
	public String mldgUnknownEmailDomain;

	public String emailWrongStructureMessage;
	
	public String mldgKassenBNEmailUngueltig;
	public String mldgBNLength;
	public String mldgBNFormat;
	public String mldgPLZLength;
	public String mldgPwdMin;
	public String mldgPwdNotEmpty;
	public String mldBNrOnBlackList;

	/**
	 * Meldung, wenn die Prüfung der E-Mail fehlgeschlagen ist
	 */
	public String emailCheckFailedMessage;
	/** Meldung für den Fehlerdialog zur E-Mail */
	public String emailErrDialogMessage;

	public String mldgUserNameWithInvalidSigns;
	public String mldgIncorrectPLZ;
	public String mldgMaxFieldLengthExceeded;
	
	/**
	 * Meldung bei Unterschreitung der Mindestfeldlänge
	 */
	public String mldgMinFieldLengthUndercut;

	/**
	 * Error Message für Password, das ungültige Zeichen enthält
	 */
	public String passwordWithInvalidSignsMsg;
}
