/*
 * Shows a paged, sortable, searchable table of inbox entries for one bnNr/user pair, and turns the
 * selected entry into a downloadable PDF offered in a link dialog. The constructor injects
 * services from the given Eclipse context, builds an info label and a TableComposite, sets paging
 * from the unfiltered count, and wires listeners before the first reloadData. needDataSource fills
 * each requested page. dataLoaded then selects the first row and fires a synthetic selection, so
 * selectedEntry follows the highlighted row. printCurrent works from selectedEntry in a child
 * context and marks the entry as read when its link is used, unless matching post actions exist.
 */
package de.privatra.svnet.app.post;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.app.post.l10n.PostEingangCompositeMessages;
import de.privatra.svnet.common.controls.IPrintPdf;
import de.privatra.svnet.common.controls.dialogs.FailedOpeningLinkListener;
import de.privatra.svnet.common.controls.dialogs.LinkDialog;
import de.privatra.svnet.common.controls.jfaceutils.DateLabelProvider;
import de.privatra.svnet.common.controls.jfaceutils.JfaceUtils;
import de.privatra.svnet.common.controls.jfaceutils.StringLabelProvider;
import de.privatra.svnet.common.controls.tables.TableComposite;
import de.privatra.svnet.common.controls.tables.TableCompositeEvent;
import de.privatra.svnet.common.controls.tables.TableCompositeEventListener;
import de.privatra.svnet.common.controls.tables.TableCompositeSettings;
import de.privatra.svnet.common.persistence.model.IPosteingang;
import de.privatra.svnet.common.persistence.services.IMeldungService;
import de.privatra.svnet.common.persistence.services.IPosteingangService;
import de.privatra.svnet.common.service.IActionChainService;
import de.privatra.svnet.common.service.IPostAction;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.core.services.translation.TranslationService;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements IPrintPdf. isPrintable looks only at the table's selection, while printCurrent does
 * nothing unless selectedEntry is set.
 */
@SuppressWarnings("restriction")
public class PosteingangComposite extends Composite implements IPrintPdf {

   private static final long      serialVersionUID            = 1L;
   private static final Logger    LOG                         = LoggerFactory.getLogger(PosteingangComposite.class);
   private static final String    TABLE_ID                    = "tablePosteingang";
   /**
    * The RAP layout has no attachment column, so column 0 is Transnr and gets no icon as long as
    * its header text is not empty.
    */
   private static final String    COLUMN_DEFINITION_RAP       = "Transnr;Eingangsdatum;Betreff";
   private static final String    COLUMN_DEFINITION_RCP       = "Attachment;Transnr;Eingangsdatum;Betreff";
   /**
    * Attachment is left out, so the icon column cannot be sorted.
    */
   private static final String    SORTABLE_COLUMNS            = "Transnr;Eingangsdatum;Betreff";
   /**
    * Parent shell for the link dialog and for its failed-link listener.
    */
   @Inject @Named("activeShell") private Shell         parentShell;
   @Inject @Translation private PostEingangCompositeMessages    messages;
   @Inject @Named(TranslationService.LOCALE) protected Locale currentLocale;
   @Inject private IUiUtils       uiUtils;
   @Inject private IEventBroker   eventBroker;
   @Inject private IStylingEngine styleEngine;
   @Inject private IPosteingangService          posteingangService;
   @Inject private IMeldungService              meldungService;
   /**
    * Supplies the post actions that stop the link listener from marking an entry as read.
    */
   @Inject IActionChainService actionChainService;
   
   /**
    * Built in the constructor by ContextInjectionFactory.make. Used only when an entry carries no
    * stored Base64 PDF.
    */
   private PdfPrinterController pdfController;

   /**
    * Assigned once in the constructor. The null checks in setFocus and reloadData guard calls made
    * before that assignment.
    */
   public final TableComposite        tableViewer;

   public TableComposite getTableViewer() {
      return tableViewer;
   }

