/*
 * Builds an E4 form part that shows one user's login and master data in a two-column grid inside a
 * scrolled composite, with its labels taken from injected translated messages. The @PostConstruct
 * method createContent creates the dialog, the layout and both sections, and setInput then copies
 * a UserViewInput into the widgets, so the widgets must exist before setInput runs. Editable text
 * fields report changes through DirtyListener, and the e-mail field also through the inner
 * FieldStateListener. getFormData writes the typed passwords, e-mail and name back into the stored
 * input and returns a UserInputData with label, field and value pairs. resetView reapplies the
 * stored input, clears the part's dirty flag and sends a state-changed event.
 */
package de.privatra.svnet.common.controls;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.controls.form.helper.FieldInputCheckHelper;
import de.privatra.svnet.common.controls.form.input.UserViewInput;
import de.privatra.svnet.common.data.UserInputData;

import java.text.SimpleDateFormat;
import java.util.function.Supplier;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UserView für Benutzerdaten.
 */
public class UserView extends AbstractFormView {

  /** Logger für diese Klasse. */
  private static final Logger LOG = LoggerFactory.getLogger(UserView.class);

  /** Horizontale Ausbreitung. */
  private static final int HORIZONTAL_SPAN_2 = 2;

  /** Anzahl der Spalten. */
  private static final int COLUMNS_2 = 2;

  /** Minimale Länge des Passwortes. */
  private static final Integer MINLEN_PWD = Integer.valueOf(4);

  /** Maximale Länge des Passwortes. */
  private static final Integer MAXLEN_PWD = Integer.valueOf(10);

  /** Maximale Länge der E-Mail-Adresse. */
  private static final Integer MAXLEN_EMAIL = Integer.valueOf(100);

  /** Fabrik für {@link FieldInputCheckHelper}. */
  private static final Supplier<FieldInputCheckHelper> FIELD_INPUT_CHECK_HELPER_FACT =
          FieldInputCheckHelper::new;

  /** Styling Engine = CSS Unterstützung. */
  @Inject
  private IStylingEngine styleEngine;

  /** Part. */
  @Inject
  private MPart part;

  /** EventBroker. */
  @Inject
  private IEventBroker eventBroker;

  /** Texte, vom E4-InjectSystem. */
  @Inject
  @Translation
  private UserViewMessages messages;

  /** {@link IConfigurationElement}. */
  @Inject
  protected IConfigurationElement viewEl;

  /** Loginname. */
  private Text loginNameField;

  /** Erstes Passwort. */
  private Text passwordField1;

  /** Zweites Passwort. */
  private Text passwordField2;

  /** Rolle. */
  private Label roleField;

  /** E-Mail. */
  private Text emailField;

  /** Status. */
  private Label statusField;

  /** Firmenname. */
  private Text companyField;

  /** Benutzernummer = Betriebsnummer. */
  private Label companyNumberField;

  /** Die Anwendungsdaten. */
  private UserViewInput input;

  /** Prüfhelper. */
  private FieldInputCheckHelper fieldInputCheckHelper;

  /** Main {@link Shell} für PopUps. */
  @Inject
  @Named(IServiceConstants.ACTIVE_SHELL)
  private Shell parentShell;


  /** Die Dialogbox, der Dialog. */
  private BaseMessageDialog messageDialog;

  /**
   * Fokusiert das E-Mail-Feld.
   */
  public void setFocusEmailField(){
    // Needs createContent to have run first; before that emailField is null.
    emailField.setFocus();
  }

