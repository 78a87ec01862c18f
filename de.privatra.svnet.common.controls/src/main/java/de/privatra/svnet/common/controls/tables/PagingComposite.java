/*
 * Builds a page navigator with first, previous, editable page number, divider label, read-only
 * page count, next and last controls, all kept in one seven-column row. The class holds maxItems,
 * itemsPerPage, currentPage and maxPage. setMaxItems derives the page count and pulls the current
 * page back into range. setPage clamps the requested page, rewrites the page field and, only when
 * the page actually changes, notifies one registered PagingCompositeEventListener with a
 * PagingCompositeEvent and refreshes the button states. The constructor injects from the given
 * Eclipse context before creating widgets, because uiUtils is used during construction.
 */
package de.privatra.svnet.common.controls.tables;

import de.privatra.application.e4.utils.IUiUtils;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Composite.
 *
 */
public class PagingComposite extends Composite {

    /** Version. */
    private static final long serialVersionUID = -3254796720809936815L;

    /** Anzahl Spalten Box fuer Blaettern */
    private static final int GRID_COLUMNS = 7;
    /** Anzahl Spalten Box komplett */
    private static final int GRID_COLUMNS_COMPLETE = 3;
    /** die Breite Seitenanzeige */
    private static final int CURRENT_TEXT_PAGE_HINT = 26;
    /** Limit fuer die Seiteneingabe */
    private static final int LIMIT_FOR_PAGING = 9;

    /**
     * Filled by the ContextInjectionFactory.inject call in the constructor, so it is null before
     * that call.
     */
    @Inject
    @Translation
    private PagingCompositeMessages messages;
    /**
     * Needed inside the constructor to disable Return traversal, so injection has to happen before
     * the widgets are built.
     */
    @Inject
    private IUiUtils uiUtils;

    /** die maximale Anzahl der Eintraege. */
    private long maxItems;
    /** die Seitengroesse. */
    private int itemsPerPage;
    /** die aktuelle Seite. */
    private int currentPage = 1;
    /** die maximale Seite. */
    private int maxPage;

    /**
     * Eventlister.
     */
    private PagingCompositeEventListener changeDataSourceListener;

    /** first button */
    private final Button btnFirst;
    /** minus button */
    private final Button btnMinus;
    /** plus button */
    private final Button btnPlus;
    /** letzte Seite */
    private final Button btnLast;
    /** Label mit / */
    private final Label lblDivide;
    /** Textfeld: Aktuelle Seite */
    private final Text txtCurrentPage;
    /** Textfeld: Anzahl der Seiten */
    private final Text txtMaxPages;

    /**
     * @return the maxItems
     */
    public long getMaxItems() {
        return this.maxItems;
    }

    /**
     * @return the itemsPerPage
     */
    public int getItemsPerPage() {
        return this.itemsPerPage;
    }

    /**
     * Setzt die Anzahl der Eintraege.
     *
     * @param count
     *            die Anzahl der Eintraege.
     */
    public void setCount(final long count) {
        // Keeps the current page size, so a new count resets the view to page 1 through
        // setMaxItems.
        this.setMaxItems(count, this.itemsPerPage);
    }

    /**
     * Setzt die Anzahl der Eintraege pro Seite.
     *
     * @param itemsPerPage
     *            nach Menge
     */
    public void setItemsPerPage(final int itemsPerPage) {
        // Keeps maxItems unchanged, so the current page is not reset to 1; it is only clamped if
        // it now lies beyond the new last page.
        this.setMaxItems(this.maxItems, itemsPerPage);
    }

    /**
     * Setzt die Controlstatus.
     *
     * @param maxitems
     *            die Anzahl der Eintraege in Seiten.
     * @param pageSize
     *            die Seitengroesse.
     */
    public void setMaxItems(final long maxitems, int pageSize) {
        // Only a changed item count jumps back to page 1; the same count with a different page
        // size keeps the current page.
        if (this.maxItems != maxitems) {
            this.currentPage = 1;
        }
        // A page size of 0 means everything fits on one page, and it also prevents division by
        // zero below.
        if (pageSize == 0) {
            pageSize = Integer.MAX_VALUE;
        }
        this.maxItems = maxitems;
        this.itemsPerPage = pageSize;

        // Rounds up: 25 items with page size 10 gives 2, the remainder of 5 makes it 3 pages.
        this.maxPage = (int) (this.maxItems / pageSize);
        if (this.maxItems % pageSize != 0) {
            this.maxPage++;
        }
        // Zero items still produces one page, so the display reads 1 / 1 and setPage never clamps
        // to 0.
        if (this.maxPage < 1) {
            this.maxPage = 1;
        }
        // No listener is notified here, even when the current page is reset or clamped; callers
        // must reload data themselves.
        if (this.currentPage > this.maxPage) {
            this.currentPage = this.maxPage;
        }

        if (!this.txtCurrentPage.isDisposed()) {
            txtCurrentPage.setText(Long.toString(this.currentPage));
            txtMaxPages.setText(Long.toString(this.maxPage));
        }
        maskCheck();
    }

