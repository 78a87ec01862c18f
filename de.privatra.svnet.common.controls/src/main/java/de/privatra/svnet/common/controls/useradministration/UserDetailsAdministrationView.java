/*
 * Builds an e4 SWT form for viewing and editing one user account held in the injected
 * UserDetailsAdministration model. Login, password, name and e-mail fields are bound to the model
 * through JFace data binding, and status, company, BNR, role and activation are shown read-only.
 * createContent creates the controller in this part's context, the scrolled container and the
 * shared dirty listener, builds the panel, and subscribes to a reload event whose handler disposes
 * the panel and builds it again. createMainPanel reads the injected input, so it relies on
 * setInput having run; field and method injection come before @PostConstruct. isValid packs the
 * field values into a UserInputData, passes it to the controller's check, and turns the result
 * into a focus move plus an error dialog; checkAdminDisabled decides editability, focus and the
 * delete permission.
 */
package de.privatra.svnet.common.controls.useradministration;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.IValidatable;
import de.privatra.svnet.common.controls.AbstractFormView;
import de.privatra.svnet.common.controls.DirtyListener;
import de.privatra.svnet.common.controls.ViewValidationConstants;
import de.privatra.svnet.common.controls.form.helper.FieldInputCheckHelper;
import de.privatra.svnet.common.controls.support.UserInputValidationUtils;
import de.privatra.svnet.common.controls.useradministration.controller.UserDetailsAdministrationController;
import de.privatra.svnet.common.controls.useradministration.model.UserDetailsAdministration;
import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.data.UserInputResult;
import de.privatra.svnet.common.enums.UserInputValidationEnum;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.SVNETROLLE;

