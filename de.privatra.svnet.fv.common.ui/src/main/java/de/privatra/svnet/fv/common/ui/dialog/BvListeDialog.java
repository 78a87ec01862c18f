/*
 * Lets the user pick a BV entry's Bnr from a searchable table. createDialogArea builds a search
 * label, text box and button above a single-selection table, then fills the table from IBVService
 * filtered by the search text; Enter in the text box or the button reloads it. Selecting a row
 * stores its first column in selectedValue, and a double-click stores the clicked IBv's Bnr and
 * confirms. When preferred values are given, a StartsWithPriorityViewerComparator on the Bnr
 * orders the rows; selectedValue is reset on each load and read through getSelectedValue.
 */
package de.privatra.svnet.fv.common.ui.dialog;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.controls.form.AbstractBrowserDialog;
import de.privatra.svnet.common.controls.jfaceutils.JfaceUtils;
import de.privatra.svnet.common.persistence.model.IBv;
import de.privatra.svnet.common.persistence.services.IBVService;
import de.privatra.svnet.fv.common.ui.l10n.BvListeDialogMessages;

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
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog für die Auswahl der Kassenbetriebsnummern der BV-Daten.
 * 
 *
 */
public class BvListeDialog extends AbstractBrowserDialog {
    private static final long serialVersionUID = 695172449955183481L;

    /**
     * Three columns: label, text box and button share the first row, and the table spans all three
     * below them.
     */
    private static final int GRID_LAYOUT_COLUMNS = 3;
    private static final int LIST_BOUND_HEIGHT = 300;
    private static final int SEARCH_TEXT_WIDTH = 200;
    private static final String TABLE_ID = "dlgTblBvliste";
    /**
     * Semicolon-separated column keys handed to JfaceUtils.initTable; Bnr comes first, so column 0
     * holds the value the selection listener reads.
     */
    private static final String COLUMN_DEFINITION = "Bnr;KurzBez;Strasse;HausNr;Plz;Ort";

    private TableViewer dataTable;
    private Text searchTextBox;
    private Button searchButton;
    private Label searchLabel;

    /**
     * Preferred values for ordering; null or empty means no comparator is set on the table.
     */
    private String[] startWithSortPriority = new String[0];

    @Inject
    private IUiUtils uiUtils;

    @Inject
    @Translation
    private BvListeDialogMessages messages;

    @Inject
    private IBVService bvService;

    /** Variable to store ID of selected entry. */
    private String selectedValue = "";

    public BvListeDialog(Shell parentShell) {
        // Delegates with no preferred values, an empty target control id and no OK listeners.
        this(parentShell, new String[] {}, "");
    }

    public BvListeDialog(Shell parentShell, String[] startWithSortPriority, String targetControlId, Listener... okListener) {
        super(parentShell, targetControlId, okListener);
        this.startWithSortPriority = startWithSortPriority;
    }

