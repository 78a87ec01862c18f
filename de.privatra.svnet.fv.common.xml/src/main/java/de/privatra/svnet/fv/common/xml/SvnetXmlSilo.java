/*
 * Holds the three parsed descriptions that SvnetXmlBase searches: the Verfahren output model, the
 * svnet form and the angepasst form. Values are plain references set either all at once through
 * the constructor or replaceWith, or one by one through the setters. Nothing is checked, so any
 * description left null makes the lookups that touch it throw.
 */
package de.privatra.svnet.fv.common.xml;

import de.privatra.svnet.fv.common.xml.out.Verfahren;
import de.privatra.svnet.fv.common.xml.svnet.Formular;

public class SvnetXmlSilo {

	private Verfahren verfahrensBeschreibung;

	private Formular svnetBeschreibung;

	/**
	 * Two Formular types from different packages meet here; the svnet one is imported, the
	 * angepasst one is always written fully qualified.
	 */
	private de.privatra.svnet.fv.common.xml.angepasst.Formular angepasstBeschreibung;

	public SvnetXmlSilo() {
		// EMPTY
	}

	public SvnetXmlSilo(final Verfahren verfahrensBeschreibung, final Formular svnetBeschreibung, final de.privatra.svnet.fv.common.xml.angepasst.Formular angepasstBeschreibung) {
		replaceWith(verfahrensBeschreibung, svnetBeschreibung, angepasstBeschreibung);
	}

	public void replaceWith(final Verfahren verfahrensbeschreibung, final Formular svnetbeschreibung, final de.privatra.svnet.fv.common.xml.angepasst.Formular angepasstbeschreibung) {
		angepasstBeschreibung = angepasstbeschreibung;
		svnetBeschreibung = svnetbeschreibung;
		verfahrensBeschreibung = verfahrensbeschreibung;
	}

	public Verfahren getVerfahrensBeschreibung() {
		return verfahrensBeschreibung;
	}

	public void setVerfahrensBeschreibung(final Verfahren verfahrensBeschreibung) {
		this.verfahrensBeschreibung = verfahrensBeschreibung;
	}

	public Formular getSvnetBeschreibung() {
		return svnetBeschreibung;
	}

	public void setSvnetBeschreibung(final Formular svnetBeschreibung) {
		this.svnetBeschreibung = svnetBeschreibung;
	}

	public de.privatra.svnet.fv.common.xml.angepasst.Formular getAngepasstBeschreibung() {
		return angepasstBeschreibung;
	}

	public void setAngepasstBeschreibung(final de.privatra.svnet.fv.common.xml.angepasst.Formular angepasstBeschreibung) {
		this.angepasstBeschreibung = angepasstBeschreibung;
	}

}
