/*
 * Stores employee data entered in forms in FORMULAR_MITARBEITER and links each row to its company
 * through the company's RSN. The link is mapped twice on one column. firmaId is the writable
 * foreign key, and formularFirma is a read-only many-to-one that JPA fills from that column, so
 * callers set firmaId and read the company through the relation. The birth date is kept as an
 * eight-character string and reformatted for display.
 */
package de.privatra.svnet.common.persistence.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * Mitarbeiterdaten, die in Formularen erfasst und zur Wiederauswahl gespeichert werden.
 * Die Firma wird ueber firmaId (= FormularFirma.id) zugeordnet; die Relation ist nur lesend.
 */
@Entity
@Table(name = "FORMULAR_MITARBEITER")
@JsonIgnoreProperties(ignoreUnknown = true)
@NamedQueries({
   @NamedQuery(name = Mitarbeiter.NQ_GET_ALL, query = "SELECT m FROM Mitarbeiter m"),
   @NamedQuery(name = Mitarbeiter.NQ_DELETE_ALL, query = "DELETE FROM Mitarbeiter"), })
public class Mitarbeiter {

	public static final String NQ_GET_ALL = "Mitarbeiter.getAll";
	public static final String NQ_DELETE_ALL = "Mitarbeiter.deleteAll";

	@Id
	@Column(name = "RSN", length = 100, nullable = false)
	private String id;

	// Because the relation below is neither insertable nor updatable, this field is the only
	// writer of FIRMA_RSN and must be set before persisting.
	@Column(name = "FIRMA_RSN", length = 100, nullable = false)
	private String firmaId;

	// A column mapped twice needs one side marked insertable = false, updatable = false, or JPA
	// rejects the duplicate mapping.
	@ManyToOne
	@JoinColumn(name = "FIRMA_RSN", referencedColumnName = "RSN", insertable = false, updatable = false)
	private FormularFirma formularFirma;

	@Column(name = "PERSONALNUMMER")
	private String personalNummer;

	@Column(name = "VORNAME")
	private String vorname;

	@Column(name = "NACHNAME")
	private String nachname;

	/** Geburtsdatum im JSON-Format yyyyMMdd. */
	@Column(name = "GEBURTSDATUM", length = 8)
	private String geburtsDatum;

	@Column(name = "SVNUMMER")
	private String svNummer;

	@Column(name = "ERFASSUNGSDATUM")
	@Temporal(TemporalType.TIMESTAMP)
	private Date erfassungsDatum;

	@Column(name = "AENDERUNGSDATUM")
	@Temporal(TemporalType.TIMESTAMP)
	private Date aenderungsDatum;

	/** Name1 der Firma, fuer die Anzeige in der Auswahlliste. */
	@Transient
	private String firmenname;

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getFirmaId() {
		return firmaId;
	}

	public void setFirmaId(final String firmaId) {
		this.firmaId = firmaId;
	}

	// Left out of JSON so the company is not serialized with every employee; there is no setter,
	// because the value comes only from the relation.
	@JsonIgnore
	public FormularFirma getFormularFirma() {
		return formularFirma;
	}

	public String getPersonalNummer() {
		return personalNummer;
	}

	public void setPersonalNummer(final String personalNummer) {
		this.personalNummer = personalNummer;
	}

	public String getVorname() {
		return vorname;
	}

	public void setVorname(final String vorname) {
		this.vorname = vorname;
	}

	public String getNachname() {
		return nachname;
	}

	public void setNachname(final String nachname) {
		this.nachname = nachname;
	}

	public String getGeburtsDatum() {
		return geburtsDatum;
	}

	public void setGeburtsDatum(final String geburtsDatum) {
		this.geburtsDatum = geburtsDatum;
	}

	/**
	 * @return das Geburtsdatum als dd.MM.yyyy; ist es nicht achtstellig, unveraendert
	 */
	@JsonIgnore
	public String getGeburtsDatumFormatted() {
		// Null or any length other than eight is returned as is, so shorter or already formatted
		// values are not cut apart; only the length is checked, not whether the characters are
		// digits.
		if (geburtsDatum == null || geburtsDatum.length() != 8) {
			return geburtsDatum;
		}
		// Splits yyyyMMdd by position: 19991231 gives substring(6) = 31, substring(4, 6) = 12 and
		// substring(0, 4) = 1999, making 31.12.1999.
		return geburtsDatum.substring(6) + "." + geburtsDatum.substring(4, 6) + "." + geburtsDatum.substring(0, 4);
	}

	public String getSvNummer() {
		return svNummer;
	}

	public void setSvNummer(final String svNummer) {
		this.svNummer = svNummer;
	}

	public void setErfassungsDatum(final Date erfassungsDatum) {
		this.erfassungsDatum = erfassungsDatum;
	}

	public void setAenderungsDatum(final Date aenderungsDatum) {
		this.aenderungsDatum = aenderungsDatum;
	}

	// A transient field is never read from or written to the table, so a loaded entity has null
	// here until a caller fills it.
	public String getFirmenname() {
		return firmenname;
	}

	public void setFirmenname(final String firmenname) {
		this.firmenname = firmenname;
	}

}
