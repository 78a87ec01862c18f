package de.privatra.svnet.common.controls.jfaceutils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Implementiert den {@link StringLabelProvider}, überträgt aber ein
 * {@link Date} Objekt auf lesbaren Text.
 *
 */
public class DateLabelProvider extends StringLabelProvider {

	/**
	 * {@link ThreadLocal} für das Anzuzeigende {@link DateFormat} mit Datum und Uhrzeit.
	 */
	private static final ThreadLocal<DateFormat> THREAD_LOCAL_DATETIMEFORMAT = new ThreadLocal<DateFormat>() {

		@Override
		protected DateFormat initialValue() {
			// SimpleDateFormat keeps mutable state and is not thread-safe, so each thread gets its
			// own instance.
			return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		};
	};

	/**
	 * {@link ThreadLocal} für das Anzuzeigende {@link DateFormat} nur mit Datum.
	 */
	private static final ThreadLocal<DateFormat> THREAD_LOCAL_DATEFORMAT = new ThreadLocal<DateFormat>() {

		@Override
		protected DateFormat initialValue() {
			return new SimpleDateFormat("dd.MM.yyyy");
		};
	};

	/**
	 * Serial id
	 */
	private static final long serialVersionUID = 6433918291613369611L;

	/**
	 * true wenn nur das Datum angezeigt werden soll.
	 */
	private boolean dateOnly = false;

	/**
	 *
	 * @param tableViewer
	 */
	public DateLabelProvider(final TableViewer tableViewer) {
		super(tableViewer);
	}

	@Override
	public String getColumnText(final Object element, final int columnIndex) {
		// Only java.util.Date values are formatted. Null and every other type give an empty cell.
		TableColumn tc = tv.getTable().getColumn(columnIndex);
		final Object dateRaw = JfaceUtils.getCellValue(element, tc);
		if (!(dateRaw instanceof Date)) {
			return "";
		}

		Date date = (Date) dateRaw;
		// The flag is read on every call, so changing it takes effect on the next refresh.
		if (isDateOnly()) {
			return THREAD_LOCAL_DATEFORMAT.get().format(date);
		} else {
			return THREAD_LOCAL_DATETIMEFORMAT.get().format(date);
		}
	}

	/**
	 * Liefert <code>true</code> wenn nur ein Datum angezeigt werden soll.
	 *
	 * @return the dateOnly
	 */
	public boolean isDateOnly() {
		return this.dateOnly;
	}

	/**
	 * Setzt ob nur ein Datum angezeigt werden soll.
	 *
	 * @param dateOnly
	 */
	public void setDateOnly(boolean dateOnly) {
		this.dateOnly = dateOnly;
	}

}
