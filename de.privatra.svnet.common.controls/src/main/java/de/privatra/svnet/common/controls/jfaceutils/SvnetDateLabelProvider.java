package de.privatra.svnet.common.controls.jfaceutils;

import org.eclipse.jface.viewers.TableViewer;

/**
 * LabelProvider welches einen {@link String} in ein Datum
 * {@value #DEFAULT_DATE_PATTERN} übersetzt.
 * Der {@link String} muss im Format JJJJMMTT sein.
 *
 * tag.monat.jahr: TT.MM.JJJJ
 */
public class SvnetDateLabelProvider extends StringLabelProvider {

	/** Serial Id. */
	private static final long serialVersionUID = 3449974584335588270L;

	/** Standard Datum Pattern: TT.MM.JJJJ. */
	private static final String DEFAULT_DATE_PATTERN = "%s.%s" + "." + "%s";

	/** Monat Beginn Index aus {@link String}. */
	private static final int MONTH_BEGIN_IDX = 4;

	/** Tag Beginn Index aus {@link String}. */
	private static final int DAY_BEGIN_IDX = 6;

	/** Anzuzeigendes Datumsformat. */
	private String datePattern = DEFAULT_DATE_PATTERN;

	/**
	 * Konstruktor, übernimmt alle Default Werte.
	 *
	 * @param tableViewer Viewer
	 */
	public SvnetDateLabelProvider(final TableViewer tableViewer) {
		super(tableViewer);
	}

	@Override
	public String getColumnText(final Object element, final int columnIndex) {
		// The value goes through super's toString, so an eight-digit number is accepted as well as
		// a String.
		final String val = super.getColumnText(element, columnIndex);

		// Pattern für Datum: JJJJMMTT (20160624)
		if (val == null || !val.matches("\\d{8}")) {
			return "";
		}

		String year = val.substring(0, MONTH_BEGIN_IDX);
		String month = val.substring(MONTH_BEGIN_IDX, DAY_BEGIN_IDX);
		String day = val.substring(DAY_BEGIN_IDX);
		// The pattern receives day, month and year in that order. For example, "12340507" becomes
		// "07.05.1234".
		return String.format(datePattern, day, month, year);
	}

	/**
	 * Liefert das Datumsformat des Anzuzeigenden Datums.
	 *
	 * @return datePattern
	 */
	public String getMonthDatePattern() {
		return this.datePattern;
	}

	/**
	 * Setzt das Datumsformat des Anzuzeigenden Datums.
	 *
	 * @param pattern
	 */
	public void setMonthDatePattern(String pattern) {
		this.datePattern = pattern;
	}

}
