package de.privatra.svnet.common.local.ui;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.controls.AbstractFormView;
import de.privatra.svnet.common.local.l10n.Messages;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * View zur Übernahme der Daten aus sv.net/classic.
 * 
 */
public class ClassicTransferView extends AbstractFormView {
  /**
   * Logger
   */
  private static final Logger LOG = LoggerFactory.getLogger(ClassicTransferView.class);
  /**
   * Max Anzahl an Jahre, die eine Übernahme von Daten aus der alten svnet/Anwendung erlaubt.
   */
  private static final int MAX_IMPORT_YEARS = 4;
  /**
   * Name des Kontext-Eintrags für die Initialdaten.
   */
  public static final String INPUT_TYPE_INITIAL = "initial_input";
  /**
   * Name des Kontext-Eintrags für den Status nach der Übernahme.
   */
  public static final String INPUT_TYPE_STATUS = "import_status";
  /**
   * Name des Kontext-Eintrags für Fehler.
   */
  public static final String INPUT_TYPE_ERROR = "error";
  /**
   * Rand des Formulars
   */
  private static final int FORM_MARGIN = 10;
  /**
   * Messages
   */
  @Inject
  @Translation
  private Messages messages;
  /**
   * Aktives Shell-Objekt
   */
  @Inject
  @Named("activeShell")
  private Shell shell;
  /**
   * Used by setEnabled to announce state changes to the toolbar controller.
   */
  @Inject
  private IEventBroker eventBroker;
  /**
   * Context-Objekt
   */
  @Inject
  private IEclipseContext context;
  /**
   * Starts false, so the start button stays disabled until a readable path is set and the checkbox
   * is ticked.
   */
  private boolean enabled = false;
  /**
   * Pfad zur alten Applikation.
   */
  private Text pathField;
  /**
   * Confirmation checkbox. It is created in the description section, so it exists before the path
   * field can fire switchEnabled.
   */
  private Button acceptConditions;
  /**
   * Warn- und Fehlermeldungen.
   */
  private Label warnHint;
  /**
   * Struktur mit diversen Daten für die Übernahme.
   */
  private ClassicTransferViewData viewData;

  /**
   * Initialer Aufbau des Views
   *
   * @param parent
   *          parent
   */
  @PostConstruct
  public void createContent(final Composite parent) {
    ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
    sc.setShowFocusedControl(true);
    sc.setExpandHorizontal(true);
    sc.setExpandVertical(true);
    Composite content = new Composite(sc, SWT.NONE);
    GridLayoutFactory.swtDefaults().margins(FORM_MARGIN, FORM_MARGIN).applyTo(content);
    // Sections definieren
    createDescriptionSection(content);
    // This must come after createDescriptionSection. The path field's Modify listener calls
    // switchEnabled, which reads acceptConditions, so the checkbox has to exist first.
    createInputSection(content);
    sc.setContent(content);
  }

  /**
   * Erstellt den Bearbeitungsabschnitt.
   * 
   * @param parent
   *          Parent
   */
  private void createInputSection(final Composite parent) {
    int totalSpan = 3;
    int verticalIndent = 10;
    Composite migrationSection = new Composite(parent, SWT.NONE);
    GridData sectionGD = new GridData(SWT.FILL, SWT.TOP, true, false);
    sectionGD.verticalIndent = verticalIndent;
    migrationSection.setLayoutData(sectionGD);
    GridLayoutFactory.swtDefaults().numColumns(totalSpan).applyTo(migrationSection);
    // Panel-Design vorgeben für den Section-Bereich
    getStyleEngine().setClassname(migrationSection, "swt_form_panel");
    Label l = new Label(migrationSection, SWT.NONE);
    // String.valueOf turns a missing translation into "null", so the StringBuilder constructor
    // does not throw on it.
    l.setText(new StringBuilder(String.valueOf(this.messages.classicExePath)).append(":").toString());
    l.setLayoutData(new GridData());
    GridData gd = new GridData();
    l.setLayoutData(gd);
    this.pathField = new Text(migrationSection, SWT.BORDER | SWT.FLAT);
    // The field cannot be edited or focused for typing, so its text changes only through the
    // directory dialog or setInput. Each change fires Modify.
    this.pathField.setEditable(false);
    this.pathField.setEnabled(false);
    this.pathField.addListener(SWT.Modify, event -> switchEnabled());
    gd = new GridData(GridData.FILL_HORIZONTAL);
    this.pathField.setLayoutData(gd);
    Button selectPathButton = new Button(migrationSection, SWT.FLAT);
    selectPathButton.setText(this.messages.startDirectoryChooserButton);
    selectPathButton.addListener(SWT.Selection, event -> {
      DirectoryDialog dialog = new DirectoryDialog(ClassicTransferView.this.shell);
      // open returns null when the dialog is cancelled; the previous path is kept.
      String newPath = dialog.open();
      if (newPath != null) {
        // Verzeichnis wurde ausgewählt
        ClassicTransferView.this.pathField.setText(newPath);
      }
    });
    this.warnHint = new Label(migrationSection, SWT.NONE);
    this.warnHint.setLayoutData(new GridData());
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = totalSpan;
    this.warnHint.setLayoutData(gd);
    this.warnHint.setVisible(false);
    // Design dieses Styles über CSS definiert
    getStyleEngine().setClassname(this.warnHint, "warn");
  }

