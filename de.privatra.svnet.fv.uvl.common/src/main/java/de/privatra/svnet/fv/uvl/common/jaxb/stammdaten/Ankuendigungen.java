package de.privatra.svnet.fv.uvl.common.jaxb.stammdaten;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper that holds the repeated ankuendigung elements in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ankuendigungen", propOrder = { "ankuendigung" })
public class Ankuendigungen {

    @XmlElement(required = true)
    protected List<Ankuendigung> ankuendigung;

    /**
     * Gets the value of the ankuendigung property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the ankuendigung property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAnkuendigung().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Ankuendigung }
     * 
     * 
     */
    public List<Ankuendigung> getAnkuendigung() {
        // Created on first access, so the getter never returns null. With no setter, callers fill
        // or clear this live list. An empty list marshals to no ankuendigung elements at all.
        if (ankuendigung == null) {
            ankuendigung = new ArrayList<Ankuendigung>();
        }
        return this.ankuendigung;
    }

}