    /**
     * Erstellt Bnr-Dialog.
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);

        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        container.setLayout(new GridLayout(GRID_LAYOUT_COLUMNS, false));

        searchLabel = new Label(container, SWT.LEFT);

        searchTextBox = new Text(container, SWT.LEFT | SWT.SEARCH | SWT.ICON_CANCEL);
        GridData searchTextBoxGridData = new GridData();
        searchTextBoxGridData.widthHint = SEARCH_TEXT_WIDTH;
        searchTextBox.setLayoutData(searchTextBoxGridData);
        searchTextBox.addKeyListener(new KeyAdapter() {

            private static final long serialVersionUID = 6090211504819205043L;

            @Override
            public void keyPressed(KeyEvent e) {
                // Only Enter starts a search; other keys just edit the text.
                if (e.character == SWT.CR) {
                    loadData();
                }
            }
        });
        // Uses the injected uiUtils, so the dialog must be injected before it is opened.
        uiUtils.disableTraverseKey(searchTextBox, SWT.TRAVERSE_RETURN);

        searchButton = new Button(container, SWT.LEFT);
        searchButton.addSelectionListener(new SelectionAdapter() {

            private static final long serialVersionUID = -7534850441218418449L;

            @Override
            public void widgetSelected(SelectionEvent e) {
                loadData();
            }
        });

        dataTable = new TableViewer(container,
                SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        JfaceUtils.initTable(dataTable, TABLE_ID, COLUMN_DEFINITION, this.getClass().getClassLoader(), currentLocale, true);
        dataTable.getTable().addListener(SWT.Selection, new Listener() {

            private static final long serialVersionUID = 1484709954543176037L;

            @Override
            public void handleEvent(Event event) {
                TableItem ti = (TableItem) event.item;
                // Column 0 is Bnr according to COLUMN_DEFINITION; loadData raises this same event
                // by hand when exactly one row remains.
                selectedValue = ti.getText(0);
            }
        });
        dataTable.addDoubleClickListener(new IDoubleClickListener() {

            @Override
            public void doubleClick(DoubleClickEvent event) {
                if (event.getSelection() instanceof IStructuredSelection) {
                    IStructuredSelection iss = (IStructuredSelection) event.getSelection();
                    Object rawSelection = iss.getFirstElement();
                    if (rawSelection instanceof IBv) {
                        IBv bv = (IBv) rawSelection;
                        // If the selection is not an IBv, selectedValue keeps whatever the
                        // selection listener last set.
                        selectedValue = bv.getBnr();
                    }
                }
                // A double-click confirms in every case, even when no IBv was found in the
                // selection.
                okPressed();
            }
        });

        if (startWithSortPriority != null && startWithSortPriority.length > 0) {
            // Set before the first loadData below, so the initial rows are already ordered by it.
            dataTable.setComparator(new StartsWithPriorityViewerComparator("Id.Bnr", startWithSortPriority));
        }

        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = GRID_LAYOUT_COLUMNS;
        gd.heightHint = LIST_BOUND_HEIGHT;
        dataTable.getTable().setLayoutData(gd);
        dataTable.getTable().setLayout(new GridLayout());

        setInitialFocus();
        // translate is also an injected method; during injection before open, getShell() is still
        // null and it does nothing, so it is called again here once the widgets exist.
        translate(messages, currentLocale);
        // The first load uses the text box's current text, which is empty at this point.
        loadData();

        return container;
    }

    /**
     * Laden der Daten.
     */
    public final void loadData() {
        // Falls wegen der Suche keine Daten geladen werden können muss der selected Value zurück gesetzt werden.
        selectedValue = "";
        List<IBv> data = getBvliste(searchTextBox.getText());
        JfaceUtils.loadTable(dataTable, data.toArray());

        // If there should be only one entry then select it for user
        if (dataTable.getTable().getItemCount() == 1) {
            dataTable.getTable().select(0);
            Event event = new Event();
            event.item = dataTable.getTable().getItem(0);
            dataTable.getTable().notifyListeners(SWT.Selection, event);
        }
    }

    private List<IBv> getBvliste(String filter) {
        // Filtering is left to the service, which receives the raw search text.
        return bvService.getBVList(filter);
    }

    public String getSelectedValue() {
        // Empty when no row is selected, including right after any reload that did not end with
        // exactly one row.
        return selectedValue;
    }

    @Focus
    public void setInitialFocus() {
        if (null != searchTextBox && !searchTextBox.isDisposed()) {
            searchTextBox.setFocus();
        }
    }

    @Inject
    private void translate(@Translation BvListeDialogMessages newMessages, @Named(TranslationService.LOCALE) Locale newLocale) {

        // Guards against calls before the shell exists or after it is disposed; searchButton and
        // searchLabel are only created in createDialogArea.
        if ((null != getShell()) && !getShell().isDisposed()) {
            getShell().setText(newMessages.title);
            searchButton.setText(newMessages.searchButton);
            searchLabel.setText(newMessages.searchLabel);

            JfaceUtils.translateTable(dataTable, newLocale);
        }
    }
}
