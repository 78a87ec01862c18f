/*
 * Adds a String-to-String map to RestResponse; in JSON the map becomes one object whose property
 * names are the parameter keys and whose values are the parameter values.
 */
package de.privatra.svnet.common.rest.response;

import java.util.Map;

/**
 * Antwort mit Parametern als Schluessel-Wert-Paare.
 */
public class ParameterResponse extends RestResponse {

	/**
	 * Stays null until set; the getter hands out the stored map itself.
	 */
	private Map<String, String> parameterList;

	public Map<String, String> getParameterList() {
		return parameterList;
	}

	public void setParameterList(Map<String, String> parameterList) {
		this.parameterList = parameterList;
	}
}
