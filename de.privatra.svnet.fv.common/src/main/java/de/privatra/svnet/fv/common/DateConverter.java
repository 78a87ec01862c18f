package de.privatra.svnet.fv.common;

import de.privatra.svnet.common.RegexMatchHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hilfsklasse zum konvertieren von Datumswerten aus den Anträgen
 */
public class DateConverter
{

	/** Logger */
	private static final Logger LOG = LoggerFactory.getLogger(DateConverter.class);

	/**
	 * Wandelt einen String im TT.MM.JJJJ-Format in ein neues Calendar-Objekt um. Null-Werte oder Werte in einem
	 * anderen Format werden dabei nach Möglichkeit abgesichert. Kann nicht nach einem Calendar gerechnet werden, wird ein
	 * Default-Wert ausgegeben.
	 * 
	 * @param rawDate
	 *            Das Datum als String oder Object, das zuvor ein String war
	 * @param fallback
	 *            Der Default-Wert, der genutzt werden muss, wenn keine Datumsauswertung gelingt.
	 * @return Ein Calendar-Objekt, das das übergebene Datum darstellt, oder falls keine Auswertung des übergebenen Datums
	 *         gelingt, wird fallback zurückgegeben.
	 */
	public static Calendar convertSafeInputFormat(Object rawDate, Calendar fallback) {
		// A null or non-String input always gets the fallback, which is returned as it is and may
		// itself be null.
		if (rawDate != null && rawDate instanceof String) {
			String strRawDate = rawDate.toString();
			if (!RegexMatchHelper.matches(strRawDate, RegexMatchHelper.RegexPatternEnum.NN_DOT_NN_DOT_NNNN)) 
				return fallback;
			try {
				 String[] splits = strRawDate.split("\\.");
				 int day = Integer.parseInt(splits[0]);
				 // Calendar months are zero-based, so month 1 becomes 0, which is JANUARY.
				 int month = Integer.parseInt(splits[1]) - 1;
				 int year = Integer.parseInt(splits[2]);
				 // GregorianCalendar is lenient by default: day 31 of month 4 rolls over to 1 May
				 // instead of failing. Time fields are zero in the default time zone.
				 return new GregorianCalendar (year, month, day);
				} catch (NumberFormatException nfex) {
					LOG.error("Fehler bei der Umwandlung in eine Zahl.", nfex);
					return fallback;
				}
		} else {
		 return fallback;
		}
	}
	
	/**
	 * Wandelt einen String im JJJJMMTT-Format in ein neues Calendar-Objekt um. Null-Werte oder Werte in einem
	 * anderen Format werden dabei nach Möglichkeit abgesichert. Kann nicht nach einem Calendar gerechnet werden, wird ein
	 * Default-Wert ausgegeben.
	 *
	 * @param rawDate
	 *            Das Datum als String oder Object, das zuvor ein String war
	 * @param fallback
	 *            Der Default-Wert, der genutzt werden muss, wenn keine Datumsauswertung gelingt.
	 * @return Ein Calendar-Objekt, das das übergebene Datum darstellt, oder falls keine Auswertung des übergebenen Datums
	 *         gelingt, wird fallback zurückgegeben.
	 */
	public static Calendar convertSafeJsonFormat(Object rawDate, Calendar fallback) {
		if (rawDate != null && rawDate instanceof String) {
			// Surrounding whitespace is trimmed here, unlike in convertSafeInputFormat.
			String strRawDate = rawDate.toString().trim();
			LOG.debug("strRawDate: '{}'", rawDate);
			if (!RegexMatchHelper.matches(strRawDate, RegexMatchHelper.RegexPatternEnum.DDDDDDDD_STRICT))
				return fallback;
			try {
				// Fixed positions in yyyyMMdd: year 0-4, month 4-6, day 6-8.
				int day = Integer.parseInt(strRawDate.substring(6, 8));
				int month = Integer.parseInt(strRawDate.substring(4, 6)) - 1;
				int year = Integer.parseInt(strRawDate.substring(0, 4));
				return new GregorianCalendar(year, month, day);
			} catch (NumberFormatException nfex) {
				LOG.error("Fehler bei der Umwandlung in eine Zahl.", nfex);
				return fallback;
			}
		} else {
			return fallback;
		}
	}
}
