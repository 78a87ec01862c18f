/*
 * Shows a table of Stammdaten entries, sorted newest Meldejahr first, in which the user picks a
 * row and chooses one backend action: cancel an announcement (storno mode) or announce, query or
 * newly number a Lohnsummenmeldung. Injection runs in createDialogArea, which JFace calls before
 * the button bar is built, so the messages and controller exist for both; close undoes it. The
 * table's selection listener enables or disables the buttons and tracks selectedValue. A button
 * press sends a request through UvlController, writes the answer into selectedValue, passes it to
 * the ok listeners and closes. The buttons follow the controller's storno flag, while text, title
 * and row filter follow uvData.isStorno().
 */
package de.privatra.svnet.fv.uvl.ui.dialog;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.jfaceutils.JfaceUtils;
import de.privatra.svnet.common.controls.tables.TableComposite;
import de.privatra.svnet.common.controls.tables.TableCompositeEvent;
import de.privatra.svnet.common.controls.tables.TableCompositeEventListener;
import de.privatra.svnet.common.controls.tables.TableCompositeSettings;
import de.privatra.svnet.fv.uvl.common.UvlUtils;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.AnkuendigungAntwort;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.StammdatenAntwort;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.StornoAntwort;
import de.privatra.svnet.fv.uvl.common.response.StammdatenResponse;
import de.privatra.svnet.fv.uvl.ui.controller.UvlController;
import de.privatra.svnet.fv.uvl.ui.helper.UvStammdatenValidationErrorMessages;
import de.privatra.svnet.fv.uvl.ui.helper.ValidateResponseHelper;
import de.privatra.svnet.fv.uvl.ui.listener.UvStammdatenCommonDataObject;
import de.privatra.svnet.fv.uvl.ui.listener.UvStammdatenDataObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UVL Stammdaten-Dialog.<br>
 * 
 */
public class UvlStammdatenDialog extends Dialog {

	/** The initialized Logger. */
	private static final Logger LOG = LoggerFactory.getLogger(UvlStammdatenDialog.class);
	
	private static final long serialVersionUID = 6550304194675305198L;
	/**
	 * MAX_PER_PAGE rows are shown per page; MAX_ENTRIES is the upper limit handed to the table's
	 * paging.
	 */
	private static final int MAX_PER_PAGE = 50, MAX_ENTRIES = 10000, LIST_BOUND_HEIGHT = 400;
	private static final int GRID_LAYOUT_COLUMNS = 3, ONE_COLUMN = 1, MARGIN_LEFT = 10, WIDTH_HINT = 20;
	private static final int BROWSER_HEIGHT_LOHNNACHWEIS_STORNO = 50, BROWSER_HEIGHT_LOHNNACHWEIS_ERSTELLEN = 200;
	/**
	 * The four action ids run consecutively from 100 to 103; buttonPressed routes exactly these to
	 * uebernehmenPressed and hands every other id to the JFace default.
	 */
	private static final int STORNO_BT = 100;
	private static final int LOHN_VORJAHR_WEITER_BT = STORNO_BT + 1;
	private static final int LOHN_ANKUENDIGUNG_BT = LOHN_VORJAHR_WEITER_BT + 1;
	private static final int LOHN_NEUE_LFD_NR_BT = LOHN_ANKUENDIGUNG_BT + 1;
	/**
	 * The column names are separated by semicolons; "VorgangsId" must stay identical to the name
	 * looked up for the label provider in createTable.
	 */
	private static final String TABLE_ID = "dlgTblUvlStammdaten", COLUMN_DEFINITION = "Meldejahr;VorgangsId;LaufendeNummer";
	private static final String ERROR_BACKEND_COMMUNICATION = 
			"Fehler bei der Verbindung zum DGUV-Webservice im sv.net-Backend aufgetreten.";
	
	/**
	 * The row object chosen in the table, or null for no selection. Each page load resets it, an
	 * announcement without a row replaces it with a new object, and it becomes the data of the ok
	 * event.
	 */
	private UvStammdatenDataObject selectedValue = null;
	private TableComposite dataTable;
	private UvStammdatenCommonDataObject uvData;
	private ValidateResponseHelper responseHelper;
	
