package de.privatra.svnet.common.controls.jfaceutils;

import de.privatra.svnet.common.controls.Translator;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility Klasse für Tasks mit Table Elementen.
 */
public final class JfaceUtils {

	/**
	 * Logger
	 */
	private static final Logger LOG = LoggerFactory.getLogger(JfaceUtils.class);

	/**
	 * Pfad, in dem ClassLoader, in dem die Translations liegen.
	 */
	public static final String L10N_BUNDLE = "l10n.tables";

	/**
	 * Data Identifikator für den selbstdefinierten Table Key.
	 */
	public static final String COL_ID = "COLUMN_ID";

	/**
	 * Ermittelt den Wert einer Zelle für die übergebene Zeile und Spalte.<br>
	 * Ist die Zeile ein Array, wird der Wert über den Index der Spalte ermittelt.<br>
	 * Sonst wird das Objekt über Reflections ermittelt.
	 * Dabei wird ein Getter in der Form get:ColumnId() gesucht.<br>
	 * Kann ein Getter nicht ermittelt werden, wird immer <code>null</code> zurückgegeben.
	 * <br><br>
	 * Alternativ ist auch eine mit "." verkettete Column ID möglich,
	 * deren Getter nacheinander aufgerufen werden.
	 * <br><br>
	 * Die Column ID steht in dem Columns-Data Feld mit dem Key COL_ID .
	 *
	 * @see #getSelVal(TableViewer, String)
	 * @param row
	 * @param column
	 * @return
	 */
	public static Object getCellValue(final Object row, final TableColumn column) {
		// An empty selection reaches here from getSelVal as a null row.
		if (row == null) {
			return null;
		}
		// SWT Widgets von Arrays zu befüllen ist nicht vorgesehen, Hack um Arrays zu befüllen.
		if (row.getClass().isArray()) {
			// The index is the column's position in getColumns(), which is creation order, not the
			// order shown after columns are moved.
			Table table = column.getParent();
			int colIdx = Arrays.asList(table.getColumns()).indexOf(column);
			// Only arrays of reference types can be cast here. A row shorter than the column count
			// gives null for the extra columns.
			Object[] array = (Object[]) row;
			if (colIdx >= array.length) {
				return null;
			}
			return array[colIdx];
		}

		// Columns not created by initColumns usually have no COL_ID.
		if (column.getData(JfaceUtils.COL_ID) == null) {
			LOG.warn("Keine Column_Id gegeben");
			return null;
		}

		final String colId = column.getData(JfaceUtils.COL_ID).toString();

		try {

			// For example, the ID "Adresse.Ort" calls row.getAdresse().getOrt(). Each part is
			// appended to "get" unchanged, so its case must match the getter name, and only public
			// getters are found.
			String[] colParts = colId.split("\\.");
			Object tmp = row;
			for (String colPart : colParts) {
				Class<?> cls = tmp.getClass();
				Method getter = cls.getMethod("get" + colPart);
				// If a getter returns null partway through the chain, the next getClass() throws.
				// That exception is caught below, so the method returns null.
				tmp = getter.invoke(tmp);
			}

			return tmp;

		} catch (Exception ex) {
			LOG.error("Wert nicht ermittelbar für '{}' {}", colId, ex);
			return null;
		}
	}

	/**
	 * Passt die Spaltenbereiten innerhalb des Tables an, dass die Texte Vollständig in den Feldern erscheinen.
	 *
	 * @param tableViewer
	 */
	public static void resizeTableColumns(final TableViewer tableViewer) {
		if (tableViewer == null) {
			return;
		}
		resizeTableColumns(tableViewer.getTable());
	}

	/**
	 * Passt die Spaltenbereiten innerhalb des Tables an, dass die Texte Vollständig in den Feldern erscheinen.
	 *
	 * @param table
	 */
	public static void resizeTableColumns(final Table table) {
		for (final TableColumn tc : table.getColumns()) {
			tc.pack();
		}
	}

	/**
	 * Initialisiert den Table übersetzbar mit dem key.
	 *
	 * @param tableViewer
	 * @param l10nKey
	 * @param colString
	 * @param classLoader
	 * @param currentLocale
	 * @param isSortable
	 */
	public static void initTable(final TableViewer tableViewer, final String l10nKey, String colString, final ClassLoader classLoader, final String currentLocale,
			boolean isSortable) {
		// The whole string becomes the language code, so pass a language such as "de", not a
		// combined tag.
		Locale locale = new Locale(currentLocale);
		initTable(tableViewer, l10nKey, colString, classLoader, locale, isSortable);
	}

