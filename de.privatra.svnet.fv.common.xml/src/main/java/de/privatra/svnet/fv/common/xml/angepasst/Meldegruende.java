/*
 * Wrapper for the meldegruende element that gathers its repeated meldegrund children into one
 * list, exposed through getAll and setAll.
 */
package de.privatra.svnet.fv.common.xml.angepasst;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("meldegruende")
public class Meldegruende {

	@XStreamImplicit(itemFieldName = "meldegrund")
	private List<Meldegrund> meldegruende;

	public List<Meldegrund> getAll() {
		return meldegruende;
	}

	public void setAll(final List<Meldegrund> alleMeldegruende) {
		meldegruende = alleMeldegruende;
	}
}
