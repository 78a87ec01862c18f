/*
 * Groups a premium user, a premium company and named JsonFile attachments into one object for
 * transport, with a toString that prints all three.
 */
package de.privatra.svnet.common.model;

import de.privatra.svnet.common.rest.JsonFile;

import java.util.Map;

/**
 * Hilfsklasse für die Transportbereitstellung
 */
public class PremiumregistrierungTransportModel {

	private PremiumBenutzer benutzer;
	private PremiumFirma firma;
	/**
	 * Keys name the files; the map is stored and returned as the same reference.
	 */
	private Map<String, JsonFile> dateien;

	public PremiumBenutzer getBenutzer() {
		return this.benutzer;
	}

	public void setBenutzer(final PremiumBenutzer benutzer) {
		this.benutzer = benutzer;
	}

	public PremiumFirma getFirma() {
		return this.firma;
	}

	public void setFirma(final PremiumFirma firma) {
		this.firma = firma;
	}

	public Map<String, JsonFile> getDateien() {
		return this.dateien;
	}

	public void setDateien(final Map<String, JsonFile> dateien) {
		this.dateien = dateien;
	}

	@Override
	public String toString() {
		// Each field goes through StringBuilder.append(Object), so a null field prints as "null".
		return new StringBuilder().append("PremiumRegistrierung [benutzer=")
			.append(this.benutzer)
			.append(", firma=")
			.append(this.firma)
			.append(", dateien=")
			.append(this.dateien)
			.append("]")
			.toString();
	}
}
