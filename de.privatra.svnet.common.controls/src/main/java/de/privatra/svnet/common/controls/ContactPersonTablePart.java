/*
 * Builds a reusable contact table that can be filtered and sorted: a department combo, a search
 * field with a button, and a TableViewer with six columns. The embedding view fills the combo
 * through setDepartmentFilterInput, registers its own combo listener, and supplies rows through
 * setInput, which can also select and scroll to a postal code. A search stores a quoted regular
 * expression in PartnerListFilter and refreshes the viewer. Clicking a header installs
 * PartnerTableComparator on first use and toggles the sort direction. Each column carries a COL_ID
 * tag that both the comparator and setKrankenkassenTitle use to find it, so createContent must run
 * before any other method.
 */
package de.privatra.svnet.common.controls;

import de.privatra.application.e4.utils.ILabelValueProvider;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.RegexMatchHelper;
import de.privatra.svnet.common.enums.KrankenkasseTitleEnum;
import de.privatra.svnet.common.persistence.model.IKontakt;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * UI Part für die Darstellung von Ansprechpartnern in einer Tabelle
 */
public class ContactPersonTablePart {

	@Inject
	private IStylingEngine styleEngine;

	/**
	 * Sprachressource
	 */
	@Inject
	@Translation
	private ContactPersonTablePartMessages messages;

	@Inject
	private IUiUtils uiUtils;

	/**
	 * These three widgets are created in createContent; every other public method dereferences
	 * them, so that method must be called first.
	 */
	private Text filterWidget;
	private TableViewer tv;
	private Combo departmentFilter;

	/**
	 * Data key under which each TableColumn stores its identifier; the COL_ values below are those
	 * identifiers and also the case labels used by the comparator.
	 */
	private static final String COL_ID = "ContactPersonCOL_ID";
	private static final String COL_KRANKENKASSE = "COL_Krankenkasse";
	private static final String COL_ANSPRECHPARTNER = "COL_Ansprechpartner";
	private static final String COL_PLZ = "COL_PLZ";
	private static final String COL_ORT = "COL_Ort";
	private static final String COL_TELEFON = "COL_Telefon";
	private static final String COL_EMAIL = "COL_Email";

	/**
	 * Department name, compared ignoring case, that switches the first column to the
	 * insurance-carrier title.
	 */
	private static final String UNFALLVERSICHERUNG = "unfallversicherung";

	private static final int FILTER_WIDGET_WIDTH = 300;
	private static final int COL_WIDTH_BIG = 200;
	private static final int COL_WIDTH_MIDDLE = 150;
	private static final int COL_WIDTH_SMALL = 75;
	private static final int COL_WIDTH_350 = 350;

	private static final int MAX_TABLE_HEIGHT = 400;

	/**
	 * Serves both as the column span of the combo and search field and as the number of rows kept
	 * visible above the selected row after scrolling.
	 */
	private static final int TWO = 2;

