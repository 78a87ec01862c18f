/*
 * Maps an invoice row to a JPA entity whose key the database assigns, holding a company number, an
 * invoice number, two BigDecimal amounts and two dates. Two named queries look a row up by that
 * key or by invoice number. equals and hashCode compare all seven fields, the generated key
 * included, so an instance's hash changes once the key is set or any field is edited.
 */
package de.privatra.svnet.common.persistence.model;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Without a name, the table defaults to the entity name Rechnung.
 */
@Table
@Entity
@NamedQueries({
    // Callers bind rsn here and rechnungsNr in the next query, and the names must match exactly.
    @NamedQuery(name = "Rechnung.getByRechnungRsn", query = "SELECT r FROM Rechnung r WHERE r.rechnungRsn = :rsn"),
    @NamedQuery(name = "Rechnung.getByRechnungsNr", query = "SELECT r FROM Rechnung r WHERE r.rechnungsNr = :rechnungsNr")
})
public class Rechnung {

	// IDENTITY leaves this null until the database inserts the row and returns its key, so a new
	// Rechnung has no id before it is persisted.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "RechnungRsn")
	private Long rechnungRsn;

	// The Java name differs from the column: betriebsnummer is stored in FirmaBnr.
	@Column(name = "FirmaBnr")
	private String betriebsnummer;

	@Column(name = "RechnungsNr")
	private String rechnungsNr;

	@Column(name = "Rechnungsbetrag")
	private BigDecimal rechnungsbetrag;

	@Column(name = "Zahlbetrag")
	private BigDecimal zahlbetrag;

	@Column(name = "Rechnungsdatum")
	private Date rechnungsdatum;

	@Column(name = "ErstelltAm")
	private Date erstelltAm;

	public Long getRechnungRsn() {
		return rechnungRsn;
	}

	public void setRechnungRsn(final Long rechnungRsn) {
		this.rechnungRsn = rechnungRsn;
	}

	public String getBetriebsnummer() {
		return betriebsnummer;
	}

	public void setBetriebsnummer(final String betriebsnummer) {
		this.betriebsnummer = betriebsnummer;
	}

	public String getRechnungsNr() {
		return rechnungsNr;
	}

	public void setRechnungsNr(final String rechnungsNr) {
		this.rechnungsNr = rechnungsNr;
	}

	public BigDecimal getRechnungsbetrag() {
		return rechnungsbetrag;
	}

	public void setRechnungsbetrag(final BigDecimal rechnungsbetrag) {
		this.rechnungsbetrag = rechnungsbetrag;
	}

	public BigDecimal getZahlbetrag() {
		return zahlbetrag;
	}

	public void setZahlbetrag(final BigDecimal zahlbetrag) {
		this.zahlbetrag = zahlbetrag;
	}

	public Date getRechnungsdatum() {
		return rechnungsdatum;
	}

	public void setRechnungsdatum(final Date rechnungsdatum) {
		this.rechnungsdatum = rechnungsdatum;
	}

	public Date getErstelltAm() {
		return erstelltAm;
	}

	public void setErstelltAm(final Date erstelltAm) {
		this.erstelltAm = erstelltAm;
	}

	@Override
	public int hashCode() {
		// A 31-multiplier fold over the same seven fields that equals checks, with null counting
		// as 0 and int overflow wrapping. With every field null the result is 31^7 = 27512614111,
		// which wraps to 1742810335.
		final int prime = 31;
		int result = 1;
		result = prime * result + (betriebsnummer == null ? 0 : betriebsnummer.hashCode());
		result = prime * result + (erstelltAm == null ? 0 : erstelltAm.hashCode());
		result = prime * result + (rechnungRsn == null ? 0 : rechnungRsn.hashCode());
		result = prime * result + (rechnungsNr == null ? 0 : rechnungsNr.hashCode());
		result = prime * result + (rechnungsbetrag == null ? 0 : rechnungsbetrag.hashCode());
		result = prime * result + (rechnungsdatum == null ? 0 : rechnungsdatum.hashCode());
		result = prime * result + (zahlbetrag == null ? 0 : zahlbetrag.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		// Objects are equal only if they are of the exact same class and all seven fields are
		// equal or both null. BigDecimal.equals also compares scale, so amounts of 10.0 and 10.00
		// make two invoices unequal.
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Rechnung other = (Rechnung) obj;
		if (betriebsnummer == null) {
			if (other.betriebsnummer != null) {
				return false;
			}
		} else if (!betriebsnummer.equals(other.betriebsnummer)) {
			return false;
		}
		if (erstelltAm == null) {
			if (other.erstelltAm != null) {
				return false;
			}
		} else if (!erstelltAm.equals(other.erstelltAm)) {
			return false;
		}
		if (rechnungRsn == null) {
			if (other.rechnungRsn != null) {
				return false;
			}
		} else if (!rechnungRsn.equals(other.rechnungRsn)) {
			return false;
		}
		if (rechnungsNr == null) {
			if (other.rechnungsNr != null) {
				return false;
			}
		} else if (!rechnungsNr.equals(other.rechnungsNr)) {
			return false;
		}
		if (rechnungsbetrag == null) {
			if (other.rechnungsbetrag != null) {
				return false;
			}
		} else if (!rechnungsbetrag.equals(other.rechnungsbetrag)) {
			return false;
		}
		if (rechnungsdatum == null) {
			if (other.rechnungsdatum != null) {
				return false;
			}
		} else if (!rechnungsdatum.equals(other.rechnungsdatum)) {
			return false;
		}
		if (zahlbetrag == null) {
			if (other.zahlbetrag != null) {
				return false;
			}
		} else if (!zahlbetrag.equals(other.zahlbetrag)) {
			return false;
		}
		return true;
	}

}
