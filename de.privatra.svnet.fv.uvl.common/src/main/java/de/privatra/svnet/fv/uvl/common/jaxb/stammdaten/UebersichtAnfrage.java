package de.privatra.svnet.fv.uvl.common.jaxb.stammdaten;

import de.privatra.svnet.fv.uvl.common.interfaces.IAnfrageStammdaten;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Carries the identifying fields shared with StornoAnfrage, without jahr, vorgangsId,
 * laufendeNummer, prodId, modId or uebermittlungsweg. Elements may come in any order. No custom
 * JSON deserializer is bound.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "uebersichtAnfrage", propOrder = {

})
@XmlRootElement(name = "uebersichtAnfrage")
public class UebersichtAnfrage implements IAnfrageStammdaten {

	// The String fields are required in the schema only. Without validation a missing element
	// leaves null.
	@XmlElement(required = true)
	protected String bbnrUv;
	@XmlElement(required = true)
	protected String mnr;
	// A primitive int: a missing pin element leaves 0.
	protected int pin;
	@XmlElement(required = true)
	protected String bbnrLb;
	@XmlElement(required = true)
	protected String bbnrAs;

	/**
	 * Gets the value of the bbnrUv property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBbnrUv() {
		return bbnrUv;
	}

	/**
	 * Sets the value of the bbnrUv property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBbnrUv(String value) {
		this.bbnrUv = value;
	}

	/**
	 * Gets the value of the mnr property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMnr() {
		return mnr;
	}

	/**
	 * Sets the value of the mnr property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMnr(String value) {
		this.mnr = value;
	}

	/**
	 * Gets the value of the pin property.
	 * 
	 */
	public int getPin() {
		return pin;
	}

	/**
	 * Sets the value of the pin property.
	 * 
	 */
	public void setPin(int value) {
		this.pin = value;
	}

	/**
	 * Gets the value of the bbnrLb property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBbnrLb() {
		return bbnrLb;
	}

	/**
	 * Sets the value of the bbnrLb property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBbnrLb(String value) {
		this.bbnrLb = value;
	}

	/**
	 * Gets the value of the bbnrAs property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBbnrAs() {
		return bbnrAs;
	}

	/**
	 * Sets the value of the bbnrAs property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBbnrAs(String value) {
		this.bbnrAs = value;
	}

}
