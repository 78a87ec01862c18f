/*
 * Holds the Auflistungen read from a content document by SvnetXmlTraktor and looks up one
 * Auflistung by name.
 */
package de.privatra.svnet.fv.common.xml;

import de.privatra.svnet.fv.common.xml.inhalt.Auflistung;
import de.privatra.svnet.fv.common.xml.inhalt.Auflistungen;

public class SvnetXmlDataSilo {

	private Auflistungen auflistungen;

	public SvnetXmlDataSilo() {
		// EMPTY
	}

	public SvnetXmlDataSilo(final Auflistungen auflistungen) {
		replaceWith(auflistungen);
	}

	public void replaceWith(final Auflistungen auflistung) {
		auflistungen = auflistung;
	}

	public Auflistungen getAuflistungen() {
		return auflistungen;
	}

	public void setAuflistungen(final Auflistungen auflistungen) {
		this.auflistungen = auflistungen;
	}

	/**
	 * Returns null when nothing is loaded yet instead of throwing; otherwise the lookup is
	 * delegated to Auflistungen.
	 */
	public Auflistung getAuflistung(final String auflistungName) {
		if (getAuflistungen() == null) {
			return null;
		}

		return getAuflistungen().getAuflistung(auflistungName);
	}

}
