/*
 * Checks message data field by field. It walks every SVNet Feld from the SvnetXmlBase, maps each
 * to its linked Verfahren output field, and hands that field to fieldTest.
 */
package de.privatra.svnet.fv.common.xml.proof;

import de.privatra.svnet.fv.common.xml.SvnetXmlBase;
import de.privatra.svnet.fv.common.xml.SvnetXmlSilo;
import de.privatra.svnet.fv.common.xml.svnet.Feld;

import java.util.List;

public class SvnetXmlMeldungValidator extends SvnetXmlBase {

	public SvnetXmlMeldungValidator(SvnetXmlSilo silo) {
		super(silo);
	}

	/**
	 * Validiert die Meldungsdaten feldweise
	 *
	 * @param jsonData
	 *            Input-Daten
	 */
	public void validate(String jsonData) {
		// Null or empty input returns at once, before any field lookup.
		if (jsonData == null || "".equals(jsonData)) {
			return;
		}

		List<Feld> alleSvnetFelder = this
				.getAllFelderSvnet();

		de.privatra.svnet.fv.common.xml.out.Feld feldOut;
		for (Feld f : alleSvnetFelder) {
			feldOut = getLinkToVerfahren(f);

			// The first linked field with a non-null Pruefungen list ends the whole loop, so later
			// fields get no fieldTest.
			if (feldOut != null) {
				if (feldOut.getPruefungen() != null) {
					break;
				}
			}

			if (feldOut != null) {
				fieldTest(feldOut);
			}
		}
	}

	private void fieldTest(de.privatra.svnet.fv.common.xml.out.Feld feld) {
		// A null Typ throws a NullPointerException here.
		if (feld.getTyp().equals("n")) {
			// test auf Ziffernart
		}
	}

}