import java.text.SimpleDateFormat;
import java.util.function.Supplier;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class UserDetailsAdministrationView extends AbstractFormView implements IValidatable {

    /**
     * Width hint in pixels for the text fields and for the wrapping password hint label.
     */
    private static final int DEFAULT_FIELD_WIDTH = 250;

    /**
     * Each row is one label in the first column and one field in the second; section headers span
     * both columns.
     */
    private static final int COLUMN_COUNT = 2;

    /**
     * Vertical indent in pixels for the activation check box so it lines up with its label.
     */
    private static final int INDENTION = 5;

    /**
     * String form of the admin role, compared with the role strings of both the shown user and the
     * logged-in user.
     */
    private static final String ROLE_ADMIN = SVNETROLLE.ADMIN.toString();

    /**
     * Factory for the field check helper; it is called once, at the end of createContent.
     */
    private static final Supplier<FieldInputCheckHelper> FIELD_INPUT_CHECK_HELPER_FACT = FieldInputCheckHelper::new;

    /**
     * Parent shell for the shared error dialog.
     */
    @Inject
    @Named(IServiceConstants.ACTIVE_SHELL)
    private Shell parentShell;

    @Inject
    protected MWindow window;

    @Inject
    private IEclipseContext context;

    @Inject
    private IStylingEngine styleEngine;

    /**
     * Configuration element whose "name" attribute getName returns.
     */
    @Inject
    private IConfigurationElement viewEl;

    // this part object is injected in the correct context of this part for Listener <-> part bindings
    @Inject
    private MPart part;

    @Inject
    protected EModelService modelService;

    /**
     * Used both by the dirty listener and for the reload subscription.
     */
    @Inject
    private IEventBroker eventBroker;

    /** controller injected in postContruct via Contextinjector */
    private UserDetailsAdministrationController controller;

    @Inject
    @Translation
    private UserDetailsAdministrationMessages messages;

    // the main model
    private UserDetailsAdministration input;

    /**
     * Created once in createContent and reused for every error that isValid reports.
     */
    private BaseMessageDialog messageDialog;

    // References to some fields in order to access them from isValid

    private Text loginField;

    private Text emailField;

    private Text lastnameField;

    private Text firstnameField;

    /**
     * The password widgets are locked whenever checkAdminDisabled returns false.
     */
    private Text passwordField;

    private Text passwordrepeatField;

    /**
     * Outer scrolled container that survives reloads; only contentPanel inside it is replaced.
     */
    private ScrolledComposite sc;

    /**
     * Disposed and recreated on every reload, so the field references above are reassigned on each
     * build.
     */
    private Composite contentPanel;

    /**
     * One fixed instance, so that unsubscribe in unsubscribeEvents removes exactly the handler
     * that was subscribed.
     */
    private ReloadEventHandler reloadEvent = new ReloadEventHandler();

    /**
     * Stays null until the end of createContent; only isValid uses it.
     */
    private FieldInputCheckHelper fieldInputCheckHelper;

    /**
     * One listener shared by every editable text field, built from this part and the event broker.
     */
    private DirtyListener defaultDirtyListener;

    /**
     * Runs once after injection, and the order of its steps matters: the controller and the dirty
     * listener must exist before the panel is built, and the panel must exist before a reload can
     * dispose it.
     */
    @PostConstruct
    public void createContent(Composite parent) throws Exception {
        // inject the controller in the correct context as it needs some context information
        this.controller = ContextInjectionFactory.make(UserDetailsAdministrationController.class, this.context);

        // A single non-blocking dialog, so opening an error from isValid does not hold up the
        // calling code.
        messageDialog = new BaseMessageDialog(parentShell);
        messageDialog.setBlockOnOpen(false);

        // Scrolls both ways; with both expand flags set the content fills the viewport, and the
        // min size set in createMainPanel decides when the scrollbars appear.
        sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        sc.setShowFocusedControl(true);
        sc.setExpandHorizontal(true);
        sc.setExpandVertical(true);

        // Has to exist before createMainPanel, because every editable field registers it as a
        // modify listener.
        defaultDirtyListener = new DirtyListener(part, eventBroker);

        // The first build reads input, messages, styleEngine and modelService, all of which were
        // injected earlier.
        createMainPanel();

        // Bei Empfang des Reload-Events wird das Panel neu aufgebaut
        eventBroker.subscribe("de/privatra/svnet/useradministrationdetail/reload/view", reloadEvent);

        // create the checkHelper that is needed to do validation checks and perform checks on the filed and label level
        fieldInputCheckHelper = FIELD_INPUT_CHECK_HELPER_FACT.get();
    }

    /**
     * Builds a fresh content composite inside sc with its own binding context, in this order:
     * header, tab label suffix, login section, user section, then sizing. It runs at startup and
     * again on every reload.
     */
    private void createMainPanel() {
        // A new binding context for each build, so the bindings always attach to the widgets that
        // were just created.
        DataBindingContext bindingContext = new DataBindingContext();
        contentPanel = new Composite(sc, SWT.NONE);
        sc.setContent(contentPanel);
        // css class: .swt_form_panel
        GridLayoutFactory.swtDefaults().numColumns(COLUMN_COUNT).applyTo(contentPanel);
        this.styleEngine.setClassname(contentPanel, "swt_form_panel");

        // Variablen
        GridData gd;
        // Passed to the section builders so their headers span the full row.
        int totalSpan = COLUMN_COUNT;


        // HEADER
        Label header = new Label(contentPanel, SWT.NONE);
        // css class: .swt_form_h1
        gd = new GridData();
        // The header fills both columns, so the label/field rows start on the next line.
        gd.horizontalSpan = COLUMN_COUNT;
        header.setLayoutData(gd);
        header.setText(messages.userdetailsadministrationHeader);
        this.styleEngine.setClassname(header, "swt_form_h1");

        // Label des ausgewaehlten Parts um den Benutzernamen ergaenzen
        MPartStack partStack = (MPartStack) modelService.find("contentPartStack", window);
        // Only runs when a part stack with the id "contentPartStack" is found in the window. It
        // renames that stack's selected element, which is not necessarily this.part.
        if (partStack != null) {
            MPart mpart = (MPart) partStack.getSelectedElement();
            StringBuilder headertext = new StringBuilder();
            Benutzer benutzer = this.input.getBenutzer();
            // The suffix is built only when at least one name is present. For example, first name
            // "Max" and last name "Muster" give " - Max Muster", so a tab labelled "Benutzer"
            // becomes "Benutzer - Max Muster".
            if (benutzer.getVorname() != null || benutzer.getNachname() != null) {
                headertext.append(" - ");
                if (benutzer.getVorname() != null) {
                    headertext.append(benutzer.getVorname());
                }
                if (benutzer.getNachname() != null) {
                    if (headertext.length() > 0) {
                        headertext.append(" ");
                    }
                    headertext.append(benutzer.getNachname());
                }
            }
            // Without a " - " the label has no name suffix yet, so the new one is appended as is. A
            // null label is left unchanged. If both first and last name are null, headertext stays
            // empty and nothing is added.
            if (mpart.getLabel() != null && mpart.getLabel().indexOf(" - ") == -1) {
                mpart.setLabel(mpart.getLabel() + headertext.toString());
            } else if (mpart.getLabel() != null && mpart.getLabel().indexOf(" - ") != -1) {
                // The first " - " marks a name suffix added by an earlier build. Everything from it
                // on is dropped and the new suffix appended, so a reload replaces the name instead
                // of adding a second one.
                mpart.setLabel(mpart.getLabel().substring(0, mpart.getLabel().indexOf(" - ")) + headertext.toString());
            }
        }

        // Logindaten
        createLoginData(bindingContext, contentPanel, totalSpan);

        // Benutzerdaten
        createUserData(bindingContext, contentPanel, totalSpan);

        // The min size is the form's preferred size, so scrollbars appear once the viewport is
        // smaller than the full form.
        sc.setMinSize(contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        contentPanel.pack();
    }

    /**
     * Removes the reload subscription when the part is destroyed, so no later event rebuilds a
     * panel whose parent is gone.
     */
    @PreDestroy
    public void unsubscribeEvents() {
        eventBroker.unsubscribe(reloadEvent);
    }

    /**
     * Baut die Ansicht bei Empfang des Reload-Events neu auf.
     */
    protected class ReloadEventHandler implements EventHandler {
        /**
         * Rebuilds the whole form from the current input instead of updating single widgets.
         */
        @Override
        public void handleEvent(Event event) {
            // Disposing the panel disposes all of its child widgets; createMainPanel then
            // reassigns every field reference to the new widgets.
            contentPanel.dispose();
            createMainPanel();
            // Packs and lays out the container again so it picks up the size of the rebuilt
            // content.
            sc.pack();
            sc.layout(true);
        }
    }

    /**
     * Adds the login section: a header, the login row, a password hint row, then the password and
     * repeat rows, each row filling two grid cells.
     */
    private void createLoginData(DataBindingContext bindingContext, Composite contentPanel, int totalSpan) {
        GridData gd;

        Label h2 = new Label(contentPanel, SWT.NONE);
        // css class: .swt_form_h2
        gd = new GridData();
        gd.horizontalSpan = totalSpan;
        h2.setLayoutData(gd);
        h2.setText(messages.userdetailslogindata);
        this.styleEngine.setClassname(h2, "swt_form_h2");

        // LOGIN
        Label l = new Label(contentPanel, SWT.NONE);
        gd = new GridData();
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        String labelText = messages.userViewLogin;
        // The asterisk marks the login as required when the user has no name or no ID yet, for
        // example a user that is still being created.
        if (input.getBenutzer().getName() == null || input.getBenutzer().getBenutzerId() == null) {
            labelText += "*";
        }
        l.setText(labelText);
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.widthHint = DEFAULT_FIELD_WIDTH;
        loginField = new Text(contentPanel, SWT.BORDER | SWT.FLAT);
        loginField.setLayoutData(gd);

        loginField.addModifyListener(defaultDirtyListener); // dirty

        // For a user with both a name and an ID, the login is shown but locked; a name without an
        // ID stays editable.
        if (input.getBenutzer().getName() != null) {
            loginField.setText(input.getBenutzer().getName());
            if (input.getBenutzer().getBenutzerId() != null) {
                loginField.setEditable(false);
                loginField.setEnabled(false);
            }
        }

        // Binds the text on every Modify event, so each keystroke is written to the "name"
        // property of the bean held by input.getValue().
        IObservableValue<?> nameS = WidgetProperties.text(SWT.Modify).observe(loginField);
        IObservableValue<?> nameV = BeanProperties.value("name").observeDetail(this.input.getValue());
        bindingContext.bindValue(nameS, nameV);

        // NEUES PASSWORT hinweis
        l = new Label(contentPanel, SWT.NONE);
        gd = new GridData();
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);

        l = new Label(contentPanel, SWT.WRAP);
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.widthHint = DEFAULT_FIELD_WIDTH;
        gd.grabExcessVerticalSpace = false;
        l.setLayoutData(gd);
        // The hint is formatted with the minimum and maximum password length constants.
        l.setText(String.format(messages.passwordLengthMessage, ViewValidationConstants.MINLENGTH_PASSWORD,
                ViewValidationConstants.MAXLENGTH_PASSWORD));

        l = new Label(contentPanel, SWT.NONE);
        gd = new GridData();
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        l.setText(messages.userViewPassword + ":*");

        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.widthHint = DEFAULT_FIELD_WIDTH;
        passwordField = new Text(contentPanel, SWT.BORDER | SWT.FLAT | SWT.PASSWORD);
        passwordField.setLayoutData(gd);
        // Restores a password that was entered before a reload; a null value leaves the field
        // empty.
        if (input.getPasswordvalue() != null) {
            passwordField.setText(input.getPasswordvalue());
        }

        passwordField.addModifyListener(defaultDirtyListener);

        // False only when a non-admin edits an existing admin; both password fields are then
        // locked.
        boolean isAdminDisabled = checkAdminDisabled();
        passwordField.setEditable(isAdminDisabled);
        passwordField.setEnabled(isAdminDisabled);

        IObservableValue<?> passwordS = WidgetProperties.text(SWT.Modify).observe(passwordField);
        // The password fields bind to properties of the input model itself, unlike the name, login
        // and e-mail fields, which bind through input.getValue().
        IObservableValue<?> passwordV = BeanProperties.value("passwordvalue").observe(this.input);
        bindingContext.bindValue(passwordS, passwordV);


        l = new Label(contentPanel, SWT.NONE);
        gd = new GridData();
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        l.setText(messages.userViewPasswortRepeat + ":*");

        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.widthHint = DEFAULT_FIELD_WIDTH;
        passwordrepeatField = new Text(contentPanel, SWT.BORDER | SWT.FLAT | SWT.PASSWORD);
        passwordrepeatField.setLayoutData(gd);
        if (input.getPasswordrepeatvalue() != null) {
            passwordrepeatField.setText(this.input.getPasswordrepeatvalue());
        }

        passwordrepeatField.addModifyListener(defaultDirtyListener);

        passwordrepeatField.setEditable(isAdminDisabled);
        passwordrepeatField.setEnabled(isAdminDisabled);

        IObservableValue<?> passwordRS = WidgetProperties.text(SWT.Modify).observe(passwordrepeatField);
        IObservableValue<?> passwordRV = BeanProperties.value("passwordrepeatvalue").observe(this.input);
        bindingContext.bindValue(passwordRS, passwordRV);
    }

    /**
     * Adds the user data section: editable first name, last name and e-mail, an optional "not
     * confirmed" note, then read-only status, company, BNR, role and activation.
     */
    private void createUserData(DataBindingContext bindingContext, Composite contentPanel, int totalSpan) {
        GridData gd;
        Label h2 = new Label(contentPanel, SWT.NONE);
        // css class: .swt_form_h2
        gd = new GridData();
        gd.horizontalSpan = totalSpan;
        h2.setLayoutData(gd);
        h2.setText(messages.userdetailsuserdata);
        this.styleEngine.setClassname(h2, "swt_form_h2");

        // VORNAME
        Label l = new Label(contentPanel, SWT.NONE);
        gd = new GridData();
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        l.setText(messages.userViewFirstname + ":*");

        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.widthHint = DEFAULT_FIELD_WIDTH;
        firstnameField = new Text(contentPanel, SWT.BORDER | SWT.FLAT);
        firstnameField.setTextLimit(ViewValidationConstants.MAXLENGTH_50);
        firstnameField.setLayoutData(gd);
        // A null first name is shown as an empty string, because the text cannot be set to null.
        String vorname = "";
        if (input.getBenutzer().getVorname() != null) {
            vorname = input.getBenutzer().getVorname();
        }
        firstnameField.setText(vorname);

        firstnameField.addModifyListener(defaultDirtyListener);

        // Name fields are locked whenever the shown user has the admin role, whatever the role of
        // the logged-in user.
        boolean namensfelderEditierbar = !ROLE_ADMIN.equals(this.input.getBenutzer().getRolle());
        firstnameField.setEditable(namensfelderEditierbar);
        firstnameField.setEnabled(namensfelderEditierbar);

        IObservableValue<?> firstnameS = WidgetProperties.text(SWT.Modify).observe(firstnameField);
        IObservableValue<?> firstnameV = BeanProperties.value("vorname").observeDetail(this.input.getValue());
        bindingContext.bindValue(firstnameS, firstnameV);

        // NACHNAME
        l = new Label(contentPanel, SWT.NONE);
        gd = new GridData();
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        l.setText(messages.userViewLastname + ":*");

        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.widthHint = DEFAULT_FIELD_WIDTH;
        lastnameField = new Text(contentPanel, SWT.BORDER | SWT.FLAT);
        lastnameField.setTextLimit(ViewValidationConstants.MAXLENGTH_50);
        lastnameField.setLayoutData(gd);
        String nachname = "";
        if (input.getBenutzer().getNachname() != null) {
            nachname = this.input.getBenutzer().getNachname();
        }
        lastnameField.setText(nachname);

        lastnameField.addModifyListener(defaultDirtyListener);

        lastnameField.setEditable(namensfelderEditierbar);
        lastnameField.setEnabled(namensfelderEditierbar);

        IObservableValue<?> lastnameS = WidgetProperties.text(SWT.Modify).observe(lastnameField);
        IObservableValue<?> lastnameV = BeanProperties.value("nachname").observeDetail(this.input.getValue());
        bindingContext.bindValue(lastnameS, lastnameV);

        // E-Mail
        l = new Label(contentPanel, SWT.NONE);
        gd = new GridData();
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        l.setText(messages.userViewEmail + ":*");

        gd = new GridData();
        gd.horizontalSpan = 1;

        gd.widthHint = DEFAULT_FIELD_WIDTH;
        emailField = new Text(contentPanel, SWT.BORDER | SWT.FLAT);
        // Limits typing to the maximum length allowed for this field; the names use the
        // 50-character constant.
        this.emailField.setTextLimit(ViewValidationConstants.MAXLENGTH_100);
        emailField.setLayoutData(gd);
        if (input.getBenutzer().getEmail() != null) {
            emailField.setText(input.getBenutzer().getEmail());
        }

        emailField.addModifyListener(defaultDirtyListener);

        // The e-mail follows the same admin rule as the password fields.
        boolean isAdminDisabled = checkAdminDisabled();
        emailField.setEditable(isAdminDisabled);
        emailField.setEnabled(isAdminDisabled);

        IObservableValue<?> emailS = WidgetProperties.text(SWT.Modify).observe(emailField);
        IObservableValue<?> emailV = BeanProperties.value("email").observeDetail(this.input.getValue());
        bindingContext.bindValue(emailS, emailV);

        // Only a "frei" value of "n" in any case adds the note, placed in the second column after
        // an empty filler label; a null value adds nothing.
        if (input.getBenutzer().getFrei() != null && input.getBenutzer().getFrei().equalsIgnoreCase("n")) {
            l = new Label(contentPanel, SWT.NONE);
            gd = new GridData();
            gd.horizontalSpan = 1;
            l.setLayoutData(gd);
            l.setText("");
            l = new Label(contentPanel, SWT.NONE);
            gd = new GridData();
            gd.horizontalSpan = 1;
            l.setLayoutData(gd);
            l.setText("nicht best\u00e4tigt");
        }

        // STATUS
        l = new Label(contentPanel, SWT.NONE);
        gd = new GridData();
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        l.setText(messages.userViewStatus + ":");

        Text t = new Text(contentPanel, SWT.BORDER);
        gd = new GridData();
        gd.horizontalSpan = 1;
        t.setLayoutData(gd);

        // Timestamps are shown as day.month.year hour:minute.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        StringBuilder statusText = new StringBuilder();
        // Only the events that have a timestamp are listed, joined by "; ". A user who is
        // registered and has accepted the terms, but has no confirmation, shows "Registriert (…);
        // Nutzungsbedingungen akzeptiert (…)".
        if (input.getBenutzer().getGesendet() != null) {
            statusText.append("Registriert (");
            statusText.append(sdf.format(input.getBenutzer().getGesendet().getTime()));
            statusText.append(")");
        }

        if (input.getBenutzer().getErhalten() != null) {
            if (statusText.length() > 0) {
                statusText.append("; ");
            }
            statusText.append("Registrierung best\u00e4tigt (");
            statusText.append(sdf.format(input.getBenutzer().getErhalten().getTime()));
            statusText.append(")");
        }
        if (input.getBenutzer().getAccept() != null) {
            if (statusText.length() > 0) {
                statusText.append("; ");
            }
            statusText.append("Nutzungsbedingungen akzeptiert (");
            statusText.append(sdf.format(input.getBenutzer().getAccept().getTime()));
            statusText.append(")");
        }

        // With no events the field stays empty and gets the standard width hint; otherwise its
        // width comes from the text. The hint still applies because gd is the same object already
        // set as layout data.
        if (statusText.length() > 0) {
            t.setText(statusText.toString());
        } else {
            gd.widthHint = DEFAULT_FIELD_WIDTH;
        }
        t.setEditable(false);
        t.setEnabled(false);

        // Firma
        l = new Label(contentPanel, SWT.NONE);
        gd = new GridData();
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        l.setText(messages.userViewCompanyname + ":");

        t = new Text(contentPanel, SWT.BORDER);
        gd = new GridData();
        gd.horizontalSpan = 1;

        gd.widthHint = DEFAULT_FIELD_WIDTH;
        t.setLayoutData(gd);
        // Company name and BNR come from the company attached to the model and are shown
        // read-only.
        t.setText(this.input.getFirma().getName1());
        t.setEditable(false);
        t.setEnabled(false);

        // BNR
        l = new Label(contentPanel, SWT.NONE);
        gd = new GridData();
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        l.setText(messages.userViewBnr + ":");

        t = new Text(contentPanel, SWT.BORDER);
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.widthHint = DEFAULT_FIELD_WIDTH;

        t.setLayoutData(gd);
        t.setText(input.getFirma().getBnr());
        t.setEditable(false);
        t.setEnabled(false);

        l = new Label(contentPanel, SWT.NONE);
        gd = new GridData();
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        l.setText(messages.userRole + ":");

        t = new Text(contentPanel, SWT.BORDER);
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.widthHint = DEFAULT_FIELD_WIDTH;
        t.setLayoutData(gd);
        // A null role leaves the role field empty.
        if (this.input.getBenutzer().getRolle() != null) {
            t.setText(this.input.getBenutzer().getRolle());
        }
        t.setEditable(false);
        t.setEnabled(false);

        // Freigeschaltet
        l = new Label(contentPanel, SWT.NONE);
        gd = new GridData();
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        l.setText(messages.userActive + ":");

        gd = new GridData();
        gd.verticalIndent = INDENTION;
        gd.horizontalAlignment = SWT.LEFT;
        Button freigeschaltet = new Button(contentPanel, SWT.CHECK);
        freigeschaltet.setLayoutData(gd);
        // Ticked only when the value is exactly "1"; null or any other value leaves it unticked.
        // The box is display-only.
        freigeschaltet.setSelection(
                this.input.getBenutzer().getPremiumfreischaltung() != null && this.input.getBenutzer().getPremiumfreischaltung().equals("1"));
        freigeschaltet.setEnabled(false);
    }

    /**
     * Called by the injection to give us the input bean
     *
     * @param input
     */
    @Inject
    @Optional
    private void setInput(@Named("input") UserDetailsAdministration input) {
        // Stores the model that every build, isValid, getFormData, isNew and
        // isDeleteFuntionAllowed read.
        this.input = input;
    }

    /**
     * Pairs each message label with its widget, or with the BNR string for the company number,
     * which has no widget. The controller checks the values, in create mode when the user has no
     * ID. The result enum picks a focus move and a message; only SUCCESS returns true.
     */
    @Override
    public boolean isValid() {

        UserInputData userInput = UserInputData.UserInputForRegDataBuilder.createBuilder()
                .with(UserInputData::setBetriebsnummer, this.fieldInputCheckHelper.defineFieldLabelInputPair(
                        this.messages.userViewBnr, null, this.input.getFirma().getBnr() != null ? this.input.getFirma().getBnr() : ""))
                .with(UserInputData::setBenutzername,
                        this.fieldInputCheckHelper.defineFieldLabelInputPair(this.messages.userViewLogin, this.loginField))
                .with(UserInputData::setKennwort,
                        this.fieldInputCheckHelper.defineFieldLabelInputPair(this.messages.userViewPassword, this.passwordField))
                .with(UserInputData::setKennwortWdh,
                        this.fieldInputCheckHelper.defineFieldLabelInputPair(this.messages.userViewPasswortRepeat, this.passwordrepeatField))
                .with(UserInputData::setEmail,
                        this.fieldInputCheckHelper.defineFieldLabelInputPair(this.messages.userViewEmail, this.emailField))
                .with(UserInputData::setVorname,
                        this.fieldInputCheckHelper.defineFieldLabelInputPair(this.messages.userViewFirstname, this.firstnameField))
                .with(UserInputData::setNachname,
                        this.fieldInputCheckHelper.defineFieldLabelInputPair(this.messages.userViewLastname, this.lastnameField))
        .build();

        // controller call
        UserInputResult userInputResult = this.controller
                .checkUserInputForChangeOrCreation(userInput, this.input.getBenutzer().getBenutzerId() == null);

        // The result is typed as Object; only an enum value is evaluated.
        Object resultObj = userInputResult.getResult();

        if (resultObj instanceof UserInputValidationEnum) {
            UserInputValidationEnum userInputValEnum = (UserInputValidationEnum) resultObj;
            // The error parameters are prepared once and used by the message templates that are
            // filled with String.format.
            Object[] errParamsNotNull = UserInputValidationUtils.getErrParamsNotNull(userInputResult);

            // Every field error moves focus through the helper, which finds the widget by the
            // label it was paired with above, and then shows a message. FAILED shows only the
            // message, and SUCCESS or any unlisted value shows nothing.
            switch (userInputValEnum) {
                case FAILED:
                    this.messageDialog.openError(this.messages.mldgFehlerTitel, this.messages.mldgBenutzerUpdateNichtErfolgreich);
                    break;
                case FIELD_WITH_MISSING_VALUE:
                    // Set the Focus on the missing field
                    this.fieldInputCheckHelper.setFocusToFieldWithInvalidValue(userInputResult.getLabelWithInvalidData());
                    // open the error message box
                    this.messageDialog.openError(this.messages.mldgFehlerTitel, String.format(this.messages.errLeereFelder, errParamsNotNull));
                    break;
                case FIELD_USER_NAME_WITH_INVALID_SIGNS:
                    // Set the Focus on the field with an invalid sign in the username
                    this.fieldInputCheckHelper.setFocusToFieldWithInvalidValue(userInputResult.getLabelWithInvalidData());
                    // open the error message box
                    this.messageDialog.openError(this.messages.mldgFehlerTitel, this.messages.mldgUserNameWithInvalidSigns);
                    break;
                case FIELD_EMAIL_CHECK_FAILED:
                    this.fieldInputCheckHelper.setFocusToFieldWithInvalidValue(userInputResult.getLabelWithInvalidData());
                    // open the error message box
                    this.messageDialog.openError(this.messages.mldgFehlerTitel, this.messages.emailCheckFailedMessage);
                    break;
                case FIELD_EMAIL_WITH_WRONG_STRUCTURE:
                    this.fieldInputCheckHelper.setFocusToFieldWithInvalidValue(userInputResult.getLabelWithInvalidData());
                    // open the error message box
                    this.messageDialog.openError(this.messages.mldgFehlerTitel, this.messages.mldgEmailUngueltig);
                    break;
                case FIELD_BN_IS_ON_BLACKLIST:
                    this.fieldInputCheckHelper.setFocusToFieldWithInvalidValue(userInputResult.getLabelWithInvalidData());
                    // open the error message box
                    this.messageDialog.openError(this.messages.mldgFehlerTitel, this.messages.mldBNrOnBlackList);
                    break;
                case FIELD_EMAIL_IS_DAV_MAIL:
                    this.fieldInputCheckHelper.setFocusToFieldWithInvalidValue(userInputResult.getLabelWithInvalidData());
                    // open the error message box
                    this.messageDialog.openError(this.messages.mldgFehlerTitel, this.messages.mldgDavEmail);
                    break;
                case FIELD_EMAIL_IS_UNKNOWN:
                    this.fieldInputCheckHelper.setFocusToFieldWithInvalidValue(userInputResult.getLabelWithInvalidData());
                    // open the error message box
                    this.messageDialog.openError(this.messages.mldgFehlerTitel, this.messages.mldgUnknownEmailDomain);
                    break;
                case FIELD_EMAIL_KK_BN_INVALID:
                    this.fieldInputCheckHelper.setFocusToFieldWithInvalidValue(userInputResult.getLabelWithInvalidData());
                    // open the error message box
                    this.messageDialog.openError(this.messages.mldgFehlerTitel, this.messages.mldgKassenBNEmailUngueltig);
                    break;
                case FIELD_PASSWORD_NOT_EQUAL:
                    // Set the Focus on the field with the invalid password
                    this.fieldInputCheckHelper.setFocusToFieldWithInvalidValue(userInputResult.getLabelWithInvalidData());
                    // open the error message box
                    this.messageDialog.openError(this.messages.mldgFehlerTitel, this.messages.errKennwortUngleich);
                    break;
                case FIELD_PASSWORD_LENGTH_INVALID:
                    // Set the Focus on the field with the invalid password
                    this.fieldInputCheckHelper.setFocusToFieldWithInvalidValue(userInputResult.getLabelWithInvalidData());
                    // open the error message box
                    this.messageDialog.openError(this.messages.mldgFehlerTitel,
                            String.format(this.messages.passwordLengthMessage, errParamsNotNull));
                    break;
                case FIELD_PASSWORD_ONLY_CONTAINS_SPACES:
                    // Set the Focus on the field with the invalid password
                    this.fieldInputCheckHelper.setFocusToFieldWithInvalidValue(userInputResult.getLabelWithInvalidData());
                    // open the error message box
                    this.messageDialog.openError(this.messages.mldgFehlerTitel, this.messages.mldgPwdNotEmpty);
                    break;
                case FIELD_PASSWORD_CONTAINS_INVALID_SIGNS:
                    // Set the Focus on the field with the invalid password
                    this.fieldInputCheckHelper.setFocusToFieldWithInvalidValue(userInputResult.getLabelWithInvalidData());
                    // open the error message box
                    this.messageDialog.openError(this.messages.mldgFehlerTitel, this.messages.passwordWithInvalidSignsMsg);
                    break;

                case FIELD_MAX_LENGTH_EXCEEDED:
                    this.fieldInputCheckHelper.setFocusToFieldWithInvalidValue(userInputResult.getLabelWithInvalidData());
                    // open the error message box
                    this.messageDialog.openError(this.messages.mldgFehlerTitel, String.format(this.messages.mldgMaxFieldLengthExceeded, errParamsNotNull));
                    break;

                case FIELD_MIN_LENGTH_UNDERCUT:
                    this.fieldInputCheckHelper.setFocusToFieldWithInvalidValue(userInputResult.getLabelWithInvalidData());
                    // open the error message box
                    this.messageDialog.openError(this.messages.mldgFehlerTitel, String.format(this.messages.mldgMinFieldLengthUndercut, errParamsNotNull));
                    break;

                default:
                    break;
            }

            // Every non-SUCCESS enum value returns false, whether or not a dialog was shown.
            if (userInputValEnum == UserInputValidationEnum.SUCCESS) {
                return true;
            } else {
                return false;
            }
        }

        // A result that is not a validation enum counts as invalid, and no message is shown.
        return false;
    }

    /**
     * Despite its name, this returns true when editing is allowed. It returns false only when all
     * three conditions hold: the logged-in user is not an admin, the shown user has an ID, and the
     * shown user is an admin. A new admin without an ID therefore stays editable.
     */
    private boolean checkAdminDisabled() {
        Benutzer benutzer = this.input.getBenutzer();
        boolean isCurrentUserAdmin = ROLE_ADMIN.equals(this.input.getAktuellerBenutzer().getRolle());
        boolean hasSelectedUserId = benutzer.getBenutzerId() != null;
        boolean isSelectedUserAdmin = ROLE_ADMIN.equals(benutzer.getRolle());
        if (!isCurrentUserAdmin && hasSelectedUserId && isSelectedUserAdmin) {
            return false;
        }
        return true;
    }

    /**
     * The view name is the "name" attribute of the configuration element.
     */
    @Override
    public String getName() {
        // Name of the view
        return this.viewEl.getAttribute("name");
    }

    @Override
    public void resetView() {

    }

    /**
     * Returns the same model instance the widgets are bound to, so the edits are already in it.
     */
    @Override
    public Object getFormData() {
        // return the model to his owner
        return this.input;
    }

    @Override
    public void setEnabled(boolean enable) {
        // not needed here.
    }

    @Override
    public boolean isEnabled() {
        // not needed here
        return true;
    }

    @Override
    public MPart getPart() {
        // return the resolved part (hosting this view)
        return this.part;
    }


    /**
     * Takes the part's dirty flag, which the shared modify listener is built around; a null part
     * counts as not dirty.
     */
    @Override
    public boolean isDirty() {
        // Query the dirty flag of the part
        if (this.part != null) {
            if (this.part.isDirty()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Focuses the login field while it is enabled, which means the user has no ID or no name.
     * Otherwise it focuses the password field if the admin rule allows editing, and if not, focus
     * stays where it is.
     */
    @Override
    public void resetFocus() {

        if (loginField != null && !loginField.isDisposed() && loginField.isEnabled()) {
            loginField.setFocus();
        } else if (passwordField != null && !passwordField.isDisposed() && checkAdminDisabled()) {
            passwordField.setFocus();
        }
    }

    /**
     * A user without an ID counts as new.
     */
    @Override
    public boolean isNew() {
        if (this.input.getBenutzer().getBenutzerId() == null) {
            return true;
        }

        return false;
    }

    /**
     * Deletion is refused for a new user, for a user with a pending premium registration, when the
     * admin rule locks editing, and when the logged-in user would delete their own account. The ID
     * check comes first, so the controller is never asked about a null ID.
     */
    @Override
    public boolean isDeleteFuntionAllowed() {
        if ((this.input.getBenutzer().getBenutzerId() == null)
                || controller.existsPendingPremiumRegistrationForUser(this.input.getBenutzer().getBenutzerId())
                || !checkAdminDisabled() || ((this.input.getBenutzer().getBenutzerId() != null)
                        && this.input.getAktuellerBenutzer().getBenutzerId().equals(this.input.getBenutzer().getBenutzerId()))) {
            return false;
        }

        return true;
    }
}
