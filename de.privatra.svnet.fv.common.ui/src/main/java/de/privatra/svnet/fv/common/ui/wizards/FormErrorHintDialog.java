/*
 * Shows a modal dialog with three stacked groups: the error text passed in, the guidelines hint
 * text, and a contact person table that can be filtered by department. Callers set the texts
 * through the setters and then open the dialog; createDialogArea first injects the dialog's fields
 * from the stored context and only then builds the three panels, because the panels read the
 * injected messages, styling engine, services and session. close reverses that injection before
 * the shell is disposed.
 */
package de.privatra.svnet.fv.common.ui.wizards;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.controls.ContactPersonTablePart;
import de.privatra.svnet.common.persistence.model.IFachbereich;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.persistence.model.IKontakt;
import de.privatra.svnet.common.persistence.services.IFachbereichService;
import de.privatra.svnet.common.persistence.services.IKontaktService;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.InjectionException;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Eine Dialog mit dem Hinweistext bei fehlerhafter eingabe und einem Widget mit
 * den Kontaktpersonen.
 * 
 * 
 */
public class FormErrorHintDialog extends Dialog {

   /** generated serialVersionUID */
   private static final long serialVersionUID = 4013100166024645092L;
   private static final Logger LOG = LoggerFactory.getLogger(FormErrorHintDialog.class);

   /**
    * The height constants feed GridData heights: the three groups' height hints add up to 130 +
    * 200 + 300 = 630 pixels and their minimums to 130 + 120 + 250 = 500.
    */
   private static final int PARTNERGROUP_MIN_HEIGHT = 250;
   private static final int PARTNERGROUP_DEFAULT_HEIGHT = 300;

   private static final int HINTGROUP_MIN_HEIGHT = 120;
   private static final int HINTGROUP_DEFAULT_HEIGHT = 200;

   private static final int ERRORTEXT_HEIGHT = 130;
   /**
    * The table gets the partner group's minimum height, 250, so it fits in that group even at its
    * smallest.
    */
   private static final int CONTACT_PERSON_TABLE_HEIGHT = PARTNERGROUP_MIN_HEIGHT;

   private static final int DEFAULT_DIALOG_WIDTH = 650;
   private static final int DEFAULT_DIALOG_HEIGTH = 650;

   protected static final int INFO_FIELD_WIDTH = 250;

   /**
    * Kept from the constructor because it is used for injecting this dialog, for creating the
    * contact table part and for uninjecting in close.
    */
   private IEclipseContext context;

   @Inject
   @Optional
   private IClientSession session;

   @Inject
   @Optional
   private IStylingEngine styleEngine;

   @Inject
   @Optional
   @Translation
   private FormErrorHintPageMessages messages;

   @Inject
   private IKontaktService kontaktService;

   @Inject
   private IFachbereichService fachbereichService;

   /**
    * Empty defaults, so the dialog shows blank texts and a blank title if a setter is not called
    * before the dialog area is created.
    */
   private String hint = "";
   private String errortext = "";
   private String title = "";

   public FormErrorHintDialog(IEclipseContext context) {
      // The parent shell is whichever Shell is currently active in the given context.
      super(context.getActive(Shell.class));
      this.context = context;
   }

   @Override
   protected Point getInitialSize() {
      return new Point(DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGTH);
   }

   @Override
   protected Control createDialogArea(Composite parent) {

      // Must run before any panel is built, since until then messages, styleEngine and the
      // services are still null.
      ContextInjectionFactory.inject(this, context);

      Composite basePanel = (Composite) super.createDialogArea(parent);
      GridLayout gl = (GridLayout) basePanel.getLayout();
      // Tightens the layout so the three groups sit one pixel apart vertically with no margin
      // height.
      gl.marginTop = 1;
      gl.marginBottom = 1;
      gl.marginHeight = 0;
      gl.verticalSpacing = 1;

      createTopPanel(basePanel);
      createHintPanel(basePanel);
      createBottomPanel(basePanel);

      // The title is read only here, so setTitle has an effect only if it is called before the
      // dialog area is created.
      getShell().setText(title);

      return basePanel;
   }

   /**
    * Like setErrorText, the value is copied into the Text widget only when the panel is built, so
    * later calls do not change an open dialog.
    */
   public void setHint(String hint) {
      this.hint = hint;
   }

