/*
 * XStream gathers every feld child placed directly under fix into felder, in document order and
 * without a wrapping list element; getFelder returns that same list.
 */
package de.privatra.svnet.fv.common.xml.angepasst;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * A fix element whose feld children sit directly inside it. These fields are not part of any
 * Abschnitt.
 */
@XStreamAlias("fix")
public class Fix {

	@XStreamImplicit(itemFieldName = "feld")
	private List<Feld> felder;

	public List<Feld> getFelder() {
		return felder;
	}

}
