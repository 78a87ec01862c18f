/*
 * Holds a company number and, when needed, a VorschlagRechnungsanschrift object; all three calls
 * of IVorschlagRechnungsanschriftService take this request.
 */
package de.privatra.svnet.common.rest.request;

import de.privatra.svnet.common.persistence.model.VorschlagRechnungsanschrift;

/**
 * Rest Request um die vorgeschlagene Rechnungsanschrift einer Firma zu lesen, zu speichern oder zu loeschen
 */
public class VorschlagRechnungsanschriftRequest {

	private String bnr;
	/**
	 * May stay null for calls that need only bnr; nothing here requires either field to be set.
	 */
	private VorschlagRechnungsanschrift vorschlagRechnungsanschrift;

	public String getBnr() {
		return bnr;
	}

	public void setBnr(String bnr) {
		this.bnr = bnr;
	}

	public VorschlagRechnungsanschrift getVorschlagRechnungsanschrift() {
		return vorschlagRechnungsanschrift;
	}

	public void setVorschlagRechnungsanschrift(VorschlagRechnungsanschrift vorschlagRechnungsanschrift) {
		this.vorschlagRechnungsanschrift = vorschlagRechnungsanschrift;
	}
}
