/*
 * Mutable bean with the company part of a premium registration: the company number, the name, and
 * the address split into street, house number, postcode and place.
 */
package de.privatra.svnet.common.model;

/**
 * Firmendaten einer Premiumregistrierung.
 */
public class PremiumFirma {

	private String bnr;
	private String name;
	private String strasse;
	private String hausnummer;
	/**
	 * The postcode is held as text, so a leading zero survives.
	 */
	private String plz;
	private String ort;

	public String getBnr() {
		return bnr;
	}

	public void setBnr(String bnr) {
		this.bnr = bnr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStrasse() {
		return strasse;
	}

	public void setStrasse(String strasse) {
		this.strasse = strasse;
	}

	public String getHausnummer() {
		return hausnummer;
	}

	public void setHausnummer(String hausnummer) {
		this.hausnummer = hausnummer;
	}

	public String getPlz() {
		return plz;
	}

	public void setPlz(String plz) {
		this.plz = plz;
	}

	public String getOrt() {
		return ort;
	}

	public void setOrt(String ort) {
		this.ort = ort;
	}
}
