/*
 * Shows a paged, sortable table of sent reports for the firm and user held in the client session,
 * and prints the selected row's PDF on double-click. createPartControl builds the TableComposite
 * and sets a label provider for each special column. It also registers a listener: needDataSource
 * asks the GesendeteObjekteViewController for a total count and one page of rows, and dataLoaded
 * selects the first row and posts an event. The bnr and username read once at setup are captured
 * by that listener and reused for every later load. printCurrent looks up the business logic for
 * the row's Art and fetches the report and its PDF through the controller, then shows either a
 * download-link dialog or an info message.
 */
package de.privatra.svnet.common.local.post;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.IDataAccess;
import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.IPrintPdf;
import de.privatra.svnet.common.controls.dialogs.LinkDialog;
import de.privatra.svnet.common.controls.jfaceutils.BooleanLabelProvider;
import de.privatra.svnet.common.controls.jfaceutils.DateLabelProvider;
import de.privatra.svnet.common.controls.jfaceutils.JfaceUtils;
import de.privatra.svnet.common.controls.jfaceutils.MonthDateLabelProvider;
import de.privatra.svnet.common.controls.jfaceutils.RowColorProvider;
import de.privatra.svnet.common.controls.jfaceutils.StringLabelProvider;
import de.privatra.svnet.common.controls.jfaceutils.SvnetDateLabelProvider;
import de.privatra.svnet.common.controls.tables.TableComposite;
import de.privatra.svnet.common.controls.tables.TableCompositeEvent;
import de.privatra.svnet.common.controls.tables.TableCompositeEventListener;
import de.privatra.svnet.common.controls.tables.TableCompositeSettings;
import de.privatra.svnet.common.local.db.GesendeteObjekte;
import de.privatra.svnet.common.local.l10n.GesendeteObjekteCompositeMessages;
import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.persistence.model.IGesendeteObjekte;
import de.privatra.svnet.fv.common.interfaces.FvBusinessLogicManager;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;

