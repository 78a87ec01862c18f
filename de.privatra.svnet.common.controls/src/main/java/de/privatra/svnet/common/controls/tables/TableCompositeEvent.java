/*
 * Carries one reload request between TableComposite and its data listener. The composite sets the
 * source, the page and the search text. The listener reads those, plus the sort column and
 * direction taken live from the table, then writes back the rows and the total item count. Getters
 * for the viewer and paging bar go through the composite each time rather than being cached.
 */
package de.privatra.svnet.common.controls.tables;

import java.util.EventObject;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableColumn;

public class TableCompositeEvent extends EventObject {
    
    private static final long serialVersionUID = -7754566626504730665L;

    /**
     * -1 stands for an unknown total; the constructor copies the paging bar's current value when
     * paging exists.
     */
    private long maxItems = -1; 

    private final String searchtxt;
    private final TableComposite tableComposite;
    private final int currentPage;

    private Object[] data;
    
    public TableCompositeEvent(final Object source,
            final TableComposite tableComposite, final int currentPage,
            final String searchtxt) {
        super(source);
        this.tableComposite = tableComposite;
        this.currentPage = currentPage;
        this.searchtxt = searchtxt;

        if(tableComposite.getPaging() != null){
        	maxItems = tableComposite.getPaging().getMaxItems();
        }
    }

    /**
     * @return the maximum Number of Items
     */
    public long getMaxItems() {
        return maxItems;
    }

    /**
     * Sets the maximum number of items.
     * @param maxItems maximum number of items.
     */
    public void setMaxItems(final long maxItems) {
        this.maxItems = maxItems;
    }

    public TableColumn getSortColumn() {
        return getTableViewer().getTable().getSortColumn();
    }
    
	public String getSortColumnID() {
		// Reads the column's "COLUMN_ID" data and lowercases the first character, so "LastName"
		// becomes "lastName"; an empty id is returned unchanged.
		String result = (String) getSortColumn().getData("COLUMN_ID");
		if (result.length() > 0) {
			result = result.substring(0, 1).toLowerCase() + result.substring(1);
		}
		return result;
	}
    
    public int getSortDirection() {
        return getTableViewer().getTable().getSortDirection();
    }
    
    /**
     * Package-private so only classes in this package, such as TableComposite, read the rows back
     * after the listener returns.
     */
    Object[] getData() {
        return data;
    }

    public void setData(final Object[] data) {
        this.data = data;
    }
    
    public int getCurrentPage() {
        return currentPage;
    }
    public int getItemsPerPage() {
        final PagingComposite pc = getPagingComposite();
        // Returns -1 when paging is disabled, matching the unknown-total convention of maxItems.
        if (pc == null) {
            return -1;
        } else {
            return pc.getItemsPerPage();
        }
    }
    
    /** The searchstring which comes from search input box 
     * (only filled if settings.isEnableSearch is set to TRUE)
     */ 
    public String getSearchtxt() {
        return searchtxt;
    }

    public TableComposite getTableComposite() {
        return tableComposite;
    }
    
    PagingComposite getPagingComposite() {
        return getTableComposite().getPaging();
    }
    
    public TableViewer getTableViewer() {
        return getTableComposite().getTableViewer();
    }
}
