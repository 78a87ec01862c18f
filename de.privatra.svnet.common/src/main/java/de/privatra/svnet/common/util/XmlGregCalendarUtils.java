/*
 * Builds XMLGregorianCalendar values for export that carry only a year or only a date. All other
 * fields stay undefined, so they are left out of the lexical form. The int-year overload checks
 * the year, puts it into a GregorianCalendar and delegates to the calendar-based year method. The
 * date method reads year, month and day directly. Each call creates a new DatatypeFactory, and
 * that step can throw DatatypeConfigurationException.
 */
package de.privatra.svnet.common.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Objects;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Klasse zum Erzeugen von {@link XMLGregorianCalendar}-Objekten für zu exportierende Daten.
 *
 * Es gibt zwei Varianten: Nur Jahr, in YYYY-Format; Datum, in YYYY-MM-DD-Format.
 *
 *
 */
public final class XmlGregCalendarUtils {

	// Verhindern von Instanziierungen
	private XmlGregCalendarUtils() {

	}

	/**
	 * Erzeugt einen {@link XMLGregorianCalendar} der Form "YYYY" aus dem übergebenen {@link GregorianCalendar}.
	 *
	 * @param gCal
	 *            Der {@link GregorianCalendar}, welcher als Basis des zu erzeugenden Objektes dient
	 * @return Das erzeugte {@link XMLGregorianCalendar}-Objekt
	 * @throws DatatypeConfigurationException
	 */
	public static final XMLGregorianCalendar getXmlGregorianCalYearFormatted(final GregorianCalendar gCal) throws DatatypeConfigurationException {
		// A null calendar throws NullPointerException before any factory is created. Only the year
		// is read, so the result holds just the year, with no timezone.
		final GregorianCalendar gCalTmp = Objects.requireNonNull(gCal);
		final XMLGregorianCalendar xgCal = DatatypeFactory
				.newInstance()
				.newXMLGregorianCalendar(gCalTmp.get(Calendar.YEAR), DatatypeConstants.FIELD_UNDEFINED, DatatypeConstants.FIELD_UNDEFINED,
						DatatypeConstants.FIELD_UNDEFINED, DatatypeConstants.FIELD_UNDEFINED, DatatypeConstants.FIELD_UNDEFINED,
						DatatypeConstants.FIELD_UNDEFINED, DatatypeConstants.FIELD_UNDEFINED);

		return xgCal;
	}

	/**
	 * Erzeugt einen {@link XMLGregorianCalendar} der Form "YYYY" aus dem übergebenen Jahr.
	 *
	 * @param year
	 *            Das vierstellige Jahr
	 * @return Das erzeugte {@link XMLGregorianCalendar}-Objekt oder {@code null}, wenn das Jahr nicht vierstellig ist
	 * @throws DatatypeConfigurationException
	 */
	public static final XMLGregorianCalendar getXmlGregorianCalYearFormatted(final int year) throws DatatypeConfigurationException {
		// Accepts only years whose decimal text is exactly four digits, that is 1000 to 9999.
		// Values such as 999 or a negative year return null instead of throwing.
		if (!String.valueOf(year).matches("\\d{4}")) {
			return null;
		}

		// The calendar starts at the current time and only its year is replaced; only the year is
		// read afterwards.
		final GregorianCalendar gregCal = new GregorianCalendar();
		gregCal.set(Calendar.YEAR, year);
		return getXmlGregorianCalYearFormatted(gregCal);
	}

	/**
	 * Erzeugt einen {@link XMLGregorianCalendar} der Form "yyyy-MM-dd" aus dem übergebenen {@link GregorianCalendar}.
	 *
	 * @param gCal
	 *            Der {@link GregorianCalendar}, welcher als Basis des zu erzeugenden Objektes dient
	 * @return Das erzeugte {@link XMLGregorianCalendar}-Objekt
	 * @throws DatatypeConfigurationException
	 */
	public static final XMLGregorianCalendar getXmlGregorianCalDateFormatted(final GregorianCalendar gCal) throws DatatypeConfigurationException {
		// Calendar.MONTH counts from 0 and the XML month from 1, so 1 is added; MONTH 0 becomes 1.
		// Time fields, fraction and timezone stay undefined.
		final GregorianCalendar gCalTmp = Objects.requireNonNull(gCal);
		final XMLGregorianCalendar xgCal = DatatypeFactory
				.newInstance()
				.newXMLGregorianCalendar(gCalTmp.get(Calendar.YEAR), gCalTmp.get(Calendar.MONTH) + 1, gCalTmp.get(Calendar.DAY_OF_MONTH),
						DatatypeConstants.FIELD_UNDEFINED, DatatypeConstants.FIELD_UNDEFINED, DatatypeConstants.FIELD_UNDEFINED,
						DatatypeConstants.FIELD_UNDEFINED, DatatypeConstants.FIELD_UNDEFINED);

		return xgCal;
	}

}
