/*
 * Stores extra key-value entries for an employee in their own table, one row per key. Rows are
 * linked to the employee only by the employee's RSN string, with no JPA relation. The named
 * queries read one value by employee and key, read all values of one employee or all rows, and
 * delete either everything or one employee's rows. The deletes run as bulk JPQL, which bypasses
 * entities already loaded in the persistence context.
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
 * Zusaetzliche, fachverfahrensspezifische Informationen zu einem Mitarbeiter: ein Wert je Schluessel.
 */
@Entity
@Table(name = "FORMULAR_MITARBEITER_FV_ERWEITERUNG")
@NamedQueries({
   // The mapping declares no uniqueness for mitarbeiterId together with schluessel, so this query
   // can return several rows for one key, and the caller decides which to use.
   @NamedQuery(name = MitarbeiterFvErweiterung.NQ_GET_BY_KEY, query = "SELECT m FROM MitarbeiterFvErweiterung m"
      + " WHERE m.mitarbeiterId = :mId AND m.schluessel = :key"),
   @NamedQuery(name = MitarbeiterFvErweiterung.NQ_GET_BY_MITARBEITERID, query = "SELECT m FROM MitarbeiterFvErweiterung m"
      + " WHERE m.mitarbeiterId = :mId"),
   @NamedQuery(name = MitarbeiterFvErweiterung.NQ_GET_ALL, query = "SELECT m FROM MitarbeiterFvErweiterung m"),
   @NamedQuery(name = MitarbeiterFvErweiterung.NQ_DELETE_ALL, query = "DELETE FROM MitarbeiterFvErweiterung"),
   @NamedQuery(name = MitarbeiterFvErweiterung.NQ_DELETE_BY_MITARBEITER_RSN, query = "DELETE FROM MitarbeiterFvErweiterung m"
      + " WHERE m.mitarbeiterId = :mId"), })
public class MitarbeiterFvErweiterung {

	public static final String NQ_GET_BY_KEY = "MitarbeiterFvErweiterung.getByKey";
	public static final String NQ_GET_BY_MITARBEITERID = "MitarbeiterFvErweiterung.getByMitarbeiterId";
	public static final String NQ_GET_ALL = "MitarbeiterFvErweiterung.getAll";
	public static final String NQ_DELETE_ALL = "MitarbeiterFvErweiterung.deleteAll";
	public static final String NQ_DELETE_BY_MITARBEITER_RSN = "MitarbeiterFvErweiterung.deleteByMitarbeiterRsn";

	// No generator is declared, so the caller must set the RSN.
	@Id
	@Column(name = "RSN", length = 100, nullable = false)
	private String id;

	// A plain string with no declared relation or cascade; an employee's entries are removed
	// through NQ_DELETE_BY_MITARBEITER_RSN.
	@Column(name = "MITARBEITER_RSN", length = 100, nullable = false)
	private String mitarbeiterId;

	/** "ALL" (Datenuebernahme) oder der Kontextname des Formulars. */
	@Column(name = "TYP", length = 50, nullable = false)
	private String typ;

	@Column(name = "SCHLUESSEL", nullable = false)
	private String schluessel;

	@Column(name = "WERT")
	private String wert;

	// Unlike the form entities, this entity requires the capture date, so it must be set before
	// persisting.
	@Column(name = "ERFASSUNGSDATUM", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date erfassungsDatum;

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	// mitarbeiterId and typ have setters only; queries filter on mitarbeiterId, but neither is
	// read back through this class.
	public void setMitarbeiterId(final String mitarbeiterId) {
		this.mitarbeiterId = mitarbeiterId;
	}

	public void setTyp(final String typ) {
		this.typ = typ;
	}

	public String getSchluessel() {
		return schluessel;
	}

	public void setSchluessel(final String schluessel) {
		this.schluessel = schluessel;
	}

	public String getWert() {
		return wert;
	}

	public void setWert(final String wert) {
		this.wert = wert;
	}

	public void setErfassungsDatum(final Date erfassungsDatum) {
		this.erfassungsDatum = erfassungsDatum;
	}

}
