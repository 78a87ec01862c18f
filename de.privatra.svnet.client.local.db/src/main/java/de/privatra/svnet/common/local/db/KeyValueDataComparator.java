package de.privatra.svnet.common.local.db;

import java.util.Comparator;

/**
 * The comparison of the key value data object.
 *
 */
public class KeyValueDataComparator implements Comparator<KeyValueData> {

    /** the sort key for the key */
    public static final String SORT_KEY_ID = "id";

    /** the sort key for the value */
    public static final String SORT_KEY_VAL = "val";

    private String sortKey;
    private boolean ascending;

    /**
     * Constructor.
     *
     * @param sortKey
     *        the names of the database columns
     * @param ascending
     *        the order to sort
     */
    public KeyValueDataComparator(final String sortKey, final boolean ascending) {
        this.sortKey = sortKey;
        this.ascending = ascending;
    }

    /**
     * Compare the two entries from key value lists.
     */
    @Override
    public int compare(final KeyValueData o1, final KeyValueData o2) {

        int result = 0;

        // An unrecognised sortKey leaves result at 0, so all entries compare equal and a stable
        // sort keeps their order.
        if (SORT_KEY_ID.equals(sortKey)) {
            result = o1.getId().compareTo(o2.getId());
        } else if (SORT_KEY_VAL.equals(sortKey)) {
            // The compared field must be non-null on both objects, or compareTo throws
            // NullPointerException.
            result = o1.getVal().compareTo(o2.getVal());
        }
        if (!ascending) {
            result *= -1;
        }
        return result;
    }

}
