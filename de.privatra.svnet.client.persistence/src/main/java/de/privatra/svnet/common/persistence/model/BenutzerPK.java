/*
 * Embedded two-part key of a user, compared and hashed by Betriebsnummer and name together.
 */
package de.privatra.svnet.common.persistence.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Fachlicher Schluessel eines Benutzers: Betriebsnummer und Benutzername (JPQL: b.id.bnr, b.id.name).
 */
@Embeddable
public class BenutzerPK implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "bnr", nullable = false, length = 50)
	private String bnr;

	@Column(name = "name", nullable = false, length = 50)
	private String name;

	/**
	 * JPA needs the no-argument constructor to instantiate the embeddable.
	 */
	public BenutzerPK() {
	}

	public BenutzerPK(String bnr, String name) {
		this.bnr = bnr;
		this.name = name;
	}

	public String getBnr() {
		return bnr;
	}

	public void setBnr(String bnr) {
		this.bnr = bnr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so keys equal by value land in the same hash bucket;
		// either field may be null.
		return Objects.hash(bnr, name);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof also returns false for null and lets subclass instances compare equal.
		if (!(obj instanceof BenutzerPK)) {
			return false;
		}
		BenutzerPK other = (BenutzerPK) obj;
		return Objects.equals(bnr, other.bnr) && Objects.equals(name, other.name);
	}
}
