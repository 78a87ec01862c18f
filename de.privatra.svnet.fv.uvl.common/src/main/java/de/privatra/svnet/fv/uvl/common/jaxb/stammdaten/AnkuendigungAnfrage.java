package de.privatra.svnet.fv.uvl.common.jaxb.stammdaten;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.privatra.svnet.fv.uvl.common.deserializer.AnkuendigungAnfrageDeserializer;
import de.privatra.svnet.fv.uvl.common.interfaces.IAnfrageStammdaten;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Carries the same fields as StammdatenAnfrage plus vorgangsId, laufendeNummer, prodId, modId and
 * uebermittlungsweg, and accepts them in any order because propOrder is empty. JSON is read
 * through AnkuendigungAnfrageDeserializer, so a field is filled from JSON only as far as that
 * deserializer sets it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ankuendigungAnfrage", propOrder = { })
@XmlRootElement(name = "ankuendigungAnfrage")
@JsonDeserialize(using = AnkuendigungAnfrageDeserializer.class)
public class AnkuendigungAnfrage implements IAnfrageStammdaten {

    // required=true is recorded in the schema, but a missing element is not rejected unless the
    // input is validated against it; the field then stays null.
    @XmlElement(required = true)
    protected String bbnrUv;
    @XmlElement(required = true)
    protected String mnr;
    // pin is a primitive int: an absent element reads as 0, and leading zeros in the sent value
    // are lost.
    protected int pin;
    // Bound as gYear, so only the year field of the calendar is meaningful.
    @XmlElement(required = true)
    @XmlSchemaType(name = "gYear")
    protected XMLGregorianCalendar jahr;
    @XmlElement(required = true)
    protected String bbnrLb;
    @XmlElement(required = true)
    protected String bbnrAs;
    @XmlElement(required = true)
    protected String vorgangsId;
    // Integer, unlike the int laufendeNummer in Ankuendigung and AnkuendigungAntwort, so an absent
    // element stays null instead of 0. Unboxing it without a null check throws
    // NullPointerException.
    protected Integer laufendeNummer;
    @XmlElement(required = true)
    protected String prodId;
    @XmlElement(required = true)
    protected String modId;
    // Primitive int: an absent element reads as 0.
    protected int uebermittlungsweg;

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
     * Gets the value of the laufendeNummer property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getLaufendeNummer() {
        return laufendeNummer;
    }

    /**
     * Sets the value of the laufendeNummer property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setLaufendeNummer(Integer value) {
        this.laufendeNummer = value;
    }

    /**
     * Gets the value of the prodId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProdId() {
        return prodId;
    }

    /**
     * Sets the value of the prodId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProdId(String value) {
        this.prodId = value;
    }

    /**
     * Gets the value of the modId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModId() {
        return modId;
    }

    /**
     * Sets the value of the modId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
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
