package de.privatra.svnet.common.controls.form;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.controls.jfaceutils.JfaceUtils;
import de.privatra.svnet.common.controls.l10n.Messages;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstrakte Basisklasse für einen Auswahldialog.
 * 
 * @param <T> Datenart der Liste
 */
public abstract class AbstractListDialog<T> extends Dialog
{
	/** serialVersionUID */
	private static final long serialVersionUID = -2251857630390753777L;

	/** Logger */
	private static final Logger LOG = LoggerFactory.getLogger( AbstractListDialog.class );

	/**
	 * The table spans all columns through horizontalSpan, below the search label, field and
	 * button.
	 */
	private static final int GRID_LAYOUT_COLUMNS = 4;

	private static final int LIST_BOUND_HEIGHT = 300;

	private static final int SEARCH_TEXT_WIDTH = 200;

	/**
	 * Found through the getButton override. It must not collide with dialog ids such as OK_ID.
	 */
	private static final int ID_SEARCH_BT = 1110;

	private static final String TABLE_ID = "listdialog";

	private TableViewer dataTable;

	private Text searchTextBox;

	private Button searchButton;

	private Label searchLabel;

	private String tableHeader;

	private Map<Integer, Button> searchBarButtonIdToButtonMap;

	private Function<String, List<T>> dataSupplier;

	private Consumer<T> selectionConsumer;

	@Inject
	private IUiUtils uiUtils;

	@Inject
	@Named( "org.eclipse.e4.core.locale" )
	private Locale locale;

	@Inject
	@Translation
	protected Messages messages;

	/**
	 * Instanziiert einen Dialog.
	 *
	 * @param shell Eltern-Shell
	 */
	public AbstractListDialog( Shell shell )
	{
		super( shell );
	}

	/**
	 * Instanziiert einen Dialog.
	 * 
	 * @param parentShell Eltern-Shell
	 */
	public AbstractListDialog( IShellProvider parentShell )
	{
		super( parentShell );
	}

	/**
	 * @param parent Elternelement
	 * @return erzeugter Inhalt
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents( Composite parent )
	{
		// This must run after super.createContents, which creates the button bar. OK stays
		// disabled until a row is selected.
		Control c = super.createContents( parent );
		// choose-button inactive at startup
		changeButtonState( false );
		return c;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 * @param parent Elternelement
	 * @return Fertig erzeugter Dialog als Control
	 */
	@Override
	protected Control createDialogArea( Composite parent )
	{
		Composite container = (Composite) super.createDialogArea( parent );
		container.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );

		container.setLayout( new GridLayout( GRID_LAYOUT_COLUMNS, false ) );

		// search label
		searchLabel = new Label( container, SWT.LEFT );

		// search field
		searchTextBox = new Text( container, SWT.LEFT | SWT.SEARCH | SWT.ICON_CANCEL );
		GridData searchTextBoxGridData = new GridData();
		searchTextBoxGridData.widthHint = SEARCH_TEXT_WIDTH;
		searchTextBox.setLayoutData( searchTextBoxGridData );

		// Enter in the search field starts a search. Return traversal is disabled so Enter does
		// not also trigger the default OK button and close the dialog.
		searchTextBox.addListener( SWT.KeyDown, (Listener & Serializable) event -> {
			if( event.character == SWT.CR )
			{
				loadFillData();
			}
		} );
		uiUtils.disableTraverseKey( searchTextBox, SWT.TRAVERSE_RETURN );

		// buttons
		defineSearchBarButtonIdToButtonMap( container );

		// table
		dataTable = new TableViewer(
				container,
		        SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION );
		GridData gridData = new GridData( GridData.FILL_BOTH );
		gridData.horizontalSpan = GRID_LAYOUT_COLUMNS;
		gridData.heightHint = LIST_BOUND_HEIGHT;
		dataTable.getTable().setLayoutData( gridData );
		dataTable.getTable().setLayout( new GridLayout() );
		// Selecting any row enables OK.
		dataTable.getTable().addListener( SWT.Selection, (Listener & Serializable) event -> {
			TableItem ti = (TableItem) event.item;
			if( ti != null )
			{
				changeButtonState( true );
			}
		} );
		// ... with doubleClickListener
		dataTable.addDoubleClickListener( event -> {
			// A double-click on a row acts like OK; a click that selects nothing is ignored.
			if( !( event.getSelection() instanceof IStructuredSelection ) )
			{
				return;
			}
			IStructuredSelection iss = (IStructuredSelection) event.getSelection();
			Object rawSelection = iss.getFirstElement();
			if( rawSelection == null )
			{
				return;
			}
			okPressed();
		} );

		// tableHeader is read only here, so setTableHeader must be called before the dialog opens.
		JfaceUtils.initTable(
				dataTable,
		        TABLE_ID,
		        tableHeader,
		        getClass().getClassLoader(),
		        locale,
		        true );

		// The first load uses the initially empty search text. dataSupplier and the search widgets
		// must exist by now.
		loadFillData();

		// This runs after all widgets exist, because translate sets texts on the shell, search
		// button and label.
		translate();

