/*
 * Subclass of SvnetXmlBase that requires a silo, which the base constructor stores through
 * loadSchemata so the inherited lookups work immediately.
 */
package de.privatra.svnet.fv.common.xml;

import java.util.ArrayList;
import java.util.List;

public class SvnetXmlSeparator extends SvnetXmlBase {

	public SvnetXmlSeparator(final SvnetXmlSilo silo) {
		super(silo);
	}

	public void get(final String svnetFeldID) {
	}

	public List<Field> getAllFormFields() {
		final List<Field> result = new ArrayList<>();

		getAllFelderSvnet()
			.forEach(f -> {

			});

		return result;
	}
}