	/**
	 * Initialisiert den Table übersetzbar mit dem key.
	 *
	 * @param tableViewer
	 * @param l10nKey
	 * @param colString
	 * @param classLoader
	 * @param currentLocale
	 * @param sortableColString
	 */
	public static void initTable(final TableViewer tableViewer, final String l10nKey, String colString, final ClassLoader classLoader, final String currentLocale,
			String sortableColString) {
		Locale locale = new Locale(currentLocale);
		// With a null or empty sortableColString, this overload leaves every column unsortable.
		initTable(tableViewer, l10nKey, colString, classLoader, locale, sortableColString, false);
	}

	/**
	 * Initialisiert den Table übersetzbar mit dem key.
	 *
	 * @param tableViewer
	 * @param l10nKey
	 * @param colString
	 * @param classLoader
	 * @param currentLocale
	 * @param isSortable
	 */
	public static void initTable(final TableViewer tableViewer, final String l10nKey, String colString, final ClassLoader classLoader, final Locale currentLocale,
			boolean isSortable) {
		initTable(tableViewer, l10nKey, colString, classLoader, currentLocale, null, isSortable);
	}

	/**
	 * Initialisiert den Table übersetzbar mit dem key.
	 *
	 * @param tableViewer
	 * @param l10nKey
	 * @param colString
	 * @param classLoader
	 * @param currentLocale
	 * @param sortableColString
	 */
	public static void initTable(final TableViewer tableViewer, final String l10nKey, String colString, final ClassLoader classLoader, final Locale currentLocale,
			String sortableColString) {
		initTable(tableViewer, l10nKey, colString, classLoader, currentLocale, sortableColString, false);
	}

	/**
	 * Initialisiert den Table übersetzbar mit dem key.
	 *
	 * @param tableViewer
	 * @param l10nKey
	 * @param colString
	 * @param classLoader
	 * @param currentLocale
	 * @param sortableColString
	 * @param isSortable
	 */
	private static void initTable(final TableViewer tableViewer, final String l10nKey, String colString, final ClassLoader classLoader, final Locale currentLocale,
			String sortableColString, boolean isSortable) {
		final Table innerTable = tableViewer.getTable();
		if (innerTable.isDisposed()) {
			return;
		}

		innerTable.setLinesVisible(true);
		innerTable.setHeaderVisible(true);

		// Both keys must be stored before initColumns, which builds the column keys from
		// "l10n.key", and before translateTable, which reads the class loader.
		tableViewer.setData("l10n.key", l10nKey);
		tableViewer.setData("l10n.classloader", classLoader);
		// The comparator is set even for unsortable tables. Without a sort column it treats all
		// rows as equal.
		tableViewer.setComparator(new DefaultViewerComparator());

		if (sortableColString == null || "".equals(sortableColString)) {
			// Ohne Angabe der sortierbaren IDs: alle Spalten oder keine sortierbar
			initColumns(tableViewer, colString, isSortable);
			if (innerTable.getColumnCount() > 0 && isSortable) {
				TableColumn defaultSortColumn = innerTable.getColumn(0);
				innerTable.setSortColumn(defaultSortColumn);
				innerTable.setSortDirection(SWT.UP);
			}

		} else {
			initColumns(tableViewer, colString, sortableColString);
			// split drops trailing empty strings, so ";" yields no entries and no default sort
			// column is set.
			String[] cols = sortableColString.split(";");
			// Default Sortierung: die erste Spalte, welche sortierbar ist
			if (cols.length > 0) {
				// If the first sortable ID matches no column, getColumn returns null and no sort
				// column is set.
				innerTable.setSortColumn(getColumn(innerTable, cols[0]));
				innerTable.setSortDirection(SWT.UP);
			}
		}

		// Translation runs before packing so that column widths fit the translated headers, not
		// the raw IDs.
		translateTable(tableViewer, currentLocale);
		resizeTableColumns(tableViewer);
	}

	/**
	 * Initialisiert die Spalten des Tables mit den Vergebenen bezeichnung.
	 *
	 * @param tableViewer
	 * @param colString
	 * @param isSortable
	 */
	public static void initColumns(final TableViewer tableViewer, String colString, boolean isSortable) {
		final String tableViewerId = (String) tableViewer.getData("l10n.key");

		// One adapter is shared by all columns. It takes the clicked column from each event.
		final DefaultSelectionAdapter selectionAdapter = new DefaultSelectionAdapter(tableViewer);

		// An empty colString splits into one empty ID and creates one column for it.
		String[] cols = colString.split(";");
		for (String colId : cols) {
			// Der Test ist hier notwendig, da die Funktion mehrmals aufgerufen werden kann
			// und sonst die Spalten dupliziert hinzugefügt würden.
			if (containsColumn(tableViewer, colId)) {
				continue;
			}
			final TableViewerColumn col = new TableViewerColumn(tableViewer, SWT.NONE);
			// The header shows the raw ID until translateTable replaces it.
			col.getColumn().setText(colId);

			col.getColumn().setData(COL_ID, colId);
			// For example, key "PERS" and ID "Nummer" give "PERS_COL_Nummer". If "l10n.key" was
			// never set, the key becomes "null_COL_Nummer".
			col.getColumn().setData("l10n.key", tableViewerId + "_COL_" + colId);

			// Default ist, das der Text nicht veränderbar ist
			col.setLabelProvider(new StringLabelProvider(tableViewer));

			if (isSortable) {
				col.getColumn().addSelectionListener(selectionAdapter);
			}
		}
	}