		return container;
	}

	@Override
	protected Button getButton( int id )
	{
		// Falls back to the search-bar map so the search button is reachable by ID_SEARCH_BT.
		Button bt = super.getButton( id );
		if( bt == null && searchBarButtonIdToButtonMap != null )
		{
			bt = searchBarButtonIdToButtonMap.get( id );
		}
		return bt;
	}

	/**
	 * Changes the visible state of the choose button.
	 *
	 * @param button button to change
	 * @param enabled true, if the button is clickable
	 */
	protected void changeButtonState( Button button, boolean enabled )
	{
		// Acts only when the given button is the dialog's OK button; any other button is left
		// unchanged.
		Button okButton = getButton( IDialogConstants.OK_ID );
		if( okButton != null && okButton.equals( button ) )
		{
			button.setEnabled( enabled );
		}
	}

	/**
	 * Loads Fill Data and Listener.
	 */
	protected void loadFillData()
	{
		// The supplier receives the current search text. A null result leaves the table as it was.
		List<T> dataList = dataSupplier.apply( searchTextBox.getText() );

		if( dataList != null )
		{
			// select the previous selected element (if it is found by the search)
			ISelection selectedItem = getSelectedTableItem();

			// If the previous selection is not among the new results, which contains checks with
			// equals of T, OK is disabled.
			if( selectedItem instanceof StructuredSelection && !selectedItem.isEmpty() )
			{
				Object selectedElement = ( (StructuredSelection) selectedItem ).getFirstElement();

				// if not found disable the ok buttons
				if( !dataList.contains( selectedElement ) )
				{
					changeButtonState( false );
				}
			}

			JfaceUtils.loadTable( dataTable, dataList.toArray() );
		}
	}

	/**
	 * Wenn der Dialog per "ok"-Button / DoubleClick geschlossen wird, wird die Selektion an den Consumer übergeben.
	 */
	@Override
	protected void okPressed()
	{
		// The row is cast unchecked to T. selectionConsumer must be set, and it runs before the
		// dialog closes.
		Object selRow = JfaceUtils.getSelRow( dataTable );
		LOG.debug( "Gewählte Daten: {}", selRow );
		selectionConsumer.accept( (T) selRow );
		super.okPressed();
	}

	/**
	 * Setzt die Tabellenheader
	 *
	 * @param tableHeader Nach UCA uebergebener Tabellenheader.
	 */
	public void setTableHeader( String tableHeader )
	{
		this.tableHeader = tableHeader;
	}

	/**
	 * Setzt die die Methode um die Daten zu suchen.
	 *
	 * @param f Funktion, die als Methode benoetigt wird.
	 */
	public void setDataSupplier( Function<String, List<T>> f )
	{
		this.dataSupplier = f;
	}

	/**
	 * {@link AbstractListDialog#selectionConsumer }
	 *
	 * @param consumer Empfänger der gewählten Daten
	 */
	public void setSelectionConsumer( Consumer<T> consumer )
	{
		this.selectionConsumer = consumer;
	}

	/**
	 * Setzt die l10n für die Tabelle und Buttons. Muss bei jedem Sprachwechsel aktualisiert werden.
	 */
	private void translate()
	{
		// translate can be called before the shell exists or after disposal; it skips in both
		// cases.
		if( getShell() == null || getShell().isDisposed() )
		{
			return;
		}
		getShell().setText( messages.auswahlDialogTitel );
		searchButton.setText( messages.searchButton );
		searchLabel.setText( messages.searchLabel + ":" );

		JfaceUtils.translateTable( dataTable, locale );
	}

	/**
	 * Returns the selected table item.
	 * 
	 * @return selected table item
	 */
	protected ISelection getSelectedTableItem()
	{
		if( dataTable != null )
		{
			return dataTable.getSelection();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Defines the Dialog Buttons and adds a search button.
	 * 
	 * @return Buttons with ids
	 */
	protected Map<Integer, Button> defineSearchBarButtonIdToButtonMap( Composite parentShell )
	{
		// The map is recreated on every call. With a null or disposed parent it stays empty and no
		// search button is created.
		searchBarButtonIdToButtonMap = new HashMap<>();

		if( parentShell == null || parentShell.isDisposed() )
		{
			return searchBarButtonIdToButtonMap;
		}

		// search button
		searchButton = new Button( parentShell, SWT.LEFT );
		searchButton.addListener( SWT.Selection, (Listener & Serializable) event -> loadFillData() );
		searchBarButtonIdToButtonMap.put( ID_SEARCH_BT, searchButton );

		return searchBarButtonIdToButtonMap;
	}

	/**
	 * Aktualisiert die Buttonzustände.
	 * 
	 * @param enable true, wenn die Buttons klickbar sein sollen
	 */
	protected void changeButtonState( boolean enable )
	{
		changeButtonState(
				getButton( IDialogConstants.OK_ID ),
		        enable );
		if( searchBarButtonIdToButtonMap != null )
		{
			searchBarButtonIdToButtonMap.values().stream().forEach( b -> changeButtonState( b, enable ) );
		}
	}

}