  /**
   * Prüft die Bestätigung, dass man keinerlei Daten mehr im Klassiker setzen wird, sowie den Pfad zur Applikation, ob
   * eine Übernahme aktiviert werden kann.
   */
  private void switchEnabled() {
    if (this.pathField.getText() != null) {
      Path path = Paths.get(this.pathField.getText());
      // Only readability of the chosen path is checked, not whether a particular file exists in
      // it.
      boolean pathAccessible = path.toFile().canRead();
      this.warnHint.setVisible(!pathAccessible);
      boolean accept = this.acceptConditions.getSelection();
      // Both the path and the confirmation are required. Every call publishes a state event, even
      // if the value is unchanged.
      this.setEnabled(pathAccessible && accept);
      this.warnHint.redraw();
    }
  }

  /**
   * Erstellt den Beschreibungsbereich.
   * 
   * @param parent
   *          Parent
   */
  private void createDescriptionSection(final Composite parent) {
    int totalSpan = 3;
    Composite migrationSection = new Composite(parent, SWT.NONE);
    GridData sectionGD = new GridData(SWT.FILL, SWT.TOP, true, false);
    migrationSection.setLayoutData(sectionGD);
    GridLayoutFactory.swtDefaults().numColumns(totalSpan).applyTo(migrationSection);
    // Panel-Design vorgeben für den Section-Bereich
    getStyleEngine().setClassname(migrationSection, "swt_form_panel");
    Label l = new Label(migrationSection, SWT.NONE);
    l.setText(this.messages.transferClassicViewHeader);
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
    gd.horizontalSpan = totalSpan;
    l.setLayoutData(gd);
    // Design dieses Styles über CSS definiert
    getStyleEngine().setClassname(l, "swt_form_h1");
    // Beschreibung erzeugen, dazu diverse Werte aus dem Message-Bundle
    // übernehmen
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(System.currentTimeMillis());
    // Gives the same day and month four years back from today, shown as the earliest date that
    // will be taken over.
    cal.add(Calendar.YEAR, -MAX_IMPORT_YEARS);
    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
    l = new Label(migrationSection, SWT.WRAP);
    // The formatted date fills the format placeholder of transferClassicViewDesc1.
    l.setText(String.format(this.messages.transferClassicViewDesc1, sdf.format(cal.getTime())));
    gd = new GridData(SWT.FILL, SWT.FILL, true, false);
    gd.horizontalSpan = totalSpan;
    l.setLayoutData(gd);
    l = new Label(migrationSection, SWT.WRAP);
    l.setText(this.messages.transferClassicViewDesc2);
    gd = new GridData(SWT.FILL, SWT.FILL, true, false);
    gd.horizontalSpan = totalSpan;
    l.setLayoutData(gd);
    l = new Label(migrationSection, SWT.WRAP);
    l.setText(this.messages.transferClassicViewDesc3);
    gd = new GridData(SWT.FILL, SWT.FILL, true, false);
    gd.horizontalSpan = totalSpan;
    l.setLayoutData(gd);
    int verticalIndent = 10;
    l = new Label(migrationSection, SWT.WRAP);
    l.setText(this.messages.transferClassicViewHint);
    gd = new GridData(SWT.FILL, SWT.FILL, true, false);
    gd.horizontalSpan = totalSpan;
    gd.verticalIndent = verticalIndent;
    l.setLayoutData(gd);
    getStyleEngine().setClassname(l, "warn");
    this.acceptConditions = new Button(migrationSection, SWT.CHECK);
    this.acceptConditions.setText(this.messages.transferClassicAcceptConditions);
    // Ticking or unticking the box re-evaluates the enabled state, just as a path change does.
    this.acceptConditions.addListener(SWT.Selection, event -> switchEnabled());
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = totalSpan;
    this.acceptConditions.setLayoutData(gd);
    getStyleEngine().setClassname(this.acceptConditions, "white");
  }

