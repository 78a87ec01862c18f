package de.privatra.svnet.fv.uvl.common.jaxb.stammdaten;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Unlike the other types here, this uses an explicit sequence: repeated veranlagung elements, in
 * list order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "veranlagungen", propOrder = {
	"veranlagung"
})
public class Veranlagungen {

	@XmlElement(required = true)
	protected List<Veranlagung> veranlagung;

	/**
	 * Gets the value of the veranlagung property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the veranlagung property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getVeranlagung().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Veranlagung }
	 * 
	 * 
	 */
	public List<Veranlagung> getVeranlagung() {
		// Created lazily, so the getter never returns null and always returns the live list. An
		// empty list marshals no elements despite required=true.
		if (veranlagung == null) {
			veranlagung = new ArrayList<Veranlagung>();
		}
		return this.veranlagung;
	}

}
