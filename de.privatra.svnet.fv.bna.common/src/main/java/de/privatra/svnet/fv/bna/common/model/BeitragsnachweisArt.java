/*
 * Enumerates three statement kinds whose toString returns the stored code, identical to each
 * constant's name.
 */
package de.privatra.svnet.fv.bna.common.model;

public enum BeitragsnachweisArt {

	BNA("BNA"), GERING("GERING"), BNZ("BNZ");

	private final String art;

	private BeitragsnachweisArt(String art) {
		this.art = art;
	}

	@Override
	public String toString() {
		return art;
	}
}
