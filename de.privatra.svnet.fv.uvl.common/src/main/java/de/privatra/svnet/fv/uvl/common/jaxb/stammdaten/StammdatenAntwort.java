package de.privatra.svnet.fv.uvl.common.jaxb.stammdaten;

import de.privatra.svnet.fv.uvl.common.interfaces.IAntwortStammdaten;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Carries the same fields as AnkuendigungAntwort except laufendeNummer, so changes to one usually
 * belong in the other. No custom JSON deserializer is attached.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stammdatenAntwort", propOrder = { })
@XmlRootElement(name = "stammdatenAntwort")
public class StammdatenAntwort implements IAntwortStammdaten {

    // Both validity bounds are xs:date values: only the calendar date is written, with no time of
    // day.
    @XmlElement(required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar mnrGueltigVon;
    @XmlElement(required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar mnrGueltigBis;
    // This is the only required name line. uvName2 to uvName4 and uvOrt may be null and are then
    // omitted.
    @XmlElement(required = true)
    protected String uvName1;
    protected String uvName2;
    protected String uvName3;
    protected String uvName4;
    protected String uvOrt;
    // Primitive int: written even when never set, as 0.
    protected int beitragsmassstab;
    // Required by the schema, yet a null value is simply omitted on marshalling, with no error
    // unless the output is validated.
    @XmlElement(required = true)
    protected Veranlagungen veranlagungen;

    /**
     * Gets the value of the mnrGueltigVon property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getMnrGueltigVon() {
        return mnrGueltigVon;
    }

    /**
     * Sets the value of the mnrGueltigVon property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setMnrGueltigVon(XMLGregorianCalendar value) {
        this.mnrGueltigVon = value;
    }

    /**
     * Gets the value of the mnrGueltigBis property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getMnrGueltigBis() {
        return mnrGueltigBis;
    }

    /**
     * Sets the value of the mnrGueltigBis property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setMnrGueltigBis(XMLGregorianCalendar value) {
        this.mnrGueltigBis = value;
    }

    /**
     * Gets the value of the uvName1 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUvName1() {
        return uvName1;
    }

    /**
     * Sets the value of the uvName1 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUvName1(String value) {
        this.uvName1 = value;
    }

    /**
     * Gets the value of the uvName2 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUvName2() {
        return uvName2;
    }

    /**
     * Sets the value of the uvName2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUvName2(String value) {
        this.uvName2 = value;
    }

    /**
     * Gets the value of the uvName3 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUvName3() {
        return uvName3;
    }

    /**
     * Sets the value of the uvName3 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUvName3(String value) {
        this.uvName3 = value;
    }

    /**
     * Gets the value of the uvName4 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUvName4() {
        return uvName4;
    }

    /**
     * Sets the value of the uvName4 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUvName4(String value) {
        this.uvName4 = value;
    }

    /**
     * Gets the value of the uvOrt property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUvOrt() {
        return uvOrt;
    }

    /**
     * Sets the value of the uvOrt property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUvOrt(String value) {
        this.uvOrt = value;
    }

    /**
     * Gets the value of the beitragsmassstab property.
     * 
     */
    public int getBeitragsmassstab() {
        return beitragsmassstab;
    }

    /**
     * Sets the value of the beitragsmassstab property.
     * 
     */
    public void setBeitragsmassstab(int value) {
        this.beitragsmassstab = value;
    }

    /**
     * Gets the value of the veranlagungen property.
     * 
     * @return
     *     possible object is
     *     {@link Veranlagungen }
     *     
     */
    public Veranlagungen getVeranlagungen() {
        return veranlagungen;
    }

    /**
     * Sets the value of the veranlagungen property.
     * 
     * @param value
     *     allowed object is
     *     {@link Veranlagungen }
     *     
     */
    public void setVeranlagungen(Veranlagungen value) {
        this.veranlagungen = value;
    }

}