   public void setErrorText(String text) {
      this.errortext = text;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   /**
    * erzeugt die Gruppe, die dem Benutzer den Fehlertext anzeigt
    */
   protected void createTopPanel(Composite parent) {

      // Text
      final Group hintGroup = new Group(parent, SWT.NONE);
      hintGroup.setLayout(new FillLayout());
      // Grabs both directions so this group shares extra dialog space; minimum and hint are both
      // 130, so it is laid out at 130 pixels high.
      hintGroup.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
      GridData gdHintGroup = (GridData) hintGroup.getLayoutData();
      gdHintGroup.minimumHeight = ERRORTEXT_HEIGHT;
      gdHintGroup.heightHint = ERRORTEXT_HEIGHT;
      hintGroup.setText(messages.hintDialogHeader);
      styleEngine.setClassname(hintGroup, "dialogGroup");

      // Only vertical scrolling: the content expands to the visible width, and long text wraps and
      // scrolls downward instead of sideways.
      ScrolledComposite sc = new ScrolledComposite(hintGroup, SWT.V_SCROLL);
      sc.setLayout(new FillLayout());
      sc.setExpandHorizontal(true);
      sc.setExpandVertical(true);

      final Composite hintPane = new Composite(sc, SWT.NONE);
      hintPane.setLayout(new FillLayout());
      sc.setContent(hintPane);

      // Wrapped text gets taller as the width shrinks, so the scroll minimum size is recomputed on
      // every resize of the scrolled area.
      sc.addControlListener(new ControlAdapter() {

         private static final long serialVersionUID = -4942502248002090608L;

         @Override
         public void controlResized(ControlEvent e) {

            // Resize events can still arrive while the dialog is being torn down; the early return
            // avoids touching disposed widgets.
            if (hintGroup.isDisposed()) {
               return;
            }

            hintGroup.layout();
            Rectangle r = sc.getClientArea();

            // computeSize with the current client width and SWT.DEFAULT height gives the height
            // the wrapped text needs at that width; with setExpandVertical, a larger height turns
            // on the scroll bar.
            sc.setMinSize(hintPane.computeSize(r.width, SWT.DEFAULT));
            sc.layout();
         }
      });

      // Read-only wrapping text holding the error text set by setErrorText.
      Text hintField = new Text(hintPane, SWT.FLAT | SWT.WRAP);
      hintField.setEditable(false);
      hintField.setText(this.errortext);
      styleEngine.setClassname(hintField, "groupText");

      // Initial sizing, since the resize listener only fires once the area is actually resized;
      // the client area may still be empty at this point.
      hintPane.layout();
      Rectangle r = sc.getClientArea();
      sc.setMinSize(hintPane.computeSize(r.width, SWT.DEFAULT));
      sc.layout();
   }

   /**
    * erzeugt die Gruppe, die dem Benutzer die Richtlinien (Hinweistext) anzeigt
    */
   protected void createHintPanel(Composite parent) {

      // Text
      final Group hintGroup = new Group(parent, SWT.NONE);
      hintGroup.setLayout(new FillLayout());
      hintGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      GridData gdHintGroup = (GridData) hintGroup.getLayoutData();
      gdHintGroup.minimumHeight = HINTGROUP_MIN_HEIGHT;
      // Unlike the top group, the hint group may shrink from its 200 pixel hint to 120.
      gdHintGroup.heightHint = HINTGROUP_DEFAULT_HEIGHT;
      hintGroup.setText(messages.guidlines);
      styleEngine.setClassname(hintGroup, "dialogGroup");

      ScrolledComposite sc = new ScrolledComposite(hintGroup, SWT.V_SCROLL);
      sc.setLayout(new FillLayout());
      sc.setExpandHorizontal(true);
      sc.setExpandVertical(true);

      final Composite hintPane = new Composite(sc, SWT.NONE);
      hintPane.setLayout(new FillLayout());
      sc.setContent(hintPane);

      sc.addControlListener(new ControlAdapter() {

         private static final long serialVersionUID = -356926828770114280L;

         @Override
         public void controlResized(ControlEvent e) {

            if (hintGroup.isDisposed()) {
               return;
            }

            hintGroup.layout();
            Rectangle r = sc.getClientArea();

            sc.setMinSize(hintPane.computeSize(r.width, SWT.DEFAULT));
            sc.layout();
         }
      });

      Text hintField = new Text(hintPane, SWT.FLAT | SWT.WRAP);
      hintField.setEditable(false);
      hintField.setText(this.hint);
      styleEngine.setClassname(hintField, "groupText");

      // Same initial sizing as in createTopPanel, here for the guidelines text.
      hintPane.layout();
      Rectangle r = sc.getClientArea();
      sc.setMinSize(hintPane.computeSize(r.width, SWT.DEFAULT));
      sc.layout();
   }

   /**
    * erzeugt eine Table Schablone die dem benutzer ein Partner zur Auswahl bietet
    */
   protected void createBottomPanel(Composite parent) {

      final Group partnerGroup = new Group(parent, SWT.NONE);
      partnerGroup.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.FILL_HORIZONTAL));
      partnerGroup.setText(messages.contactPerson);
      styleEngine.setClassname(partnerGroup, "dialogGroup");
      partnerGroup.setLayout(new FillLayout());

