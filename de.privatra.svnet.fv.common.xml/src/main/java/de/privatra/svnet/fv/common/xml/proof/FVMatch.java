package de.privatra.svnet.fv.common.xml.proof;

import de.privatra.svnet.fv.common.xml.out.Pruefung;
import de.privatra.svnet.fv.common.xml.svnet.Feld;

/**
 * Einzel Match bei der Pruefung
 */
public class FVMatch {

	/**
	 * Beschreibt das zugehörige Feld aus SVNet
	 */
	private Feld svnetFeld;

	/**
	 * Beschreibt das Prüfschritte/Prüfziffer-Element (für Prüfungen)
	 */
	private Pruefung pruefung;

	public Feld getSvnetFeld() {
		return svnetFeld;
	}

	/**
	 * The field and the check element start as null and are set independently; nothing here
	 * requires both.
	 */
	public void setSvnetFeld(Feld svnetFeld) {
		this.svnetFeld = svnetFeld;
	}

	public Pruefung getPruefung() {
		return pruefung;
	}

	public void setPruefung(Pruefung pruefung) {
		this.pruefung = pruefung;
	}

}
