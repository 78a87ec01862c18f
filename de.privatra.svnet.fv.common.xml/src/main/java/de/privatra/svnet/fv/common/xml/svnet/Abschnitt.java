package de.privatra.svnet.fv.common.xml.svnet;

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
	 * Block elements appear directly under abschnitt, with no wrapping list element.
	 */
	@XStreamImplicit(itemFieldName = "block")
	private List<Block> bloecke;

	public Abschnitt() {

	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the bloecke
	 */
	public List<Block> getBloecke() {
		return bloecke;
	}

	/**
	 * @param bloecke
	 *            the bloecke to set
	 */
	public void setBloecke(List<Block> bloecke) {
		this.bloecke = bloecke;
	}

	/**
	 * Holt einen Block identifiziert durch seinen Namen zurück
	 *
	 * @param blockName
	 *            Der Eindeutige Name des Blockes
	 * @return Ergebnis oder null
	 */
	public Block getBlockByName(String blockName) {
		// Returns the first block whose name matches, so later duplicates are never found. A null
		// list or a block without a name throws here, while a null blockName only yields null.
		for (Block b : getBloecke()) {
			if (b.getName().equals(blockName)) {
				return b;
			}
		}
		return null;
	}

}
