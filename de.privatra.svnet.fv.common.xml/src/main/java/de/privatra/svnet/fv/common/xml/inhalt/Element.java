/*
 * XStream fills one Element per element entry; because ToAttributedValueConverter names inhalt as
 * the value field, every other field has to be an attribute, which is why wert carries
 * @XStreamAsAttribute.
 */
package de.privatra.svnet.fv.common.xml.inhalt;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * Maps an element entry of an auflistung: its wert attribute goes to wert and its text body goes
 * to inhalt, through ToAttributedValueConverter. An element without text gets an empty inhalt.
 */
@XStreamAlias("element")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = {"inhalt"})
public class Element {

	@XStreamAlias("wert")
	@XStreamAsAttribute
	private String wert;

	// Has no alias because the converter picks the value field by its Java name given in the
	// annotation's strings, so renaming it means changing both places.
	private String inhalt;

	public String getWert() {
		return wert;
	}

	public String getInhalt() {
		return inhalt;
	}

}