	/**
	 * After the constructor these lists are never null, so the notify loops need no check.
	 */
	private List<Listener> okListener;
	private List<Listener> cancelListener;
	
	/**
	 * Used for parent lookup, injection and uninjection, the table composite and the response
	 * helper.
	 */
	IEclipseContext context;
	@Inject @Optional IClientSession session;
	@Inject @Optional IStylingEngine styleEngine;
	@Inject @Optional IBaseController controller;
	
	@Inject @Optional @Translation 
	UvlStammdatenDialogMessages translationMessages;
	@Inject @Optional @Translation 
	UvStammdatenValidationErrorMessages errorMessages;
	
	/**
	 * Constructor fuer den Dialog. <br>
	 * Hier werden die Listener und die Anzeigedaten festgelegt.
	 * 
	 * @param context The Context to use.
	 * @param okListener The List<Listener> of listeners to notify if the dialog is
	 *            closed successfully.
	 * @param cancelListener The List<Listener> of listeners to notify if the dialog is
	 *            cancelled.
	 * @param uvData The data to show in the table.
	 */
	public UvlStammdatenDialog(
			IEclipseContext context,
			List<Listener> okListener,
			List<Listener> cancelListener,
			UvStammdatenCommonDataObject uvData) {
		
		// The dialog is parented to the Shell that is currently active in the given context.
		super(context.getActive(Shell.class));
		this.context = context;
		
		// Sorting happens in place on the caller's list before it is stored, so every page shows
		// rows in newest-year order.
		sortDataByYearAndLaufendeNr(uvData);
		this.uvData = uvData;
		
		//a listener can be null, if it's not needed 
		//in order to avoid null pointer exceptions, let's avoid NULL values ;)
		if(okListener != null) {
			this.okListener = okListener;
		} else {
			this.okListener = Collections.emptyList();
		}

		if(cancelListener != null) {
			this.cancelListener = cancelListener;
		} else {
			this.cancelListener = Collections.emptyList();
		}
	}

	/**
	 * Loest die Injizierung beim Schliessen auf.
	 */
	@Override
	public boolean close() {
		if (this.context != null) {
			try {
				//das disposen der Inhalte
				ContextInjectionFactory.uninject(this, this.context);
			} catch (Exception ie) {
				final String msg = "Fehler beim Auflösen der Injizierung";
				LOG.error(msg, ie);
				// The exception is rethrown with a fixed id, so super.close() is not reached when
				// uninjection fails.
				SvnetException svex = new SvnetException(msg, ie, this);
				svex.setId("1479982935729");
				throw svex;
			}
		}
		return super.close();
	}
	
	/**
	 * Handles all four action buttons: it queries the backend, hands the result to the ok
	 * listeners and closes the dialog with OK.
	 */
	protected void uebernehmenPressed(int buttonId) {
		LOG.debug("Dialog beendet mit '{}'", this.selectedValue);
		
		Event event = new Event();
		// This must run before event.data is set, because updateUvData may replace selectedValue
		// with a new object. If the backend call or validation fails, the unchanged value is still
		// sent and the dialog still closes.
		updateUvData(buttonId);
		event.data = this.selectedValue;
		for (Listener listener : this.okListener) {
			listener.handleEvent(event);
		}
		//Dialog schließen
		super.okPressed();
	}
	
	@Override
	protected void cancelPressed() {
		LOG.debug("Dialog abgebrochen");
		
		// Cancel listeners receive an empty Event without data.
		Event event = new Event();
		for (Listener listener : this.cancelListener) {
			listener.handleEvent(event);
		}
		//Dialog schließen
		super.cancelPressed();
	}
	
