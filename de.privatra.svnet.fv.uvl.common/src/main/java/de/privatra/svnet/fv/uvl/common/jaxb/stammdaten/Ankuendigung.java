package de.privatra.svnet.fv.uvl.common.jaxb.stammdaten;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.privatra.svnet.fv.uvl.common.deserializer.AnkuendigungDeserializer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Fields are bound directly and propOrder is empty, so the child elements may come in any order.
 * The class has no root element and is only read or written as an entry of Ankuendigungen. JSON
 * input goes through AnkuendigungDeserializer instead of Jackson's default bean mapping.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ankuendigung", propOrder = { })
@JsonDeserialize(using = AnkuendigungDeserializer.class)
public class Ankuendigung {

    // Primitive int: a missing element leaves 0, which cannot be told apart from a 0 that was
    // actually sent.
    protected int laufendeNummer;
    // Bound as gYear, so only the year field of the calendar is meaningful.
    @XmlElement(required = true)
    @XmlSchemaType(name = "gYear")
    protected XMLGregorianCalendar jahr;
    // required=true only shapes the schema; unmarshalling without schema validation leaves
    // vorgangsId null when the element is missing.
    @XmlElement(required = true)
    protected String vorgangsId;
    protected int uebermittlungsweg;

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
     * Gets the value of the vorgangsId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVorgangsId() {
        return vorgangsId;
    }

    /**
     * Sets the value of the vorgangsId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVorgangsId(String value) {
        this.vorgangsId = value;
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
