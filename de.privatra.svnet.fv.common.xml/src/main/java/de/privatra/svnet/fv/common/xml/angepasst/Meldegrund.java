/*
 * XStream mapping of a meldegrund element: id and beschriftung attributes plus repeated
 * blockReferenz children gathered into one list. Instances sit inside the Meldegruende wrapper of
 * a Formular.
 */
package de.privatra.svnet.fv.common.xml.angepasst;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("meldegrund")
public class Meldegrund {

	@XStreamAlias("id")
	@XStreamAsAttribute
	private String id;

	@XStreamAlias("beschriftung")
	@XStreamAsAttribute
	private String beschriftung;

	/**
	 * Collected without a wrapper element; a meldegrund with no blockReferenz child leaves this
	 * list null.
	 */
	@XStreamAlias("blockReferenz")
	@XStreamImplicit(itemFieldName = "blockReferenz")
	private List<BlockReferenz> blockReferenzen;

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getBeschriftung() {
		return beschriftung;
	}

	public void setBeschriftung(final String beschriftung) {
		this.beschriftung = beschriftung;
	}

	public List<BlockReferenz> getBlockReferenzen() {
		return blockReferenzen;
	}

	public void setBlockReferenzen(final List<BlockReferenz> blockReferenzen) {
		this.blockReferenzen = blockReferenzen;
	}
}
