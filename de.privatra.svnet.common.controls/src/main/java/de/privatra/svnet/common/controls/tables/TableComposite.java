/*
 * Builds a table view with an optional search row above and an optional paging bar below, laid out
 * in a three-column grid. It holds no data of its own: each reload packs the search text and
 * current page into a TableCompositeEvent and hands it to the one registered listener. The
 * listener fills in rows and a total, which are then loaded into the viewer and passed to the
 * paging bar. Reloads come from reloadData, from Enter or the search button, from page changes,
 * and from header clicks while database sorting is on.
 */
package de.privatra.svnet.common.controls.tables;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.controls.jfaceutils.JfaceUtils;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class TableComposite extends org.eclipse.swt.widgets.Composite {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Three columns fit the label, search field and button on one row, while the table and paging
	 * bar span all three.
	 */
	private static final int GRID_COLUMNS = 3;

	
	// ======================================================================
	// Messages und z.B. aktueller Locale, welcher auch in Translate verwendet
	// wird
	// ======================================================================
	@Inject
	@Translation
	private TableCompositeMessages messages;

	@Inject
	@Named ("org.eclipse.e4.core.locale")
	private Locale currentLocale;
	
	@Inject private IUiUtils uiUtils;

    /**
     * Only one listener is kept, and a later call replaces it; until one is set, the public
     * reloadData does nothing.
     */
    private TableCompositeEventListener changeDataSourceListener;
	
	private final TableCompositeSettings currentSettings;

	// =========================================================================
	// UI-Elemente der TableComposite
	// =========================================================================
	private final TableViewer tableViewer;
	private PagingComposite paging;

	private Label lblSearch;
	private Text txtSearch;
	private Button btnSearch;

	/** Allow the sorting by the database? */
	private boolean allowDatabaseSorting;
	/**
	 * Holds the comparator that was active before database sorting was switched on, so switching
	 * it off can put it back.
	 */
	private ViewerComparator defaultComparator;

	/**
	 * Stays false until the first reload finishes; its negation is passed to JfaceUtils.loadTable,
	 * so only the first load passes true.
	 */
	private boolean isInitialized;
	
	public TableViewer getTableViewer() {
		return tableViewer;
	}
	
	public PagingComposite getPaging() {
		return paging;
	}
	
	public boolean isAllowDatabaseSorting() {
		return allowDatabaseSorting;
	}

	public void setAllowDatabaseSorting(final boolean allowDatabaseSorting) {
		// Enabling swaps in a comparator that returns 0 for every pair, so the viewer keeps rows
		// in the order the data source delivered them.
		if (allowDatabaseSorting) {
			// Save the current comparator
			defaultComparator = getTableViewer().getComparator();
			// set the dummy comparator
			getTableViewer().setComparator(new ViewerComparator() {
				private static final long serialVersionUID = 1L;
				@Override
				public int compare(Viewer viewer, Object e1, Object e2) {
					return 0;
				}
			});
		} else {
			// revert to default comparator
			if (defaultComparator != null) {
				getTableViewer().setComparator(defaultComparator);
			}
		}
		this.allowDatabaseSorting = allowDatabaseSorting;
	}
	
	public void setTableCompositeEventListener(final TableCompositeEventListener eventListner) {
        this.changeDataSourceListener = eventListner;
    }
	
	public void reloadData() {
        if (changeDataSourceListener == null || isDisposed()) {
            return;
        }
        reloadData(this);
    }
	
	/**
	 * The caller becomes the event source, so listeners can tell a direct call (the composite)
	 * from a key, button, page or header listener object.
	 */
	private void reloadData(final Object caller) {
		// Without a search field or paging bar, the event carries an empty search text and page 1.
		String searchText = ""; //$NON-NLS-1$
        if (txtSearch != null && !txtSearch.isDisposed()) {
            searchText = txtSearch.getText();
        }
        int currentPage = 1;
        if (paging != null && !paging.isDisposed()) {
            currentPage = paging.getCurrentPage();
        }
        TableCompositeEvent tce = new TableCompositeEvent(caller, this, currentPage, searchText);
        // The listener must fill data and maxItems synchronously, because both are read right
        // after it returns.
        changeDataSourceListener.needDataSource(tce);
        if (paging != null && !paging.isDisposed()) {
            paging.setCount(tce.getMaxItems());
        }
		JfaceUtils.loadTable(tableViewer, tce.getData(), !isInitialized);
		changeDataSourceListener.dataLoaded(tce);
		// With paging disabled, maxItems starts at -1, so the first row is only selected if the
		// listener sets a positive total; for example, a total left unset at -1 means no
		// selection.
		if (currentSettings.isDefaultSelectionEnabled() 
				&& tce.getMaxItems() > 0) {
			tableViewer.getTable().setSelection(0);
		}
		isInitialized = true;
	}
	
	/**
	 * Diese Methode muss von außen aufgerufen werden, damit das Paging
	 * richtig funktioniert.
	 * 
	 * @param maxItems
	 *            Anzahl der Items insgesamt
	 * @param itemsPage
	 *            Anzahl der Items pro Seite
	 */
	public void setupPaging(long maxItems, int itemsPage) {
		// Does nothing when paging is disabled in the settings.
		if (paging != null) {
			paging.setMaxItems(maxItems, itemsPage);
		}
	}
	
	public TableComposite(Composite parent, int style,
            TableCompositeSettings settings, IEclipseContext context) {
        super(parent, style);
        // Injection runs before currentSettings is assigned, so the injected translate call at
        // this point skips all work because of its null check.
        ContextInjectionFactory.inject(this, context);
        GridLayout completeLayout = new GridLayout(GRID_COLUMNS, false);
        setLayout(completeLayout);
        this.currentSettings = settings;

        if (currentSettings.isEnableSearch()) {
            lblSearch = new Label(this, SWT.NONE);
            // Placeholder text, replaced by translate at the end of the constructor.
            lblSearch.setText("lblSearch");
            GridData gridDataSearchText = new GridData();
            gridDataSearchText.grabExcessHorizontalSpace = true;
            gridDataSearchText.horizontalAlignment = GridData.FILL;
            txtSearch = new Text(this, SWT.BORDER | SWT.SEARCH | SWT.ICON_CANCEL);
            txtSearch.setLayoutData(gridDataSearchText);
            txtSearch.addKeyListener(new KeyListener() {
            	private static final long serialVersionUID = 1L;
				public void keyReleased(KeyEvent e) {
                    if (e.keyCode == SWT.CR
                            || e.keyCode == SWT.KEYPAD_CR) {
                        // Inside the anonymous class, this is the key listener, so it becomes the
                        // event source; main and keypad Enter both trigger a reload on key
                        // release.
                        reloadData(this);
                    }
                }
                public void keyPressed(KeyEvent e) {
                    // no function
                }
            });
            // uiUtils may be absent from the context; the field then keeps its default Return
            // traversal.
            if (uiUtils != null) {
            	uiUtils.disableTraverseKey(txtSearch, SWT.TRAVERSE_RETURN);
            }
            btnSearch = new Button(this, SWT.NONE);
            btnSearch.addSelectionListener(new SelectionAdapter() {
            	private static final long serialVersionUID = 1L;
				public void widgetSelected(SelectionEvent e) {
                    reloadData(this);
                }
            });
        }

        tableViewer = new TableViewer(this, SWT.FULL_SELECTION
                | SWT.BORDER);
        GridData gdTable1 = new GridData(GridData.FILL_BOTH);
        gdTable1.horizontalSpan = GRID_COLUMNS;
        tableViewer.getTable().setLayoutData(gdTable1);

        // A non-empty per-column sortable string takes precedence; otherwise the single isSortable
        // flag applies to the whole table.
        if (currentSettings.getColSortableString() != null
        		&& !"".equals(currentSettings.getColSortableString())) {
        	JfaceUtils.initTable(tableViewer, currentSettings.getControlID(),
        			currentSettings.getColString(),
        			currentSettings.getClassloader(), currentLocale,
        			currentSettings.getColSortableString());
        } else {
        	JfaceUtils.initTable(tableViewer, currentSettings.getControlID(),
        			currentSettings.getColString(),
        			currentSettings.getClassloader(), currentLocale,
        			currentSettings.isSortable());
        }
        // Listeners must be added after initTable, because only then do the columns exist to
        // iterate.
        addColumnSelectionListeners(tableViewer);

        if (currentSettings.isEnablePaging()) {
            // The paging bar is given the same style bits as this composite.
            paging = new PagingComposite(this, style, context);
            paging.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, GRID_COLUMNS, 1));
            paging.addChangeDataSource(new PagingCompositeEventListener() {
                @Override
                public void dataChanged(PagingCompositeEvent e) {
                	TableComposite.this.reloadData(this);
                }
            });
        }
        
        // Applies the translated texts now that the widgets and settings exist; later locale or
        // message changes reach translate through injection.
        translate(messages, currentLocale);
    }
	
	@Inject
	private void translate(@Translation TableCompositeMessages newMessages,
			@Named("org.eclipse.e4.core.locale") Locale newLocale) {
		// Guards against the early call during construction, when currentSettings is still null,
		// and against a disposed shell.
		if (getShell() != null && !getShell().isDisposed()
				&& currentSettings != null) {
			// btnSearch is created in the same branch as lblSearch, so it is present whenever the
			// label is.
			if (currentSettings.isEnableSearch() && lblSearch != null) {
				lblSearch.setText(newMessages.lblSuche);
				btnSearch.setText(newMessages.btnSuche);
			}
			JfaceUtils.translateTable(getTableViewer(), newLocale);
		}
	}

	@Override
	public boolean setFocus() {
		// The label's state decides whether the search field takes focus; if it does not, the
		// table gets focus, and false is returned only when both are unavailable.
		if (currentSettings.isEnableSearch() && lblSearch != null
				&& !lblSearch.isDisposed()) {
			return this.txtSearch.setFocus();
		}
		if (tableViewer != null && !tableViewer.getTable().isDisposed()) {
			return this.tableViewer.getTable().setFocus();
		}
		return false;
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	
    private void addColumnSelectionListeners(final TableViewer tableviewer) {
        for (TableColumn column : tableviewer.getTable().getColumns()) {
            addColumnSelectionListener(column);
        }
    }
    
    private void addColumnSelectionListener(final TableColumn column) {
    	column.addSelectionListener(new SelectionAdapter() {
    		private static final long serialVersionUID = 1L;
    		public void widgetSelected(SelectionEvent e) {
    			// Header clicks only reload when database sorting is on; the page is reset so the
    			// new order starts from the first page, and the event reads the sort column and
    			// direction from the table.
    			if (isAllowDatabaseSorting()) {
    				if (paging != null) {
    					paging.resetCurrentPage();
    				}
    				// now reload.
    				reloadData(this);
    			}
    		}
    	});
    }
}
