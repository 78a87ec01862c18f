/*
 * Stores extra data for one company as a JSON string, tagged with a typ. The company is linked
 * through its RSN in FIRMA_RSN as a plain column, not as a relation. Three named queries read all
 * rows, read the rows of one company through the parameter fId, or bulk-delete the whole table.
 * Every column is non-null. Equality, hashing and toString all use the five fields.
 */
package de.privatra.svnet.common.persistence.model;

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
 * Zusaetzliche Informationen zu einer Firma, als JSON gespeichert.
 */
@Entity
@Table(name = "FORMULAR_FIRMA_FV_ERWEITERUNG")
@NamedQueries({
   // This JPQL bulk delete runs through executeUpdate straight against the database and skips the
   // persistence context. Entities already loaded stay managed there, so reload after calling it.
   @NamedQuery(name = FirmaFvErweiterung.NQ_DELETE_ALL, query = "DELETE FROM FirmaFvErweiterung"),
   @NamedQuery(name = FirmaFvErweiterung.NQ_GET_ALL, query = "SELECT f FROM FirmaFvErweiterung f"),
   @NamedQuery(name = FirmaFvErweiterung.NQ_GET_BY_FIRMAID, query = "SELECT f FROM FirmaFvErweiterung f where f.firmaId = :fId"), })
public class FirmaFvErweiterung {

	public static final String NQ_GET_ALL = "FirmaFvErweiterung.getAll";
	public static final String NQ_DELETE_ALL = "FirmaFvErweiterung.deleteAll";
	public static final String NQ_GET_BY_FIRMAID = "FirmaFvErweiterung.getByFirmaId";

	// No generator is declared, so the caller assigns the RSN before persisting.
	@Id
	@Column(name = "RSN", length = 100, nullable = false)
	private String id;

	@Column(name = "TYP", length = 50, nullable = false)
	private String typ;

	// Matches the length of Firma's RSN column and holds that key as text; nothing in this mapping
	// checks that the company exists.
	@Column(name = "FIRMA_RSN", length = 100, nullable = false)
	private String firmaId;

	// Without a length attribute, generated schema uses the JPA default of 255 characters. The
	// class stores and returns the JSON text unparsed.
	@Column(name = "FV_ERW_JSON", nullable = false)
	private String fvErwJSON;

	@Column(name = "ERFASSUNGSDATUM", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date erfassungsDatum;

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getTyp() {
		return typ;
	}

	public void setTyp(final String typ) {
		this.typ = typ;
	}

	public String getFirmaId() {
		return firmaId;
	}

	public void setFirmaId(final String firmaId) {
		this.firmaId = firmaId;
	}

	public String getFvErwJSON() {
		return fvErwJSON;
	}

	public void setFvErwJSON(final String fvErwJSON) {
		this.fvErwJSON = fvErwJSON;
	}

	public Date getErfassungsDatum() {
		return erfassungsDatum;
	}

	public void setErfassungsDatum(final Date erfassungsDatum) {
		this.erfassungsDatum = erfassungsDatum;
	}

	// Hashes all five fields that equals compares, so objects that are equal always get the same
	// hash.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((erfassungsDatum == null) ? 0 : erfassungsDatum.hashCode());
		result = prime * result + ((firmaId == null) ? 0 : firmaId.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((fvErwJSON == null) ? 0 : fvErwJSON.hashCode());
		result = prime * result + ((typ == null) ? 0 : typ.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Unlike the getClass check in DateiUpload, instanceof also accepts subclass instances.
		if (!(obj instanceof FirmaFvErweiterung))
			return false;
		final FirmaFvErweiterung other = (FirmaFvErweiterung) obj;
		if (erfassungsDatum == null) {
			if (other.erfassungsDatum != null)
				return false;
		} else if (!erfassungsDatum.equals(other.erfassungsDatum))
			return false;
		if (firmaId == null) {
			if (other.firmaId != null)
				return false;
		} else if (!firmaId.equals(other.firmaId))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (fvErwJSON == null) {
			if (other.fvErwJSON != null)
				return false;
		} else if (!fvErwJSON.equals(other.fvErwJSON))
			return false;
		if (typ == null) {
			if (other.typ != null)
				return false;
		} else if (!typ.equals(other.typ))
			return false;
		return true;
	}

	// Writes every field, including the whole JSON text, so the output grows with the stored JSON.
	@Override
	public String toString() {
		return new StringBuilder("FirmaFvErweiterung [id=").append(id).append(", typ=").append(typ)
		   .append(", firmaId=").append(firmaId).append(", fvErwJSON=")
		   .append(fvErwJSON).append(", erfassungsDatum=")
		   .append(erfassungsDatum).append("]").toString();
	}

}