    /**
     * Waehlt die Seite.
     *
     * @param pageNumber
     *            die Seite.
     */
    public void setPage(int pageNumber) {
        // Out-of-range requests are clamped, for example page 7 with maxPage 3 becomes 3 and page
        // 0 becomes 1.
        if (pageNumber < 1) {
            pageNumber = 1;
        } else if (pageNumber > this.maxPage) {
            pageNumber = this.maxPage;
        }

        // The text is rewritten even when the page is unchanged, so typed input such as "05" is
        // normalised back to "5".
        final boolean pageChanged = this.currentPage != pageNumber;
        txtCurrentPage.setText(Long.toString(pageNumber));
        this.currentPage = pageNumber;

        // Skips the listener and maskCheck, since the buttons already match an unchanged page.
        if (!pageChanged) {
            return;
        }

        // The event carries the new page, widened to long.
        if (changeDataSourceListener != null) {
            this.changeDataSourceListener.dataChanged(new PagingCompositeEvent(this, this.currentPage));
        }
        maskCheck();
    }

    /**
     * @return the currentPage
     */
    int getCurrentPage() {
        return this.currentPage;
    }

    /**
     * Setzt die aktuelle Seite auf 1.
     */
    void resetCurrentPage() {
        // Does not call maskCheck or notify the listener, so button states and data may lag until
        // the next setPage or setMaxItems.
        this.currentPage = 1;
        txtCurrentPage.setText(Long.toString(this.currentPage));
    }

    /**
     * Setze Interface auf Seite wechseln.
     *
     * @param eventListner
     *            das Intereface.
     */
    public void addChangeDataSource(final PagingCompositeEventListener eventListner) {
        // Only one listener is kept; a second call replaces the first, and passing null stops
        // notifications.
        this.changeDataSourceListener = eventListner;
    }

    /**
     * Maskencheck; Setzt die Enable / Disable Bedingungen der Button.
     */
    void maskCheck() {
        // Returns early when the buttons are missing or already disposed, so calls after disposal
        // are ignored.
        if (this.btnFirst == null || this.btnFirst.isDisposed()) {
            return;
        }

        // First and previous are enabled only above page 1, next and last only below maxPage; at 1
        // / 1 all four are disabled.
        this.btnFirst.setEnabled(this.currentPage > 1);
        this.btnMinus.setEnabled(this.currentPage > 1);
        this.btnPlus.setEnabled(this.currentPage < this.maxPage);
        this.btnLast.setEnabled(this.currentPage < this.maxPage);
    }

