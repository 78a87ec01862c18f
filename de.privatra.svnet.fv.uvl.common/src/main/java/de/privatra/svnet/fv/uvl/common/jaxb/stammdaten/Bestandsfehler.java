package de.privatra.svnet.fv.uvl.common.jaxb.stammdaten;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One error entry of a BestandsfehlerAntwort: a code and a text, both required, in either order
 * because propOrder is empty. Neither setter checks its value, and a null field is simply left out
 * when marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bestandsfehler", propOrder = { })
public class Bestandsfehler {

    @XmlElement(required = true)
    protected String fehlercode;
    @XmlElement(required = true)
    protected String fehlertext;

    /**
     * Gets the value of the fehlercode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFehlercode() {
        return fehlercode;
    }

    /**
     * Sets the value of the fehlercode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFehlercode(String value) {
        this.fehlercode = value;
    }

    /**
     * Gets the value of the fehlertext property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFehlertext() {
        return fehlertext;
    }

    /**
     * Sets the value of the fehlertext property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFehlertext(String value) {
        this.fehlertext = value;
    }

}
