package de.privatra.svnet.common.controls.tables;

/**
 * All Settings for the table composite.
 *
 */
public class TableCompositeSettings {
	/**
	 * Class loader, control id and column string are passed to JfaceUtils.initTable when the table
	 * is built.
	 */
	private ClassLoader classloader;

	private String controlID;

	private String colString;
	/**
	 * When not null and not empty, used instead of isSortable to set up column sorting.
	 */
	private String colSortableString;

	/**
	 * Search and paging flags are read when the TableComposite is built; changing them later adds
	 * or removes no widgets.
	 */
	private boolean enableSearch = true;
    private boolean enablePaging = true;

    /**
     * If isSortable is set to TRUE, all columns get a order-listener that change the order.
     * 
     * Default: TRUE
     */
	private boolean isSortable = true;
	
	/** If this is set to TRUE, it will select the first row in table. This is only done
	 *  after the data is set. Default is TRUE.
	 */
	private boolean isDefaultSelectionEnabled = true;
	
	public ClassLoader getClassloader() {
		return classloader;
	}

	public void setClassloader(final ClassLoader classloader) {
		this.classloader = classloader;
	}

	public String getControlID() {
		return controlID;
	}

	public void setControlID(final String controlID) {
		this.controlID = controlID;
	}

	public String getColString() {
		return colString;
	}

	public void setColString(final String colString) {
		this.colString = colString;
	}

	/**
	 * @return true if the search field shall be shown (default). 
	 */
	public boolean isEnableSearch() {
		return enableSearch;
	}

	/**
	 * @param enableSearch true if the search field shall be shown (default).
	 */
	public void setEnableSearch(final boolean enableSearch) {
		this.enableSearch = enableSearch;
	}

    /**
     * @return true, if a pagingComposite shall be shown (default), else FALSE.
     */
    public boolean isEnablePaging() {
        return enablePaging;
    }

    /**
     * @param enablePaging true, if a pagingComposite shall be shown (default), else FALSE.
     */
    public void setEnablePaging(final boolean enablePaging) {
        this.enablePaging = enablePaging;
    }

    /**
     * @return TRUE, if table is sortable by clicking the header.
     */
    public boolean isSortable() {
        return isSortable;
    }

    public void setSortable(final boolean newValue) {
        this.isSortable = newValue;
    }

	/**
	 * If set, the first row will be selected after the data is set. Default: TRUE
	 */
	public boolean isDefaultSelectionEnabled() {
		return isDefaultSelectionEnabled;
	}

	/**
	 * If set, the first row will be selected after the data is set. Default:
	 * TRUE
	 * 
	 * @param isDefaultSelectionEnabled
	 */
	public void setDefaultSelectionEnabled(boolean isDefaultSelectionEnabled) {
		this.isDefaultSelectionEnabled = isDefaultSelectionEnabled;
	}

	public String getColSortableString() {
		return colSortableString;
	}

	public void setColSortableString(String colSortableString) {
		this.colSortableString = colSortableString;
	}

}
