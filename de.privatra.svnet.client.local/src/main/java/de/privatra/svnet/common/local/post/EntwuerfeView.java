/*
 * Shows locally stored drafts in a paged, searchable table that sorts on the database side, and
 * reports the selected draft to other views over the event broker. create builds the table and
 * registers a data-source callback that queries EntwurfDao for each page. It then installs column
 * label providers for dates, cancellation flags, draft reasons and procedure names, and loads the
 * first page. Reload events and language changes re-enter through the injected methods, which
 * check whether create has already built the table and providers. getAccessObject hands the
 * current selection to callers of IDataAccess.
 */
package de.privatra.svnet.common.local.post;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.IDataAccess;
import de.privatra.svnet.common.controls.IPrintPdf;
import de.privatra.svnet.common.controls.jfaceutils.BooleanLabelProvider;
import de.privatra.svnet.common.controls.jfaceutils.DateLabelProvider;
import de.privatra.svnet.common.controls.jfaceutils.JfaceUtils;
import de.privatra.svnet.common.controls.jfaceutils.MonthDateLabelProvider;
import de.privatra.svnet.common.controls.jfaceutils.StringLabelProvider;
import de.privatra.svnet.common.controls.jfaceutils.SvnetDateLabelProvider;
import de.privatra.svnet.common.controls.tables.TableComposite;
import de.privatra.svnet.common.controls.tables.TableCompositeEvent;
import de.privatra.svnet.common.controls.tables.TableCompositeEventListener;
import de.privatra.svnet.common.controls.tables.TableCompositeSettings;
import de.privatra.svnet.common.local.db.Entwurf;
import de.privatra.svnet.common.local.db.dao.EntwurfDao;
import de.privatra.svnet.fv.common.EntwurfType;
import de.privatra.svnet.fv.common.interfaces.FvBusinessLogicManager;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.osgi.service.event.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("restriction")
public class EntwuerfeView implements IDataAccess, IPrintPdf {

	private static final Logger LOG = LoggerFactory.getLogger(EntwuerfeView.class);
	/**
	 * Page size handed to setupPaging; together with the current page it fixes the query offset in
	 * needDataSource.
	 */
	private static final int MAX_ITEMS_PER_PAGE = 50;

	private static final String TBL_ID = "tableEntwuerfe";
	private static final String COL_CHANGEDATE = "Aenderungsdatum";
	private static final String COL_STORNIERUNG = "Storno";
	private static final String COL_ENTWURFSGRUND = "Entwurfsgrund";
	private static final String COL_VERFAHREN = "Art";
	private static final String COL_ABGERECHNETER_MONAT = "AbgerechneterMonat";
	private static final String COL_BEGINN = "Beginn";
	private static final String COL_ENDE = "Ende";
	/**
	 * Semicolon-separated column ids defining the table; the COL_ constants must match entries
	 * here for JfaceUtils.getColumn to find their columns.
	 */
	private static final String COL_ALL = COL_CHANGEDATE + ";" + "Beschaeftigungsbetrieb" + ";" + "VersicherterName" + ";"
			+ "VersicherterVorname" + ";" + COL_VERFAHREN + ";" + "Meldegrund" + ";" + COL_STORNIERUNG + ";" + "Beginn"
			+ ";" + "Ende" + ";" + "Meldejahr" + ";" + "AbgerechneterMonat" + ";" + "Krankenkasse" + ";" + COL_ENTWURFSGRUND;

	@Inject
	IEclipseContext context;
	@Inject
	IEventBroker eventBroker;
	@Inject
	IClientSession clientSession;
	@Inject
	@Translation
	EntwuerfeViewMessages messages;
	@Inject
	@Optional
	FvBusinessLogicManager fvBusinessLogicManager;

	private TableComposite tableComposite;
	private DateLabelProvider dateLabelProvider;
	private BooleanLabelProvider booleanLabelProvider;

	@PostConstruct
	public void create(Composite parent) {

		TableCompositeSettings settings = new TableCompositeSettings();
		settings.setControlID(TBL_ID);
		settings.setColString(COL_ALL);
		settings.setClassloader(this.getClass().getClassLoader());
		settings.setEnablePaging(true);
		settings.setEnableSearch(true);

		tableComposite = new TableComposite(parent, SWT.FULL_SELECTION | SWT.BORDER, settings, context);
		// Announces the view with no selected data, before any row can be chosen.
		eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", null);
		tableComposite.setAllowDatabaseSorting(true);
		tableComposite.setupPaging(0, MAX_ITEMS_PER_PAGE);
		tableComposite.setTableCompositeEventListener(new TableCompositeEventListener() {

			@Override
			public void needDataSource(TableCompositeEvent event) {
				// hier wird erzeugt, was die Tabelle alles bekommt.
				try (EntwurfDao entwurfDao = new EntwurfDao()) {
					// The total count for the same search text lets the table compute its number
					// of pages.
					long entwuerfeCount = entwurfDao.getQueryCount(event.getSearchtxt());
					event.setMaxItems(entwuerfeCount);
					// The offset is (page - 1) * itemsPerPage, so page 3 at 50 per page starts at
					// row 100; SWT.DOWN asks for descending order.
					List<? extends Entwurf> liste = entwurfDao.getList(event.getSearchtxt(),
							(event.getCurrentPage() - 1) * event.getItemsPerPage(), event.getItemsPerPage(),
							event.getSortColumnID(), event.getSortDirection() == SWT.DOWN);
					event.setData(liste.toArray());
				} catch (Exception ex) {
					// On any failure the error is only logged and no data is set for this request.
					LOG.error("Fehler beim Laden der Tabelle.", ex);
				}
			}
		});

		final TableViewer tableViewer = tableComposite.getTableViewer();
		tableViewer.getTable().addSelectionListener(new SelectionAdapter() {
			/**
			 * gibt das gewaehlte Element per Event weiter
			 */
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Sends the chosen row's draft object under IEventBroker.DATA on the same topic
				// used at startup, so listeners receive it synchronously.
				TableItem ti = (TableItem) event.item;
				Map<String, Object> map = new HashMap<>();
				map.put(IEventBroker.DATA, ti.getData());
				eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", map);
			}
		});

