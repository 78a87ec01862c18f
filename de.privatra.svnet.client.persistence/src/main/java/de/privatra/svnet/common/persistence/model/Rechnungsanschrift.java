/*
 * Holds a company's billing address as street, house number, postal code and town, bound from
 * server JSON through its getters and setters.
 */
package de.privatra.svnet.common.persistence.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Die beim Server hinterlegte Rechnungsanschrift einer Firma (REST-Modell).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rechnungsanschrift {

	/**
	 * All four fields stay null when the JSON lacks them, and nothing here checks their contents.
	 */
	private String strasse;

	private String hausnummer;

	private String plz;

	private String ort;

	public String getStrasse() {
		return strasse;
	}

	public void setStrasse(final String strasse) {
		this.strasse = strasse;
	}

	public String getHausnummer() {
		return hausnummer;
	}

	public void setHausnummer(final String hausnummer) {
		this.hausnummer = hausnummer;
	}

	public String getPlz() {
		return plz;
	}

	public void setPlz(final String plz) {
		this.plz = plz;
	}

	public String getOrt() {
		return ort;
	}

	public void setOrt(final String ort) {
		this.ort = ort;
	}
}