	/**
	 * Erzeugt den oder die Button nach der oberen Tabelle.
	 * 
	 * @param parent Object
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		//wenn eine Stornierung angefordert ist, nur den Storno-Button, sonst die Lohnnachweis-Buttons
		
		boolean isStornoSelected = this.isStornierungRequested();
		// The Storno, Vorjahr and Ankuendigung buttons start disabled and are switched on later by
		// the table's selection listener. The button for a new Lfd-Nr starts enabled because no
		// row is selected yet.
		if(isStornoSelected) {
			//Storno-Button
			Button stornoBt = createButton(parent, STORNO_BT, this.translationMessages.btStorno, false);
			stornoBt.setEnabled(false);
			
		} else {
			//Button 1: Stammdaten des letzten Jahres verwenden
			Button lohnVorjahrBt = createButton(parent, LOHN_VORJAHR_WEITER_BT, this.translationMessages.btLohnVorjahr, false);
			lohnVorjahrBt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			lohnVorjahrBt.setEnabled(false);
			
			//Button 2: Pruefe den Status des offenen Lohnnachweises
			Button lohnOffeneAbfrageBt = createButton(parent, LOHN_ANKUENDIGUNG_BT, this.translationMessages.btLohnOffeneAbfrage, false);
			lohnOffeneAbfrageBt.setEnabled(false);
			
			//Button 3: Lohnsummenmeldung mit neuer Lfd-Nr erstellen 
			createButton(parent, LOHN_NEUE_LFD_NR_BT, this.translationMessages.btLohnNeueLfdNr, false);			
		}
		
		// Abbrechen
		createButton(parent, IDialogConstants.CANCEL_ID, this.translationMessages.btAbbrechen, false);
    } 
	
	@Override
    protected void buttonPressed(final int buttonId) {
        
		//Entscheidung abhandeln
        switch (buttonId) {
        	
        case STORNO_BT:
        case LOHN_VORJAHR_WEITER_BT:
        case LOHN_ANKUENDIGUNG_BT:
        case LOHN_NEUE_LFD_NR_BT:
        	uebernehmenPressed(buttonId);
            break;

        default:
            super.buttonPressed(buttonId);
        }
    }
	
	@Override
	protected Control createDialogArea(Composite parent) {
		
		// Injection has to happen before the browser text, the title and the later button bar read
		// translationMessages and controller.
		ContextInjectionFactory.inject(this, context);
		Composite basePanel = (Composite) super.createDialogArea(parent);

		GridLayout gl = new GridLayout();
		gl.numColumns = ONE_COLUMN;
		gl.marginWidth = 0;
		
		basePanel.setLayout(gl);
		basePanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		createBrowsertextArea(basePanel);

		createTable(basePanel);
		
		// Passing null makes getTitle use the injected messages.
		getShell().setText(getTitle(null));
		
		return basePanel;
	}
	
	/**
	 * Builds a paged, unsorted, single-select table and wires three pieces: a selection listener
	 * for the buttons, a data source for the pages, and a label provider for the VorgangsId
	 * column. The final reload shows the first page.
	 */
	private void createTable(Composite container) {
		
		TableCompositeSettings settings = new TableCompositeSettings();
		settings.setControlID(TABLE_ID);
		settings.setColString(COLUMN_DEFINITION);
		settings.setClassloader(this.getClass().getClassLoader());
		settings.setEnableSearch(false);
		settings.setSortable(false);
		settings.setDefaultSelectionEnabled(false);
		
		this.dataTable = new TableComposite(container, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE, settings, context);
		
		this.dataTable.setupPaging(MAX_ENTRIES, MAX_PER_PAGE);
		
		GridData gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		gd.horizontalSpan = GRID_LAYOUT_COLUMNS;
		gd.heightHint = LIST_BOUND_HEIGHT;
		gd.horizontalAlignment = SWT.CENTER;
		
		this.dataTable.setLayoutData(gd);
		
		GridLayout tableGl = new GridLayout(ONE_COLUMN, false);
		this.dataTable.setLayout(tableGl);

		this.dataTable.setAllowDatabaseSorting(true);
				
		final TableViewer tableViewer = this.dataTable.getTableViewer();
		
		final Table table = tableViewer.getTable();
		// Handles both real row clicks, where the row object comes from the TableItem, and the
		// synthetic events from needDataSource, which have no item and carry the object in
		// event.data.
		table.addListener(SWT.Selection, new Listener() {

			private static final long serialVersionUID = -9013377879005754940L;

			@Override
			public void handleEvent(Event event) {
				Object data;
				final Widget item = event.item;
				if (null == item) {
					data = event.data;
				} else if (item instanceof TableItem) {
					final TableItem ti = (TableItem) event.item;
					data = ti.getData();
				} else {
					// Selection events whose item is not a TableItem leave the state unchanged.
					return;
				}
				
				boolean dataIsUvDataObject = data instanceof UvStammdatenDataObject;
				selectedValue = dataIsUvDataObject ? (UvStammdatenDataObject) data : null;
				
				//storno-button abhängig von ausgewählter zeile ein/-ausschalten
				Button stornoBt = getButton(STORNO_BT);
				// The Storno button exists only in storno mode, and getButton returns null
				// otherwise. Without a row object, it is disabled.
				if(stornoBt != null && dataIsUvDataObject) {
					
					UvStammdatenDataObject uvDataObj = ((UvStammdatenDataObject) data);
					int uebermittlungsweg = uvDataObj.getUebermittlungsweg();
					// Storno is possible only for a row with Uebermittlungsweg 5 that is not
					// itself a storno. For example, weg 5 with isStorno false enables it, and weg
					// 3 disables it.
					stornoBt.setEnabled(uebermittlungsweg == 5 && ! uvDataObj.isStorno());
				} else if(stornoBt != null) {
					stornoBt.setEnabled(false);
				}
				
				//andere buttons abhängig von ausgewählter zeile ein/-ausschalten
				boolean isMeldejahrOld = false;
				// Example: form year "2023" and selected row "2022" give isMeldejahrOld true,
				// which enables the Vorjahr button. Both strings are parsed as int whenever the
				// form year is non-empty and a row object is present.
				String meldejahrFormular = uvData.getMeldejahrFromFormular();
				if(StringUtils.isNotEmpty(meldejahrFormular) && dataIsUvDataObject) {
					String meldejahrAuswahl = selectedValue.getMeldejahr();
					isMeldejahrOld = Integer.parseInt(meldejahrFormular) 
							!= Integer.parseInt(meldejahrAuswahl);
				}
				
				Button lohnVorjahrBt = getButton(LOHN_VORJAHR_WEITER_BT);
				Button lohnAnkuendigungBt = getButton(LOHN_ANKUENDIGUNG_BT);
				Button lohnNeueLfdNrBt = getButton(LOHN_NEUE_LFD_NR_BT);
				
				// These three buttons exist only outside storno mode; otherwise getButton returns
				// null and this block is skipped.
				if(lohnVorjahrBt != null && lohnAnkuendigungBt != null && lohnNeueLfdNrBt != null) {
				
					lohnVorjahrBt.setEnabled(dataIsUvDataObject && isMeldejahrOld);
					lohnAnkuendigungBt.setEnabled(dataIsUvDataObject && selectedValue.isLohnnachweisOpen());
					// A new Lfd-Nr can only be requested while no row object is selected.
					lohnNeueLfdNrBt.setEnabled(! dataIsUvDataObject);	
				}
				
				LOG.debug("addSelectionListener: {}", selectedValue);
			}
		});
		
		/*
		 * reagiert, wenn eine neue Seite geladen werden soll. Hier wird
		 * ein entsprechender Datenblock bereit gestellt.
		 */
		this.dataTable.setTableCompositeEventListener(new TableCompositeEventListener() {
			
			// Called for each page. It optionally filters the rows, reports the total count and
			// returns one page slice. Example: page 2 with 50 per page and 73 rows gives fromIndex
			// 50 and toIndex 100, clipped to 73, so rows 50 to 72 are shown.
			public void needDataSource(final TableCompositeEvent e) {
				//selectedValue auf null zurücksetzen
				selectedValue = null;
				
				List<UvStammdatenDataObject> data = uvData.getUvStammList();
				
				//wenn storno gefordert, dann nach übermittlungsweg filtern
				if(uvData.isStorno()) {
					// In storno mode only rows with Uebermittlungsweg 5 are offered, and null
					// entries are dropped.
					data = data
								.stream()
								.filter(d -> d != null && d.getUebermittlungsweg() == 5)
								.collect(Collectors.toList());
				}
				
				// With no rows the method returns before setting the count, the data or the button
				// state.
				if(data == null || data.isEmpty()) {
					return;
				}

				int dataSize = data.size();
	            e.setMaxItems(dataSize);
	            UvStammdatenDataObject[] uvDataArray = 
	            		data.toArray(new UvStammdatenDataObject[data.size()]);
	            
	            //data für aktuelle seite zurückgeben
	            int currentPage = e.getCurrentPage();
	            int itemsPerPage = e.getTableComposite().getPaging().getItemsPerPage();
	            
	            int fromIndex = ((currentPage-1) * itemsPerPage);
	            int toIndex = ((currentPage) * itemsPerPage);
	            
	            if(toIndex > dataSize) {
	            	toIndex = dataSize;
	            }
	            e.setData(Arrays.copyOfRange(uvDataArray, fromIndex, toIndex));
	            
	            //leeres Selection-Event, damit die Buttons auf "keine Auswahl" gesetzt werden
	            Event selectionEvent = new Event();
	            // selectedValue was reset above, so this event carries null. The listener
	            // therefore disables Storno, Vorjahr and Ankuendigung and enables the new Lfd-Nr
	            // button.
	            selectionEvent.data = selectedValue;
	            
	            selectionEvent.item = null;
	            
	            table.notifyListeners(SWT.Selection, selectionEvent);
			}
		});
		
		// Removing the sorter keeps the order from sortDataByYearAndLaufendeNr.
		tableViewer.setSorter(null);
		table.setSortDirection(SWT.NONE);
		
		TableViewerColumn tvc = JfaceUtils.getColumn(tableViewer, "VorgangsId");
		
		tvc.setLabelProvider(new CellLabelProvider() {
			
			private static final long serialVersionUID = -7503418074607219289L;

			@Override
			public void update(ViewerCell cell) {
				
		        // The cell assumes that every row holds a UvStammdatenDataObject and shows its
		        // VorgangsID in the readable form produced by UvlUtils.
		        final TableItem ti = (TableItem) cell.getItem();
		        final UvStammdatenDataObject rueck = (UvStammdatenDataObject) ti.getData();
				String vorgangsId = rueck.getVorgangsID();
				String vorgangsIdReadable = UvlUtils.convertVorgangsIdToReadable(vorgangsId);
				cell.setText(vorgangsIdReadable);
			}
		});
		
		//Tabelle zum Anzeigen starten
		this.dataTable.reloadData();
		// After reloading, no row stays selected, which matches selectedValue being null.
		table.deselectAll();
		
	}

