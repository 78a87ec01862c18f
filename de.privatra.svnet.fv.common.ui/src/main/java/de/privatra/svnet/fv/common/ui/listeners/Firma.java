package de.privatra.svnet.fv.common.ui.listeners;

/**
 * Hält die Firmendaten des Benutzerkontos
 * 
 */
class Firma {
	
	/** Datenfelder */
	private String firmaBetriebsnummer;
	
	/**
	 * All fields are plain strings stored as given, null included. An instance reaches
	 * JSonMapper.serialize through FillUserDataObject, so names and types here affect the data
	 * sent to the forms.
	 */
	private String firmaName1;
	
	private String firmaStrasse;
	
	/**
	 * House number is text, so values such as 12a fit.
	 */
	private String firmaHausNr;
	
	/**
	 * Postal code is text, so a value such as 01067 keeps its leading zero.
	 */
	private String firmaPostleitzahl;
	
	private String firmaOrt;
	
	/**
	 * @return {@link String} Betriebsnummer
	 */
	public String getFirmaBetriebsnummer() {
		return this.firmaBetriebsnummer;
	}
	
	/**
	 * Setzt Betriebsnummer der Firma
	 * 
	 * @param betriebsnummer
	 *            {@link String} Betriebsnummer der Firma
	 */
	public void setFirmaBetriebsnummer(String betriebsnummer) {
		this.firmaBetriebsnummer = betriebsnummer;
	}
	
	/**
	 * @return {@link String} der Name 1
	 */
	public String getFirmaName1() {
		return this.firmaName1;
	}
	
	/**
	 * Setzt den Firmenname1
	 * 
	 * @param name1
	 *            {@link String} Name 1 der Firma
	 */
	public void setFirmaName1(String name1) {
		this.firmaName1 = name1;
	}
	
	/**
	 * @return {@link String} firmaStrasse
	 */
	public String getFirmaStrasse() {
		return this.firmaStrasse;
	}
	
	/**
	 * Setzt firmaStrasse
	 * 
	 * @param strasse
	 *            {@link String} Straße der Firma
	 */
	public void setFirmaStrasse(String strasse) {
		this.firmaStrasse = strasse;
	}
	
	/**
	 * @return {@link String} Hausnummer der Firma
	 */
	public String getFirmaHausNr() {
		return this.firmaHausNr;
	}
	
	/**
	 * Setzt firmaHausNr
	 * 
	 * @param hausnummer
	 *            {@link String} Hausnummer der Firma
	 */
	public void setFirmaHausNr(String hausnummer) {
		this.firmaHausNr = hausnummer;
	}
	
	/**
	 * @return {@link String} der PLZ
	 */
	public String getFirmaPostleitzahl() {
		return this.firmaPostleitzahl;
	}
	
	/**
	 * Setzt die PLZ der Firma
	 * 
	 * @param postleitzahl
	 *            {@link String} Postleitzahl der Firma
	 */
	public void setFirmaPostleitzahl(String postleitzahl) {
		this.firmaPostleitzahl = postleitzahl;
	}
	
	/**
	 * @return {@link String} firmaOrt
	 */
	public String getFirmaOrt() {
		return this.firmaOrt;
	}
	
	/**
	 * Setzt den Ort der Firma
	 * 
	 * @param ort
	 *            {@link String} Ort der Firma
	 */
	public void setFirmaOrt(String ort) {
		this.firmaOrt = ort;
	}
}
