package de.privatra.svnet.fv.common.ui.dialog;

import de.privatra.svnet.common.controls.jfaceutils.DefaultViewerComparator;
import de.privatra.svnet.common.controls.jfaceutils.JfaceUtils;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TableColumn;

/**
 * This comparator uses the StringList in the constructor to lift matching entries on top of the sort-order, if NOT
 * sorted descending. If the list is sorted descending by default, this will sort matching entries to the bottom.
 * If the list was sorted by another column before, the same order is maintained between matching and non-matching
 * entries.
 * 
 * 
 */
public class StartsWithPriorityViewerComparator extends DefaultViewerComparator {

    private String[] priorityArray = new String[0];

    private String columnToCheck = "";

    /**
     * Creates a Comparator to sort the data in relation to the list of priority elements.
     * 
     * @param columnToCheck
     *            Id of the column whose values are checked against the priority list.
     * @param priorityList
     *            List of number and alpha sequences that shall have preference in the sorting order. Any item that
     *            starts with one of these sequences, will be sorted on top of the list of other items. The comparison
     *            is case sensitive.
     */
    public StartsWithPriorityViewerComparator(String columnToCheck, String[] priorityList) {
        super();
        // If either argument is null, the defaults (empty column, empty list) stay. compare then
        // returns the parent's result unchanged.
        if (priorityList == null || columnToCheck == null) {
            return;
        }
        this.priorityArray = priorityList;
        this.columnToCheck = columnToCheck;
    }

    /**
     * Compare two table cells' values. First, the parent is called to do a usual sort. If the value is 0,
     * only 0 is returned. Else, the table-cells are examined by given criteria. To prevent errors, only the column,
     * set in the constructor is compared. If the column is not found, the plain result is returned. This situation
     * would be created, if the sorting was applied to another column, that belonged to the table, before.
     * 
     * {@inheritDoc}
     */
    @Override
    public int compare(Viewer viewer, Object row1, Object row2) {
        int ret = super.compare(viewer, row1, row2);
        if (ret == 0) {
            return 0;
        }

        TableViewer tableViewer = (TableViewer) viewer;
        // The priority rule only applies while the table is sorted by the configured column id.
        TableColumn tc = tableViewer.getTable().getSortColumn();

        // If a different table-column or no column to check is set, jump out
        // and prevent errors in the underlying table
        if (columnToCheck.isEmpty() || priorityArray.length < 1 || !columnToCheck.equals(tc.getData("COLUMN_ID"))) {
            return ret;
        }

        Object e1 = JfaceUtils.getCellValue(row1, tc);
        Object e2 = JfaceUtils.getCellValue(row2, tc);

        // Tests to avoid errors
        if (e1 == null) {
            return 1;
        }
        if (e2 == null) {
            return -1;
        }

        // The cell values of the checked column must be Strings. A matching row is placed before a
        // non-matching one, whatever order the parent decided. Example: with priorities {"12"},
        // "12345" against "09876" returns -1. Two rows in the same group keep the parent's order.
        boolean e1Knapp = startsWithOneOf((String) e1, priorityArray);
        boolean e2Knapp = startsWithOneOf((String) e2, priorityArray);
        if (e1Knapp && !e2Knapp) {
            return -1;
        }
        if (!e1Knapp && e2Knapp) {
            return 1;
        }

        return ret;
    }

    /**
     * Checks, whether the given String starts with one of the items in the given list
     * 
     * @param bnToTest
     *            The complete string to test
     * @param priorities
     *            A priority-array
     * @return true, if the string starts with one of the priorities
     */
    private boolean startsWithOneOf(String bnToTest, String[] priorities) {
        for (String priority : priorities) {
            // Case-sensitive prefix test. An empty priority entry matches every value, which puts
            // all rows into the same group.
            if (bnToTest.startsWith(priority)) {
                return true;
            }
        }
        return false;
    }

}