	/**
	 * The explanatory text is shown in a Browser widget: 50 pixels high for storno, 200 pixels
	 * otherwise. The width is the container's client width minus 20, indented by 10.
	 */
	private void createBrowsertextArea(Composite container) {
		
		Browser browser = new Browser(container, SWT.FILL);
		
		String textToShow;
		int textHeight;
		if(uvData.isStorno()) {
			textHeight = BROWSER_HEIGHT_LOHNNACHWEIS_STORNO;
			textToShow = translationMessages.textStornierung;
		} else {
			textHeight = BROWSER_HEIGHT_LOHNNACHWEIS_ERSTELLEN;
			textToShow = translationMessages.textAnkuendigung;
		}
		
		GridLayout glBrowser = new GridLayout(1, false);
		glBrowser.marginWidth = MARGIN_LEFT;
		browser.setLayout(glBrowser);
		
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = container.getClientArea().width - WIDTH_HINT;
		data.heightHint = textHeight; 
		data.horizontalIndent = MARGIN_LEFT;
		
		browser.setLayoutData(data);
	    
	    browser.setText(textToShow);
	    
	}
	
	/**
	 * A non-null messages argument takes precedence over the injected translations. Without uvData
	 * the title is the empty string.
	 */
	private String getTitle(UvlStammdatenDialogMessages messages) {
		String title = "";
		if(this.uvData != null) {
			if(this.uvData.isStorno()) {
				title = (messages != null) ? messages.titleStornierung : this.translationMessages.titleStornierung;
			} else {
				title = (messages != null) ? messages.titleAnkuendigung : this.translationMessages.titleAnkuendigung;
			}
		}
		return title;
	}
	
