/*
 * XStream mapping of a block element: a name attribute plus repeated feld and beschreibung
 * children, collected into two lists without wrapper elements.
 */
package de.privatra.svnet.fv.common.xml.angepasst;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("block")
public class Block {

	@XStreamAlias("name")
	@XStreamAsAttribute
	private String name;

	@XStreamImplicit(itemFieldName = "feld")
	private List<Feld> felder;

	@XStreamImplicit(itemFieldName = "beschreibung")
	private List<Beschreibung> beschreibungen;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public List<Feld> getFelder() {
		return felder;
	}

	public void setFelder(final List<Feld> feld) {
		felder = feld;
	}

	/**
	 * True whenever the felder list exists, even if empty; it stays null when XStream found no
	 * feld children, so callers check this before iterating.
	 */
	public boolean hasFields() {
		if (felder != null) {
			return true;
		}
		return false;
	}

	public List<Beschreibung> getBeschreibungen() {
		return beschreibungen;
	}

	public void setBeschreibungen(final List<Beschreibung> beschreibungen) {
		this.beschreibungen = beschreibungen;
	}

}