		dateLabelProvider = new DateLabelProvider(tableViewer);
		// Shows the change date with its time part.
		dateLabelProvider.setDateOnly(false);
		JfaceUtils.getColumn(tableViewer, COL_CHANGEDATE).setLabelProvider(dateLabelProvider);
		booleanLabelProvider = new BooleanLabelProvider(tableComposite.getTableViewer(), messages.stornierungJa,
				messages.stornierungNein);
		JfaceUtils.getColumn(tableViewer, COL_STORNIERUNG).setLabelProvider(booleanLabelProvider);

		setEntwurfsGrundLabelProvider(tableViewer, COL_ENTWURFSGRUND);
		JfaceUtils.getColumn(tableViewer, COL_ABGERECHNETER_MONAT).setLabelProvider(new MonthDateLabelProvider(tableViewer));
		JfaceUtils.getColumn(tableViewer, COL_BEGINN).setLabelProvider(new SvnetDateLabelProvider(tableViewer));
		JfaceUtils.getColumn(tableViewer, COL_ENDE).setLabelProvider(new SvnetDateLabelProvider(tableViewer));
		setVerfahrensnameLabelProvider(tableViewer, COL_VERFAHREN, fvBusinessLogicManager);

		// Applies the yes/no texts now, because injection calls translate before create, when the
		// provider is still null.
		translate(messages);

		// Loads the first page; reloadList accepts a null event.
		reloadList(null);
	}

	private void setEntwurfsGrundLabelProvider(TableViewer tableViewer, String colId) {
		final TableViewerColumn entwurfGrundColumn = JfaceUtils.getColumn(tableViewer, colId);
		// No column with this id means nothing to decorate.
		if (entwurfGrundColumn == null) {
			return;
		}

		StringLabelProvider typeProvider = new StringLabelProvider(tableViewer) {
			private static final long serialVersionUID = -2224913579989680101L;

			@Override
			public String getColumnText(Object element, int columnIndex) {
				// The cell holds the enum constant name, e.g. "MANUAL", which maps to
				// messages.entwurfTypeManual.
				String val = super.getColumnText(element, columnIndex);
				if (val == null) {
					return "";
				}
				EntwurfType typ = null;
				try {
					typ = EntwurfType.valueOf(val);
				} catch (Exception ex) {
					// Unknown names throw from valueOf; they are logged at debug level only and
					// shown as empty text.
					LOG.debug("Wert nicht in Auflistung", ex);
				}
				if (typ == null) {
					return "";
				}
				switch (typ) {
				case TECHERROR:
					return messages.entwurfTypeTechError;
				case VALIDATIONFAILED:
					return messages.entwurfTypeValidationFailed;
				case INPUTINVALID:
					return messages.entwurfTypeInputInvalid;
				case MANUAL:
					return messages.entwurfTypeManual;
				}
				return "";
			}
		};
		entwurfGrundColumn.setLabelProvider(typeProvider);
	}

	private void setVerfahrensnameLabelProvider(TableViewer tableViewer, String colId,
			FvBusinessLogicManager manager) {
		final TableViewerColumn column = JfaceUtils.getColumn(tableViewer, colId);
		if (column == null) {
			return;
		}
		StringLabelProvider textProvider = new StringLabelProvider(tableViewer) {
			private static final long serialVersionUID = -3562752378016709144L;

			@Override
			public String getColumnText(Object element, int columnIndex) {
				String val = super.getColumnText(element, columnIndex);
				if (val == null) {
					return "";
				}
				// The raw cell value is the key for the business logic lookup; an absent optional
				// manager or no match gives an empty cell.
				IFvBusinessLogic businessLogic = manager != null ? manager.getBusinessLogic(val) : null;
				if (businessLogic != null) {
					// Uses Locale.ROOT, so the name does not follow the user's locale.
					return businessLogic.getVerfahrensname(Locale.ROOT);
				} else {
					return "";
				}
			}
		};
		column.setLabelProvider(textProvider);
	}

	/**
	 * Laedt die Liste neu, sobald das Event "svnet/local/drafts/list/changed" eintrifft.
	 */
	@Inject
	@Optional
	void reloadList(@UIEventTopic("svnet/local/drafts/list/changed") Event event) {
		// Events may arrive before create has built the table or after it was disposed; both are
		// ignored.
		if (tableComposite == null || tableComposite.isDisposed()) {
			return;
		}
		tableComposite.reloadData();
	}

	@Inject
	@Optional
	private void translate(EntwuerfeViewMessages msgs) {
		// Skips calls made before create has built the provider; later message changes update its
		// texts in place.
		if (booleanLabelProvider == null) {
			return;
		}
		booleanLabelProvider.setMessageForFalse(msgs.stornierungNein);
		booleanLabelProvider.setMessageForTrue(msgs.stornierungJa);
	}

	@Override
	public Object getAccessObject() {
		// Returns null once the table is gone; otherwise the first selected draft, or null when
		// nothing is selected.
		if (tableComposite == null || tableComposite.isDisposed()) {
			return null;
		}
		IStructuredSelection selection = (IStructuredSelection) tableComposite.getTableViewer().getSelection();
		return selection.getFirstElement();
	}

	@Override
	public boolean isPrintable() {
		// keine direkte Druckbarkeit.
		return false;
	}

	@Override
	public void printCurrent() {
		// deaktiviert.
	}
}
