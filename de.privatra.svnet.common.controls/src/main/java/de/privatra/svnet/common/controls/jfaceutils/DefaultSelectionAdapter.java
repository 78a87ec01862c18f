package de.privatra.svnet.common.controls.jfaceutils;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Erlaubt mit dem Hinzufügen zu den Selection Events
 * von TableColumns, das Sortieren von mit {@link TableViewer}
 * gefüllten Tabellen (Table). <br>
 * Dazu muss der Column der Adapter als SelectionListener hinzugefügt werden.
 *
 * <pre>
 * TableViewer tableViewer = ...;
 * tableViewer.setComparator(new DefaultViewerComparator());
 * for (final TableColumn tc : tableViewer.getTable().getColumns()) {
 *     tc.addSelectionListener(new DefaultSelectionAdapter(tableViewer));
 * }
 * </pre>
 */
public class DefaultSelectionAdapter extends SelectionAdapter {

	/**
	 * Referenz des von dieser Selection verwendeten TableViewer für Refresh.
	 * Kann <code>null</code> sein, dann wird kein Refresh ausgeführt.
	 */
	TableViewer tableViewer;

	public DefaultSelectionAdapter() {
		this(null);
	}

	/**
	 *
	 * @param viewer
	 */
	public DefaultSelectionAdapter(TableViewer viewer) {
		this.tableViewer = viewer;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// The adapter must only be registered on TableColumns, because the event widget is cast
		// without a check.
		final TableColumn newSortCol = (TableColumn) e.widget;
		final Table table = newSortCol.getParent();
		final TableColumn oldSortCol = table.getSortColumn();

		// This toggles the current direction. Anything other than DOWN, including SWT.NONE,
		// becomes DOWN.
		int dir = table.getSortDirection();
		if (dir == SWT.DOWN) {
			dir = SWT.UP;
		} else {
			dir = SWT.DOWN;
		}

		// A column clicked for the first time always starts ascending, whatever the previous
		// column's direction was.
		if (newSortCol != oldSortCol) {
			dir = SWT.UP;
		}
		// DefaultViewerComparator reads the column and direction from the table, so both must be
		// set before the refresh.
		table.setSortDirection(dir);
		table.setSortColumn(newSortCol);

		// Refresh des Viewers, damit die neue Sortierung angewendet wird
		if (tableViewer != null) {
			// Without a viewer, only the sort indicator changes. The rows are reordered only when
			// someone else refreshes.
			tableViewer.refresh();
		}
	}

}
