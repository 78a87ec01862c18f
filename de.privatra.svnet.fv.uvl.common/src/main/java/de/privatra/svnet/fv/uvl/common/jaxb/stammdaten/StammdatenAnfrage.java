package de.privatra.svnet.fv.uvl.common.jaxb.stammdaten;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.privatra.svnet.fv.uvl.common.deserializer.StammdatenAnfrageDeserializer;
import de.privatra.svnet.fv.uvl.common.interfaces.IAnfrageStammdaten;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Query keyed by bbnrUv, mnr, pin, jahr, bbnrLb and bbnrAs, whose elements may arrive in any
 * order. JSON input goes through StammdatenAnfrageDeserializer, not Jackson's field mapping.
 * AnkuendigungAnfrage repeats these fields, so both copies must be changed together.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stammdatenAnfrage", propOrder = { })
@XmlRootElement(name = "stammdatenAnfrage")
@JsonDeserialize(using = StammdatenAnfrageDeserializer.class)
public class StammdatenAnfrage implements IAnfrageStammdaten {

    // required=true is enforced only when the input is validated against the schema; otherwise a
    // missing element leaves null.
    @XmlElement(required = true)
    protected String bbnrUv;
    @XmlElement(required = true)
    protected String mnr;
    // Primitive int: a missing pin reads as 0, and leading zeros of the sent value do not survive.
    protected int pin;
    // Bound as gYear, so only the year of the calendar is used.
    @XmlElement(required = true)
    @XmlSchemaType(name = "gYear")
    protected XMLGregorianCalendar jahr;
    @XmlElement(required = true)
    protected String bbnrLb;
    @XmlElement(required = true)
    protected String bbnrAs;

    /**
     * Gets the value of the bbnrUv property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBbnrUv() {
        return bbnrUv;
    }

    /**
     * Sets the value of the bbnrUv property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBbnrUv(String value) {
        this.bbnrUv = value;
    }

    /**
     * Gets the value of the mnr property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMnr() {
        return mnr;
    }

    /**
     * Sets the value of the mnr property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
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
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getJahr() {
        return jahr;
    }

    /**
     * Sets the value of the jahr property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setJahr(XMLGregorianCalendar value) {
        this.jahr = value;
    }

    /**
     * Gets the value of the bbnrLb property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBbnrLb() {
        return bbnrLb;
    }

    /**
     * Sets the value of the bbnrLb property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBbnrLb(String value) {
        this.bbnrLb = value;
    }

    /**
     * Gets the value of the bbnrAs property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBbnrAs() {
        return bbnrAs;
    }

    /**
     * Sets the value of the bbnrAs property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBbnrAs(String value) {
        this.bbnrAs = value;
    }

}
