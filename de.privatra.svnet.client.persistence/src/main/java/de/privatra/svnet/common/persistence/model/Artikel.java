/*
 * Carries an article's validity period in days as read from server JSON.
 */
package de.privatra.svnet.common.persistence.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Ein Premium-Artikel des Servers (REST-Modell).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Artikel {

	/** Gueltigkeitsdauer in Tagen. */
	private int gueltigkeitsdauer;

	public int getGueltigkeitsdauer() {
		return gueltigkeitsdauer;
	}

	public void setGueltigkeitsdauer(final int gueltigkeitsdauer) {
		this.gueltigkeitsdauer = gueltigkeitsdauer;
	}
}
