package de.privatra.svnet.fv.uvl.common;

import de.privatra.svnet.common.RegexMatchHelper;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Utils-Klasse für Allerlei UVL Spielereien.
 */
public final class UvlUtils {

	/**
	 * Ende der Firmen-Betriebsnummer (LB) in der VorgangsID.
	 */
	private static final int IDX_FIRMA_BN = 8;

	/**
	 * Ende der UV-Betriebsnummer in der VorgangsID.
	 */
	private static final int IDX_BETRIEBS_UV_NR = 16;
	
	/**
	 * Ende des Meldejahres in der VorgangsID.
	 */
	private static final int IDX_MELDEJAHR = 20;

	/**
	 * Länge der VorgangsID.
	 */
	public static final int VORGANGS_ID_LENGTH = 32;

	/**
	 * Wenn keine 8-stellige Betriebsnummer angegeben wurde, dann wird diese
	 * Zeichenkette verwendet.
	 */
	public static final String BBNR_ZEROS = "00000000";

	/**
	 * Wenn kein 4-stelliges Jahr angegeben wurde, dann wird diese Zeichenkette
	 * verwendet.
	 */
	public static final String YEAR_ZEROS = "0000";
	
	/**
	 * Format für das aktuelle Datum und Uhrzeit für die Erzeugung der Vorgangs-ID.
	 */
	public static final String DATE_TIME_VORGANGS_ID_FORMAT = "uuMMddHHmmss";

	/**
	 * Instantiierung über den Konstruktor nicht erlaubt.
	 */
	private UvlUtils() {
		// Nothing to do
	}

	/**
	 * Konvertiert eine "interne" Vorgangs-ID zu einer lesbaren.<br>
	 * <br>
	 * Extern wird diese in Blöcken von 8, 8 und 4 Zeichen sowie dem Rest,
	 * jeweils durch ein Leerzeichen getrennt, angezeigt.
	 * 
	 * @param vId Die Vorgangs-ID "intern".
	 * @return Die Vorgangs-ID, wie sie extern angezeigt werden soll.
	 */
	public static final String convertVorgangsIdToReadable(String vId) {
		// Null gives "". Any length other than 32 is returned unchanged.
		if (vId == null) {
			return "";
		}
		if (vId.length() != VORGANGS_ID_LENGTH) {
			return vId;
		}
		// Splits 32 characters at 8, 16 and 20 into blocks of 8, 8, 4 and 12, for example
		// "AAAAAAAA BBBBBBBB CCCC DDDDDDDDDDDD".
		return new StringBuilder().append(vId.substring(0, IDX_FIRMA_BN)).append(" ")
				.append(vId.substring(IDX_FIRMA_BN, IDX_BETRIEBS_UV_NR))
				.append(" ").append(vId.substring(IDX_BETRIEBS_UV_NR, IDX_MELDEJAHR))
				.append(" ").append(vId.substring(IDX_MELDEJAHR)).toString();
	}

	/**
	 * Erstellt die VorgangsID.<br/>
	 * Ist eine Betriebsnummer nicht 8-stellig numerisch, wird sie durch Nullen
	 * ersetzt; ebenso ein nicht 4-stelliges Meldejahr.
	 * 
	 * @param bbNrLb Die Betriebsnummer der Lohnfirma
	 * @param bbNrUv Die dem Lohnbuchhaltungsbetrieb zugeordnete
	 *            UV-Betriebsnummer.
	 * @param meldejahr Das Meldejahr
	 * @return Die VorgandsID
	 */
	public static final String createVorgangsId(String bbNrLb, String bbNrUv, String meldejahr) {
		// Invalid parts are replaced by zeros of the same width. If the patterns accept exactly 8
		// and 4 digits, the ID is always 8+8+4+12 = 32 characters, matching VORGANGS_ID_LENGTH.
		String bbNrLbFinal = bbNrLb;
		if (!RegexMatchHelper.matches(bbNrLbFinal, RegexMatchHelper.RegexPatternEnum.DDDDDDDD_STRICT)) {
			bbNrLbFinal = BBNR_ZEROS;
		}
		String bbNrUvFinal = bbNrUv;
		if (!RegexMatchHelper.matches(bbNrUvFinal, RegexMatchHelper.RegexPatternEnum.DDDDDDDD_STRICT)) {
			bbNrUvFinal = BBNR_ZEROS;
		}
		
		String meldejahrFinal = meldejahr;
		
		if (!RegexMatchHelper.matches(meldejahrFinal, RegexMatchHelper.RegexPatternEnum.DDDD_STRICT)) {
			meldejahrFinal = YEAR_ZEROS;
		}
		
		// Local time in the default time zone to the second. The same inputs within one second
		// give the same ID.
		LocalDateTime dateTime = LocalDateTime.now();
		// "uuMMddHHmmss" gives 12 digits with a two-digit year.
		String currentDateFormatted = dateTime.format(DateTimeFormatter.ofPattern(DATE_TIME_VORGANGS_ID_FORMAT));
		return new StringBuilder().append(bbNrLbFinal).append(bbNrUvFinal)
				.append(meldejahrFinal)
				.append(currentDateFormatted)
				.toString();
	}

	/**
	 * @return Diejenigen Beitragsmaßstäbe, bei welchen kein Lohnnachweis
	 *         übertragen werden kann.
	 */
	public static final String[] getBeitragsmasstabOhneLohnnachweis() {
		// A new array is created on each call, so callers may change it without side effects.
		return new String[] { "4", "5", "6" };
	}

}
