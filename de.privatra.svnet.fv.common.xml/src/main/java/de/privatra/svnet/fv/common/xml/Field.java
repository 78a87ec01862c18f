/*
 * Plain mutable holder for one string id, without XStream annotations.
 */
package de.privatra.svnet.fv.common.xml;

public class Field {
	String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