	/**
	 * Initialisiert die Spalten des Tables mit den Vergebenen bezeichnung.
	 *
	 * @param tableViewer
	 * @param colString
	 * @param sortableColString
	 */
	public static void initColumns(final TableViewer tableViewer, String colString, String sortableColString) {
		final String tableViewerId = (String) tableViewer.getData("l10n.key");

		final DefaultSelectionAdapter selectionAdapter = new DefaultSelectionAdapter(tableViewer);

		String[] cols = colString.split(";");
		// Sortable IDs that are not in colString are ignored.
		String[] sortCols = sortableColString.split(";");
		for (String colId : cols) {
			// Der Test ist hier notwendig, da die Funktion mehrmals aufgerufen werden kann
			// und sonst die Spalten dupliziert hinzugefügt würden.
			if (containsColumn(tableViewer, colId)) {
				continue;
			}
			final TableViewerColumn col = new TableViewerColumn(tableViewer, SWT.NONE);
			col.getColumn().setText(colId);

			col.getColumn().setData(COL_ID, colId);
			col.getColumn().setData("l10n.key", tableViewerId + "_COL_" + colId);

			// Default ist, das der Text nicht veränderbar ist
			col.setLabelProvider(new StringLabelProvider(tableViewer));

			for (String sortColId : sortCols) {

				if (colId.equals(sortColId)) {
					col.getColumn().addSelectionListener(selectionAdapter);
					// Listener nur einmal hinzufügen
					break;
				}
			}

		}
	}

	/**
	 * Übersetzt die Table Spaltenbezeichnungen mit dem vergebenen L10n Pfad.
	 *
	 * @param tableViewer
	 * @param locale
	 */
	public static void translateTable(TableViewer tableViewer, final Locale locale) {
		// TODO: umbauen dass ja der TableViewer mit seinen getColumn Methoden funktioniert
		// WICHTIG: Für Kompatibilität ist in <TableColumn>.setData() die l10n.key zuspeichern,
		// welche verwendet wird um das Feld zu übersetzen

		if (tableViewer.getTable().isDisposed()) {
			return;
		}

		// Without a stored ClassLoader, the headers keep their raw IDs.
		if (!(tableViewer.getData("l10n.classloader") instanceof ClassLoader)) {
			LOG.warn("Data ohne gültigen ClassLoader");
			return;
		}

		// laden der Übersetzung
		try {
			final ClassLoader cl = (ClassLoader) tableViewer.getData("l10n.classloader");
			// getBundle falls back through less specific locales to the base bundle. If none
			// exists, only a warning is logged and the headers stay untranslated.
			final ResourceBundle rb = ResourceBundle.getBundle(L10N_BUNDLE, locale, cl);
			Translator.translate(rb, tableViewer.getTable());

		} catch (MissingResourceException ex) {
			LOG.warn("Übersetzungsdatei konnte nicht geladen werden für '{}' {}", tableViewer, ex);
		}

	}

	/**
	 * Lädt die übergebenen Daten in den TableViewer und passt die Spaltenbreiten an.
	 * Die Werte der Zellen werden über die Getter ermittelt, welche den Column IDs entsprechen.
	 * z.B. <code>Table ("Nummer", "Personaltyp", "Kommentar")</code>
	 * würde <code>row.getNummer()</code>,
	 * <code>row.getPersonaltyp()</code> und <code>row.getKommentar()</code> verwenden.
	 *
	 * @see #getCellValue(Object, TableColumn)
	 * @param tableViewer
	 * @param dataRows
	 */
	public static void loadTable(TableViewer tableViewer, Object[] dataRows) {
		loadTable(tableViewer, dataRows, true);
	}

	/**
	 *
	 * @param tableViewer
	 * @param dataRows
	 * @param resizeTableColumns
	 */
	public static void loadTable(final TableViewer tableViewer, Object[] dataRows, boolean resizeTableColumns) {
		if (tableViewer.getTable().isDisposed()) {
			return;
		}

		// Each array element becomes one row. The columns then read it through getCellValue.
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		tableViewer.setInput(dataRows);

		if (resizeTableColumns) {
			resizeTableColumns(tableViewer);
		}
	}

