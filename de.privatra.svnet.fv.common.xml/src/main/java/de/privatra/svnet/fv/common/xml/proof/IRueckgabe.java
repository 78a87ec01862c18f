package de.privatra.svnet.fv.common.xml.proof;

public interface IRueckgabe {

	/**
	 * Meldungen der Rückgabe, z.b. Fehler in der Pruefung
	 */
	String[] getRueckgabeMeldungen();

	/**
	 * Redeclaring toString here does not force implementers to override it.
	 */
	@Override
	String toString();

	/**
	 * Rueckgabe-Code
	 */
	int getReturnCode();

}
