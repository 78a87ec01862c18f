/*
 * Sorts table rows by the value each row holds in the table's current sort column, which is read
 * from the Table on every comparison. DefaultSelectionAdapter sets that column and direction, then
 * refreshes the viewer so this comparator runs again. Cell values come from
 * JfaceUtils.getCellValue and are compared by their runtime type.
 */
package de.privatra.svnet.common.controls.jfaceutils;

import java.math.BigDecimal;
import java.util.Date;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Standard Sort Funktion für TableViewers.
 */
public class DefaultViewerComparator extends ViewerComparator {

	public DefaultViewerComparator() {
		super();
	}

	@Override
	public int compare(Viewer viewer, Object row1, Object row2) {
		TableViewer tableViewer = (TableViewer) viewer;

		TableColumn tc = tableViewer.getTable().getSortColumn();
		int sortDirection = tableViewer.getTable().getSortDirection();

		// With no sort column set, every pair compares equal.
		if (tc == null) {
			return 0;
		}

		Object e1 = JfaceUtils.getCellValue(row1, tc);
		Object e2 = JfaceUtils.getCellValue(row2, tc);

		if (e1 == null && e2 == null) {
			return 0;
		}

		// wenn e1 == null, ist es im Rang abhängig von der Sortierrichtung
		if (e1 == null) {
			// Null counts as the smallest value: it comes first ascending and last descending. The
			// sign is chosen here because these returns skip the negation at the end.
			if (sortDirection == SWT.DOWN) {
				return 1;
			}
			return -1;
		}
		if (e2 == null) {
			if (sortDirection == SWT.DOWN) {
				return -1;
			}
			return 1;
		}

		// Beide sind gleicher Wert
		if (e1.equals(e2)) {
			return 0;
		}

		int ret = 0;
		// Unterscheidung in int, string, boolean...
		if (e1 instanceof Integer) {
			// The cast assumes both cells in a column share e1's type.
			ret = ((Integer) e1).compareTo(((Integer) e2));

		} else if (e1 instanceof String) {
			ret = ((String) e1).compareTo(((String) e2));

		} else if (e1 instanceof Boolean) {
			ret = ((Boolean) e1).compareTo((Boolean) e2);

		} else if (e1 instanceof Double) {
			ret = ((Double) e1).compareTo(((Double) e2));

		} else if (e1 instanceof Float) {
			ret = ((Float) e1).compareTo(((Float) e2));

		} else if (e1 instanceof BigDecimal) {
			ret = ((BigDecimal) e1).compareTo((BigDecimal) e2);

		} else if (e1 instanceof Date) {
			ret = ((Date) e1).compareTo((Date) e2);

		} else {
			// Other types compare by text, so 10 sorts before 9.
			ret = e1.toString().compareTo(e2.toString());
		}

		if (sortDirection == SWT.DOWN) {
			return -ret;
		}

		return ret;
	}

}
