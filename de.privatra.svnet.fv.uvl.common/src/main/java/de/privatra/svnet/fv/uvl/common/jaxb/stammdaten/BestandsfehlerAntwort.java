package de.privatra.svnet.fv.uvl.common.jaxb.stammdaten;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root response that carries a list of Bestandsfehler. Unlike the other answer classes, it does
 * not implement IAntwortStammdaten.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bestandsfehlerAntwort", propOrder = { "bestandsfehler" })
@XmlRootElement(name = "bestandsfehlerAntwort")
public class BestandsfehlerAntwort {

    @XmlElement(required = true)
    protected List<Bestandsfehler> bestandsfehler;

    /**
     * Gets the value of the bestandsfehler property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the bestandsfehler property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBestandsfehler().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Bestandsfehler }
     * 
     * 
     */
    public List<Bestandsfehler> getBestandsfehler() {
        // Created on first access, so callers never see null. An empty list marshals to a bare
        // bestandsfehlerAntwort element with no children.
        if (bestandsfehler == null) {
            bestandsfehler = new ArrayList<Bestandsfehler>();
        }
        return this.bestandsfehler;
    }

}
