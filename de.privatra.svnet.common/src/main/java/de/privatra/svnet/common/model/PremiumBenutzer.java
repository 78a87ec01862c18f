/*
 * Mutable transfer bean with the user part of a premium registration. It can be filled field by
 * field, or in one step from a persistence Benutzer.
 */
package de.privatra.svnet.common.model;

import de.privatra.svnet.common.persistence.model.Benutzer;

/**
 * Benutzerdaten einer Premiumregistrierung.
 */
public class PremiumBenutzer {

	/**
	 * The benutzerId of the registering user.
	 */
	private Long id;
	private String vorname;
	private String nachname;
	private String email;
	private String telefonpasswort;

	/**
	 * Leaves every field null, as bean-style readers expect before they call the setters.
	 */
	public PremiumBenutzer() {
	}

	/**
	 * Takes id, names, e-mail address and telephone password from the given user.
	 */
	public PremiumBenutzer(Benutzer benutzer) {
		// A null benutzer throws NullPointerException here. The values are read once, so later
		// changes to benutzer do not show in this object.
		this.id = benutzer.getBenutzerId();
		this.vorname = benutzer.getVorname();
		this.nachname = benutzer.getNachname();
		this.email = benutzer.getEmail();
		this.telefonpasswort = benutzer.getTelefonpasswort();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getVorname() {
		return vorname;
	}

	public void setVorname(String vorname) {
		this.vorname = vorname;
	}

	public String getNachname() {
		return nachname;
	}

	public void setNachname(String nachname) {
		this.nachname = nachname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelefonpasswort() {
		return telefonpasswort;
	}

	public void setTelefonpasswort(String telefonpasswort) {
		this.telefonpasswort = telefonpasswort;
	}
}
