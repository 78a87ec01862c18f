package de.privatra.svnet.common.controls.tables;

import java.util.EventListener;

/**
 * needDataSource must supply rows via setData. dataLoaded runs after the table is filled.
 */
public abstract class TableCompositeEventListener implements EventListener {

    /**
     * method to load the datasource
     * @param tce
     */
    public abstract void needDataSource(TableCompositeEvent tce);
    
    public void dataLoaded(TableCompositeEvent tce) {
        // nothing to do by default
    }
    
}
