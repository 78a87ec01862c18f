package de.privatra.svnet.fv.uvl.common.jaxb.stammdaten;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "veranlagung", propOrder = {

})
public class Veranlagung {

	// All five elements are required in the schema. That is checked only when validating, so
	// unmarshalled fields may still be null.
	@XmlElement(required = true)
	protected String bbnrGts;
	@XmlElement(required = true)
	protected String gtStelle;
	@XmlElement(required = true)
	protected String gtstName;
	// xs:date values carry a date without time of day. They bound the period from gtstGueltigVon
	// to gtstGueltigBis.
	@XmlElement(required = true)
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar gtstGueltigVon;
	@XmlElement(required = true)
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar gtstGueltigBis;

	/**
	 * Gets the value of the bbnrGts property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBbnrGts() {
		return bbnrGts;
	}

	/**
	 * Sets the value of the bbnrGts property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBbnrGts(String value) {
		this.bbnrGts = value;
	}

	/**
	 * Gets the value of the gtStelle property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGtStelle() {
		return gtStelle;
	}

	/**
	 * Sets the value of the gtStelle property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGtStelle(String value) {
		this.gtStelle = value;
	}

	/**
	 * Gets the value of the gtstName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGtstName() {
		return gtstName;
	}

	/**
	 * Sets the value of the gtstName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGtstName(String value) {
		this.gtstName = value;
	}

	/**
	 * Gets the value of the gtstGueltigVon property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getGtstGueltigVon() {
		return gtstGueltigVon;
	}

	/**
	 * Sets the value of the gtstGueltigVon property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setGtstGueltigVon(XMLGregorianCalendar value) {
		this.gtstGueltigVon = value;
	}

	/**
	 * Gets the value of the gtstGueltigBis property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getGtstGueltigBis() {
		return gtstGueltigBis;
	}

	/**
	 * Sets the value of the gtstGueltigBis property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setGtstGueltigBis(XMLGregorianCalendar value) {
		this.gtstGueltigBis = value;
	}

}