  /**
   * Versieht diesen Part mit den Initialdaten.
   * 
   * @param viewData
   *          ClassicTransferViewData
   */
  @Inject
  @Optional
  public void setInput(@Named(INPUT_TYPE_INITIAL) final ClassicTransferViewData viewData) {
    // The same object is filled and returned later by getFormData.
    this.viewData = viewData;
    if (viewData.getExePath() != null) {
      LOG.debug("Setze den Pfad zur Exe-Datei in das Eingabefeld.");
      // Setting the text fires Modify, so switchEnabled recalculates the enabled state and the
      // hint visibility here.
      this.pathField.setText(viewData.getExePath().toFile().getAbsolutePath());
    }
    // This runs after the path is set, because switchEnabled may have hidden the hint. Doing it
    // later keeps the not-accessible warning visible.
    if (!viewData.isAccessible()) {
      LOG.warn("Die Anwendung sv.net/classic ist nicht aufrufbar.");
      this.warnHint.setText(this.messages.transferClassicViewClassicNotAccessible);
      this.warnHint.setVisible(true);
    }
  }

  /**
   * Zeigt Migrationsstatus einer erfolgreichen Übernahme.
   * 
   * @param viewData
   *          ClassicTransferViewData
   */
  @Inject
  @Optional
  public void showImportStatus(@Named(INPUT_TYPE_STATUS) final ClassicTransferViewData viewData) {
    BaseMessageDialog dialog = new BaseMessageDialog(this.shell);
    dialog.openInformation(this.messages.transferClassicDoneHeader, this.messages.transferClassicDoneMessage);
  }

  /**
   * Empfängt ein Error-Event und zeigt ggf. eine Fehlermeldung an.
   * 
   * @param viewData
   *          ClassicTransferViewData
   */
  @Inject
  @Optional
  public void showProtocolData(@Named(INPUT_TYPE_ERROR) final ClassicTransferViewData viewData) {
    // A null error message shows no dialog.
    if (viewData.getErrorMessage() != null) {
      BaseMessageDialog dialog = new BaseMessageDialog(this.shell);
      dialog.openError(this.messages.errorTransferClassic, viewData.getErrorMessage());
    }
  }

  /**
   * Setzt den View zurück; hier ohne Funktion.
   */
  @Override
  public void resetView() {
  }

  /**
   * Methode zum Auslesen der Formulardaten
   *
   * @return ClassicTransferViewData Datenstruktur zur Migration.
   */
  @Override
  public Object getFormData() {
    // Overwrites the path and the checkbox state in the stored viewData and returns that same
    // instance, not a copy.
    this.viewData.setExePath(Paths.get(this.pathField.getText()));
    this.viewData.setConditionsAccepted(this.acceptConditions.getSelection());
    return this.viewData;
  }

  /**
   * Setzt Enabled-Status der Buttons für die Navigation
   *
   * @param enable
   *          <code>true</code> wenn diese für die Navigation aktiv herausgestellt werden sollen
   */
  public void setEnabled(final boolean enable) {
    // The flag is set before sending because listeners read it back through isEnabled.
    // IEventBroker.send delivers synchronously, so the toolbar updates before this method returns.
    this.enabled = enable;
    this.eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", this.getPart());
  }

  /**
   * @return <code>true</code> wenn Buttons für die Navigation enabled sein sollen
   */
  @Override
  public boolean isEnabled() {
    return this.enabled;
  }

  /**
   * Setzt den Fokus auf das erste Eingabefeld des View.
   */
  @Override
  public void resetFocus() {
    this.pathField.setFocus();
  }
}