	/**
	 * Erzeugt die Ansicht
	 *
	 * @param parent
	 *            das Parent UI Control für die Anzeige
	 * @param tableHeight
	 *            die Höhe für die Tabellenanzeige
	 */
	public void createContent(Composite parent, int tableHeight) {

		GridData gd;

		// A single-column grid stacks the filter area above the table.
		parent.setLayout(new GridLayout(1, true));

		// Filter-Part
		Composite filterPart = new Composite(parent, SWT.NONE);
		final int numCols = 3;
		// Three columns give two rows: the label plus the combo spanning two cells, then the
		// search field spanning two cells plus the button.
		GridLayoutFactory.swtDefaults().numColumns(numCols).applyTo(filterPart);
		gd = new GridData();
		filterPart.setLayoutData(gd);

		// Label
		Label l = new Label(filterPart, SWT.NONE);
		l.setText(this.messages.chooseDepartmentText + ": ");
		l.setLayoutData(new GridData());

		// combo für die Fachbereiche
		this.departmentFilter = new Combo(filterPart, SWT.READ_ONLY);
		// FILL_BOTH together with a span of two lets the combo take up the rest of the first row.
		GridData dfGd = new GridData(GridData.FILL_BOTH);
		dfGd.horizontalSpan = TWO;
		this.departmentFilter.setLayoutData(dfGd);

		// Filter
		this.filterWidget = new Text(filterPart, SWT.BORDER | SWT.SEARCH | SWT.ICON_CANCEL);
		GridData filterGd = new GridData();
		filterGd.widthHint = FILTER_WIDGET_WIDTH;
		filterGd.horizontalSpan = TWO;
		this.filterWidget.setLayoutData(filterGd);

		this.styleEngine.setClassname(this.filterWidget, "partnertable-searchfield");

		// Suchen button
		Button searchButton = new Button(filterPart, SWT.NONE);
		GridData searchGd = new GridData();
		searchButton.setLayoutData(searchGd);
		searchButton.setText(this.messages.searchButtonText);

		this.styleEngine.setClassname(searchButton, "partnertable-searchbutton");

		this.tv = new TableViewer(parent,
				SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		this.tv.setContentProvider(ArrayContentProvider.getInstance());

		// One filter instance is shared by the button handler and the Return-key handler; its
		// search text stays in place until the next search.
		final PartnerListFilter filter = new PartnerListFilter();
		this.tv.addFilter(filter);

		searchButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// A new search takes effect only through this refresh; typing alone does not
				// filter anything.
				filter.setSearchText(ContactPersonTablePart.this.filterWidget.getText());
				ContactPersonTablePart.this.tv.refresh();
			}
		});

		this.uiUtils.setDialogCancelKeys(this.filterWidget, new String[] { "RETURN" });

		this.filterWidget.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_RETURN) {
					filter.setSearchText(ContactPersonTablePart.this.filterWidget.getText());
					ContactPersonTablePart.this.tv.refresh();
					// Setting doit to false cancels the Return traversal, so the key only runs the
					// search.
					e.doit = false;
				}
			}
		});

		// With markup parsing on, cell text is read as markup, which is why the first column
		// escapes ampersands.
		this.uiUtils.setParseMarkup(this.tv.getTable(), Boolean.TRUE);

		// das Gitter
		Table partnerTable = this.tv.getTable();
		partnerTable.setLinesVisible(true);
		partnerTable.setHeaderVisible(true);

		gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = tableHeight;
		// This 400 pixel width is only a preferred size; with FILL_BOTH the table still grows with
		// its parent.
		gd.widthHint = MAX_TABLE_HEIGHT;
		partnerTable.setLayoutData(gd);

		// Krankenkasse
		TableViewerColumn col = new TableViewerColumn(this.tv, SWT.NONE);
		// Identifier used by setKrankenkassenTitle and by the comparator to find this column.
		col.getColumn().setData(ContactPersonTablePart.COL_ID, ContactPersonTablePart.COL_KRANKENKASSE);
		col.getColumn().setText(this.messages.colTextKrankenkasse);
		col.getColumn().setWidth(COL_WIDTH_BIG);
		col.getColumn().addSelectionListener(getSelectionAdapter(this.tv, col.getColumn()));
		col.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(Object element) {
				IKontakt kontakt = (IKontakt) element;
				String cellText = kontakt.getKrankenkasse();
				// Example: "A & B" is shown from "A &amp; B", so the markup parser displays a
				// literal ampersand.
				if (cellText.contains("&")) {
					cellText = cellText.replace("&", "&amp;");
				}
				return cellText;
			}
		});

		// Ansprechpartner
		col = new TableViewerColumn(this.tv, SWT.NONE);
		col.getColumn().setData(ContactPersonTablePart.COL_ID, ContactPersonTablePart.COL_ANSPRECHPARTNER);
		col.getColumn().setText(this.messages.colTextAnsprechpartner);
		col.getColumn().setWidth(COL_WIDTH_MIDDLE);
		col.getColumn().addSelectionListener(getSelectionAdapter(this.tv, col.getColumn()));
		col.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(Object element) {
				IKontakt kontakt = (IKontakt) element;
				return kontakt.getAnsprechpartner();
			}
		});

		// PLZ
		col = new TableViewerColumn(this.tv, SWT.NONE);
		col.getColumn().setData(ContactPersonTablePart.COL_ID, ContactPersonTablePart.COL_PLZ);
		col.getColumn().setText(this.messages.colTextPlz);
		col.getColumn().setWidth(COL_WIDTH_SMALL);
		col.getColumn().addSelectionListener(getSelectionAdapter(this.tv, col.getColumn()));
		col.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(Object element) {
				IKontakt kontakt = (IKontakt) element;
				return kontakt.getPlz();
			}
		});

		// Ort
		col = new TableViewerColumn(this.tv, SWT.NONE);
		col.getColumn().setData(ContactPersonTablePart.COL_ID, ContactPersonTablePart.COL_ORT);
		col.getColumn().setText(this.messages.colTextOrt);
		col.getColumn().setWidth(COL_WIDTH_MIDDLE);
		col.getColumn().addSelectionListener(getSelectionAdapter(this.tv, col.getColumn()));
		col.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(Object element) {
				IKontakt kontakt = (IKontakt) element;
				return kontakt.getOrt();
			}
		});

		// Telefon
		col = new TableViewerColumn(this.tv, SWT.NONE);
		col.getColumn().setData(ContactPersonTablePart.COL_ID, ContactPersonTablePart.COL_TELEFON);
		col.getColumn().setText(this.messages.colTextTelefon);
		col.getColumn().setWidth(COL_WIDTH_MIDDLE);
		col.getColumn().addSelectionListener(getSelectionAdapter(this.tv, col.getColumn()));
		col.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(Object element) {
				IKontakt kontakt = (IKontakt) element;
				return kontakt.getTelefon();
			}
		});

		// Email
		col = new TableViewerColumn(this.tv, SWT.NONE);
		col.getColumn().setData(ContactPersonTablePart.COL_ID, ContactPersonTablePart.COL_EMAIL);
		col.getColumn().setText(this.messages.colTextEmail);
		col.getColumn().setWidth(COL_WIDTH_350);
		col.getColumn().addSelectionListener(getSelectionAdapter(this.tv, col.getColumn()));
		// The e-mail column is set up through the uiUtils helper, which gets each cell's value
		// from this provider.
		this.uiUtils.initEmailLabelColumn(col, new ILabelValueProvider() {
			@Override
			public String getValue(Object obj) {
				String ret = null;
				if (obj instanceof IKontakt) {
					IKontakt kontakt = (IKontakt) obj;
					ret = kontakt.getEmail();
				}
				// A row that is not an IKontakt, or a contact without an address, yields an empty
				// string rather than null.
				if (ret == null) {
					return "";
				}
				return ret;
			}
		});
	}

	/**
	 * Fügt einen SelectionListener für die Department-Filter-Combo hinzu
	 *
	 * @param listener
	 *            der auszuführende SelectionListener
	 */
	public void addDepartmentSelectionListener(SelectionListener listener) {
		// The part does not register a listener of its own, so reloading rows when the department
		// changes is left to the caller.
		this.departmentFilter.addSelectionListener(listener);
	}

	/**
	 * Setzt die Inputdaten für die Anzeige
	 *
	 * @param input
	 *            die anzuzeigenden Daten
	 * @param scrollPostalCode
	 *            die PLZ für das Scrolling innerhalb der Gitteranzeige
	 */
	public void setInput(List<? extends IKontakt> input, String scrollPostalCode) {
		// Rows are shown in the viewer's current filter and sort order, and the scan below walks
		// the table items in that display order.
		this.tv.setInput(input);

		// With a null postal code only the rows are replaced; the selection and scroll position
		// are not set here.
		if (scrollPostalCode != null) {
			int selItemIndex = 0;
			// A postal code that is not numeric skips the scan, leaving selItemIndex at 0 so the
			// table is scrolled to its top.
			if (RegexMatchHelper.matches(scrollPostalCode, RegexMatchHelper.RegexPatternEnum.ONE_OR_MANY_N)) {
				int postalCode = Integer.parseInt(scrollPostalCode);
				int l = this.tv.getTable().getItemCount();
				for (int i = 0; i < l; i++) {
					TableItem ti = this.tv.getTable().getItem(i);
					IKontakt k = (IKontakt) ti.getData();

					// Rows with a non-numeric postal code are skipped. Each numeric row is
					// selected in turn, so the scan ends on the first code at least the target, or
					// on the last numeric row if none is. Example: rows 10115, 20095, 30159 with
					// target 25000 end at index 2.
					if (RegexMatchHelper.matches(k.getPlz(), RegexMatchHelper.RegexPatternEnum.ONE_OR_MANY_N)) {
						int kontaktPlZ = Integer.parseInt(k.getPlz());
						selItemIndex = i;
						this.tv.getTable().setSelection(ti);
						if (kontaktPlZ >= postalCode) {
							break;
						}
					}
				}
			}

			// Scroll mit zwei Ansprechpartner vorher als Orinetierung
			if (selItemIndex >= TWO) {
				this.tv.getTable().setTopIndex(selItemIndex - TWO);
			} else {
				this.tv.getTable().setTopIndex(selItemIndex);
			}
		}
	}

	/**
	 * Setzt die Department-Filter-Inputdaten
	 *
	 * @param input
	 *            das Input-Array für das Department-Filter-Combo
	 */
	public void setDepartmentFilterInput(String[] input) {
		// setItems replaces all entries. On an empty array select(0) has nothing to select,
		// getSelectionIndex then returns -1, and the column title stays as it was.
		this.departmentFilter.setItems(input);
		this.departmentFilter.select(0);

		// Setzen der Krankenkassen-Spalte
		int selIndex = this.departmentFilter.getSelectionIndex();
		if (selIndex >= 0) {
			String selDepartment = this.departmentFilter.getItem(selIndex);
			setKrankenkasseTitle(selDepartment);
		}

	}

	/**
	 * Ändert die Spaltenbeschriftung der ersten Spalte abhängig vom gewählten Fachbereich.
	 *
	 * @param department
	 *            der ausgewählte Fachbereich
	 */
	public void setKrankenkasseTitle(String department) {
		// Any other value, including null, leads to the health-insurance title.
		if (UNFALLVERSICHERUNG.equalsIgnoreCase(department)) {
			setKrankenkassenTitle(KrankenkasseTitleEnum.VERSICHERUNGSTRAEGER);
		} else {
			setKrankenkassenTitle(KrankenkasseTitleEnum.KRANKENKASSE);
		}
	}

	/**
	 * Setzt die 1. Spalte der Tabelle entsprechend dem übergebenen Wert
	 *
	 * @param kkTitleEnum
	 *            der Wert für den die Spalte zu setzen ist
	 */
	private void setKrankenkassenTitle(KrankenkasseTitleEnum kkTitleEnum) {
		Table table = this.tv.getTable();
		// Leaves the title unchanged if the viewer has no table.
		if (table == null) {
			return;
		}

		TableColumn[] tableCol = table.getColumns();
		// Finds the column by its COL_ID tag instead of assuming it sits at index 0.
		TableColumn kkCol = Arrays.stream(tableCol) //
				.filter(col -> ContactPersonTablePart.COL_KRANKENKASSE.equals(col.getData(ContactPersonTablePart.COL_ID))) //
				.findFirst() //
				.orElse(null);
		if (kkCol != null) {
			if (kkTitleEnum == KrankenkasseTitleEnum.KRANKENKASSE) {
				kkCol.setText(this.messages.colTextKrankenkasse);
			} else if (kkTitleEnum == KrankenkasseTitleEnum.VERSICHERUNGSTRAEGER) {
				kkCol.setText(this.messages.colTextVersicherungstraeger);
			}
		}
	}

	/**
	 * Setzt den Fokus auf diese View
	 */
	protected void setFocus() {
		// Focus goes to the search field so the user can type a search straight away.
		this.filterWidget.setFocus();
	}

	/**
	 *
	 * @return SelectionAdapter
	 */
	private SelectionAdapter getSelectionAdapter(final TableViewer viewer, final TableColumn column) {
		// One adapter is created per column; the captured viewer and column tell the handler which
		// header was clicked.
		SelectionAdapter selectionAdapter = new SelectionAdapter() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {

				// The comparator is installed only on the first header click, so until then rows
				// stay in input order.
				if (ContactPersonTablePart.this.tv.getComparator() == null) {
					ContactPersonTablePart.this.tv.setComparator(new PartnerTableComparator());
				}

				TableColumn sortCol = viewer.getTable().getSortColumn();
				int dir = viewer.getTable().getSortDirection();
				// Toggle step: DOWN becomes UP, and anything else, whether UP or the table's
				// initial SWT.NONE, becomes DOWN.
				if (dir == SWT.DOWN) {
					dir = SWT.UP;
				} else {
					dir = SWT.DOWN;
				}

				// Clicking a different column always starts ascending, and only repeated clicks on
				// the same column toggle. Example: clicking PLZ three times gives UP, DOWN, UP.
				if (sortCol != column) {
					dir = SWT.UP;
				}

				viewer.getTable().setSortDirection(dir);
				viewer.getTable().setSortColumn(column);
				// Direction and sort column are set before the refresh because the comparator
				// reads both from the table during sorting.
				viewer.refresh();
			}
		};
		return selectionAdapter;
	}

	/**
	 * Hilfsklasse zum Vergleichen von zwei Partnern auf Basis der ContactPersonColumns.
	 *
	 *
	 */
	private class PartnerTableComparator extends ViewerComparator {

		/**
		 * Reads the sort column and direction from the table on every comparison. Without a tagged
		 * sort column sortColId stays empty, and every pair compares as equal.
		 */
		@Override
		public int compare(final Viewer viewer, final Object e1, final Object e2) {

			IKontakt kontakt1 = (IKontakt) e1;
			IKontakt kontakt2 = (IKontakt) e2;

			String sortColId = "";
			// Used only when the viewer is not a TableViewer; in that case rc stays 0 anyway.
			int direction = SWT.DOWN; // 1024

			if (viewer instanceof TableViewer) {
				TableViewer tableViewer = (TableViewer) viewer;
				direction = tableViewer.getTable().getSortDirection();

				if (tableViewer.getTable().getSortColumn() != null //
						&& tableViewer.getTable().getSortColumn().getData(ContactPersonTablePart.COL_ID) != null) {
					sortColId = tableViewer.getTable().getSortColumn().getData(ContactPersonTablePart.COL_ID)
							.toString();
				}
			}

			int rc = 0;
			switch (sortColId) {
			case COL_KRANKENKASSE:
				rc = compareString(kontakt1.getKrankenkasse(), kontakt2.getKrankenkasse());
				break;
			case COL_ANSPRECHPARTNER:
				rc = compareString(kontakt1.getAnsprechpartner(), kontakt2.getAnsprechpartner());
				break;
			case COL_PLZ:
				rc = compareString(kontakt1.getPlz(), kontakt2.getPlz());
				break;
			case COL_ORT:
				rc = compareString(kontakt1.getOrt(), kontakt2.getOrt());
				break;
			case COL_EMAIL:
				rc = compareString(kontakt1.getEmail(), kontakt2.getEmail());
				break;
			case COL_TELEFON:
				rc = compareString(kontakt1.getTelefon(), kontakt2.getTelefon());
				break;
			default:
				break;
			}

			// If descending order, flip the direction
			if (direction == SWT.DOWN) {
				// UP keeps the ascending order of compareString, and DOWN reverses it.
				rc = -rc;
			}

			return rc;
		}
	}

	/**
	 *
	 * @param text1
	 *            String 1
	 * @param text2
	 *            String 2
	 * @return rc
	 */
	private int compareString(String text1, String text2) {
		// Compares ignoring case by upper-casing both strings. A null ranks before any non-null
		// string and two nulls are equal: compareString(null, "a") gives -1, so nulls come first
		// ascending and last descending.
		int rc = 0;
		if ((text1 != null) && (text2 != null)) {
			rc = text1.toUpperCase().compareTo(text2.toUpperCase());
		} else {
			if ((text1 != null) && (text2 == null)) {
				rc = 1;
			} else if (text2 != null) {
				rc = -1;
			}
		}
		return rc;
	}

	/**
	 * Hilfsklasse um in der Tabelle den Filter zu implementieren.
	 *
	 *
	 */
	private class PartnerListFilter extends ViewerFilter {

		/**
		 * Null until the first search, so every row passes at first; afterwards it holds a regular
		 * expression rather than plain text.
		 */
		private String searchString;

		/**
		 * Setzt den Suchstring
		 *
		 * @param s
		 *            der Suchstring
		 */
		public void setSearchText(String s) {
			// Search must be a substring of the existing value
			this.searchString = ".*" + Pattern.quote(s) + ".*";
		}

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {

			// Once setSearchText has run, the pattern is never empty, so this shortcut applies
			// only before the first search. An empty search text still matches every row, because
			// the pattern then reduces to .* around empty quoted text.
			if ((this.searchString == null) || (this.searchString.length() == 0)) {
				return true;
			}

			// The whole pattern is upper-cased. The quoting markers added by Pattern.quote are
			// already upper case, so the quoted literal is matched against upper-cased field
			// values, ignoring case.
			this.searchString = this.searchString.toUpperCase();
			IKontakt kontakt = (IKontakt) element;

			// matches needs the whole value to match, hence the leading and trailing .* in the
			// pattern; this column is checked without a null test.
			if (kontakt.getKrankenkasse().toUpperCase().matches(this.searchString)) {
				return true;
			}

			if ((kontakt.getAnsprechpartner() != null)
					&& kontakt.getAnsprechpartner().toUpperCase().matches(this.searchString)) {
				return true;
			}

			// The postal code is matched as it is, without upper-casing.
			if ((kontakt.getPlz() != null) && kontakt.getPlz().matches(this.searchString)) {
				return true;
			}

			if ((kontakt.getOrt() != null) && kontakt.getOrt().toUpperCase().matches(this.searchString)) {
				return true;
			}

			if ((kontakt.getTelefon() != null) && kontakt.getTelefon().toUpperCase().matches(this.searchString)) {
				return true;
			}

			// E-mail is not among the searched fields, so text found only in an address hides the
			// row.
			return false;
		}
	}
}