	/**
	 * Diese Methode wird über die GUI-Dispatcher Engine aufgerufen, wenn über
	 * den Locale-Button der Sprachwechsel initiiert wurde. Der Dialog-Titel
	 * wird mit der neuen Übersetzung belegt. Bezeichnung der Methode ist
	 * belanglos.
	 * 
	 * @param newMessages
	 */
	@Inject
	private void translate(@Translation final UvlStammdatenDialogMessages newMessages) {
	
		// Locale changes can arrive before the dialog area exists or after disposal, so the title
		// is only set while the shell and the table are alive.
		if((getShell() != null) && !getShell().isDisposed() && this.dataTable != null 
				&& !this.dataTable.isDisposed()) {
			
			//Dialog-Title mit neuer Übersetzung belegen
			getShell().setText(getTitle(newMessages));
		}
	}
	
	/**
	 * In storno mode the button id is ignored. Otherwise button 2 queries the Stammdaten, and
	 * buttons 1 and 3 both send an announcement, which differ only in whether a row, and thus a
	 * Lfd-Nr, is present.
	 */
	private void updateUvData(int buttonId) {
		
		//Storno
		if(this.isStornierungRequested()) {
			retrieveAndSetStornoAntwort();			
		} else {
	        switch (buttonId) {
	        	//Button 2: Anfrage lohnmeldung / Stammdaten ermitteln
	        	case LOHN_ANKUENDIGUNG_BT:
	        		retrieveAndSetStammdatenAntwort();
	            	break;
	        	default:
	        		//Button 1: Anfrage Meldung anküdigen
	        		//Button 3: Anfrage Meldung anküdigen
	        		retrieveAndSetAnkuendigungAntwort();
	        }	
		}
	}

