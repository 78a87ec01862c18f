package de.privatra.svnet.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Repraesentiert einen Zeitpunkt, der nur auf Tagesebene genau spezifiziert ist.
 * Die interne Reprasentation ist ein String mit Format 'YYYYMMDD'.
 */
@JsonInclude(JsonInclude.Include.NON_NULL) // serialisiere leere SVDate-Felder nicht
public class SVDate implements Serializable {

	private static final long serialVersionUID = -4328304991610276475L;
	private String date;

	/**
	 * Each instance gets its own formatter because SimpleDateFormat keeps mutable state. It uses
	 * the default time zone, so the resulting day depends on that zone.
	 */
	private DateFormat df = new SimpleDateFormat("yyyyMMdd");
	private static final int SVNETDATESTRING_LENGTH = 8;

	/**
	 * Konstruktor fuer ein leeres Objekt.
	 * Wird fuer die REST Service Schicht benoetigt.
	 */
	public SVDate() { }

	/**
	 * Konstruktor fuer Datumsobjekte.
	 * 
	 * @param date Datum
	 */
	public SVDate(final Date date) {
		this.date = df.format(date);
	}

	/**
	 * Konstruktor fuer Datumsobjekte
	 * 
	 * @param date im yyyyMMdd String Format.
	 */
	public SVDate(final String date) {
		// null, "" and the literal text "null" all produce an empty date.
		if (date == null || "".equals(date) || date.equals("null")) {
			this.date = null;
			return;
		}

		// Only the length is checked, so any eight characters pass, such as "abcdefgh".
		if (date.length() != SVNETDATESTRING_LENGTH) {
			throw new IllegalArgumentException(new StringBuilder().append("Das übergebene Datum entspricht nicht der Konvention: yyyyMMdd sondern:").append(date).toString());
		}

		this.date = date;
	}

	/**
	 * Konstruktor fuer Datumsobjekte.
	 * 
	 * @param year Jahr
	 * @param month Monat
	 * @param day Tag
	 */
	public SVDate(final int year, final int month, final int day) {
		if (year < 0) {
			throw new IllegalArgumentException(new StringBuilder().append("Das übergebene Jahr darf nicht kleiner als 0 sein: ").append(year).toString());
		}
		if (month < 0) {
			throw new IllegalArgumentException(new StringBuilder().append("Der übergebene Monat darf nicht kleiner als 0 sein: ").append(month).toString());
		}
		if (day < 0) {
			throw new IllegalArgumentException(new StringBuilder().append("Der übergebene Tag darf nicht kleiner als 0 sein: ").append(day).toString());
		}

		// Zero-padded to yyyyMMdd; for example, (5, 3, 7) gives "00050307". Upper bounds are not
		// checked, so a five-digit year yields more than eight characters.
		this.date = String.format("%04d%02d%02d", year, month, day);
	}

	/**
	 * Setzen des Datums.
	 * 
	 * @param date im yyyyMMdd String Format.
	 */
	public void setDate(final String date) {
		// Unlike the String constructor, this does no check; null or any length is stored.
		this.date = date;
	}

	/**
	 * Abruf des Datums.
	 * 
	 * @return date im yyyyMMdd String Format.
	 */
	public String getDate() {
		return date;
	}

	/**
	 * Vergleicht das aktuelle SVDate-Objekt mit einem anderen. Es wird auf lexikalisch vor, nach
	 * oder gleich geprueft.
	 * 
	 * @param svdate das zu vergleichende SVDate-Objekt
	 * @return 0 wenn gleich, <0 wenn lexikalisch vor svdate, >0 wenn lexikalisch nach svdate.
	 */
	public int compareTo(final SVDate svdate) {
		// An empty date compares as "", so it sorts before every non-empty date. svdate must not
		// be null.
		String a = "";
		String b = "";

		if (!this.isEmpty()) {
			a = this.getDate();
		}
		if (!svdate.isEmpty()) {
			b = svdate.getDate();
		}

		// String order matches calendar order only when both values have the eight-digit yyyyMMdd
		// form.
		return a.compareTo(b);
	}

	/**
	 * Prueft, ob das aktuelle SVDate-Objekt lexikalisch vor dem uebergebenen Datum svdate ist.
	 * Achtung: Gleichheit wird als nicht-vorher qualifiziert.
	 * 
	 * @param svdate das zu vergleichende SVDate-Objekt.
	 * @return true, wenn this lexikalisch vor svdate. Gleichheit zaehlt als nicht-vorher.
	 */
	public boolean before(final SVDate svdate) {
		int cmp = this.compareTo(svdate);

		if (cmp < 0) {
			return true;
		}
		return false;
	}

	/**
	 * Prueft, ob das SVDate leer ist (im Sinne von "there is no date").
	 * 
	 * @return boolean
	 */
	@JsonIgnore
	public boolean isEmpty() {
		// null and "" both count as empty.
		if (date != null && !date.isEmpty()) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		if (this.isEmpty()) {
			return "";
		}
		return date;
	}
}
