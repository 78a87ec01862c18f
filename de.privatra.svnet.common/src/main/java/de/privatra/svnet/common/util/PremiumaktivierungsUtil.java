/*
 * Computes premium validity from a start date held as a string. isActive tells whether that date
 * has passed. calculateGueltigBis derives an end date from a base date, a number of days and an
 * optional promotion. getDaysFromArtikels supplies the number of days from a list of articles.
 * Both date methods use the same parser, so an unparsable start string means no premium start
 * date.
 */
package de.privatra.svnet.common.util;

import de.privatra.svnet.common.persistence.model.Artikel;
import de.privatra.svnet.common.persistence.model.Premiumaktion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class PremiumaktivierungsUtil {

	public static final String REGSTELLE_STARTDATUM = "Regstelle.startdatum";
	private static final int MILLISECONDS = 1000;

	public static boolean isActive(final String startdatum) {
		final Date datum = parsePremiumAktivierungsDatum(startdatum);
		// Compares strictly before the current time, and an unparsable string counts as not
		// active.
		if (datum != null && datum.before(new Date())) {
			return true;
		} else {
			return false;
		}

	}

	public static Date calculateGueltigBis(final Date startDatum, final int gueltigkeitsdauerInTagen, final Premiumaktion nutzbareAktion,
			final String premiumStartDatumString) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(startDatum);

		final Date premiumStartDatum = parsePremiumAktivierungsDatum(premiumStartDatumString);
		// The later of startDatum and the premium start date becomes the base for adding days.
		if (premiumStartDatum != null && premiumStartDatum.after(calendar.getTime())) {
			calendar.setTime(premiumStartDatum);
		}
		calendar.add(Calendar.DAY_OF_YEAR, gueltigkeitsdauerInTagen);

		if (nutzbareAktion != null) {
			// Extra months are added after the days. A maximum runtime earlier than the result
			// then caps it.
			calendar.add(Calendar.MONTH, nutzbareAktion.getAnzahlZusatzmonate());
			if (nutzbareAktion.getMaximaleLaufzeit() != null && nutzbareAktion.getMaximaleLaufzeit().before(calendar.getTime())) {
				calendar.setTime(nutzbareAktion.getMaximaleLaufzeit());
			}
		}

		// Auf das Tagesende aufrunden und eine Sekunde abziehen
		return DateUtils.addMilliseconds(DateUtils.ceiling(calendar.getTime(), Calendar.DATE), -1 * MILLISECONDS);
	}

	private static Date parsePremiumAktivierungsDatum(final String startdatum) {
		try {
			// Only ParseException is caught. DateFormat.parse reads from the start of the text and
			// may ignore trailing characters.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startdatum);
		} catch (final ParseException e) {
			return null;
		}
	}

	public static int getDaysFromArtikels(final List<Artikel> artikels) {
		// Keeps the largest duration of any article, not the sum: 30 and 365 give 365, and an
		// empty list gives 0.
		int gueltigkeitsdauerInTagen = 0;
		for (final Artikel artikel : artikels) {
			gueltigkeitsdauerInTagen = Math.max(gueltigkeitsdauerInTagen, artikel.getGueltigkeitsdauer());
		}
		return gueltigkeitsdauerInTagen;
	}

}