import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.core.services.translation.TranslationService;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GesendeteObjekteView implements IFormView, IDataAccess, IPrintPdf {

	private static final Logger LOG = LoggerFactory.getLogger(GesendeteObjekteView.class);
	private static final String TABLE_NAME = "tableGesendeteObjekte";

	private static final String COL_STORNIERUNG = "Storno";
	private static final String COL_VERFAHREN = "Art";
	private static final String COL_ABGERECHNETER_MONAT = "AbgerechneterMonat";
	private static final String COL_BEGINN = "Beginn";
	private static final String COL_ENDE = "Ende";

	/**
	 * Semicolon-separated column IDs, used both as the visible columns and as the sortable ones.
	 * The COL_ constants and the literal "SendeDatum" and "Tan" lookups below find columns by
	 * these IDs, so they must match entries here.
	 */
	private static final String COL_ALL =

	"SendeDatum;Tan;Beschaeftigungsbetrieb;VersicherterName;VersicherterVorname;Art;Meldegrund;Storno;Beginn;Ende;Meldejahr;AbgerechneterMonat;Krankenkasse";

	@Inject
	private IClientSession clientSession;

	@Inject
	private MPart mpart;

	@Inject
	protected IConfigurationElement viewEl;

	private TableComposite tableComposite;

	@Inject
	private transient IEventBroker eventBroker;

	@Inject
	@Named(IServiceConstants.ACTIVE_SHELL)
	private Shell parentShell;

	@Inject
	private IEclipseContext context;

	@Inject
	private IUiUtils uiUtils;

	@Inject
	@Optional
	FvBusinessLogicManager fvBusinessLogicManager;

	@Inject
	@Optional
	@Named(TranslationService.LOCALE)
	Locale contextLocale;

	/**
	 * Anzahl der maximalen Zeilen beim paging
	 */
	private static final int MAX_PER_PAGE = 50;

	/**
	 * The message class that is injected.
	 */
	@Inject
	@Translation
	private transient GesendeteObjekteCompositeMessages messages;

	private GesendeteObjekteViewController viewController;
	private BooleanLabelProvider booleanLabelProvider;

	int page = 0;

	@PostConstruct
	public void createPartControl(final Composite parent, final IBaseController baseController) {
		// Everything below runs only for a GesendeteObjekteViewController. Otherwise
		// tableComposite stays null, which resetFocus and reloadData check for.
		if (baseController instanceof GesendeteObjekteViewController) {
			this.viewController = (GesendeteObjekteViewController) baseController;

			final IFirma firma = (IFirma) this.clientSession.getValue("SESSION_FIRMA");
			final IBenutzer benutzer = (IBenutzer) this.clientSession.getValue("SESSION_BENUTZER");
			// Without a firm and a user there are no query parameters, so the view returns before
			// any table is built.
			if (firma == null || benutzer == null) {
				return;
			}
			final String bnr = firma.getBnr();
			final String username = benutzer.getName();

			// Layout auf 1 Spalte setzen
			final GridLayout completeLayout = new GridLayout(1, false);
			parent.setLayout(completeLayout);

			final TableCompositeSettings settings = new TableCompositeSettings();
			settings.setControlID(TABLE_NAME);
			settings.setColString(COL_ALL);
			settings.setColSortableString(COL_ALL);
			settings.setSortable(true);
			settings.setClassloader(this.getClass().getClassLoader());
			this.tableComposite = new TableComposite(parent, SWT.FULL_SELECTION | SWT.BORDER, settings, this.context);
			// Starts paging at 0 with MAX_PER_PAGE (50) rows per page; needDataSource later
			// receives the current page and page size from the event.
			this.tableComposite.setupPaging(0, MAX_PER_PAGE);

			final GridData gdtableViewer = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			// Setzen ungleich null hat Auswirkung auf Felder kleiner als Text
			// breit ist
			gdtableViewer.widthHint = 0;
			this.tableComposite.setLayoutData(gdtableViewer);

			final TableViewer tableViewer = this.tableComposite.getTableViewer();

			final Table table = tableViewer.getTable();

			// LabelProvider zum Anzeigen von Farben in der Tabellenzeile
			tableViewer.setLabelProvider(new RowColorProvider(tableViewer) {

				/**
				 * Bestimmt die Vordergrundfarbe der Tabellenzeile wenn diese in der Tabelle
				 * erstellt wird.
				 *
				 * @param element
				 *            Das Objekt welches in der Tabelle angezeigt wird.
				 * @return Farbe welche genutzt werden soll oder {@code null} wenn keine Farbe
				 *         gesetzt wird.
				 */
				public Color calculateForegroundColor(final Object element) {
					// Rows whose report has an error response are drawn in dark red; every other
					// row keeps the default colour (null).
					if (element instanceof GesendeteObjekte) {
						final GesendeteObjekte go = (GesendeteObjekte) element;
						if (go.hasFehlerRueckmeldung()) {
							final Color col = tableViewer.getTable().getDisplay().getSystemColor(SWT.COLOR_DARK_RED);
							return col;
						}
					}
					return null;
				}

				/**
				 * Bestimmt die Hintergrundfarbe der Tabellenzeile wenn diese in der Tabelle
				 * erstellt wird.
				 *
				 * @param element
				 *            Das Objekt welches in der Tabelle angezeigt wird.
				 * @return Farbe welche genutzt werden soll oder {@code null} wenn keine Farbe
				 *         gesetzt wird.
				 */
				public Color calculateBackgroundColor(final Object element) {
					return null;
				}

			});

			final TableViewerColumn eDatumColumn = JfaceUtils.getColumn(tableViewer, "SendeDatum");
			eDatumColumn.setLabelProvider(new DateLabelProvider(tableViewer));

			// The Storno column shows the localized yes/no texts from messages instead of a raw
			// boolean.
			this.booleanLabelProvider = new BooleanLabelProvider(this.tableComposite.getTableViewer(),
					this.messages.colStornierungJa, this.messages.colStornierungNein);
			JfaceUtils.getColumn(tableViewer, COL_STORNIERUNG).setLabelProvider(this.booleanLabelProvider);

			JfaceUtils.getColumn(tableViewer, COL_ABGERECHNETER_MONAT)
					.setLabelProvider(new MonthDateLabelProvider(tableViewer));

			JfaceUtils.getColumn(tableViewer, COL_BEGINN).setLabelProvider(new SvnetDateLabelProvider(tableViewer));
			JfaceUtils.getColumn(tableViewer, COL_ENDE).setLabelProvider(new SvnetDateLabelProvider(tableViewer));

			// The Art column shows the process name instead of the stored code; see
			// setVerfahrensnameLabelProvider.
			setVerfahrensnameLabelProvider(tableViewer, COL_VERFAHREN, this.fvBusinessLogicManager);

			// With database sorting on, the sort column and direction arrive in needDataSource and
			// are passed to the query rather than applied to the rows in the table.
			this.tableComposite.setAllowDatabaseSorting(true);
			this.tableComposite.setTableCompositeEventListener(new TableCompositeEventListener() {
				@Override
				public void dataLoaded(final TableCompositeEvent tce) {
					super.dataLoaded(tce);
					LOG.debug("Daten geladen: {}", table.getItemCount());
					// Selects the first row so the selection-dependent methods (getAccessObject,
					// isPrintable) have a row. The event is sent even when the table is empty,
					// with the Table as its payload.
					if (table.getItemCount() > 0) {
						table.setSelection(0);
					}
					GesendeteObjekteView.this.eventBroker.send(
							"SELECT_TABLE_ROW_EVENT_GESENDETE", tableViewer.getTable());
				}

				public void needDataSource(final TableCompositeEvent event) {
					try {
						final long start = System.currentTimeMillis();
						// The total is queried first with the same search text and stored via
						// setMaxItems, so the pager can work out the number of pages.
						final long count = GesendeteObjekteView.this.viewController.getListCount(bnr, username,
								event.getSearchtxt());
						LOG.info("Verfügbare Datensätze: {}", count);
						event.setMaxItems(count);
						// Pages are 1-based, so the offset is (page - 1) * size; for example, page
						// 3 with 50 per page requests rows starting at 100. SWT.UP is mapped to
						// ascending.
						final List<? extends IGesendeteObjekte> liste = GesendeteObjekteView.this.viewController
								.getList(bnr, username, event.getSearchtxt(), event.getSortColumnID(),
										event.getSortDirection() == SWT.UP, (event.getCurrentPage() - 1)
												* event.getItemsPerPage(),
										event.getItemsPerPage());
						LOG.info("Dauer lesen der Daten: {}", (System.currentTimeMillis() - start));
						LOG.debug("Anzahl in Liste: {}", liste.size());

						event.setData(liste.toArray());
					} catch (final Exception ex) {
						LOG.error("Fehler beim laden der Tabelle.", ex);
					}
				}
			});

			// Doppelklick auf eine Zeile druckt die ausgewählte Meldung.
			table.addListener(SWT.MouseDoubleClick, e -> printCurrent());

			// Every selection change posts the statechanged event with a null payload.
			table.addListener(SWT.Selection,
					e -> GesendeteObjekteView.this.eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", null));

			// Sortiert auf der Tabelle nach Sendedatum
			final TableViewerColumn tanColumn = JfaceUtils.getColumn(tableViewer, "SendeDatum");
			table.setSortColumn(tanColumn.getColumn());
			table.setSortDirection(SWT.DOWN);

			// The first load happens only after the listener, label providers and sort indicator
			// are in place.
			reloadData();

		}
	}

	/**
	 * Replaces the raw Art code with the process name from the business logic registered for that
	 * code, passing the row's formId. It falls back to the raw code when there is no manager or no
	 * logic, shows an empty string for a null value, and does nothing if the column is missing.
	 */
	private void setVerfahrensnameLabelProvider(final TableViewer tableViewer, final String colId,
			final FvBusinessLogicManager manager) {
		final TableViewerColumn column = JfaceUtils.getColumn(tableViewer, colId);
		if (column == null) {
			return;
		}
		final StringLabelProvider textProvider = new StringLabelProvider(tableViewer) {

			@Override
			public String getColumnText(final Object element, final int columnIndex) {
				final String val = super.getColumnText(element, columnIndex);
				if (val == null) {
					return "";
				}
				String formId = "";
				if (element instanceof GesendeteObjekte) {
					final GesendeteObjekte igo = (GesendeteObjekte) element;
					formId = igo.getFormId();
				}
				final IFvBusinessLogic businessLogic = manager == null ? null : manager.getBusinessLogic(val);
				if (businessLogic != null) {
					// The process name is looked up with Locale.ROOT, not with the injected
					// contextLocale.
					return businessLogic.getVerfahrensname(Locale.ROOT, formId);
				}
				return val;
			}
		};
		column.setLabelProvider(textProvider);
	}

	public String getName() {
		// The view's name comes from the "name" attribute of the injected configuration element.
		final String name = this.viewEl.getAttribute("name");
		return name;
	}

	@Focus
	public void resetFocus() {
		LOG.info("Setze Fokus.");
		if (this.tableComposite != null && !this.tableComposite.isDisposed()) {
			this.tableComposite.setFocus();
		}
	}

	@Override
	public Object getAccessObject() {
		// The access object is the Tan value of the selected row; isPrintable treats a null result
		// from the same lookup as no printable selection.
		return JfaceUtils.getSelVal(this.tableComposite.getTableViewer(), "Tan");
	}

	@Override
	public void resetView() {
		resetFocus();
	}

	@Override
	public Object getFormData() {
		return getAccessObject();
	}

	public void setEnabled(final boolean enable) {
		// Nicht genutzt
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	public MPart getPart() {
		return this.mpart;
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isPrintable() {
		final Object val = JfaceUtils.getSelVal(this.tableComposite.getTableViewer(), "Tan");
		if (val == null) {
			return false;
		}
		return true;
	}

	/**
	 * Each check below returns early and logs instead of printing: no Tan selected, a row that is
	 * not a GesendeteObjekte, no Art, or no business logic for that Art.
	 */
	public void printCurrent() {
		if (!isPrintable()) {
			return;
		}

		final Object gesendetesObjektRaw = JfaceUtils.getSelRow(this.tableComposite.getTableViewer());
		if (!(gesendetesObjektRaw instanceof GesendeteObjekte)) {
			LOG.error("Falscher Datentyp aus Tabelle: '{}'", gesendetesObjektRaw);
			return;
		}
		final GesendeteObjekte gesendetesObjekt = (GesendeteObjekte) gesendetesObjektRaw;
		if (gesendetesObjekt.getArt() == null) {
			LOG.error("Verfahren nicht ermittelbar von '{}'", gesendetesObjekt);
			return;
		}

		// fvBusinessLogicManager is an optional injection, so it may be null here.
		final IFvBusinessLogic fvBusinessLogic = this.fvBusinessLogicManager == null ? null
				: this.fvBusinessLogicManager.getBusinessLogic(gesendetesObjekt.getArt());
		if (fvBusinessLogic == null) {
			LOG.error("Verfahrenslogik nicht ermittelbar von '{}'", gesendetesObjekt.getArt());
			return;
		}

		final IGesendeteMeldung meldung = this.viewController.getMeldung(gesendetesObjekt.getTan());
		// getPdfData may generate and store the PDF first, and it throws SvnetException on
		// failure, which is not caught here.
		final byte[] pdf = this.viewController.getPdfData(meldung);
		if (pdf != null) {
			// The business logic's PDF logic builds the download file name from the context locale
			// and the report.
			final String filename = fvBusinessLogic.getPdfBusinessLogic().getSaveFilename(this.contextLocale, meldung);
			final String downloadUrl = this.uiUtils.getDownloadLink(pdf, filename).toString();

			final LinkDialog dialog = new LinkDialog(this.parentShell, this.uiUtils);
			dialog.open(8, this.messages.openPdfDialogHeader, this.messages.openPdfDialogMessage,
					downloadUrl, this.messages.openPDFDialogMessageLinkText);

		} else {
			// Without a PDF, the report's Tan is formatted into the info text, and the message
			// dialog is opened without blocking.
			final String message = String.format(this.messages.printPdfInfoMessage, gesendetesObjekt.getTan());

			final BaseMessageDialog messageDialog = new BaseMessageDialog(this.parentShell);
			messageDialog.setBlockOnOpen(false);
			messageDialog.openInformation(this.messages.printPdfInfoMessageTitle, message);
		}
	}

	public void setIsNew(final boolean isnew) {
		// nicht genutzt
	}

	public boolean isNew() {
		return false;
	}

	public void setIsDeleteFuntionAllowed(final boolean isDeleteFuntionAllowed) {
		// nicht genutzt
	}

	public boolean isDeleteFuntionAllowed() {
		return false;
	}

	public void reloadData() {
		// Skips the reload when createPartControl returned early or the composite has already been
		// disposed.
		if (this.tableComposite == null || this.tableComposite.isDisposed()) {
			return;
		}
		this.tableComposite.reloadData();
	}
}
