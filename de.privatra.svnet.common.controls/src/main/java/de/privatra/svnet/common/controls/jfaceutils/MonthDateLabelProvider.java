package de.privatra.svnet.common.controls.jfaceutils;

import org.eclipse.jface.viewers.TableViewer;

/**
 * LabelProvider welches einen {@link String} in ein Monatsdatum
 * {@value #DEFAULT_MONTHDATE_PATTERN} übersetzt.
 * Der {@link String} muss im Format JJJJMM sein.
 *
 * monat.jahr: MM.JJJJ
 */
public class MonthDateLabelProvider extends StringLabelProvider {

	/** Serial Id. */
	private static final long serialVersionUID = 7090695365811571725L;

	/** Standard Datum Pattern: MM.JJJJ. */
	private static final String DEFAULT_MONTHDATE_PATTERN = "%s.%s";

	/** Anzahl Character für die Jahreszahl. */
	private static final int YEAR_CHAR_COUNT = 4;

	/** Anzuzeigendes Datumsformat. */
	private String monthDatePattern = DEFAULT_MONTHDATE_PATTERN;

	/**
	 * Konstruktor, übernimmt alle Default Werte.
	 *
	 * @param tableViewer Viewer
	 */
	public MonthDateLabelProvider(final TableViewer tableViewer) {
		super(tableViewer);
	}

	@Override
	public String getColumnText(final Object element, final int columnIndex) {
		// The super call converts any value with toString, so the Integer 123407 is accepted just
		// like the String "123407".
		final String val = super.getColumnText(element, columnIndex);
		// Pattern für Monatsgenaues Datum: JJJJMM (201606)
		if (val == null || !val.matches("\\d{6}")) {
			return "";
		}

		String year = val.substring(0, YEAR_CHAR_COUNT);
		String month = val.substring(YEAR_CHAR_COUNT);
		// The pattern receives the month first, then the year. For example, "123407" becomes
		// "07.1234". A custom pattern needs two %s in that order.
		return String.format(monthDatePattern, month, year);
	}

	/**
	 * Liefert das Datumsformat des Anzuzeigenden Datums.
	 *
	 * @return monthDatePattern
	 */
	public String getMonthDatePattern() {
		return this.monthDatePattern;
	}

	/**
	 * Setzt das Datumsformat des Anzuzeigenden Datums.
	 *
	 * @param pattern
	 */
	public void setMonthDatePattern(String pattern) {
		this.monthDatePattern = pattern;
	}

}
