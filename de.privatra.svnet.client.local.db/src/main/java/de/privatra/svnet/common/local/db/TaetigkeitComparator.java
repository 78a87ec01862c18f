/*
 * Orders ITaetigkeit objects by one of two text values read from their id object, picked by
 * sortKey, and reverses the order when ascending is false.
 */
package de.privatra.svnet.common.local.db;

import de.privatra.svnet.common.persistence.model.ITaetigkeit;

import java.util.Comparator;

public class TaetigkeitComparator implements Comparator<ITaetigkeit> {

    public static final String SORT_KEY_ID = "id";
    public static final String SORT_KEY_VAL = "val";

    private String sortKey;
    private boolean ascending;


    public TaetigkeitComparator(String sortKey, boolean ascending) {
        this.sortKey = sortKey;
        this.ascending = ascending;
    }


    @Override
    public int compare(ITaetigkeit o1, ITaetigkeit o2) {
        // A sortKey matching neither constant leaves this at 0, so every pair counts as equal and
        // a sort keeps its input order; a null id or null value throws NullPointerException.
        int result = 0;
        if (SORT_KEY_ID.equals(sortKey)) {
            result = o1.getId().getTaetigkeit().compareTo(o2.getId().getTaetigkeit());
        } else if (SORT_KEY_VAL.equals(sortKey)) {
            result = o1.getId().getBezeichnung().compareTo(o2.getId().getBezeichnung());
        }

        // Negating after the key comparison turns any ascending result into descending, for
        // example 3 becomes -3.
        if (!ascending) {
            result *= -1;
        }

        return result;
    }

}
