/*
 * Maps a row of table BN to a JPA entity keyed by the composite BnPk of bnr and sorgart, with
 * named queries that find rows by e-mail, by bnr plus the kkarbant flag, or by a free-text filter.
 * Most members are plain column accessors. The expiry value is stored as dd.MM.yyyy text and
 * converted to and from Date by a formatter each instance keeps.
 */
package de.privatra.svnet.common.local.db;

import de.privatra.svnet.common.persistence.model.IBn;
import de.privatra.svnet.common.persistence.model.IBnPK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "BN")
@NamedQueries({
		// IsAnnahmeOK matches only sorgart '03'. Bn.filtered matches only sorgart '01' with show
		// not 0, and ORs every LIKE parameter, so callers pass wildcard patterns and any one
		// matching column returns the row. Names, short name, postcode and city compare in lower
		// case, while the number fields and the expiry text compare as stored.
		@NamedQuery(name = "Bn.IsAnnahmeOK", query = "SELECT b FROM Bn b WHERE b.davEmail = :dav_email AND b.id.sorgart = '03'"),
		@NamedQuery(name = "Bn.isKkArbAnt", query = "SELECT b FROM Bn b WHERE b.id.bnr = :bnr AND b.kkarbant = 1"),
		@NamedQuery(name = "Bn.filtered", query = "SELECT b from Bn b WHERE b.show <> 0 and b.id.sorgart = '01' and (b.id.bnr LIKE :bnr or b.nachflgBnr LIKE :nachflgBnr or lower(b.kurzBez) LIKE lower(:kurzbez) or lower(b.name) LIKE lower(:name) or lower(b.name2) LIKE lower(:name2) or lower(b.plz) LIKE lower(:plz) or lower(b.ort) LIKE lower(:ort) or b.bnrGueltigBis LIKE :bnrGueltigBis)") })
public class Bn implements IBn {

	// Transient so JPA does not try to map the formatter; it only converts bnrGueltigBis between
	// Date and text.
	@Transient
	private SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

	@EmbeddedId
	private BnPk id;

	@Column(name = "ABSCHEMAIL")
	private String abschEmail;

	// Kept as dd.MM.yyyy text; the Date accessors convert it, and Bn.filtered matches the raw text
	// with LIKE.
	@Column(name = "BNRGUELTIGBIS")
	private String bnrGueltigBis;

	@Column(name = "DAVBNR")
	private String davBnr;

	@Column(name = "DAVEMAIL")
	private String davEmail;

	@Column(name = "ENCBNR")
	private String encBnr;

	@Column(name = "KURZBEZ")
	private String kurzBez;

	@Column(name = "NACHFLGBNR")
	private String nachflgBnr;

	@Column(name = "NAME")
	private String name;

	@Column(name = "NAME2")
	private String name2;

	@Column(name = "SHOW")
	private boolean show;

	@Column(name = "TEST")
	private boolean test;

	@Column(name = "ORT")
	private String ort;

	@Column(name = "PLZ")
	private String plz;

	@Column(name = "STRASSE")
	private String strasse;

	@Column(name = "KKARBANT")
	private boolean kkarbant;

	public IBnPK getId() {
		return this.id;
	}

	public void setId(IBnPK id) {
		// Takes the interface type but casts, so any IBnPK other than BnPk throws
		// ClassCastException; null passes the cast.
		this.id = (BnPk) id;
	}

	public String getAbschEmail() {
		return this.abschEmail;
	}

	public void setAbschEmail(String abschEmail) {
		this.abschEmail = abschEmail;
	}

	public Date getBnrGueltigBis() {
		try {
			Date d = null;

			// A null or empty column yields null instead of a parse error.
			if (bnrGueltigBis != null && !bnrGueltigBis.isEmpty()) {
				d = sdf.parse(bnrGueltigBis);
			}

			return d;
		} catch (ParseException e) {
			// Text not in dd.MM.yyyy form surfaces as an unchecked exception naming the bad value,
			// so callers need not handle ParseException.
			RuntimeException svEx = new RuntimeException("Kein gueltiges Datum: " + bnrGueltigBis, e);
			throw svEx;
		}
	}

	public void setBnrGueltigBis(Date bnrGueltigBis) {
		// A null argument leaves the stored text unchanged, so this setter cannot clear the
		// expiry.
		if (bnrGueltigBis != null) {
			this.bnrGueltigBis = sdf.format(bnrGueltigBis);
		}
	}

	public String getDavBnr() {
		return this.davBnr;
	}

	public void setDavBnr(String davBnr) {
		this.davBnr = davBnr;
	}

	public String getDavEmail() {
		return this.davEmail;
	}

	public void setDavEmail(String davEmail) {
		this.davEmail = davEmail;
	}

	public String getEncBnr() {
		return this.encBnr;
	}

	public void setEncBnr(String encBnr) {
		this.encBnr = encBnr;
	}

	public String getKurzbez() {
		return this.kurzBez;
	}

	public void setKurzbez(String kurzbez) {
		this.kurzBez = kurzbez;
	}

	public String getNachflgBnr() {
		return this.nachflgBnr;
	}

	public void setNachflgBnr(String nachflgBnr) {
		this.nachflgBnr = nachflgBnr;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName2() {
		return this.name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public boolean isShow() {
		return this.show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public boolean isTest() {
		return this.test;
	}

	public void setTest(boolean test) {
		this.test = test;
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

	public boolean getKkarbant() {
		return this.kkarbant;
	}

	public void setKkarbant(boolean kkarbant) {
		this.kkarbant = kkarbant;
	}
}
