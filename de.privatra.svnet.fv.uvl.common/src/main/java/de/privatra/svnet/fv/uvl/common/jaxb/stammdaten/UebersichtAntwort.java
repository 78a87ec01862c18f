package de.privatra.svnet.fv.uvl.common.jaxb.stammdaten;

import de.privatra.svnet.fv.uvl.common.interfaces.IAntwortStammdaten;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "uebersichtAntwort", propOrder = {

})
@XmlRootElement(name = "uebersichtAntwort")
public class UebersichtAntwort implements IAntwortStammdaten {

	// Only uvName1 and ankuendigungen are required. The other name fields and uvOrt stay null when
	// absent.
	@XmlElement(required = true)
	protected String uvName1;
	protected String uvName2;
	protected String uvName3;
	protected String uvName4;
	protected String uvOrt;
	// Required in the schema, but without validation a missing element leaves this field null.
	// Callers reading getAnkuendigungen() must allow for that.
	@XmlElement(required = true)
	protected Ankuendigungen ankuendigungen;

	/**
	 * Gets the value of the uvName1 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUvName1() {
		return uvName1;
	}

	/**
	 * Sets the value of the uvName1 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUvName1(String value) {
		this.uvName1 = value;
	}

	/**
	 * Gets the value of the uvName2 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUvName2() {
		return uvName2;
	}

	/**
	 * Sets the value of the uvName2 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUvName2(String value) {
		this.uvName2 = value;
	}

	/**
	 * Gets the value of the uvName3 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUvName3() {
		return uvName3;
	}

	/**
	 * Sets the value of the uvName3 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUvName3(String value) {
		this.uvName3 = value;
	}

	/**
	 * Gets the value of the uvName4 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUvName4() {
		return uvName4;
	}

	/**
	 * Sets the value of the uvName4 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUvName4(String value) {
		this.uvName4 = value;
	}

	/**
	 * Gets the value of the uvOrt property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUvOrt() {
		return uvOrt;
	}

	/**
	 * Sets the value of the uvOrt property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUvOrt(String value) {
		this.uvOrt = value;
	}

	/**
	 * Gets the value of the ankuendigungen property.
	 * 
	 * @return possible object is {@link Ankuendigungen }
	 * 
	 */
	public Ankuendigungen getAnkuendigungen() {
		return ankuendigungen;
	}

	/**
	 * Sets the value of the ankuendigungen property.
	 * 
	 * @param value
	 *            allowed object is {@link Ankuendigungen }
	 * 
	 */
	public void setAnkuendigungen(Ankuendigungen value) {
		this.ankuendigungen = value;
	}

}
