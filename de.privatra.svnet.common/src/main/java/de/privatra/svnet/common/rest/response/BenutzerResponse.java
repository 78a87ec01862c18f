/*
 * Extends RestResponse by one Benutzer field, so the user arrives as a typed object next to
 * status, result and data, rather than as JSON text.
 */
package de.privatra.svnet.common.rest.response;

import de.privatra.svnet.common.persistence.model.Benutzer;

/**
 * Antwort mit einem Benutzer; benutzer is null when no user was found.
 */
public class BenutzerResponse extends RestResponse {

	private Benutzer benutzer;

	public Benutzer getBenutzer() {
		return benutzer;
	}

	public void setBenutzer(Benutzer benutzer) {
		this.benutzer = benutzer;
	}
}
