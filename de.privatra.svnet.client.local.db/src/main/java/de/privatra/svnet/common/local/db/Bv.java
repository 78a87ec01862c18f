/*
 * Maps a row of table BV to a JPA entity identified by a short NUMMER, holding an active flag, bnr
 * references and address fields behind plain accessors. Its named queries find rows by bnr, by
 * number, or through a text filter over active rows only.
 */
package de.privatra.svnet.common.local.db;

import de.privatra.svnet.common.persistence.model.IBv;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "BV")
@NamedQueries({
		// Bv.filtered returns rows with aktiv not 0 where any one LIKE parameter matches, so
		// callers pass wildcard patterns for all eight parameters. House number, short name, city,
		// postcode and street compare in lower case, while bnr, bnrAn and dummy compare as stored.
		// The street parameter is named str.
		@NamedQuery(name = "Bv.getBvByBn", query = "SELECT t FROM Bv t WHERE t.bnr = :bnr"),
		@NamedQuery(name = "Bv.getBvByNummer", query = "SELECT t FROM Bv t WHERE t.nummer = :nummer"),
		@NamedQuery(name = "Bv.filtered", query = "SELECT t FROM Bv t WHERE t.aktiv <> 0 and (t.bnr LIKE :bnr or t.bnrAn LIKE :bnrAn or t.dummy LIKE :dummy or lower(t.hausNr) LIKE lower(:hausNr) or lower(t.kurzBez) LIKE lower(:kurzBez) or lower(t.ort) LIKE lower(:ort) or lower(t.plz) LIKE lower(:plz) or lower(t.strasse) LIKE lower(:str))") })
public class Bv implements IBv {
	// Held as a short, so a NUMMER above 32767 cannot be represented.
	@Id
	@Column(name = "NUMMER")
	private short nummer;

	@Column(name = "AKTIV")
	private boolean aktiv;

	@Column(name = "BNR")
	private String bnr;

	@Column(name = "BNRAN")
	private String bnrAn;

	@Column(name = "DUMMY")
	private String dummy;

	@Column(name = "HAUSNUMMER")
	private String hausNr;

	@Column(name = "KURZBEZ")
	private String kurzBez;

	@Column(name = "ORT")
	private String ort;

	@Column(name = "PLZ")
	private String plz;

	@Column(name = "STRASSE")
	private String strasse;

	public short getNummer() {
		return this.nummer;
	}

	public void setNummer(short nummer) {
		this.nummer = nummer;
	}

	public boolean isAktiv() {
		return this.aktiv;
	}

	public void setAktiv(boolean aktiv) {
		this.aktiv = aktiv;
	}

	public String getBnr() {
		return this.bnr;
	}

	public void setBnr(String bnr) {
		this.bnr = bnr;
	}

	public String getBnrAn() {
		return this.bnrAn;
	}

	public void setBnrAn(String bnrAn) {
		this.bnrAn = bnrAn;
	}

	public String getDummy() {
		return this.dummy;
	}

	public void setDummy(String dummy) {
		this.dummy = dummy;
	}

	public String getHausNr() {
		return this.hausNr;
	}

	public void setHausNr(String hausNr) {
		this.hausNr = hausNr;
	}

	public String getKurzBez() {
		return this.kurzBez;
	}

	public void setKurzBez(String kurzBez) {
		this.kurzBez = kurzBez;
	}

	public String getOrt() {
		return this.ort;
	}

	public void setOrt(String ort) {
		this.ort = ort;
	}

	public String getPlz() {
		return this.plz;
	}

	public void setPlz(String plz) {
		this.plz = plz;
	}

	public String getStrasse() {
		return this.strasse;
	}

	public void setStrasse(String strasse) {
		this.strasse = strasse;
	}
}
