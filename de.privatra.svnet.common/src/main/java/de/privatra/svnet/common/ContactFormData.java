/*
 * Mutable bean with the fields of a contact request. Its setters fill it, and it is sent as the
 * JSON body of IContactFormRestService.send.
 */
package de.privatra.svnet.common;

/**
 * Daten des Kontaktformulars.
 */
public class ContactFormData {

	/**
	 * All fields start as null and are set only through the setters. Nothing here checks that a
	 * value is present, or its format or length.
	 */
	private String betriebsnummer;
	private String name;
	private String mail;
	/**
	 * Betriebssystem des Anfragenden.
	 */
	private String os;
	/**
	 * Kurzbeschreibung des Themas.
	 */
	private String topicSummary;
	/**
	 * Text der Anfrage.
	 */
	private String request;

	public String getBetriebsnummer() {
		return betriebsnummer;
	}

	public void setBetriebsnummer(String betriebsnummer) {
		this.betriebsnummer = betriebsnummer;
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

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getTopicSummary() {
		return topicSummary;
	}

	public void setTopicSummary(String topicSummary) {
		this.topicSummary = topicSummary;
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}
}
