/*
 * Shows ITaetigkeit records in a paged TableComposite sorted by the database and keeps the key of
 * the chosen row. Data comes through the TableCompositeEventListener. needDataSource asks
 * ITaetigkeitService for the total count and one page of entries matching the search text, sort
 * column and direction, and dataLoaded selects a lone result automatically. Selection stores the
 * first cell's text, and a double-click stores the entry key and confirms the dialog. Injection
 * must be done before createDialogArea, because the injected context is handed to the
 * TableComposite.
 */
package de.privatra.svnet.fv.common.ui.dialog;

import de.privatra.svnet.common.controls.form.AbstractBrowserDialog;
import de.privatra.svnet.common.controls.tables.TableComposite;
import de.privatra.svnet.common.controls.tables.TableCompositeEvent;
import de.privatra.svnet.common.controls.tables.TableCompositeEventListener;
import de.privatra.svnet.common.controls.tables.TableCompositeSettings;
import de.privatra.svnet.common.persistence.model.ITaetigkeit;
import de.privatra.svnet.common.persistence.services.ITaetigkeitService;
import de.privatra.svnet.fv.common.ui.l10n.TaetigkeitsschluesselDialogMessages;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog to simplify the selection of ITaetigkeit entries from the database.
 * 
 */
public class TaetigkeitsschluesselDialog extends AbstractBrowserDialog {

    private static final long serialVersionUID = -302861507663069820L;

    private static final int LIST_BOUND_HEIGHT = 300;

    private static final int GRID_LAYOUT_COLUMNS = 3;

    private static final String TABLE_ID = "dlgTblTaetigkeit";

    /**
     * Id.Taetigkeit is column 0, which the selection listener reads with getText(0).
     */
    private static final String COLUMN_DEFINITION = "Id.Taetigkeit;Id.Bezeichnung";

    /**
     * Page size handed to setupPaging and returned by the event as getItemsPerPage.
     */
    private static final int MAX_PER_PAGE = 50;

    /**
     * Selected Tschluessel value
     */
    private String selectedValue = "";

    private Text searchTextBox;

    private TableComposite dataTable;

    @Inject
    private IEclipseContext context;

    @Inject
    @Translation
    private TaetigkeitsschluesselDialogMessages messages;

    @Inject
    private ITaetigkeitService taetigkeitService;

    /**
     * Dialog to simplify the selection of ITaetigkeit entries from the database.
     * 
     */
    public TaetigkeitsschluesselDialog(Shell parent) {
        // No target control id and no ok listeners.
        this(parent, "");
    }

    /**
     * Dialog to simplify the selection of {@link ITaetigkeit} entries from the database.
     * 
     * @param parentShell
     * @param targetControlId
     * @param okListener
     */
    public TaetigkeitsschluesselDialog(Shell parentShell, String targetControlId, Listener... okListener) {
        super(parentShell, targetControlId, okListener);

    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);

        // construct the outer grid
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        container.setLayout(new GridLayout(GRID_LAYOUT_COLUMNS, false));

        // create table that holds the data

        TableCompositeSettings settings = new TableCompositeSettings();
        settings.setControlID(TABLE_ID);
        settings.setColString(COLUMN_DEFINITION);
        settings.setClassloader(this.getClass().getClassLoader());
        // Receives the injected context, so the dialog must be injected before it opens.
        dataTable = new TableComposite(container, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION, settings, context);
        // Pages hold MAX_PER_PAGE rows; needDataSource later reports the real total through
        // setMaxItems.
        dataTable.setupPaging(0L, MAX_PER_PAGE);

        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = GRID_LAYOUT_COLUMNS;
        gd.heightHint = LIST_BOUND_HEIGHT;
        dataTable.setLayoutData(gd);

        // set sorting to database
        dataTable.setAllowDatabaseSorting(true);

        // set Listener for selecting one item
        dataTable.getTableViewer().getTable().addListener(SWT.Selection, new Listener() {
            private static final long serialVersionUID = -168121653587050093L;

            @Override
            public void handleEvent(Event event) {
                TableItem ti = (TableItem) event.item;
                // Column 0 holds the Taetigkeit value, so that text becomes selectedValue for
                // clicks and for the synthetic event from dataLoaded.
                selectedValue = ti.getText(0);
            }
        });
        dataTable.getTableViewer().addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                if (event.getSelection() instanceof IStructuredSelection) {
                    IStructuredSelection iss = (IStructuredSelection) event.getSelection();
                    Object rawSelection = iss.getFirstElement();
                    if (rawSelection instanceof ITaetigkeit) {
                        ITaetigkeit taetigkeit = (ITaetigkeit) rawSelection;

                        // The key comes from the model object; okPressed runs even when the
                        // selection is not an ITaetigkeit, and then keeps the earlier
                        // selectedValue.
                        selectedValue = taetigkeit.getKey();
                    }
                }
                okPressed();

            }
        });
        // set Datasource
        dataTable.setTableCompositeEventListener(new TableCompositeEventListener() {
            @Override
            public void needDataSource(TableCompositeEvent e) {
                // Cleared for every page load so that a value from an earlier page is not
                // returned.
                selectedValue = "";
                long count = taetigkeitService.getCount(e.getSearchtxt());
                String sortCol = "";
                if (e.getSortColumn() != null) {
                    // The sort column is passed by its header text; an empty string means no sort
                    // column is set.
                    sortCol = e.getSortColumn().getText();
                }
                // Pages are counted from 1, so for page 3 with 50 per page, startIdx is (3 - 1) *
                // 50 = 100.
                int startIdx = ((e.getCurrentPage() - 1) * (e.getItemsPerPage()));
                List<ITaetigkeit> data = taetigkeitService.getPagedEntries(e.getSearchtxt(), startIdx, e
                        .getItemsPerPage(), sortCol, e.getSortDirection() == SWT.DOWN);
                e.setData(data.toArray());
                // The total number of matching rows, not the page length, is what the paging uses.
                e.setMaxItems(count);

            }

            /*
             * (non-Javadoc)
             * 
             * @see
             * de.privatra.svnet.common.controls.tables.TableCompositeEventListener#dataLoaded(de.privatra.svnet.common.controls
             * .tables.TableCompositeEvent)
             */
            @Override
            public void dataLoaded(TableCompositeEvent tce) {
                Table compositeTable = tce.getTableViewer().getTable();
                // Only a page with exactly one row is selected automatically; Table.select fires
                // no event, so the Selection event is sent by hand.
                if (compositeTable.getItemCount() == 1) {
                    compositeTable.select(0);
                    Event event = new Event();
                    event.item = compositeTable.getItem(0);
                    compositeTable.notifyListeners(SWT.Selection, event);
                }
            }
        });

        setInitialFocus();
        // when everything is ready, translate
        translate(messages);
        // Triggers the first needDataSource call.
        dataTable.reloadData();
        return container;
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    @Focus
    public void setInitialFocus() {

        if (searchTextBox == null || searchTextBox.isDisposed()) {
            return;
        }
        searchTextBox.setFocus();
    }

    @Inject
    private void translate(@Translation TaetigkeitsschluesselDialogMessages newMessages) {
        // As an @Inject method, this can run during injection, before the shell and table exist;
        // only the shell title is translated here.
        if ((getShell() == null) || (getShell().isDisposed())) {
            return;
        }
        if (dataTable == null || dataTable.isDisposed()) {
            return;
        }
        getShell().setText(newMessages.title);
    }

}