  /**
   * Erzeugen des Inhalts.
   *
   * @param parent Elternelement
   */
  @PostConstruct
  private void createContent(Composite parent) {

    // Den Dialog initialisieren
    messageDialog = new BaseMessageDialog(parentShell);
    // The dialog is created once here and reused by getFormData to report an error while setting
    // the password.
    messageDialog.setBlockOnOpen(false); // Non-Modal => Nicht blockierend.

    // Formular als Scrolled und Content
    ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
    // When a child gets focus, the scrolled composite scrolls it into view.
    sc.setShowFocusedControl(true);
    // Together with setMinSize below, the panel stretches to fill the viewport, and scrollbars
    // appear only when the viewport is smaller than the panel's preferred size.
    sc.setExpandHorizontal(true);
    sc.setExpandVertical(true);

    // The span equals the column count of 2, so headers and the spacer take a whole grid row.
    int totalSpan = HORIZONTAL_SPAN_2;
    Composite contentPanel = new Composite(sc, SWT.NONE);
    // The ScrolledComposite shows and scrolls only the control that is set as its content.
    sc.setContent(contentPanel);

    // Layout Anwendungsfenster.
    GridLayoutFactory.swtDefaults().numColumns(COLUMNS_2).applyTo(contentPanel);
    // The CSS class is what the styling engine uses to style the form panel.
    styleEngine.setClassname(contentPanel, "swt_form_panel");

    // Login Daten Bereich
    // -------------------

    // Überschrift H1 (Benutzerdaten)
    Label header = new Label(contentPanel, SWT.NONE);
    // Each control gets its own GridData, because SWT layout data must not be shared between
    // controls.
    GridData gd = new GridData();
    gd.horizontalSpan = totalSpan;
    header.setLayoutData(gd);
    header.setText(messages.userViewLoginDataH1);
    styleEngine.setClassname(header, "swt_form_h1");

    // Sektion
    createLoginDataSection(contentPanel);

    // Ein leerer Abstandshalter ohne Platzhalterbedeutung
    int placeholderHeight = 40;
    // The empty composite only reserves 40 pixels of height across both columns between the two
    // sections.
    Composite placeholder = new Composite(contentPanel, SWT.NONE);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.heightHint = placeholderHeight;
    gd.horizontalSpan = totalSpan;
    placeholder.setLayoutData(gd);

    // Zweiter Datenbereich
    // --------------------

    // Benutzerdaten (letzter Block)
    createUserDataSection(contentPanel);

    // Größe Applikationsfenster anpassen
    // --------------------------------------------
    sc.setMinSize(contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    // The minimum size is computed only after both sections exist, so it covers the full preferred
    // size of the panel.
    contentPanel.pack();

    // Until this line runs, getFieldInputCheckHelper returns null.
    fieldInputCheckHelper = FIELD_INPUT_CHECK_HELPER_FACT.get();
  }

  /**
   * Erzeugen der ersten Sektion Logindaten.
   *
   * @param parent Das Elternelement, hier das Inhaltspanel.
   */
  private void createLoginDataSection(Composite parent) {

    // Form
    int totalSpan = HORIZONTAL_SPAN_2;
    // Each value column gets a width hint of 300 pixels.
    int fieldWidth = 300;

    // H2 !
    Label h2 = new Label(parent, SWT.NONE);
    GridData gd = new GridData();
    gd.horizontalSpan = totalSpan;
    h2.setLayoutData(gd);
    h2.setText(messages.userViewLoginDataH2);
    styleEngine.setClassname(h2, "swt_form_h2");

    // Name
    Label l = new Label(parent, SWT.NONE);
    gd = new GridData();
    gd.horizontalSpan = 1;
    l.setLayoutData(gd);
    // The colon is appended in code, so the translated texts carry no colon.
    l.setText(messages.userViewUsername + ":");

    gd = new GridData();
    gd.horizontalSpan = 1;
    gd.widthHint = fieldWidth;

    // The login name is shown read-only and disabled; setInput still fills it, and SWT fires
    // modify listeners for setText calls made in code too.
    loginNameField = new Text(parent, SWT.BORDER | SWT.FLAT);
    loginNameField.setEditable(false);
    loginNameField.setEnabled(false);
    loginNameField.setLayoutData(gd);
    loginNameField.addModifyListener(new DirtyListener(part, eventBroker));

    // Leere Zelle vor dem Passwort-Hinweis
    l = new Label(parent, SWT.NONE);
    gd = new GridData();
    gd.horizontalSpan = 1;
    l.setLayoutData(gd);

    // Hinweis zur Passwortlänge
    l = new Label(parent, SWT.WRAP);
    gd = new GridData();
    gd.horizontalSpan = 1;
    gd.widthHint = fieldWidth;
    gd.grabExcessVerticalSpace = false;
    l.setLayoutData(gd);
    // If the translated message holds two format specifiers, they receive 4 and 10 in that order.
    l.setText(String.format(messages.passwordLengthOrSignsMessage, MINLEN_PWD,
            MAXLEN_PWD));

    // Password 1 ==> Altes Password blende ich aus
    l = new Label(parent, SWT.NONE);
    gd = new GridData();
    gd.horizontalSpan = 1;
    l.setLayoutData(gd);
    l.setText(messages.userViewPassword1 + ":");

    gd = new GridData();
    gd.horizontalSpan = 1;
    gd.widthHint = fieldWidth;

    // SWT.PASSWORD masks the typed characters.
    passwordField1 = new Text(parent, SWT.BORDER | SWT.PASSWORD | SWT.FLAT);
    passwordField1.setLayoutData(gd);
    passwordField1.addModifyListener(new DirtyListener(part, eventBroker));

    // Password 2
    l = new Label(parent, SWT.NONE);
    gd = new GridData();
    gd.horizontalSpan = 1;
    l.setLayoutData(gd);
    l.setText(messages.userViewPassword2 + ":");

    gd = new GridData();
    gd.horizontalSpan = 1;
    gd.widthHint = fieldWidth;

    passwordField2 = new Text(parent, SWT.BORDER | SWT.PASSWORD | SWT.FLAT);
    passwordField2.setLayoutData(gd);
    passwordField2.addModifyListener(new DirtyListener(part, eventBroker));

    // Rolle
    l = new Label(parent, SWT.NONE);
    gd = new GridData();
    gd.horizontalSpan = 1;
    l.setLayoutData(gd);
    l.setText(messages.userViewRole + ":");

    gd = new GridData();
    gd.horizontalSpan = 1;
    gd.widthHint = fieldWidth;

    // The role is a plain label, so the user cannot edit it.
    roleField = new Label(parent, SWT.NONE);
    roleField.setLayoutData(gd);
  }

  /**
   * Erzeugen der zweiten Sektion. Stammdaten.
   *
   * @param parent elternelement
   */
  private void createUserDataSection(Composite parent) {

    // Form
    int totalSpan = HORIZONTAL_SPAN_2;
    int fieldWidth = 300;

    // H2 !
    Label h2 = new Label(parent, SWT.NONE);
    GridData gd = new GridData();
    gd.horizontalSpan = totalSpan;
    h2.setLayoutData(gd);
    h2.setText(messages.userViewUserDataHeader);
    styleEngine.setClassname(h2, "swt_form_h2");

    // E-Mail
    Label l = new Label(parent, SWT.NONE);
    gd = new GridData();
    gd.horizontalSpan = 1;
    l.setLayoutData(gd);
    l.setText(messages.userViewEmail + ":");

    gd = new GridData();
    gd.horizontalSpan = 1;
    gd.widthHint = fieldWidth;

    emailField = new Text(parent, SWT.BORDER | SWT.FLAT);
    // The Integer is unboxed, limiting the field to 100 characters.
    emailField.setTextLimit(MAXLEN_EMAIL);
    emailField.setLayoutData(gd);
    emailField.addModifyListener(new DirtyListener(part, eventBroker));
    // Only the e-mail field gets the CSS state listener.
    emailField.addModifyListener(new FieldStateListener());

    // Status
    l = new Label(parent, SWT.NONE);
    gd = new GridData();
    gd.horizontalSpan = 1;
    l.setLayoutData(gd);
    l.setText(messages.userViewState + ":");

    gd = new GridData();
    gd.horizontalSpan = 1;
    gd.widthHint = fieldWidth;

    statusField = new Label(parent, SWT.NONE);
    statusField.setLayoutData(gd);

    // Firma
    l = new Label(parent, SWT.NONE);
    gd = new GridData();
    gd.horizontalSpan = 1;
    l.setLayoutData(gd);
    l.setText(messages.userViewCompanyName + ":");

    gd = new GridData();
    gd.horizontalSpan = 1;
    gd.widthHint = fieldWidth;

    companyField = new Text(parent, SWT.BORDER | SWT.FLAT);
    companyField.setLayoutData(gd);
    // Like the login name, the company name is shown disabled and not editable.
    companyField.setEnabled(false);
    companyField.setEditable(false);
    companyField.addModifyListener(new DirtyListener(part, eventBroker));

    // Firmen BNR
    l = new Label(parent, SWT.NONE);
    gd = new GridData();
    gd.horizontalSpan = 1;
    l.setLayoutData(gd);
    l.setText(messages.userViewCompanyNumber + ":");

    gd = new GridData();
    gd.horizontalSpan = 1;
    gd.widthHint = fieldWidth;

    // A label, so getFormData passes it to the check helper without an input field.
    companyNumberField = new Label(parent, SWT.NONE);
    companyNumberField.setLayoutData(gd);

  }

  /**
   * Liefert die Eingabelogik.
   *
   * @return Der Eingabehelfer.
   */
  public FieldInputCheckHelper getFieldInputCheckHelper() {
    // Null until createContent has run.
    return fieldInputCheckHelper;
  }

  /**
   * Setzt die Daten aus {@link UserViewInput}.
   *
   * @param input {@link UserViewInput}
   */
  @Inject
  @Optional
  public void setInput(@Named("input") UserViewInput input) {

    // The input is stored so that resetView can reapply it and getFormData can write back into it.
    this.input = input;

    // SWT's setText throws on null, so user, company and the strings read here must be non-null.
    loginNameField.setText(input.getUser().getName());

    emailField.setText(input.getUser().getEmail());
    companyNumberField.setText(input.getUser().getBnr());

    // TODO: Role im Input ergänzen
    roleField.setText("n.V.");

    // Passwortfelder werden nicht gefuellt!
    passwordField1.setText("");
    // Clearing both password fields means resetView also throws away passwords the user has typed.
    passwordField2.setText("");

    // Pattern gives day.month.year with a 24-hour time.
    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");

    // Status entweder Freigeschaltet oder registriert
    if (input.getUser().getAccept() != null) {
      statusField.setText("Freigeschaltet seit "
              + sdf.format(input.getUser().getAccept().getTime()));
    } else if (input.getUser().getGesendet() != null) {
      statusField.setText("Registriert seit "
              + sdf.format(input.getUser().getGesendet().getTime()));
    }

    // The company comes from the input, not from the user object.
    companyField.setText(input.getCompany().getName1());

  }

  @Override
  public String getName() {
    // The view's name is the "name" attribute of its extension element.
    return viewEl.getAttribute("name");
  }

  @Override
  public void resetFocus() {
    // Fokus
    if (passwordField1 != null && !passwordField1.isDisposed()) {
      // The disposed check lets this be called safely after the part's widgets are gone.
      passwordField1.setFocus();
    }
  }

  /**
   * Setzt die Ansicht auf die Eingabedaten zurück, inklusive der Passwörter.
   *
   */
  @Override
  public void resetView() {

    // Alles neu setzen
    setInput(this.input);

    // Ich bin nicht mehr dirty
    part.setDirty(false);

    // setEnabled has an empty body in this class, so this call has no effect here.
    setEnabled(false);

    // Zustandsänderung nach außen melden
    Event event = new Event();
    event.data = this;
    // IEventBroker.send delivers synchronously, so handlers have run before resetView returns; the
    // event carries this view in its data field.
    eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", event);
  }

  /**
   * Liefert die Eingabewerte in das Objekte für die Eingabewerte.
   *
   * @return Eingabewerte für WW neu setzen/ändern
   */
  @Override
  public Object getFormData() {

    // Daten zurückliefern
    String pw = passwordField1.getText();
    try {
      // Blank input counts as no password: "   " trims to length 0, so password1 and the user's
      // password are set to null.
      if (pw != null && pw.trim().length() > 0) {
        input.setPassword1(pw);
        input.getUser().setPasswordFromPlainWithoutNewSalt(pw);
      } else {
        input.setPassword1(null);
        input.getUser().setPasswordFromPlainWithoutNewSalt(null);
      }
    } catch (Exception e) {

      // After an error the method goes on, so password2, e-mail and name are still copied and the
      // result is still built.
      LOG.error("Fehler beim Setzen des Passworts in das Benutzer-Objekt der "
              + "UserInputView.", e);

      messageDialog.openError(messages.errorDialogHeader, messages.errorDialogMessage);

    }

    // PW 2
    pw = passwordField2.getText();

    // Same blank-to-null rule as for the first password, without touching the user object.
    if (pw != null && pw.trim().length() > 0) {
      input.setPassword2(pw);
    } else {
      input.setPassword2(null);
    }

    // E-Mail und Name
    input.getUser().setEmail(emailField.getText());
    // The login name field is read-only, so this writes back the value setInput put there; the
    // builder then pairs each translated label with its field and the value just stored in input.
    input.getUser().setName(loginNameField.getText());

    // Uebergabe der aktuellen Daten.Ruecuebergabe der Eingabedaten
    return UserInputData.UserInputForRegDataBuilder
            .createBuilder()
            .with(
                    UserInputData::setBetriebsnummer,
                    fieldInputCheckHelper.defineFieldLabelInputPair(
                            messages.userViewCompanyNumber, null, // Das Label hat keine
                                                                  // Eingabeprüfung.
                            companyNumberField.getText()
                    ))
            .with(
                    UserInputData::setKennwort,
                    fieldInputCheckHelper.defineFieldLabelInputPair(
                            messages.userViewPassword1,
                            passwordField1,
                            input.getPassword1()
                    )
            )
            .with(
                    UserInputData::setKennwortWdh,
                    fieldInputCheckHelper.defineFieldLabelInputPair(
                            messages.userViewPassword2,
                            passwordField2,
                            input.getPassword2()
                    )
            )
            .with(
                    UserInputData::setEmail,
                    fieldInputCheckHelper.defineFieldLabelInputPair(
                            messages.userViewEmail,
                            emailField,
                            input.getUser().getEmail()
                    ))
            .with(
                    UserInputData::setBenutzername,
                    fieldInputCheckHelper.defineFieldLabelInputPair(
                            messages.userViewUsername,
                            loginNameField,
                            input.getUser().getName()
                    )
            )
            .build();
  }


  /**
   * Enabled state is fixed for this view: setEnabled ignores its argument, and isEnabled always
   * returns true.
   */
  @Override
  public void setEnabled(boolean enable) {

    // Nicht bearbeitbar
  }

  /**
   * Liefert immer true.
   */
  @Override
  public boolean isEnabled() {

    // Nicht bearbeitbar
    return true;
  }

  @Override
  public MPart getPart() {
    return this.part;
  }

  /**
   * Liefert getdirty aus Part.
   */
  @Override
  public boolean isDirty() {

    // Without an injected part the view counts as not dirty.
    if (part != null && part.isDirty()) {
      return true;
    }

    return false;
  }

  /**
   * Klasse für den eigenen FieldStateListener.
   */
  private class FieldStateListener implements ModifyListener {

    private static final long serialVersionUID = 2863230779247193768L;

    /**
     * Setzt die CSS-Klasse des Swt Control, sobald es Inhalt hat.
     */
    @Override
    public void modifyText(ModifyEvent event) {

      // The cast holds because this listener is only added to the e-mail Text field.
      Text textField = (Text) event.widget;

      // The class is set once content appears and is not removed here, so an emptied field keeps
      // "valid_content".
      if (!textField.getText().isEmpty()) {

        styleEngine.setClassname(textField, "valid_content");
      }
    }
  }

}
