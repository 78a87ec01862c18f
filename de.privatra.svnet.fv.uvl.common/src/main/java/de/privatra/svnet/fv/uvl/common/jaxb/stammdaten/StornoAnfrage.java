package de.privatra.svnet.fv.uvl.common.jaxb.stammdaten;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.privatra.svnet.fv.uvl.common.deserializer.StornoAnfrageDeserializer;
import de.privatra.svnet.fv.uvl.common.interfaces.IAnfrageStammdaten;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Empty propOrder maps to an xs:all group, so the child elements may arrive in any order. JSON
 * input goes through StornoAnfrageDeserializer rather than Jackson's default field mapping, so
 * whether a field added here is read from JSON depends on that deserializer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stornoAnfrage", propOrder = {

})
@XmlRootElement(name = "stornoAnfrage")
@JsonDeserialize(using = StornoAnfrageDeserializer.class)
public class StornoAnfrage implements IAnfrageStammdaten {

	// required=true shapes the generated schema only. Unmarshalling without schema validation
	// leaves a missing element as null, so the String fields here can still be null.
	@XmlElement(required = true)
	protected String bbnrUv;
	@XmlElement(required = true)
	protected String mnr;
	// pin is a primitive int without required. A missing element leaves 0, which cannot be told
	// apart from a sent 0.
	protected int pin;
	// xs:gYear carries only a year. Month, day and time stay undefined in the calendar, so read
	// the value with getYear().
	@XmlElement(required = true)
	@XmlSchemaType(name = "gYear")
	protected XMLGregorianCalendar jahr;
	@XmlElement(required = true)
	protected String bbnrLb;
	@XmlElement(required = true)
	protected String bbnrAs;
	@XmlElement(required = true)
	protected String vorgangsId;
	// Like pin, laufendeNummer and uebermittlungsweg read as 0 when the element is absent.
	protected int laufendeNummer;
	@XmlElement(required = true)
	protected String prodId;
	@XmlElement(required = true)
	protected String modId;
	protected int uebermittlungsweg;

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
	 * Gets the value of the jahr property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getJahr() {
		return jahr;
	}

	/**
	 * Sets the value of the jahr property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setJahr(XMLGregorianCalendar value) {
		this.jahr = value;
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

	/**
	 * Gets the value of the vorgangsId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVorgangsId() {
		return vorgangsId;
	}

	/**
	 * Sets the value of the vorgangsId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setVorgangsId(String value) {
		this.vorgangsId = value;
	}

	/**
	 * Gets the value of the laufendeNummer property.
	 * 
	 */
	public int getLaufendeNummer() {
		return laufendeNummer;
	}

	/**
	 * Sets the value of the laufendeNummer property.
	 * 
	 */
	public void setLaufendeNummer(int value) {
		this.laufendeNummer = value;
	}

	/**
	 * Gets the value of the prodId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProdId() {
		return prodId;
	}

	/**
	 * Sets the value of the prodId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setProdId(String value) {
		this.prodId = value;
	}

	/**
	 * Gets the value of the modId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getModId() {
		return modId;
	}

	/**
	 * Sets the value of the modId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setModId(String value) {
		this.modId = value;
	}

	/**
	 * Gets the value of the uebermittlungsweg property.
	 * 
	 */
	public int getUebermittlungsweg() {
		return uebermittlungsweg;
	}

	/**
	 * Sets the value of the uebermittlungsweg property.
	 * 
	 */
	public void setUebermittlungsweg(int value) {
		this.uebermittlungsweg = value;
	}

}