   private final String           bnNr;
   private final String           userName;
   private Label                  lblInfo;
   /**
    * Page offset is (page - 1) * 50, so page 3 starts at row 100.
    */
   private static final int       MAX_PER_PAGE                = 50;
   /**
    * Cleared in needDataSource and set by the selection listener. While it is null, printCurrent
    * does nothing.
    */
   private IPosteingang selectedEntry               = null;
   /**
    * Parent of each print context, and passed to the markAsRead service calls.
    */
   private IEclipseContext        context;
   /**
    * Released by the dispose listener on tableViewer, not by this composite.
    */
   private Image                  attachmentImage             = null;

   public PosteingangComposite(final Composite parent, int style, String bnnr, String username, IEclipseContext context) throws Exception {
      super(parent, style);

      this.context = context;
      // Must come first, because uiUtils, styleEngine and posteingangService are used below. The
      // @Inject method handleTranslate also runs here while lblInfo is still null, which is why it
      // checks for null.
      ContextInjectionFactory.inject(this, context);
      
      String columndef = uiUtils.getEnvironment().equals("RAP") ? COLUMN_DEFINITION_RAP : COLUMN_DEFINITION_RCP;
      
      // An IOException is only logged, and construction continues.
      try (InputStream input = getClass().getResourceAsStream("/src/main/resources/icons/32/attachment_32.png")) {
         this.attachmentImage = new Image(parent.getDisplay(), input);
      } catch (IOException ioEx) {
         LOG.warn("Fehler beim Lasen des Bildes '{}' {}", "/src/main/resources/icons/32/attachment_32.png", ioEx);
      }
      
      this.pdfController = ContextInjectionFactory.make(PdfPrinterController.class, context);

      Composite form = new Composite(this, SWT.NONE);
      form.setLayout(new GridLayout(1, true));
      form.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

      bnNr = bnnr;
      userName = username;

      lblInfo = new Label(form, SWT.NONE);
      // Assigns a CSS class so the styling engine can theme the hint label.
      this.styleEngine.setClassname(lblInfo, "posteingangHinweis");

      TableCompositeSettings settings = new TableCompositeSettings();
      settings.setControlID(TABLE_ID);
      settings.setColString(columndef);
      settings.setColSortableString(SORTABLE_COLUMNS);
      settings.setClassloader(this.getClass().getClassLoader());
      tableViewer = new TableComposite(form, SWT.FULL_SELECTION  | SWT.BORDER, settings, context);
      // Registered right after creation so the icon is disposed together with the table.
      tableViewerAddDisposeListener();
      GridData gdtableViewer = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
      // A width hint of 0 keeps the table's preferred width from widening the layout, and the grab
      // flags still let it fill the space.
      gdtableViewer.widthHint = 0;
      tableViewer.setLayoutData(gdtableViewer);
      // A null search text counts all rows. The value is captured once and reused as the total for
      // unfiltered pages, so rows added later do not change it until the composite is rebuilt.
      long listCount = this.posteingangService.getCount(bnnr, username, null);
      LOG.info("Anzahl verfügbarer Datensätze: {}", listCount);
      tableViewer.setupPaging(listCount, MAX_PER_PAGE);

      tableViewer.setAllowDatabaseSorting(true);

      tableViewerSetTableCompositeEventListener(bnnr, username, listCount);

      // Every column of the chosen layout gets this provider. Eingangsdatum's provider is replaced
      // below with a DateLabelProvider.
      for (String colId : columndef.split(";")) {
         TableViewerColumn tvc = JfaceUtils.getColumn(tableViewer.getTableViewer(), colId);
         tvc.setLabelProvider(new StringLabelProvider(tableViewer.getTableViewer()) {

            private static final long serialVersionUID = 1L;

            @Override
            public Color getForeground(Object element) {
                  // update passes cell.getItem(). Any other element gets null, meaning the default
                  // color.
                  if (!(element instanceof TableItem)) {
                     return null;
                  }
                  TableItem item = (TableItem) element;
                  IPosteingang pev = (IPosteingang) item.getData();

                  // Rows whose subject reports an error are drawn in the system red.
                  if (pev.betreffContainsFehler()) {
                  Table table = tableViewer.getTableViewer().getTable();
                  return table.getDisplay().getSystemColor(SWT.COLOR_RED);
               }

               return null;
            }

            @Override
            public void update(ViewerCell cell) {
               super.update(cell);
               // Runs after super.update so the red foreground overrides whatever the base
               // provider set.
               cell.setForeground(getForeground(cell.getItem()));
               // the untitled first column shows the attachment icon
               if (cell.getColumnIndex() == 0 
                     && ((TableItem) cell.getItem()).getParent().getColumn(0).getText().isEmpty()) {
                  IPosteingang pev = (IPosteingang) cell.getItem().getData();
                  // The availability check runs for a row only when Transnr is non-null, and it is
                  // repeated on every update of that cell.
                  if (pev.getTransnr() != null) {
                     if (meldungService.isAvailable(pev.getTransnr())) {
                        cell.getItem().setData("attachment", true);
                        cell.setImage(attachmentImage);
                     }
                  }
               }
            }
         });
      }

      tableViewerAddMouseListener();
      tableViewerAddSelectionListener();

      // Shows Eingangsdatum as the initial sort column, descending. needDataSource treats only
      // SWT.UP as ascending.
      tableViewer.getTableViewer().getTable().setSortColumn(JfaceUtils.getColumn(tableViewer.getTableViewer(), "Eingangsdatum").getColumn());
      TableViewerColumn eDatumColumn = JfaceUtils.getColumn(tableViewer.getTableViewer(), "Eingangsdatum");
      eDatumColumn.setLabelProvider(new DateLabelProvider(tableViewer.getTableViewer()));
      tableViewer.getTableViewer().getTable().setSortDirection(SWT.DOWN);


      // handleTranslate is called again here because its injected call ran before lblInfo existed.
      reloadData();
      handleTranslate(messages);
   }
   
   
   private void tableViewerAddSelectionListener() {
      tableViewer.getTableViewer().getTable().addSelectionListener(new SelectionAdapter() {

         private static final long serialVersionUID = 1L;

         @Override
         public void widgetSelected(SelectionEvent e) {
            // Sent synchronously on every selection, before selectedEntry is updated.
            eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", null);

            // Items without an IPosteingang clear the selection and send no row event.
            if(!(e.item.getData() instanceof IPosteingang)) {
               selectedEntry = null;
               return;
            }
            else {
               selectedEntry = (IPosteingang) e.item.getData();
               
               eventBroker.send("SELECT_TABLE_ROW_EVENT_POSTEINGANG", tableViewer.getTableViewer().getTable());
            }
            
            
         }
      });
   }
   