	/**
	 * Writes into selectedValue, so it relies on a selected row. The Ankuendigung button is only
	 * enabled when a row object is present.
	 */
	private void retrieveAndSetStammdatenAntwort() {
		
		UvlController uvCtrl = getUvlController();
		if(uvCtrl == null) {
			return;
		}
		ValidateResponseHelper respHelper = getValidateResponseHelper();
		StammdatenResponse response;
		try {
			// Any exception is turned into a response with an error message, so validateResponse
			// handles backend failures and validation failures in the same way.
			response = uvCtrl.holeStammdaten(null);
		} catch (Exception ex) {
			LOG.error(ERROR_BACKEND_COMMUNICATION, ex);
			response = new StammdatenResponse();
			response.setErrorMsg(ex.getLocalizedMessage());
		}

		if(!respHelper.validateResponse(response)) {
			return;
		}
		
		Object stammAntwortObj = response.getAntwortStammdaten();
		
		//umwandeln der map in ein korrektes Stml-Objekt
		StammdatenAntwort stammAntwort = new ObjectMapper().convertValue(
				stammAntwortObj, StammdatenAntwort.class);
		
		// If the helper decides that no Lohnnachweis is needed for this Beitragsmassstab,
		// selectedValue is left unchanged.
		if(respHelper.isLohnnachweisDueToBeitragsmassstabUnnecessary(response, 
				stammAntwort.getBeitragsmassstab())) {
			return;
		}
		
		selectedValue.setBeitragsmassstab(String.valueOf(stammAntwort.getBeitragsmassstab()));
		selectedValue.setVeranlagungen(stammAntwort.getVeranlagungen());
		selectedValue.setValidDataIncluded(true);
	}

