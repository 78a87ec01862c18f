/*
 * Maps one uploaded file, held as raw bytes with its name and MIME type, to a database row tied to
 * a premium registration through that registration's key. Two named queries fetch or count the
 * uploads of one registration, and both expect that key bound to the parameter rsn. The database
 * assigns the row key on insert. The registration key and the creation time are left out of JSON
 * output and out of equality.
 */
package de.privatra.svnet.common.persistence.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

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
 * Entitaet, die fuer den Datei Upload verwendet wird.
 */
@Table
@Entity
@NamedQueries({
   // Both queries filter on the same column, so for a given rsn the count equals the size of the
   // list the first query returns.
   @NamedQuery(name=DateiUpload.GET_BY_PREMIUMREGISTRIERUNG_RSN, query="select d from DateiUpload d where d.premiumRegistrierungRsn = :rsn"),
   @NamedQuery(name=DateiUpload.GET_COUNT_BY_PREMIUMREGISTRIERUNG_RSN, query="select count(d) from DateiUpload d where d.premiumRegistrierungRsn = :rsn"), })
public class DateiUpload {
	// Pass these constants to createNamedQuery: the annotations above register the queries under
	// exactly these strings, so renaming one here keeps both sides in step.
	public static final String GET_BY_PREMIUMREGISTRIERUNG_RSN = "DateiUpload.getDateiuploadByPremiumregistrierungRsn";
	public static final String GET_COUNT_BY_PREMIUMREGISTRIERUNG_RSN = "DateiUpload.countDateiUploadByPremiumregistrierungRsn";

	// With IDENTITY the database fills this column on insert, so a new instance holds null here
	// until its row has been written.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "DateiUploadRsn")
	private Long dateiUploadRsn;

	@Column(name = "Name")
	private String name;

	// As a basic field with the default eager fetch, the whole file content is loaded whenever the
	// entity is read.
	@Column(name = "Datei")
	private byte[] datei;

	@Column(name = "MimeTyp")
	private String mimeTyp;

	// Jackson leaves this out of JSON, so clients never see the registration an upload belongs to.
	// It still has to be set before persisting, or neither named query will find the row.
	@JsonIgnore
	@Column(name = "PremiumregistrierungRsn")
	private Long premiumRegistrierungRsn;

	// Also hidden from JSON, and nothing in this class fills it, so the caller sets it.
	@JsonIgnore
	@Column(name = "ErstelltAm")
	private Date erstelltAm;

	public Long getDateiUploadRsn() {
		return dateiUploadRsn;
	}

	public void setDateiUploadRsn(final Long dateiUploadRsn) {
		this.dateiUploadRsn = dateiUploadRsn;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public byte[] getDatei() {
		return datei;
	}

	public void setDatei(final byte[] datei) {
		this.datei = datei;
	}

	public String getMimeTyp() {
		return mimeTyp;
	}

	public void setMimeTyp(final String mimeTyp) {
		this.mimeTyp = mimeTyp;
	}

	public Long getPremiumRegistrierungRsn() {
		return premiumRegistrierungRsn;
	}

	public void setPremiumRegistrierungRsn(final Long premiumRegistrierungRsn) {
		this.premiumRegistrierungRsn = premiumRegistrierungRsn;
	}

	public Date getErstelltAm() {
		return erstelltAm;
	}

	public void setErstelltAm(final Date erstelltAm) {
		this.erstelltAm = erstelltAm;
	}

	// Combines four fields with the usual multiply-by-31 scheme. Like equals, it leaves out
	// premiumRegistrierungRsn and erstelltAm, so uploads that differ only in those compare equal
	// and hash alike.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((datei == null) ? 0 : datei.hashCode());
		result = prime * result + ((dateiUploadRsn == null) ? 0 : dateiUploadRsn.hashCode());
		result = prime * result + ((mimeTyp == null) ? 0 : mimeTyp.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// DateiUpload, even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		final DateiUpload other = (DateiUpload) obj;
		if (datei == null) {
			if (other.datei != null)
				return false;
		} else if (!datei.equals(other.datei))
			return false;
		if (dateiUploadRsn == null) {
			if (other.dateiUploadRsn != null)
				return false;
		} else if (!dateiUploadRsn.equals(other.dateiUploadRsn))
			return false;
		if (mimeTyp == null) {
			if (other.mimeTyp != null)
				return false;
		} else if (!mimeTyp.equals(other.mimeTyp))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}
}
