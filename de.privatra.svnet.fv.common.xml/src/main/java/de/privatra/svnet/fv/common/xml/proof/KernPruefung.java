/*
 * Implements IKernpruefung and keeps the Verfahren passed to its constructor in a private field.
 */
package de.privatra.svnet.fv.common.xml.proof;

import de.privatra.svnet.fv.common.xml.out.Verfahren;

public class KernPruefung implements IKernpruefung {

	@SuppressWarnings("unused")
	private Verfahren verfahren;

	public KernPruefung(Verfahren verfahren) {
		this.verfahren = verfahren;
	}

	@Override
	public Rueckgabe pruefe(String datensatz, String vorlaufsatz) {
		return null;
	}

}