   private void tableViewerAddMouseListener() {
      tableViewer.getTableViewer().getTable().addMouseListener(new MouseAdapter() {

         private static final long serialVersionUID = 1L;

         @Override
         public void mouseDoubleClick(MouseEvent e) {
            // A double-click prints only when a row is selected and selectedEntry is set.
            if (isPrintable()) {
               printCurrent();
            }
         }
      });
   }
   
   private void tableViewerSetTableCompositeEventListener(String bnnr, String username, long listCount) {
      tableViewer.setTableCompositeEventListener(new TableCompositeEventListener() {

         @Override
         public void dataLoaded(TableCompositeEvent tce) {
            // Calls the base handling first, then selects the first row of the new page.
            super.dataLoaded(tce);
            Table peTable = tableViewer.getTableViewer().getTable();
            if (peTable.getItemCount() > 0) {
               Event selectionEvent = new Event();
               // setSelection alone fires no SWT event. The synthetic Selection event makes the
               // selection listener set selectedEntry again after needDataSource cleared it.
               peTable.setSelection(0);
               selectionEvent.item = peTable.getSelection()[0];
               
               peTable.notifyListeners(SWT.Selection, selectionEvent);
            }
            else {
               // With an empty page, only the row event is sent (passing the table), and
               // selectedEntry stays null.
               eventBroker.send("SELECT_TABLE_ROW_EVENT_POSTEINGANG", peTable);
            }
            
         }

         @Override
         public void needDataSource(TableCompositeEvent e) {
            // Cleared because the rows are about to be replaced.
            selectedEntry = null;
            List<? extends IPosteingang> liste;
            try {
               int itemsPerPage = e.getItemsPerPage();
               String sortCol = e.getSortColumnID();
               // The displayed date column id is mapped to the sort key passed to getList.
               if ("eingangsdatumStr".equals(sortCol))
                  sortCol = "eingangsdatum";

               if (e.getSearchtxt().isEmpty()) {
                  // Example: page 2 with 50 per page reads from offset 50. Ascending is true only
                  // for SWT.UP.
                  liste = posteingangService.getList(bnnr, username, sortCol, e.getSortDirection() == SWT.UP, (e.getCurrentPage() - 1) * itemsPerPage, itemsPerPage, null);
                  LOG.info("Anzahl gelesener Datensätze: {}", liste.size());
                  // Uses the count captured at construction instead of querying again.
                  e.setMaxItems(listCount);
               } else {
                  liste = posteingangService.getList(bnnr, username, sortCol, e.getSortDirection() == SWT.UP, (e.getCurrentPage() - 1) * itemsPerPage, itemsPerPage, e.getSearchtxt());
                  LOG.info("Anzahl gelesener Datensätze: {}", liste.size());
                  // A search changes the total, so it is counted again for every search page.
                  long count = posteingangService.getCount(bnNr, userName, e.getSearchtxt());
                  LOG.info("Anzahl verfügbarer Datensätze: {}", count);
                  e.setMaxItems(count);
               }
               // If any step throws, setData is skipped and the error is only logged.
               e.setData(liste.toArray());

            } catch (Exception ex) {
               LOG.error("Fehler beim Laden der Tabelle.", ex);
            }
         }
      });
   }