      // Takes the GridData object set above and adjusts its heights to between 250 and 300 pixels.
      final GridData gdPartnerGroup = (GridData) partnerGroup.getLayoutData();
      gdPartnerGroup.minimumHeight = PARTNERGROUP_MIN_HEIGHT;
      gdPartnerGroup.heightHint = PARTNERGROUP_DEFAULT_HEIGHT;

      // Created through the context, so the table part receives its own injected dependencies.
      final ContactPersonTablePart partnerTablePart = ContextInjectionFactory.make(ContactPersonTablePart.class, this.context);
      partnerTablePart.createContent(partnerGroup, CONTACT_PERSON_TABLE_HEIGHT);

      // Fachbereiche als Filter setzen
      List<? extends IFachbereich> departmentsList = this.fachbereichService.getList();
      // Copies each department's getBez() into an array, keeping the service order, which becomes
      // the filter choices.
      String[] departmentNames = new String[departmentsList.size()];
      int l = departmentsList.size();
      for (int i = 0; i < l; i++) {
         departmentNames[i] = departmentsList.get(i).getBez();
      }

      partnerTablePart.setDepartmentFilterInput(departmentNames);
      // The company is read from the session under the key "SESSION_FIRMA"; only its getPlz()
      // value is used, for the first table input.
      IFirma company = (IFirma) session.getValue("SESSION_FIRMA");

      // Each selection in the department combo reloads the table with that department's contacts
      // and uses the department name as the table title.
      partnerTablePart.addDepartmentSelectionListener(new SelectionAdapter() {

         private static final long serialVersionUID = 7960446715624510423L;

         /**
          * Die Kontaktliste nach dem ausgewaehlten Fachbereich per Filter aktualisieren
          */
         @Override
         public void widgetSelected(SelectionEvent e) {

            // Only Combo sources are handled; events from any other widget are ignored.
            if (e.widget instanceof Combo) {
               Combo c = (Combo) e.widget;
               String department = c.getText();
               LOG.info("Benutzer waehlte Fachbereich: '{}'", department);
               partnerTablePart.setKrankenkasseTitle(department);
               List<? extends IKontakt> filteredContacts = FormErrorHintDialog.this.kontaktService.getList(department);
               // Passes null where the initial load passes the company's getPlz() value.
               partnerTablePart.setInput(filteredContacts, null);
            }
         }
      });
      // Loads the contacts of the first department in the service's list, which therefore needs at
      // least one entry.
      List<? extends IKontakt> kontakteList = this.kontaktService.getList(departmentNames[0]);
      partnerTablePart.setInput(kontakteList, company.getPlz());
   }

   /**
    * Schliessen Button nicht anzeigen, es gibt nur Ok
    * 
    * @see org.eclipse.jface.dialogs.Dialog#createButton(org.eclipse.swt.widgets.Composite, int, java.lang.String, boolean)
    */
   @Override
   protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {

      // Cancel Button nicht erzeugen, nur Ok
      if (id == IDialogConstants.CANCEL_ID) {
         // Returning null for the cancel id means no Cancel button is added, so OK is the only
         // button in the bar.
         return null;
      }
      return super.createButton(parent, id, label, defaultButton);
   }

   @Override
   public boolean close() {

      if (this.context != null) {
         try {
            // Undoes the injection done in createDialogArea so the context no longer updates this
            // dialog's fields; failures are logged and close still goes on.
            ContextInjectionFactory.uninject(this, this.context);
         } catch (InjectionException ie) {
            LOG.error("Fehler beim Auflösen der Injizierung", ie);
         }
      }
      return super.close();
   }
}
