/*
 * Stores company data entered in forms in FORMULAR_FIRMA, keyed by a string RSN. Named queries
 * search, list and delete all rows. The search matches a row when any one of bnr, name1, street,
 * postal code or town is LIKE its parameter, so callers put the wildcards into the values
 * themselves. Mitarbeiter rows point at a company by this id.
 */
package de.privatra.svnet.common.persistence.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Firmendaten, die in Formularen erfasst und zur Wiederauswahl gespeichert werden.
 * Unbekannte JSON-Felder (z. B. aus der Datenuebernahme) werden ignoriert.
 */
@Entity
@Table(name = "FORMULAR_FIRMA")
@JsonIgnoreProperties(ignoreUnknown = true)
@NamedQueries({
   // The conditions are joined by OR, so one matching field is enough. A parameter without %
   // matches only exact values. A null parameter leaves its condition unknown, so that field adds
   // no match.
   @NamedQuery(name = FormularFirma.NQ_FIRMA_LIST, query = "SELECT f FROM FormularFirma f WHERE f.bnr LIKE :bnr"
      + " OR f.name1 LIKE :name1 OR f.strasse LIKE :strasse OR f.plz LIKE :plz OR f.ort LIKE :ort"),
   @NamedQuery(name = FormularFirma.NQ_DELETE_ALL, query = "DELETE FROM FormularFirma"),
   @NamedQuery(name = FormularFirma.NQ_GET_ALL, query = "SELECT f FROM FormularFirma f"), })
public class FormularFirma {

	// These constants are the names under which the queries are looked up, and the annotations
	// above use them directly.
	public static final String NQ_FIRMA_LIST = "FormularFirma.firmaList";
	public static final String NQ_DELETE_ALL = "FormularFirma.deleteAll";
	public static final String NQ_GET_ALL = "FormularFirma.getAll";

	// No generator is declared, so the caller must set this string key, at most 100 characters,
	// before persisting.
	@Id
	@Column(name = "RSN", length = 100, nullable = false)
	private String id;

	@Column(name = "BNR", length = 50)
	private String bnr;

	@Column(name = "NAME1", length = 50)
	private String name1;

	@Column(name = "NAME2", length = 50)
	private String name2;

	@Column(name = "NAME3", length = 50)
	private String name3;

	@Column(name = "STRASSE", length = 50)
	private String strasse;

	@Column(name = "HAUSNR", length = 10)
	private String hausNr;

	@Column(name = "PLZ", length = 10)
	private String plz;

	@Column(name = "ORT", length = 50)
	private String ort;

	// Both dates are stored with time of day; they have setters only, so they are written through
	// this class but not read back.
	@Column(name = "ERFASSUNGSDATUM")
	@Temporal(TemporalType.TIMESTAMP)
	private Date erfassungsDatum;

	@Column(name = "AENDERUNGSDATUM")
	@Temporal(TemporalType.TIMESTAMP)
	private Date aenderungsDatum;

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getBnr() {
		return bnr;
	}

	public void setBnr(final String bnr) {
		this.bnr = bnr;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(final String name1) {
		this.name1 = name1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(final String name2) {
		this.name2 = name2;
	}

	public String getName3() {
		return name3;
	}

	public void setName3(final String name3) {
		this.name3 = name3;
	}

	public String getStrasse() {
		return strasse;
	}

	public void setStrasse(final String strasse) {
		this.strasse = strasse;
	}

	public String getHausNr() {
		return hausNr;
	}

	public void setHausNr(final String hausNr) {
		this.hausNr = hausNr;
	}

	public String getPlz() {
		return plz;
	}

	public void setPlz(final String plz) {
		this.plz = plz;
	}

	public String getOrt() {
		return ort;
	}

	public void setOrt(final String ort) {
		this.ort = ort;
	}

	public void setErfassungsDatum(final Date erfassungsDatum) {
		this.erfassungsDatum = erfassungsDatum;
	}

	public void setAenderungsDatum(final Date aenderungsDatum) {
		this.aenderungsDatum = aenderungsDatum;
	}

}
