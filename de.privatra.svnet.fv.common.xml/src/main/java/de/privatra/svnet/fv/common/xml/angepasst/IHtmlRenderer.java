/*
 * Single-method contract for types that return their own HTML as a string.
 */
package de.privatra.svnet.fv.common.xml.angepasst;

public interface IHtmlRenderer {

	public String toHtml();
}
