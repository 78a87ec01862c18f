/*
 * XStream mapping of an abschnitt element: a name attribute and repeated block children collected
 * without a wrapper.
 */
package de.privatra.svnet.fv.common.xml.angepasst;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("abschnitt")
public class Abschnitt {

	@XStreamAlias("name")
	@XStreamAsAttribute
	private String name;

	/**
	 * The SvnetXmlBase scans iterate this list without a null check, so each abschnitt needs at
	 * least one block.
	 */
	@XStreamImplicit(itemFieldName = "block")
	private List<Block> bloecke;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public List<Block> getBloecke() {
		return bloecke;
	}

	public void setBloecke(final List<Block> bloecke) {
		this.bloecke = bloecke;
	}

}
