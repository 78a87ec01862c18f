/*
 * JPA entity for a time-limited action: a generated key, a label, a von to bis window, a number of
 * extra months, a maximaleLaufzeit date and a creation date. The named query
 * Premiumaktion.getCurrent selects actions whose window strictly contains the given dates. equals
 * and hashCode compare every mapped field, including the generated key.
 */
package de.privatra.svnet.common.persistence.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Table
@Entity
@NamedQueries({ @NamedQuery(name = "Premiumaktion.getCurrent", query = "select a from Premiumaktion a where a.von < :date1 and a.bis > :date2") })
public class Premiumaktion {

	// The database identity column assigns the key on insert, so it is null on new instances until
	// persisted; JPQL refers to it by the field name, not the column PremiumaktionRsn.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PremiumaktionRsn")
	private Long premiumregistrierungRsn;

	@Column(name = "Aktionsbezeichnung")
	private String aktionsbezeichung;

	@Column(name = "Von")
	private Date von;

	@Column(name = "Bis")
	private Date bis;

	// Primitive int, so it defaults to 0 and cannot hold a missing value.
	@Column(name = "AnzahlZusatzmonate")
	private int anzahlZusatzmonate;

	@Column(name = "MaximaleLaufzeit")
	private Date maximaleLaufzeit;

	@Column(name = "ErstelltAm")
	private Date erstelltAm;

	public Long getPremiumregistrierungRsn() {
		return premiumregistrierungRsn;
	}

	public void setPremiumregistrierungRsn(final Long premiumregistrierungRsn) {
		this.premiumregistrierungRsn = premiumregistrierungRsn;
	}

	public String getAktionsbezeichung() {
		return aktionsbezeichung;
	}

	public void setAktionsbezeichung(final String aktionsbezeichung) {
		this.aktionsbezeichung = aktionsbezeichung;
	}

	public Date getVon() {
		return von;
	}

	public void setVon(final Date von) {
		this.von = von;
	}

	public Date getBis() {
		return bis;
	}

	public void setBis(final Date bis) {
		this.bis = bis;
	}

	public int getAnzahlZusatzmonate() {
		return anzahlZusatzmonate;
	}

	public void setAnzahlZusatzmonate(final int anzahlZusatzmonate) {
		this.anzahlZusatzmonate = anzahlZusatzmonate;
	}

	public Date getMaximaleLaufzeit() {
		return maximaleLaufzeit;
	}

	public void setMaximaleLaufzeit(final Date maximaleLaufzeit) {
		this.maximaleLaufzeit = maximaleLaufzeit;
	}

	public Date getErstelltAm() {
		return erstelltAm;
	}

	public void setErstelltAm(final Date erstelltAm) {
		this.erstelltAm = erstelltAm;
	}

	// Folds all seven fields with multiplier 31 in a fixed order; null fields add 0 and overflow
	// wraps. With every field null and anzahlZusatzmonate 0, the result is 31^7 = 27512614111,
	// which wraps to 1742810335. Because the generated key is included, the value changes once the
	// key is assigned.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((aktionsbezeichung == null) ? 0 : aktionsbezeichung.hashCode());
		result = prime * result + anzahlZusatzmonate;
		result = prime * result + ((bis == null) ? 0 : bis.hashCode());
		result = prime * result + ((erstelltAm == null) ? 0 : erstelltAm.hashCode());
		result = prime * result + ((maximaleLaufzeit == null) ? 0 : maximaleLaufzeit.hashCode());
		result = prime * result + ((premiumregistrierungRsn == null) ? 0 : premiumregistrierungRsn.hashCode());
		result = prime * result + ((von == null) ? 0 : von.hashCode());
		return result;
	}

	// Compares the same seven fields as hashCode, one by one, and treats two nulls as equal.
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass() rather than instanceof, so an instance of a subclass never equals a plain
		// Premiumaktion, in either direction.
		if (getClass() != obj.getClass())
			return false;
		final Premiumaktion other = (Premiumaktion) obj;
		if (aktionsbezeichung == null) {
			if (other.aktionsbezeichung != null)
				return false;
		} else if (!aktionsbezeichung.equals(other.aktionsbezeichung))
			return false;
		if (anzahlZusatzmonate != other.anzahlZusatzmonate)
			return false;
		if (bis == null) {
			if (other.bis != null)
				return false;
		} else if (!bis.equals(other.bis))
			return false;
		if (erstelltAm == null) {
			if (other.erstelltAm != null)
				return false;
		} else if (!erstelltAm.equals(other.erstelltAm))
			return false;
		if (maximaleLaufzeit == null) {
			if (other.maximaleLaufzeit != null)
				return false;
		} else if (!maximaleLaufzeit.equals(other.maximaleLaufzeit))
			return false;
		if (premiumregistrierungRsn == null) {
			if (other.premiumregistrierungRsn != null)
				return false;
		} else if (!premiumregistrierungRsn.equals(other.premiumregistrierungRsn))
			return false;
		if (von == null) {
			if (other.von != null)
				return false;
		} else if (!von.equals(other.von))
			return false;
		return true;
	}

}
