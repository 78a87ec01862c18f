/*
 * Mutable pair of a TAN and a VersNr. Both are given to the constructor and can be replaced by
 * setters, and nothing rejects null for either.
 */
package de.privatra.svnet.common.data;

/**
 * Letzte abgehefteten VersNr und TAN im aktuellen Meldefall
 *
 */
public final class DepositedVersNrData {
	
	/**
	 * Boxed Integer, so a missing TAN can be held as null.
	 */
	private Integer tan;
	private String versNr;
	
	public DepositedVersNrData(Integer tan, String versNr) {
		this.tan = tan;
		this.versNr = versNr;
	}
	
	public Integer getTan() {
		return tan;
	}
	
	public void setTan(Integer tan) {
		this.tan = tan;
	}
	
	public String getVersNr() {
		return versNr;
	}
	
	public void setVersNr(String versNr) {
		this.versNr = versNr;
	}
}
