/*
 * Jackson binds the metainf node to this bean through getFormID and setFormID, skipping any other
 * property instead of failing on it.
 */
package de.privatra.svnet.fv.common.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Metainformationen einer Meldung (JSON-Knoten "metainf"), z. B. die Formular-ID.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Metainf {

	private String formID;

	public String getFormID() {
		return formID;
	}

	public void setFormID(String formID) {
		this.formID = formID;
	}
}
