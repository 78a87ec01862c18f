/*
 * Carries only the company number bnr whose billing address IRechnungsanschriftService should
 * return; it is null until set.
 */
package de.privatra.svnet.common.rest.request;

/**
 * Rest Request um die Rechnungsanschrift einer Firma abzufragen
 */
public class RechnungsanschriftRequest {

	private String bnr;

	public String getBnr() {
		return bnr;
	}

	public void setBnr(String bnr) {
		this.bnr = bnr;
	}
}
