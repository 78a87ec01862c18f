/*
 * Holds only the user-facing hint of a failed call, carried inside RestResponse as
 * restResponseFailData.
 */
package de.privatra.svnet.common.rest.response;

/**
 * Zusatzinformation einer fehlgeschlagenen REST-Anfrage.
 */
public class RestResponseFailData {

	/**
	 * Text for the user explaining why the request failed.
	 */
	private String hinweis;

	public String getHinweis() {
		return hinweis;
	}

	public void setHinweis(String hinweis) {
		this.hinweis = hinweis;
	}
}