   private void tableViewerAddDisposeListener() {
      tableViewer.addDisposeListener(new DisposeListener() {
        private static final long serialVersionUID = 1L;

      @Override
      public void widgetDisposed(DisposeEvent event) {
         attachmentImage.dispose();
      }
      });
   }
   
   @Focus
   public boolean setFocus() {
      // Hands focus to the table only while it exists and is not disposed.
      if ((tableViewer != null) && (!tableViewer.isDisposed())) {
         return tableViewer.setFocus();
      }
      return false;
   }

   @Override
   public boolean isPrintable() {
      LOG.debug("Selected Rows: {}", tableViewer.getTableViewer().getTable().getSelection().length);
      if (tableViewer.getTableViewer().getTable().getSelection().length > 0) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * e4 calls this on injection and again when injected values change. The label text is read from
    * the messages field, not from msg.
    */
   @Inject
   private void handleTranslate(@Optional PostEingangCompositeMessages msg) {
      if (lblInfo != null && !lblInfo.isDisposed()) {
         if (uiUtils.getEnvironment().equals("RAP")) {
            lblInfo.setText(messages.lblPostEingangHinweisWithDeletion);
         } else {
            lblInfo.setText(messages.lblPostEingangHinweis);
         }
      }
   }

   public void reloadData() {
      if ((tableViewer != null) && (!tableViewer.isDisposed())) {
         // Delegates to the TableComposite, which triggers needDataSource and then dataLoaded.
         tableViewer.reloadData();
      }
   }

   @Override
   public void printCurrent() {
      if (selectedEntry != null) {
         // The child context carries the entry under a string key and under its interface. It is
         // disposed in the dialog's close, or in the catch block on failure.
         IEclipseContext printContext = context.createChild("Printcontext");
         
         printContext.set("itsg_selected_data", selectedEntry);
         printContext.set(IPosteingang.class, selectedEntry);
         
         byte[] pdf;
         String pdfBase64 = this.selectedEntry.getPdf();
         
         try {
            // A stored PDF is Base64 text. ISO-8859-1 maps each character to exactly one byte
            // before decoding. Without stored text, the controller generates the PDF.
            if (StringUtils.isNotEmpty(pdfBase64)) {
               pdf = Base64.getDecoder().decode(pdfBase64.getBytes(StandardCharsets.ISO_8859_1));
            } else {
               pdf = pdfController.printPdfPostEingang(selectedEntry);
            }

            Date eingangsdatum = this.selectedEntry.getEingangsdatum();
            String formattedEingangsdatum = "";
            if (eingangsdatum != null) {
               // Produces 17 digits down to milliseconds. With no date, an empty string is
               // inserted into printFileName.
               SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
               formattedEingangsdatum = sdf.format(eingangsdatum);
            }
            String filename = String.format(messages.printFileName, formattedEingangsdatum);
            String downloadUrl = uiUtils.getDownloadLink(pdf, filename).toString();

            LinkDialog dialog = new LinkDialog(parentShell, uiUtils) {
               private static final long serialVersionUID = 1L;

               @Override
               public boolean close() {
                  // Reloading re-runs dataLoaded, which selects the first row again. The extra
                  // setSelection(0) fires no event.
                  tableViewer.reloadData();
                  tableViewer.getTableViewer().getTable().setSelection(0);
                  eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", null);
                  if (context != null) {
                     // Detaches the dialog from printContext before disposing it.
                     ContextInjectionFactory.uninject(this, printContext);
                     printContext.dispose();
                  }
                  return super.close();
               }

               @Override
               protected FailedOpeningLinkListener getFailedOpeningLinkListener() {
                  // Replaces the default failure text with the localized message.
                  return new FailedOpeningLinkListener(parentShell) {

                     private static final long serialVersionUID = 1L;

                     public String getText() {
                        return messages.failedOpenLinkDialogText;
                     }
                  };
               }

            };

            // marks the entry as read unless a post action takes over
            dialog.addHyperLinkListener(new Listener() {

               private static final long serialVersionUID = 1L;

               @Override
               public void handleEvent(Event event) {
                  // Reads the field when the link is clicked, not at the time printCurrent ran.
                  if (selectedEntry == null) {
                     return;
                  }
                  List<String> currentActionFilter = new ArrayList<String>();
                  currentActionFilter.add("ui");
                  currentActionFilter.add("benutzernachricht");
                  currentActionFilter.add("benutzernachricht_anzeigen");

                  List<IPostAction> postActions = actionChainService.getPostActions(printContext, currentActionFilter);
                  // If any post action matches the filters, marking as read is left to it.
                  if (postActions.size() > 0) {
                     return;
                  }

                  // A switch on a null String throws, so null becomes "", which, like any unknown
                  // type, marks nothing.
                  String typ = selectedEntry.getTyp();
                  if (typ == null) {
                     typ = "";
                  }
                  switch (typ) {
                  case "V":
                     posteingangService.markAsReadVersicherungsnummern(context, selectedEntry.getTransnr(), selectedEntry.getVerfahren());
                     break;
                  case "B":
                     posteingangService.markAsReadBenutzerNachrichten(context, selectedEntry.getGuid(), bnNr, userName);
                     break;
                  case "R":
                     posteingangService.markAsReadRueckMeldungen(context, selectedEntry.getTransnr(), selectedEntry.getVerfahren());
                     break;
                  }
               }
            });
            // Resolves the dialog's injected fields from printContext, where the selected entry is
            // available.
            ContextInjectionFactory.inject(dialog, printContext);
            // Non-blocking, so open returns at once and cleanup happens in close.
            dialog.setBlockOnOpen(false);

            String printDialogText = "";
            if ("RAP".equals(uiUtils.getEnvironment())) {
               printDialogText = messages.printDialogTextRAP;
            } else {
               printDialogText = messages.printDialogTextRCP;
            }
            dialog.open(8, messages.printDialogHeader, printDialogText, downloadUrl, messages.printDialogLink);

         } catch (Exception ex) {
            LOG.error("Fehler beim Öffnen der PDF-Datei.", ex);
            // close will not run when opening fails, so the print context is disposed here.
            if (printContext != null) {
               printContext.dispose();
            }
         }
      }
   }
}
