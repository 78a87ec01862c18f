/*
 * REST model for a suggested billing address: street, house number, postal code and town as plain
 * strings, plus a use flag. It is filled either by Jackson through the setters, where unknown JSON
 * properties are ignored, or by copying the four address parts from a Rechnungsanschrift.
 */
package de.privatra.svnet.common.persistence.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Eine vorgeschlagene Rechnungsanschrift einer Firma (REST-Modell).
 * anschriftVerwenden ist "1", wenn die Anschrift verwendet werden soll, sonst "0".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VorschlagRechnungsanschrift {

	private String strasse;

	private String hausnummer;

	private String plz;

	private String ort;

	private String anschriftVerwenden;

	public VorschlagRechnungsanschrift() {
	}

	/**
	 * Uebernimmt die Anschrift aus einer bestehenden Rechnungsanschrift.
	 */
	public VorschlagRechnungsanschrift(final Rechnungsanschrift rechnungsanschrift) {
		// Only the four address parts are copied, so anschriftVerwenden stays null until
		// setAnschriftVerwenden is called. A null rechnungsanschrift throws a NullPointerException
		// here.
		this.strasse = rechnungsanschrift.getStrasse();
		this.hausnummer = rechnungsanschrift.getHausnummer();
		this.plz = rechnungsanschrift.getPlz();
		this.ort = rechnungsanschrift.getOrt();
	}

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

	public String getAnschriftVerwenden() {
		return anschriftVerwenden;
	}

	public void setAnschriftVerwenden(final String anschriftVerwenden) {
		this.anschriftVerwenden = anschriftVerwenden;
	}
}