	/**
	 *
	 * @param tableViewer
	 * @param colId
	 * @return
	 */
	public static boolean containsColumn(final TableViewer tableViewer, final String colId) {
		return containsColumn(tableViewer.getTable(), colId);
	}

	/**
	 *
	 * @param table
	 * @param colId
	 * @return
	 */
	public static boolean containsColumn(final Table table, final String colId) {
		for (TableColumn tc : table.getColumns()) {
			// Matching uses the COL_ID data only. Header text and columns without an ID are
			// ignored.
			if (tc.getData(COL_ID) != null && tc.getData(COL_ID).equals(colId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 *
	 * @param tableViewer
	 * @param columnId
	 * @return
	 */
	public static TableViewerColumn getColumn(final TableViewer tableViewer, final String columnId) {
		TableColumn tc = getColumn(tableViewer.getTable(), columnId);
		if (tc == null) {
			return null;
		}
		// JFace stores the TableViewerColumn on its widget under this key. The result is null for
		// columns created without a viewer.
		return (TableViewerColumn) tc.getData("org.eclipse.jface.columnViewer");
	}

	/**
	 *
	 * @param table
	 * @param columnId
	 * @return
	 */
	public static TableColumn getColumn(final Table table, final String columnId) {
		for (TableColumn tc : table.getColumns()) {
			if (tc.getData(COL_ID) != null && tc.getData(COL_ID).equals(columnId)) {
				return tc;
			}
		}
		return null;
	}

	/**
	 *
	 * @param tableViewer
	 * @param columnIndex
	 * @return
	 */
	public static TableViewerColumn getColumn(final TableViewer tableViewer, int columnIndex) {
		Table table = tableViewer.getTable();
		// An index outside the column range makes SWT throw instead of returning null.
		TableColumn column = table.getColumn(columnIndex);
		Object idRaw = column.getData(COL_ID);
		if (idRaw == null) {
			return null;
		}
		return getColumn(tableViewer, idRaw.toString());
	}

	/**
	 * Ermittelt den Wert der Zelle in der selektierten Zeile.
	 * Das Object wird gesucht über einen Pfad in dem Columns-Data Feld mit dem Key COL_ID .
	 *
	 * @param tableViewer
	 * @param columnId
	 * @return
	 */
	public static Object getSelVal(final TableViewer tableViewer, String columnId) {
		IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
		TableColumn tc = getColumn(tableViewer.getTable(), columnId);
		if (tc == null) {
			return null;
		}

		// Only the first selected row is used, even with multiple selection.
		Object obj = selection.getFirstElement();

		return getCellValue(obj, tc);
	}

	/**
	 * Liefert die Selektierte Zeile.
	 * Diese Funktion sollte in den meisten Fällen besser sein um Eine Zeile zu bearbeiten.
	 *
	 * @param tableViewer
	 * @return
	 */
	public static Object getSelRow(final TableViewer tableViewer) {
		IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
		return selection.getFirstElement();
	}

	/**
	 * Liefert den String Wert wie in der Table gespeichert ist.
	 *
	 * @see #getSelVal(TableViewer, String)
	 * @param tableViewer
	 * @param colId
	 * @return
	 */
	public static String getSelValString(final TableViewer tableViewer, final String colId) {
		Object raw = getSelVal(tableViewer, colId);
		if (raw == null) {
			return "";
		}
		if (raw instanceof String) {
			return (String) raw;
		}
		return raw.toString();

	}

	/**
	 * Liefert den String Wert wie in der Table gespeichert ist.
	 * <i>Diese Funktion verwendet ein Workaround mit dem <b>.getText()</b>
	 * sie liefert aber immer String, was evt. nicht gewünscht ist.</i>
	 *
	 * @param table
	 * @param columId
	 * @return
	 */
	public static String getSelValString(final Table table, final String columId) {
		String ret = "";
		// This reads the rendered text, so it reflects the label provider's formatting, not the
		// underlying value.
		TableItem[] items = table.getSelection();
		if (items.length < 1) {
			return ret;
		}

		TableColumn[] cols = table.getColumns();
		for (int i = 0; i < cols.length; i++) {
			TableColumn tc = cols[i];
			if (tc.getData(COL_ID) != null && tc.getData(COL_ID).equals(columId)) {
				// Return als String
				return items[0].getText(i);
			}
		}

		// An empty string is returned both when nothing is selected and when no column has the ID.
		return ret;
	}

}