    /**
     * Erzeugt die Composite.
     *
     * @param parent
     *            Parent ui.
     * @param style
     *            Style.
     * @param context
     *            Context.
     */
    public PagingComposite(final Composite parent, final int style, final IEclipseContext context) {
        super(parent, style);

        // manuelle Injection
        ContextInjectionFactory.inject(this, context);

        // The outer grid has three columns and the paging row spans all of them, right-aligned.
        final GridLayout completeLayout = new GridLayout(GRID_COLUMNS_COMPLETE, false);
        this.setLayout(completeLayout);

        Composite compositePaging = new Composite(this, SWT.NONE);
        final GridLayout gridLayoutPaging = new GridLayout(GRID_COLUMNS, false);
        // Zero spacing and margins keep the buttons and fields flush against each other.
        gridLayoutPaging.horizontalSpacing = 0;
        gridLayoutPaging.verticalSpacing = 0;
        gridLayoutPaging.marginHeight = 0;
        gridLayoutPaging.marginWidth = 0;
        compositePaging.setLayout(gridLayoutPaging);
        final GridData gridDataPaging =
                new GridData(SWT.RIGHT, SWT.FILL, true, true, GRID_COLUMNS_COMPLETE, 1);
        compositePaging.setLayoutData(gridDataPaging);

        this.btnFirst = new Button(compositePaging, SWT.LEFT);
        this.btnFirst.setAlignment(SWT.CENTER);

        this.btnMinus = new Button(compositePaging, SWT.LEFT);
        this.btnMinus.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        this.btnMinus.setAlignment(SWT.CENTER);

        this.txtCurrentPage = new Text(compositePaging, SWT.LEFT);
        final GridData gridDatatxtCurrentPage = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gridDatatxtCurrentPage.widthHint = CURRENT_TEXT_PAGE_HINT;
        // Nine digits stay below Integer.MAX_VALUE (999,999,999), so parsing typed input can fail
        // only on empty text, never on overflow.
        this.txtCurrentPage.setTextLimit(LIMIT_FOR_PAGING);
        this.txtCurrentPage.setLayoutData(gridDatatxtCurrentPage);
        this.txtCurrentPage.addVerifyListener(new VerifyListener() {

            /** Version. */
            private static final long serialVersionUID = 3926196946210957242L;

            @Override
            public void verifyText(final VerifyEvent event) {
                final String currentPageStr = PagingComposite.this.txtCurrentPage.getText();
                if (currentPageStr != null) {
                    // Builds the text as it would look after the edit: the current text "12" with
                    // "3" typed at position 2 becomes "123". Empty text is allowed so the field
                    // can be cleared; any non-digit, including pasted text, is rejected.
                    final String newPageStr = currentPageStr.substring(0, event.start) + event.text + currentPageStr.substring(event.end);
                    // Regulaerer Ausdruck, um nur Zahlen zuzulassen
                    if (!newPageStr.isEmpty() && !newPageStr.matches("^\\d+$")) {
                        event.doit = false;
                    }
                } else {
                    event.doit = false;
                }
            }
        });
        // Return is kept from moving focus so the key listener below can apply the typed page.
        this.uiUtils.disableTraverseKey(this.txtCurrentPage, SWT.TRAVERSE_RETURN);

        this.lblDivide = new Label(compositePaging, SWT.LEFT);

        this.txtMaxPages = new Text(compositePaging, SWT.LEFT);
        // Shows the page count only; the user cannot edit it.
        this.txtMaxPages.setEnabled(false);
        this.txtMaxPages.setEditable(false);

        this.btnPlus = new Button(compositePaging, SWT.LEFT);
        this.btnPlus.setAlignment(SWT.CENTER);
        this.btnPlus.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

        this.btnLast = new Button(compositePaging, SWT.RIGHT);
        this.btnLast.setAlignment(SWT.CENTER);

        // Each navigation button goes through setPage, which clamps the page and does nothing if
        // it is unchanged.
        this.btnFirst.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                PagingComposite.this.setPage(1);
            }
        });
        this.btnLast.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                PagingComposite.this.setPage(PagingComposite.this.maxPage);
            }
        });

        this.btnMinus.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Previous and next move by one page, and the guards match the enablement set in
                // maskCheck.
                if (PagingComposite.this.currentPage > 1) {
                    PagingComposite.this.setPage(PagingComposite.this.currentPage - 1);
                }
            }
        });

        this.btnPlus.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                if (PagingComposite.this.currentPage < PagingComposite.this.maxPage) {
                    PagingComposite.this.setPage(PagingComposite.this.currentPage + 1);
                }
            }
        });
        this.txtCurrentPage.addFocusListener(new FocusAdapter() {

            /**
             * {@inheritDoc}
             *
             * @see org.eclipse.swt.events.FocusAdapter#focusLost(org.eclipse.swt.events.FocusEvent)
             */
            @Override
            public void focusLost(final FocusEvent event) {
                final String currPage = PagingComposite.this.txtCurrentPage.getText();
                // When the field is left empty, the current page is written back into it;
                // otherwise the typed number is applied and clamped.
                if (currPage.isEmpty() && PagingComposite.this.currentPage > 0) {
                    // Wenn kein Wert eingegeben ist, so soll die aktuelle Seite verwendet werden
                    PagingComposite.this.setPage(String.valueOf(PagingComposite.this.currentPage));
                } else {
                    // Wenn es einen Wert gibt, dann soll dieser verwendet werden
                    PagingComposite.this.setPage(PagingComposite.this.txtCurrentPage.getText());
                }
            }
        });
        this.txtCurrentPage.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(final KeyEvent e) {
                // Enter on the main keyboard or the keypad applies the typed page without leaving
                // the field.
                if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
                    PagingComposite.this.setPage(PagingComposite.this.txtCurrentPage.getText());
                }
            }
        });

        // Applies the labels injected above. The @Inject annotation on translate also lets
        // injection call it again when the messages change.
        this.translate(this.messages);
    }

    /**
     * {@inheritDoc}
     *
     * Damit Subklassing hier aktiv ist.
     *
     * @see org.eclipse.swt.widgets.Widget#checkSubclass()
     */
    @Override
    protected void checkSubclass() {
        // do nothing
    }

    /**
     * Translate {@link #messages}.
     *
     * @param newMessages
     *            new mesages
     */
    @Inject
    private void translate(@Translation final PagingCompositeMessages newMessages) {
        // During ContextInjectionFactory.inject this method runs before any buttons exist, so it
        // returns here; the constructor call then sets the texts.
        if (newMessages == null || this.btnFirst == null || this.btnFirst.isDisposed()) {
            return;
        }

        this.btnFirst.setText(newMessages.btnFirst);
        this.btnMinus.setText(newMessages.btnMinus);
        this.btnPlus.setText(newMessages.btnPlus);
        this.btnLast.setText(newMessages.btnLast);
        this.lblDivide.setText(newMessages.lblDivide);
    }

    /**
     * Interner Method fuer ein Set String.
     *
     * @param pageText
     *            die Daten
     */
    private void setPage(final String pageText) {
        // Text that is empty or not a number is ignored, so the field keeps what was typed until
        // focus is lost or a valid page is set.
        try {
            final int result = Integer.parseInt(pageText);
            this.setPage(result);
        } catch (final NumberFormatException e) {
            // ungueltige Eingabe wird ignoriert
        }
    }
}
