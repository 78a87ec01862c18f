/*
 * Maps a row of table FIRMA, keyed by a string RSN, holding bnr, three name lines, address fields
 * and two timestamps. It fulfils the IFirma accessor contract and also acts as an ISvEntity, whose
 * key is bnr and whose bez is name1. Instances are kept out of the JPA shared cache. Two named
 * queries load either all rows or the rows with one bnr.
 */
package de.privatra.svnet.common.persistence.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Bilden die FIRMA ab.
 */
@Entity
@Table(name = "FIRMA")
@Cacheable(value = false)
@NamedQueries({
   // The bound parameter is bnr, and the result is a list, because nothing in this mapping makes
   // BNR unique.
   @NamedQuery(name = "Firma.findByBnr", query = "SELECT f FROM Firma f WHERE f.bnr = :bnr"),
   @NamedQuery(name = "Firma.findAll", query = "SELECT f FROM Firma f"), })
public class Firma implements Serializable, IFirma, ISvEntity {

	private static final long serialVersionUID = 5723321428657177410L;

	// No generator is declared, so the caller must assign the RSN through setId before persisting.
	@Id
	@Column(name = "RSN", nullable = false, length = 100)
	private String id;

	// Schema generation uses nullable and length; RSN, BNR and NAME1 are the only columns declared
	// non-null.
	@Column(name = "BNR", nullable = false, length = 50)
	private String bnr;

	@Column(name = "NAME1", nullable = false, length = 50)
	private String name1;

	@Column(name = "NAME2", length = 50)
	private String name2;

	@Column(name = "NAME3", length = 50)
	private String name3;

	@Column(name = "HAUSNR", length = 10)
	private String hausnr;

	@Column(name = "ORT", length = 50)
	private String ort;

	@Column(name = "PLZ", length = 10)
	private String plz;

	@Column(name = "STRASSE", length = 50)
	private String strasse;

	@Column(name = "ERFASSUNGSDATUM")
	@Temporal(TemporalType.TIMESTAMP)
	private Date erfassungsDatum;

	// This is the only property without an IFirma counterpart, which is why its accessors carry no
	// override.
	@Column(name = "AENDERUNGSDATUM")
	@Temporal(TemporalType.TIMESTAMP)
	private Date aenderungsDatum;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(final String id) {
		this.id = id;
	}

	@Override
	public String getBnr() {
		return bnr;
	}

	@Override
	public void setBnr(final String bnr) {
		this.bnr = bnr;
	}

	@Override
	public String getName1() {
		return name1;
	}

	@Override
	public void setName1(final String name1) {
		this.name1 = name1;
	}

	@Override
	public String getName2() {
		return name2;
	}

	@Override
	public void setName2(final String name2) {
		this.name2 = name2;
	}

	@Override
	public String getName3() {
		return name3;
	}

	@Override
	public void setName3(final String name3) {
		this.name3 = name3;
	}

	@Override
	public String getHausnr() {
		return hausnr;
	}

	@Override
	public void setHausnr(final String hausnr) {
		this.hausnr = hausnr;
	}

	@Override
	public String getOrt() {
		return ort;
	}

	@Override
	public void setOrt(final String ort) {
		this.ort = ort;
	}

	@Override
	public String getPlz() {
		return plz;
	}

	@Override
	public void setPlz(final String plz) {
		this.plz = plz;
	}

	@Override
	public String getStrasse() {
		return strasse;
	}

	@Override
	public void setStrasse(final String strasse) {
		this.strasse = strasse;
	}

	@Override
	public Date getErfassungsDatum() {
		return erfassungsDatum;
	}

	@Override
	public void setErfassungsDatum(final Date erfassungsDatum) {
		this.erfassungsDatum = erfassungsDatum;
	}

	public Date getAenderungsDatum() {
		return aenderungsDatum;
	}

	public void setAenderungsDatum(final Date aenderungsDatum) {
		this.aenderungsDatum = aenderungsDatum;
	}

	// Exposes bnr as the ISvEntity key; JsonIgnore keeps it out of JSON, where bnr already appears
	// through getBnr.
	@Override
	@JsonIgnore
	public String getKey() {
		return getBnr();
	}

	// The bez is name1 alone; name2 and name3 are not appended.
	@Override
	@JsonIgnore
	public String getBez() {
		return getName1();
	}
}
