package de.privatra.svnet.fv.common.xml.proof;

/**
 * Gibt die Ergebnisse der Prüfung zurück, in Fehlercode und zusätzlicher
 * Meldung
 */
public class Rueckgabe implements IRueckgabe {

	@Override
	public String[] getRueckgabeMeldungen() {
		return null;
	}

	@Override
	public int getReturnCode() {
		return 0;
	}

	@Override
	public String toString() {
		// Falls back to Object's default class name and hash text.
		return super.toString();
	}

}
