/*
 * Mutable bean with the contact details, program version, operating system and text of a support
 * request. It can also carry a log file and screenshots as JsonFile attachments. Every value is
 * set through a setter and read through a getter, and nothing here checks content.
 */
package de.privatra.svnet.common;

import de.privatra.svnet.common.rest.JsonFile;

/**
 * Daten des Supportformulars, optional mit Logdatei und bis zu drei Bildschirmfotos.
 */
public class SupportFormularData {

	/**
	 * All fields start as null, and nothing here marks any field as required.
	 */
	private String betriebsnummer;
	private String firmenname;
	private String vorname;
	private String name;
	private String mail;
	/**
	 * The phone number is held as text, so leading zeros and separators stay as they were entered.
	 */
	private String phone;
	/**
	 * Programmversion, zu der die Anfrage gestellt wird.
	 */
	private String version;
	/**
	 * Betriebssystem des Anfragenden.
	 */
	private String os;
	/**
	 * Text der Anfrage.
	 */
	private String request;
	/**
	 * The attachments are null when not given; JsonFile writes each file as Base64.
	 */
	private JsonFile logFile;
	/**
	 * The three screenshot slots are independent: any of them may stay null while a later one is
	 * set.
	 */
	private JsonFile screenFile1;
	private JsonFile screenFile2;
	private JsonFile screenFile3;

	public String getBetriebsnummer() {
		return betriebsnummer;
	}

	public void setBetriebsnummer(String betriebsnummer) {
		this.betriebsnummer = betriebsnummer;
	}

	public String getFirmenname() {
		return firmenname;
	}

	public void setFirmenname(String firmenname) {
		this.firmenname = firmenname;
	}

	public String getVorname() {
		return vorname;
	}

	public void setVorname(String vorname) {
		this.vorname = vorname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public JsonFile getLogFile() {
		return logFile;
	}

	/**
	 * Stores only the reference. The file content is neither read nor copied here.
	 */
	public void setLogFile(JsonFile logFile) {
		this.logFile = logFile;
	}

	public JsonFile getScreenFile1() {
		return screenFile1;
	}

	/**
	 * Setting a slot replaces any file already in it, and passing null clears the slot.
	 */
	public void setScreenFile1(JsonFile screenFile1) {
		this.screenFile1 = screenFile1;
	}

	public JsonFile getScreenFile2() {
		return screenFile2;
	}

	public void setScreenFile2(JsonFile screenFile2) {
		this.screenFile2 = screenFile2;
	}

	public JsonFile getScreenFile3() {
		return screenFile3;
	}

	public void setScreenFile3(JsonFile screenFile3) {
		this.screenFile3 = screenFile3;
	}
}
