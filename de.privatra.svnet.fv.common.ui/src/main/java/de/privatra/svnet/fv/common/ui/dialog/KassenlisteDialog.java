/*
 * Shows IBn records from IBNService in a searchable single-selection table and keeps the BNr of
 * the chosen row in selectedValue, which getSelectedValue returns. Enter in the search field or
 * the button calls loadData, which clears the selection, queries the service with the search text
 * and refills the table. A single hit is selected automatically so its BNr is stored at once. A
 * double-click stores the BNr and confirms the dialog, and the context menu reloads the list for
 * the selected row's successor number. createDialogArea builds every widget before calling
 * translate and loadData, because both use those widgets.
 */
package de.privatra.svnet.fv.common.ui.dialog;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.controls.form.AbstractBrowserDialog;
import de.privatra.svnet.common.controls.jfaceutils.DateLabelProvider;
import de.privatra.svnet.common.controls.jfaceutils.JfaceUtils;
import de.privatra.svnet.common.persistence.model.IBn;
import de.privatra.svnet.common.persistence.services.IBNService;
import de.privatra.svnet.fv.common.ui.l10n.KassenlisteDialogMessages;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.core.services.translation.TranslationService;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog to simplify the selection of IBn entries from the database.
 * 
 */
public class KassenlisteDialog extends AbstractBrowserDialog {

    private static final long serialVersionUID = -206391170777227624L;

    /**
     * Label, search field and button share the first row; the table spans all three columns below
     * them.
     */
    private static final int GRID_LAYOUT_COLUMNS = 3;

    private static final int LIST_BOUND_HEIGHT = 300;

    private static final int SEARCH_TEXT_WIDTH = 200;

    private static final String TABLE_ID = "dlgTblKassenliste";

    /**
     * Semicolon-separated column ids passed to JfaceUtils.initTable; Id.Bnr comes first, so the
     * selection listener reads the BNr with getText(0).
     */
    private static final String COLUMN_DEFINITION = "Id.Bnr;BnrGueltigBis;NachflgBnr;Kurzbez;Name;Name2;Plz;Ort";

    /**
     * Header-id of the table-column "NachfolgeBnr"
     */
    private static final String NACHFOLGE_BNR_COL_ID = "NachflgBnr";

    private TableViewer dataTable;

    private Text searchTextBox;

    private Button searchButton;

    private Label searchLabel;

    /**
     * Empty by default, so no priority comparator is installed; the constructor may replace it
     * with null, which createDialogArea checks.
     */
    private String[] startWithSortPriority = new String[0];

    @Inject
    private IUiUtils uiUtils;

    @Inject
    @Translation
    private KassenlisteDialogMessages messages;

    @Inject
    private IBNService bnService;

    /**
     * Selected BNr value
     */
    private String selectedValue = "";

    /**
     * Dialog, that presents a simple table of BNumbers. The Itemcount is not limited.
     * 
     * @param parentShell
     */
    public KassenlisteDialog(Shell parentShell) {
        // Delegates with no priority prefixes, an empty target control id and no ok listeners.
        this(parentShell, new String[0], "");
    }

    /**
     * Dialog, that presents a simple table of BNumbers. The Itemcount is not limited.
     * 
     * @param parentShell
     * @param startWithSortPriority
     *            List of number and alpha sequences that shall have preference in the sorting order. Any item that
     *            starts with one of these sequences, will be sorted on top of the list of other items.
     * @param targetControlId
     * @param okListener
     */
    public KassenlisteDialog(Shell parentShell, String[] startWithSortPriority, String targetControlId,
            Listener... okListener) {
        super(parentShell, targetControlId, okListener);
        this.startWithSortPriority = startWithSortPriority;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);

        // construct the outer grid
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        container.setLayout(new GridLayout(GRID_LAYOUT_COLUMNS, false));

        // Searchfield with label and button
        searchLabel = new Label(container, SWT.LEFT);
        searchTextBox = new Text(container, SWT.LEFT | SWT.ICON_CANCEL | SWT.SEARCH);
        GridData searchTextBoxGridData = new GridData();
        searchTextBoxGridData.widthHint = SEARCH_TEXT_WIDTH;

        searchTextBox.setLayoutData(searchTextBoxGridData);
        // set KeyListener on searchfield
        searchTextBox.addKeyListener(new KeyAdapter() {
            private static final long serialVersionUID = -2052750429579889002L;

            public void keyPressed(KeyEvent e) {
                // Enter runs the search directly from the text field.
                if (e.character == SWT.CR) {
                    loadData();
                }
            }
        });
        uiUtils.disableTraverseKey(searchTextBox, SWT.TRAVERSE_RETURN);

        searchButton = new Button(container, SWT.LEFT);
        // set SelectionListener on SearchButton
        searchButton.addSelectionListener(new SelectionAdapter() {

            private static final long serialVersionUID = -122395413422546630L;

            @Override
            public void widgetSelected(SelectionEvent e) {
                loadData();
            }
        });