	private void retrieveAndSetAnkuendigungAntwort() {
		
		UvlController uvCtrl = getUvlController();
		if(uvCtrl == null) {
			return;
		}
		ValidateResponseHelper respHelper = getValidateResponseHelper();
		
		// The VorgangsId is built from the form values, namely the two Betriebsnummern and the
		// form's Meldejahr, not from the selected row.
		String vorgangsId = UvlUtils.createVorgangsId(uvData.getBbnrLb(), 
				uvData.getBbnrUv(), uvData.getMeldejahrFromFormular());
				
		// Without a row, which is the new Lfd-Nr case, the request carries a null Lfd-Nr.
		String lfdNr = (selectedValue != null) ? selectedValue.getLaufendeNummer() : null;

		StammdatenResponse response;
		try {
			response = uvCtrl.kuendigeLohnsummenmeldungAn(vorgangsId, lfdNr);
		} catch (Exception ex) {
			LOG.error(ERROR_BACKEND_COMMUNICATION, ex);
			response = new StammdatenResponse();
			response.setErrorMsg(ex.getLocalizedMessage());
		}

		if(!respHelper.validateResponse(response)) {
			return;
		}
		
		Object ankAntwortObj = response.getAntwortStammdaten();		
		
		//umwandeln der map in ein korrektes Ankuendigung-Objekt
		AnkuendigungAntwort ankAntwort = new ObjectMapper().convertValue(
				ankAntwortObj, AnkuendigungAntwort.class);
		
		if(respHelper.isLohnnachweisDueToBeitragsmassstabUnnecessary(response, 
				ankAntwort.getBeitragsmassstab())) {
			return;
		}
		
		//vorgangsId in masken-zustand hinterlegen
		uvCtrl.saveVorgangsID(vorgangsId);
		
		//wenn nicht übergeben, neu erstellen
		if(selectedValue == null) {
			// For the new Lfd-Nr case a fresh row object is created with Uebermittlungsweg 5, the
			// same value that storno mode filters on.
			selectedValue = new UvStammdatenDataObject();
			selectedValue.setUebermittlungsweg(5);
		}
		selectedValue.setVorgangsID(vorgangsId);
		selectedValue.setMeldejahr(uvData.getMeldejahrFromFormular());
		// Numeric answer fields are stored as strings through String.valueOf.
		selectedValue.setLaufendeNummer(String.valueOf(ankAntwort.getLaufendeNummer()));
		selectedValue.setBeitragsmassstab(String.valueOf(ankAntwort.getBeitragsmassstab()));
		selectedValue.setVeranlagungen(ankAntwort.getVeranlagungen());
		selectedValue.setValidDataIncluded(true);
	}
	
	private void retrieveAndSetStornoAntwort() {
		
		UvlController uvCtrl = getUvlController();
		if(uvCtrl == null) {
			return;
		}
		
		// Relies on a selected row; the Storno button is only enabled for a row object with weg 5.
		String vorgangsID = selectedValue.getVorgangsID();
		StammdatenResponse response;
		try {
			response = uvCtrl.storniereAnkuendigungFuerLohnsummenmeldung(vorgangsID,
					selectedValue.getLaufendeNummer(), selectedValue.getMeldejahr());
		} catch (Exception ex) {
			LOG.error(ERROR_BACKEND_COMMUNICATION, ex);
			response = new StammdatenResponse();
			response.setErrorMsg(ex.getLocalizedMessage());
		}

		if(!getValidateResponseHelper().validateResponse(response)) {
			return;
		}
		
		Object stornoAntwortObj = response.getAntwortStammdaten();		
		
		//umwandeln der map in ein korrektes Stornoantwort-Objekt
		StornoAntwort stornoAntwort = new ObjectMapper().convertValue(
				stornoAntwortObj, StornoAntwort.class);
		
		// Only the Lfd-Nr returned by the storno answer replaces the row's value.
		selectedValue.setLaufendeNummer(String.valueOf(stornoAntwort.getLaufendeNummer()));
		selectedValue.setValidDataIncluded(true);
	}
	
