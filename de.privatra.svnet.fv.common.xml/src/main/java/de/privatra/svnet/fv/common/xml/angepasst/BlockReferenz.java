/*
 * XStream maps a blockReferenz element's ref attribute to a plain string, and getRef hands the
 * block name back unchanged.
 */
package de.privatra.svnet.fv.common.xml.angepasst;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Reference from a meldegrund to a block, by the block's name in the ref attribute.
 */
@XStreamAlias("blockReferenz")
public class BlockReferenz {

	/**
	 * Stays null when the blockReferenz element has no ref attribute.
	 */
	@XStreamAlias("ref")
	@XStreamAsAttribute
	private String ref;

	public String getRef() {
		return ref;
	}

}