        // create table that holds the data
        dataTable = new TableViewer(container,
                SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        // Builds the columns from COLUMN_DEFINITION using this class's class loader and the
        // inherited currentLocale.
        JfaceUtils.initTable(dataTable, TABLE_ID, COLUMN_DEFINITION, this.getClass().getClassLoader(), currentLocale,
                true);
        // The expiry column gets a date provider with setDateOnly(true), so it shows only the date
        // part.
        TableViewerColumn col = JfaceUtils.getColumn(dataTable, "BnrGueltigBis");
        DateLabelProvider dateProvider = new DateLabelProvider(dataTable);
        dateProvider.setDateOnly(true);
        col.setLabelProvider(dateProvider);

        // set Listener for selecting one item
        dataTable.getTable().addListener(SWT.Selection, new Listener() {
            private static final long serialVersionUID = -2607553002151636554L;

            @Override
            public void handleEvent(Event event) {
                // event.item is a TableItem both for user clicks and for the synthetic event from
                // loadData, so both paths store column 0, the BNr text.
                TableItem ti = (TableItem) event.item;
                selectedValue = ti.getText(0);
            }
        });
        dataTable.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                // The BNr is taken from the IBn model object, not the cell; okPressed runs even
                // when the selection is not an IBn, and then keeps the earlier selectedValue.
                if (event.getSelection() instanceof IStructuredSelection) {
                    IStructuredSelection iss = (IStructuredSelection) event.getSelection();
                    Object rawSelection = iss.getFirstElement();
                    if (rawSelection instanceof IBn) {
                        IBn bn = (IBn) rawSelection;

                        selectedValue = bn.getId().getBnr();
                    }
                }
                okPressed();

            }
        });

        // Add a popup menu
        Menu menu = new Menu(dataTable.getTable());
        dataTable.getTable().setMenu(menu);
        menu.addMenuListener(new MenuAdapter() {
            private static final long serialVersionUID = -986018634083435457L;

            @Override
            public void menuShown(MenuEvent e) {
                // The menu is rebuilt on every opening, so its enabled state and captured
                // successor number match the row selected at that moment; without the dispose
                // loop, items would pile up.
                for (MenuItem item : menu.getItems()) {
                    item.dispose();
                }
                MenuItem newItem = new MenuItem(menu, SWT.NONE);
                newItem.setText(messages.menuJumpTo);

                String selectedItemText = JfaceUtils.getSelValString(dataTable, NACHFOLGE_BNR_COL_ID);
                // The item is enabled only when the selected row has a non-empty successor number.
                newItem.setEnabled(selectedItemText.length() > 0);
                newItem.addSelectionListener(new SelectionAdapter() {
                    private static final long serialVersionUID = 1819862400324803707L;

                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        // The successor number captured when the menu opened becomes the search
                        // text, and loadData then lists only entries matching it.
                        searchTextBox.setText(selectedItemText);
                        loadData();
                    }
                });
            }
        });

        // A null or empty array leaves the table in its default sorting.
        if ((startWithSortPriority != null) && (startWithSortPriority.length > 0)) {
            // The comparator checks values of the Id.Bnr column against the given prefixes.
            dataTable.setComparator(new StartsWithPriorityViewerComparator("Id.Bnr", startWithSortPriority));
        }

        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = GRID_LAYOUT_COLUMNS;
        // Fixed height of 300 pixels; the table fills and spans all three grid columns.
        gd.heightHint = LIST_BOUND_HEIGHT;
        dataTable.getTable().setLayoutData(gd);
        dataTable.getTable().setLayout(new GridLayout());
        setInitialFocus();
        // when everything is ready, translate
        translate(messages, currentLocale);
        // First query, run with the still-empty search text.
        loadData();
        return container;
    }

    /**
     * Loads the filtered data and fills the table.
     * 
     */
    public final void loadData() {
        // Reset before loading so that a BNr from the previous result is not returned when nothing
        // in the new list is selected.
        selectedValue = "";
        List<? extends IBn> data = getKassenliste(searchTextBox.getText());
        JfaceUtils.loadTable(dataTable, data.toArray());
        // if there is only one item in the dataTable, fire a selection event
        if (dataTable.getTable().getItemCount() == 1) {
            dataTable.getTable().select(0);
            Event event = new Event();
            event.item = dataTable.getTable().getItem(0);
            dataTable.getTable().notifyListeners(SWT.Selection, event);
        }
    }

    /**
     * get entries from the database using the filter text .
     * 
     * @param filter
     * @return {@link List} of {@link IBn} containing all matching entries.
     */
    private List<? extends IBn> getKassenliste(String filter) {

        // The filter text is passed to the service unchanged.
        List<? extends IBn> bnList = bnService.getList(filter);
        return bnList;
    }

    /**
     * Empty string when no row has been selected since the last load.
     */
    public String getSelectedValue() {
        return selectedValue;
    }

    @Focus
    public void setInitialFocus() {
        // @Focus can arrive before createDialogArea has built the field or after it is disposed.
        if (searchTextBox == null || searchTextBox.isDisposed()) {
            return;
        }
        searchTextBox.setFocus();
    }

    @Inject
    private void translate(@Translation KassenlisteDialogMessages newMessages,
            @Named(TranslationService.LOCALE) Locale newLocale) {
        // As an @Inject method, this can also run during injection or when the translation
        // changes, before the shell exists or after it is closed.
        if ((getShell() == null) || (getShell().isDisposed())) {
            return;
        }
        getShell().setText(newMessages.title);
        searchButton.setText(newMessages.searchButton);
        searchLabel.setText(newMessages.searchLabel);
        // Updates the column headers for newLocale.
        JfaceUtils.translateTable(dataTable, newLocale);
    }

}
