/*
 * Stores a known error with a suggested solution in table EXCEPTIONLOESUNGSVORSCHLAG, keyed by a
 * numeric id and looked up by error id through the findSolution named query. Creation time and
 * creator are written on insert only. toString renders every field in a fixed order.
 */
package de.privatra.svnet.common.local.db;

import de.privatra.svnet.common.persistence.model.IExceptionLoesungsVorschlag;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "EXCEPTIONLOESUNGSVORSCHLAG")
@NamedQueries({
		// findSolution compares fehlerId for equality, and since no unique constraint is declared
		// on that column it can match several rows.
		@NamedQuery(name = "ExceptionLoesungsvorschlag.findAll", query = "SELECT e FROM ExceptionLoesungsvorschlag e"),
		@NamedQuery(name = "ExceptionLoesungsvorschlag.findSolution", query = "SELECT e FROM ExceptionLoesungsvorschlag e where e.fehlerId = :fehlerid"),
})
public class ExceptionLoesungsvorschlag implements Serializable, IExceptionLoesungsVorschlag {

	private static final long serialVersionUID = -906417312069117210L;

	// Primitive long with no generator, so a new entity keeps id 0 unless the caller sets one.
	@Id
	@Column(name = "LOESUNGSVORSCHLAGID")
	private long loesungsvorschlagId;

	@Column(name = "FEHLERID")
	private String fehlerId;

	@Column(name = "LOESUNGSVORSCHLAG")
	private String loesungsvorschlag;
	
	@Column(name = "FEHLERTEXT")
	private String fehlerText;

	@Column(name = "BEHOBENINVERSION")
	private String behobenInVersion;

	// updatable = false keeps ERSTELLTAM and ERSTELLTVON out of UPDATE statements, so changing
	// these fields on a managed entity after insert does not reach the database.
	@Column(name = "ERSTELLTAM", updatable = false)
	private Timestamp erstelltAm;

	@Column(name = "ERSTELLTVON", updatable = false)
	private String erstelltVon;

	public long getLoesungsvorschlagId() {
		return this.loesungsvorschlagId;
	}

	public void setLoesungsvorschlagId(long loesungsvorschlagId) {
		this.loesungsvorschlagId = loesungsvorschlagId;
	}	

	public String getFehlerId() {
		return this.fehlerId;
	}

	public void setFehlerId(String fehlerId) {
		this.fehlerId = fehlerId;
	}

	public String getLoesungsvorschlag() {
		return this.loesungsvorschlag;
	}

	@Override
	public void setLoesungsvorschlag(String loesungsvorschlag) {
		this.loesungsvorschlag = loesungsvorschlag;
	}

	public String getBehobenInVersion() {
		return this.behobenInVersion;
	}

	public void setBehobenInVersion(String behobenInVersion) {
		this.behobenInVersion = behobenInVersion;
	}

	public Timestamp getErstelltAm() {
		return this.erstelltAm;
	}

	public void setErstelltAm(Timestamp erstelltAm) {
		this.erstelltAm = erstelltAm;
	}

	public String getErstelltVon() {
		return this.erstelltVon;
	}

	public void setErstelltVon(String erstelltVon) {
		this.erstelltVon = erstelltVon;
	}

	public String getFehlerText() {
		return fehlerText;
	}

	public void setFehlerText(String fehlerText) {
		this.fehlerText = fehlerText;
	}	

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Appends each field as Label='value' without escaping, and null fields print as null; for
		// example id 5 gives LoesungsvorschlagId='5'.
		sb.append(ExceptionLoesungsvorschlag.class.getSimpleName())
				.append("[")
				.append("LoesungsvorschlagId='").append(getLoesungsvorschlagId()).append("', ")
				.append("FehlerId='").append(getFehlerId()).append("', ")
				.append("Loesungsvorschlag='").append(getLoesungsvorschlag()).append("', ")
				.append("BehobenInVersion='").append(getBehobenInVersion()).append("', ")
				.append("ErstelltAm='").append(getErstelltAm()).append("', ")
				.append("ErstellVon='").append(getErstelltVon()).append("', ")
				.append("FehlerText='").append(getFehlerText()).append("']");
		return sb.toString();
	}	
}