	private boolean isStornierungRequested() {
		boolean isStornoRequested = false;
		// Without an injected UvlController the dialog behaves as in non-storno mode.
		if(this.controller instanceof UvlController) {
			UvlController uvCtrl = (UvlController) this.controller;
			isStornoRequested = uvCtrl.isStornierungSelected();
		}
		return isStornoRequested;
	}
	
	/**
	 * Sortiert die Daten so, dass die neuste Jahreszahl per default ganz oben steht
	 * und ansonsten werden diese absteigend nach Lfd-Nr sortiert.
	 * 
	 * @param uvCommonData the data object, may be null
	 */
	private static void sortDataByYearAndLaufendeNr(UvStammdatenCommonDataObject uvCommonData) {
		if(uvCommonData == null) {
			return;
		}
		List<UvStammdatenDataObject> uvDataList = uvCommonData.getUvStammList();
		if(uvDataList == null || uvDataList.isEmpty()) {
			return;
		}
		// Uses List.sort with the comparator below.
		uvDataList.sort(UvlStammdatenDialog::compareUvStammdatenDataObjects);
	}
	
	/**
	 * Vergleicht absteigend nach Meldejahr und bei Gleichheit absteigend nach Lfd-Nr.
	 * 
	 * @param a erstes Objekt
	 * @param b zweites Objekt
	 * 
	 * @return Vergleichswert; 0, wenn eines der Objekte null ist
	 */
	private static int compareUvStammdatenDataObjects(UvStammdatenDataObject a, UvStammdatenDataObject b) {
		// Example: (2022, "3") versus (2023, "1") puts 2023 first. For equal years, "5" comes
		// before "2". Years or numbers that cannot be parsed, including null, leave that step at
		// 0.
		if(a == null || b == null) {
			return 0;
		}
		final String aJahr = a.getMeldejahr();
        final String bJahr = b.getMeldejahr();
        
        //Wir sortieren nachträglich mit einem NumberFormatException-Handler,
        //da bei schlechten Eingabedaten dieser Fehler provoziert würde.
        //Durch Catchen des Fehlers erfolgt dann zumindest die Ausgabe
        //einer ungünstig sortierten Tabelle.
        int compVal = 0;
        try {
			//ganz oben welches mit der neuesten Jahreszahl 
			//absteigend sortieren
			final int aJahrInt = Integer.parseInt(aJahr);
			final int bJahrInt = Integer.parseInt(bJahr);
			compVal = Integer.compare(bJahrInt, aJahrInt);
		} catch (NumberFormatException e) {
		}
        
        final String aLfdNrStr = a.getLaufendeNummer();
        final String bLfdNrStr = b.getLaufendeNummer();
        
        if(compVal == 0) {
        	try {
				final int aLfdNr = Integer.parseInt(aLfdNrStr);
				final int bLfdNr = Integer.parseInt(bLfdNrStr);
				compVal = Integer.compare(bLfdNr, aLfdNr);
			} catch (NumberFormatException e) {
			}
        }
		return compVal;
	}
	
	/**
	 * Returns null and logs an error when the injected controller is missing or of another type;
	 * callers then skip the backend call.
	 */
	private UvlController getUvlController() {
		UvlController uvCtrl = null;
		if(this.controller instanceof UvlController) {
			uvCtrl = (UvlController) this.controller;
		} else {
			LOG.error(UvlController.class.getSimpleName() + " wurde nicht initialisiert!");
		}
		return uvCtrl;
	}
	
	private ValidateResponseHelper getValidateResponseHelper() {
		// Created lazily and cached. It needs the injected errorMessages, so it is only usable
		// after createDialogArea.
		if(this.responseHelper == null) {
			this.responseHelper = new ValidateResponseHelper(context, errorMessages);
		}
		return this.responseHelper;
	}
}
