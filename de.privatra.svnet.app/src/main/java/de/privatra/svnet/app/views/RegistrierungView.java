/*
 * Builds a self-registration form as an Eclipse 4 part, hands the entered data to a
 * RegistrationViewController and reacts to the verdict it returns. createContent runs once after
 * injection: it creates the controller and a shared message dialog, then nests panels down to a
 * scrolling four-column form, which createInputFields and createButtonComposite fill. A click on
 * the register button packs each field with its label text into a UserInputData and passes it to
 * the controller. On a field error the view focuses the offending field and shows a message built
 * by getErrorHintMsg; otherwise it opens a result dialog and may switch to the perspective with
 * the Login id. For one result it loads two texts through a web proxy and opens a dialog whose
 * confirm button asks the controller to send an info mail.
 */
package de.privatra.svnet.app.views;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.l10n.DialogMessages;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.controls.controller.RegistrationViewController;
import de.privatra.svnet.common.controls.dialogs.FailedOpeningLinkListener;
import de.privatra.svnet.common.controls.form.helper.FieldInputCheckHelper;
import de.privatra.svnet.common.controls.support.UserInputValidationUtils;
import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.data.UserInputResult;
import de.privatra.svnet.common.enums.UserInputValidationEnum;
import de.privatra.svnet.common.rest.interfaces.IParameterRestService;
import de.privatra.svnet.common.rest.request.ParameterRequest;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Objects;
import java.util.function.Supplier;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("restriction")
public class RegistrierungView {
	
	/**
	 * Layout constants for the form; the label column gets a fixed width hint of 160 and the PLZ
	 * field one of 50, so the grid columns stay aligned from row to row.
	 */
	private static final int HORIZONTALINTENDHEADER = 4;
	private static final Logger LOG = LoggerFactory.getLogger(RegistrierungView.class);
	private static final int WIDTH_HINT_150 = 160;
	private static final int WIDTH_HINT_40 = 50;
	private static final int WIDTH_HINT_460 = 490;
	
	private static final int VERTICAL_INTEND = 15;
	private static final int GRID_SPAN_3 = 3;
	private static final int NUM_COLUMNS_2 = 2;
	private static final int NUM_COLUMNS_4 = 4;
	private static final int HORIZONTAL_SPAN_3 = 3;
	private static final int HORIZONTAL_SPAN_4 = 4;
	private static final int VERTICAL_SPAN_1 = 1;
	private static final int MAX_BN_LENGTH = 8;
	private static final int WIDTH_10 = 10;
	private static final int HEIGHT_8 = 8;
	private static final int MARGIN_5 = 5;
	private static final int GRABEXCESSHORIZONTAL_2 = 2;
	private static final int GRABEXCESSVERTICAL_1 = 1;
	/**
	 * Character limits applied with setTextLimit to the matching text fields, so input beyond them
	 * cannot be typed at all.
	 */
	private static final Integer MAXLEN_FIRMA = 50;
	private static final Integer MAXLEN_STR = 33;
	private static final Integer MAXLEN_PLZ = 5;
	private static final Integer MAXLEN_ORT = 34;
	private static final Integer MAXLEN_VORNAME = 50;
	private static final Integer MAXLEN_NACHNAME = 50;
	private static final Integer MAXLEN_USER = 30;
	/**
	 * The password range is used only to fill the password hint, as String.format(mldgPwdMin, 4,
	 * 10); neither password field gets a text limit here.
	 */
	private static final Integer MAXLEN_PWD = 10;
	private static final Integer MINLEN_PWD = 4;
	private static final Integer MAXLEN_EMAIL = 100;
	/**
	 * CSS class name given to almost every label, panel and the checkbox, so the styling engine
	 * can theme the form as one.
	 */
	private static final String LOGIN_PANEL_CONTENT = "loginPanelContent";
	/**
	 * Parameter keys sent to the parameter REST service and looked up in the returned parameter
	 * list for the delete-user dialog.
	 */
	private static final String FOR_REG_DEL_USER_INFO_TEXT = "ForRegDeleteUserInfoText";
	private static final String FOR_REG_DEL_USER_LINK_TEXT = "ForRegDeleteUserLinkText";
	
	/**
	 * Each view instance gets a fresh helper from this supplier in createContent.
	 */
	private static final Supplier<FieldInputCheckHelper> FIELD_INPUT_CHECK_HELPER_FACT = FieldInputCheckHelper::new;
	
	/**
	 * Active shell at injection time; it parents the delete-user dialog, while messageDialog uses
	 * the shell of the part's own composite.
	 */
	@Inject
	@Named(IServiceConstants.ACTIVE_SHELL)
	private Shell parentShell;
	
	@Inject
	private MApplication application;
	
	/**
	 * Context used to build the controller, to open web proxies and to inject the delete-user
	 * dialog.
	 */
	@Inject
	private IEclipseContext context;
	
	@Inject
	private EModelService modelService;
	
	@Inject
	private EPartService partService;
	
	@Inject
	@Translation
	private RegistrationMessages messages;

	@Inject
	private IStylingEngine styleEngine;
	
	@Inject
	private IUiUtils uiUtils;
	
	@Inject
	private IWebProxyService webProxyService;
	
	/**
	 * Created in createContent through ContextInjectionFactory rather than injected directly, so
	 * it receives its own dependencies from the same context.
	 */
	private RegistrationViewController controller;
	/**
	 * Single dialog reused for every plain info and error message of the view.
	 */
	private BaseMessageDialog messageDialog;
	
	private Text txtBetriebsnummer;
	private Text txtFirmenname;
	private Text txtStrasse;
	private Text txtPLZ;
	private Text txtOrt;
	private Text txtVorname;
	private Text txtNachname;
	private Text txtBenutzernamen;
	private Text txtKennwort;
	private Text txtKennwortwiederholung;
	private Text txtEmail;
	private Button btnCheckButton;
	
	/**
	 * Null until the end of createContent; the register listener and retrieveUserInputDataForReg
	 * depend on it, and both run only after a click.
	 */
	private FieldInputCheckHelper fieldInputCheckHelper;
	
	/**
	 * Runs once after field injection, so every injected service is already available; the parent
	 * composite is the part's content area.
	 */
	@PostConstruct
	protected void createContent(Composite parent) {
		// The controller must exist before any button can be pressed, because both listeners call
		// it.
		controller = ContextInjectionFactory.make(RegistrationViewController.class, context);
		messageDialog = new BaseMessageDialog(parent.getShell());
		
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(parent);
		
		Composite contentPanel = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(contentPanel);
		GridData gd = new GridData(GridData.FILL_BOTH);
		contentPanel.setLayoutData(gd);
		
		Composite layoutPanel = new Composite(contentPanel, SWT.NONE);
		GridLayoutFactory.swtDefaults().applyTo(layoutPanel);
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		layoutPanel.setLayoutData(gd);
		
		// Created hidden, with the password-mismatch text, in the row above the centred form
		// panel.
		Label errorHintLabel = new Label(layoutPanel, SWT.NONE);
		errorHintLabel.setText(messages.errKennwortUngleich);
		errorHintLabel.setVisible(false);
		gd = new GridData();
		gd.horizontalAlignment = SWT.CENTER;
		gd.verticalAlignment = SWT.END;
		errorHintLabel.setLayoutData(gd);
		styleEngine.setClassname(errorHintLabel, "errorLabel");
		
		// Grabs space in both directions and centres itself, so the form panel sits in the middle
		// of the part.
		Composite centerPanel = new Composite(layoutPanel, SWT.FLAT);
		gd = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		centerPanel.setLayoutData(gd);
		GridLayoutFactory.swtDefaults().margins(WIDTH_10, HEIGHT_8).applyTo(centerPanel);
		styleEngine.setClassname(centerPanel, "loginPanel");
		
		Label headerLabel = new Label(centerPanel, SWT.NONE);
		headerLabel.setText(messages.headerLabelText);
		gd = new GridData(SWT.LEFT, SWT.END, true, false);
		gd.horizontalIndent = HORIZONTALINTENDHEADER;
		headerLabel.setLayoutData(gd);
		styleEngine.setClassname(headerLabel, "RegistrationHeaderText");
				
		// Scrolls the form when the part is smaller than it; setShowFocusedControl brings a
		// focused field into view, which also applies when a field is focused after a validation
		// error.
		ScrolledComposite sc = new ScrolledComposite(centerPanel, SWT.H_SCROLL | SWT.V_SCROLL);
		sc.setLayout(new GridLayout());
		sc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
        sc.setShowFocusedControl(true);
        
        // The form panel is a four-column grid: one label column, and input fields that span the
        // remaining three columns.
        Composite formPanel = new Composite(sc, SWT.NONE);
        GridLayoutFactory.swtDefaults().numColumns(NUM_COLUMNS_4).margins(MARGIN_5, HEIGHT_8).applyTo(formPanel);
        gd = new GridData(SWT.CENTER, SWT.CENTER, true, false);
        formPanel.setLayoutData(gd);
        styleEngine.setClassname(formPanel, LOGIN_PANEL_CONTENT);
        
        // Input rows come first and the button row last, because grid children are placed in the
        // order they are created.
        createInputFields(formPanel);
        createButtonComposite(formPanel);
       
		// The content and minimum size can only be set after both builders have filled the panel,
		// since computeSize measures the finished children; below this size the scroll bars
		// appear.
		sc.setContent(formPanel);
        sc.setMinSize(formPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		    
		// Created last, after every widget, and before any user action can reach it.
		fieldInputCheckHelper = FIELD_INPUT_CHECK_HELPER_FACT.get();
	}
	
	/**
	 * Fills the four columns row by row: an intro label across all four, then for each field a
	 * label cell plus an input spanning three cells, so every row adds up to exactly four cells.
	 */
	private void createInputFields(Composite formPanel) {
		Label l = new Label(formPanel, SWT.WRAP);
		l.setText(messages.lblIntro);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = WIDTH_HINT_460;
		gd.horizontalSpan = 4;
		l.setLayoutData(gd);
		styleEngine.setClassname(l, LOGIN_PANEL_CONTENT);
		
		l = new Label(formPanel, SWT.NONE);
		l.setText(messages.lblBetriebsnummer);
		gd = new GridData();
		gd.verticalIndent = VERTICAL_INTEND;
		gd.widthHint = WIDTH_HINT_150;
		l.setLayoutData(gd);
		styleEngine.setClassname(l, LOGIN_PANEL_CONTENT);
		// Masked with the pattern [0-9]* and limited to 8 characters; its label and field both
		// carry the extra top indent that separates the first row from the intro.
		txtBetriebsnummer = uiUtils.createMaskedText(formPanel, SWT.FLAT | SWT.BORDER, "[0-9]*");
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false, HORIZONTAL_SPAN_3, VERTICAL_SPAN_1);
		gd.verticalIndent = VERTICAL_INTEND;
		txtBetriebsnummer.setLayoutData(gd);
		txtBetriebsnummer.setTextLimit(MAX_BN_LENGTH);
		
		l = new Label(formPanel, SWT.NONE);
		l.setText(messages.lblFirmenname);
		gd = new GridData();
		gd.widthHint = WIDTH_HINT_150;
		l.setLayoutData(gd);
		styleEngine.setClassname(l, LOGIN_PANEL_CONTENT);
		txtFirmenname = new Text(formPanel, SWT.FLAT | SWT.BORDER);
		txtFirmenname.setTextLimit(MAXLEN_FIRMA);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_SPAN_3, 1);
		txtFirmenname.setLayoutData(gd);
		
		l = new Label(formPanel, SWT.NONE);
		l.setText(messages.lblStrasseHausnummer);
		gd = new GridData();
		gd.widthHint = WIDTH_HINT_150;
		l.setLayoutData(gd);
		styleEngine.setClassname(l, LOGIN_PANEL_CONTENT);
		txtStrasse = new Text(formPanel, SWT.FLAT | SWT.BORDER);
		txtStrasse.setTextLimit(MAXLEN_STR);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_SPAN_3, 1);
		txtStrasse.setLayoutData(gd);
		
		l = new Label(formPanel, SWT.NONE);
		l.setText(messages.lblPLZOrt);
		gd = new GridData();
		gd.widthHint = WIDTH_HINT_150;
		l.setLayoutData(gd);
		styleEngine.setClassname(l, LOGIN_PANEL_CONTENT);
		// The PLZ row fills its four cells with the label, a narrow PLZ field of one cell and the
		// Ort field spanning two.
		txtPLZ = uiUtils.createMaskedText(formPanel, SWT.FLAT | SWT.BORDER, "[0-9]*");
		gd = new GridData();
		gd.widthHint = WIDTH_HINT_40;
		txtPLZ.setLayoutData(gd);
		txtPLZ.setTextLimit(MAXLEN_PLZ);
		
		txtOrt = new Text(formPanel, SWT.FLAT | SWT.BORDER);
		txtOrt.setTextLimit(MAXLEN_ORT);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false, GRABEXCESSHORIZONTAL_2, 1);
		txtOrt.setLayoutData(gd);
		
		l = new Label(formPanel, SWT.NONE);
		l.setText(messages.lblVorname);
		gd = new GridData();
		gd.widthHint = WIDTH_HINT_150;
		l.setLayoutData(gd);
		styleEngine.setClassname(l, LOGIN_PANEL_CONTENT);
		txtVorname = new Text(formPanel, SWT.FLAT | SWT.BORDER);
		txtVorname.setTextLimit(MAXLEN_VORNAME);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_SPAN_3, 1);
		txtVorname.setLayoutData(gd);
		
		l = new Label(formPanel, SWT.NONE);
		l.setText(messages.lblNachname);
		gd = new GridData();
		gd.widthHint = WIDTH_HINT_150;
		l.setLayoutData(gd);
		styleEngine.setClassname(l, LOGIN_PANEL_CONTENT);
		txtNachname = new Text(formPanel, SWT.FLAT | SWT.BORDER);
		txtNachname.setTextLimit(MAXLEN_NACHNAME);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_SPAN_3, 1);
		txtNachname.setLayoutData(gd);
		
		l = new Label(formPanel, SWT.NONE);
		l.setText(messages.lblBenutzername);
		gd = new GridData();
		gd.widthHint = WIDTH_HINT_150;
		l.setLayoutData(gd);
		styleEngine.setClassname(l, LOGIN_PANEL_CONTENT);
		txtBenutzernamen = new Text(formPanel, SWT.FLAT | SWT.BORDER);
		txtBenutzernamen.setTextLimit(MAXLEN_USER);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_SPAN_3, 1);
		txtBenutzernamen.setLayoutData(gd);
		
		l = new Label(formPanel, SWT.NONE);
		l.setText(messages.lblKennwort);
		gd = new GridData();
		gd.widthHint = WIDTH_HINT_150;
		l.setLayoutData(gd);
		styleEngine.setClassname(l, LOGIN_PANEL_CONTENT);
		txtKennwort = new Text(formPanel, SWT.FLAT | SWT.PASSWORD | SWT.BORDER);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_SPAN_3, 1);
		txtKennwort.setLayoutData(gd);
		// empty cell in the label column, followed by the password hint
		l = new Label(formPanel, SWT.NONE);
		// The hint fills its three cells with the password range; for example, with the values 4
		// and 10 the pattern in mldgPwdMin receives those two numbers.
		l = new Label(formPanel, SWT.NONE);
		l.setText(String.format(messages.mldgPwdMin, MINLEN_PWD, MAXLEN_PWD));
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_SPAN_3, 1);
		l.setLayoutData(gd);
		styleEngine.setClassname(l, LOGIN_PANEL_CONTENT);
		
		
		l = new Label(formPanel, SWT.NONE);
		l.setText(messages.lblKennwortbestaetigung);
		gd = new GridData();
		gd.widthHint = WIDTH_HINT_150;
		l.setLayoutData(gd);
		styleEngine.setClassname(l, LOGIN_PANEL_CONTENT);
		txtKennwortwiederholung = new Text(formPanel, SWT.FLAT | SWT.PASSWORD | SWT.BORDER);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_SPAN_3, 1);
		txtKennwortwiederholung.setLayoutData(gd);
		
		l = new Label(formPanel, SWT.NONE);
		l.setText(messages.lblEMailAdresse);
		gd = new GridData();
		gd.widthHint = WIDTH_HINT_150;
		l.setLayoutData(gd);
		styleEngine.setClassname(l, LOGIN_PANEL_CONTENT);
		txtEmail = new Text(formPanel, SWT.FLAT | SWT.BORDER);
		txtEmail.setTextLimit(MAXLEN_EMAIL);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_SPAN_3, 1);
		txtEmail.setLayoutData(gd);
		
		// empty cell in the label column before the terms-of-use checkbox
		l = new Label(formPanel, SWT.NONE);
		// Holds the checkbox and the link side by side in its own two-column grid, and spans the
		// three input columns of the outer form.
		Composite comp = new Composite(formPanel, SWT.NONE);
		comp.setLayout(new GridLayout(NUM_COLUMNS_2, false));
		btnCheckButton = new Button(comp, SWT.CHECK);
		styleEngine.setClassname(btnCheckButton, LOGIN_PANEL_CONTENT);
		String linkText = String.format(messages.chkAccept, "https://terms.example/infoSeiten/Nutzungsbedingungen.pdf");
		
		// The checkbox has no text of its own; the link after it shows the acceptance sentence,
		// and a listener on the form's shell handles the case where the link cannot be opened.
		Control link = uiUtils.createUiLink(comp, SWT.NONE, linkText, new FailedOpeningLinkListener(formPanel.getShell()));
		styleEngine.setClassname(link, LOGIN_PANEL_CONTENT);
		
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		comp.setLayoutData(gd);
		styleEngine.setClassname(comp, LOGIN_PANEL_CONTENT);
	}
	
	/**
	 * Adds one row that spans all four form columns and holds two buttons, Back and Register,
	 * centred below the fields.
	 */
	private void createButtonComposite(Composite parent) {
		Composite registerPanel = new Composite(parent, SWT.NONE);
		int numCols = 2;
		GridLayoutFactory.swtDefaults().numColumns(numCols).applyTo(registerPanel);
		GridData gd = new GridData(SWT.CENTER, SWT.BEGINNING, false, false);
		gd.horizontalSpan = 4;
		registerPanel.setLayoutData(gd);
		styleEngine.setClassname(registerPanel, LOGIN_PANEL_CONTENT);
		
		Button backButton = new Button(registerPanel, SWT.FLAT);
		backButton.setText(messages.btnBack);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		backButton.setLayoutData(gd);
		styleEngine.setClassname(backButton, "darkBG");
		backButton.addSelectionListener(new SelectionListener() {
			private static final long serialVersionUID = 1L;
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {				
				// Looks up the perspective by its id in the application model and switches to it,
				// leaving the form with its entered values in place.
				MPerspective element = (MPerspective) modelService.find(
						"de.privatra.svnet.app.perspective.Login", application);
				partService.switchPerspective(element);
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				//not used
			}
		});
		
		
		Button registerUserButton = new Button(registerPanel, SWT.FLAT);
		registerUserButton.setText(messages.btnRegister);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		registerUserButton.setLayoutData(gd);
		styleEngine.setClassname(registerUserButton, "darkBG");
		// Handles the full registration round trip: collect the input, validate and register
		// through the controller, and then show a dialog that depends on the result.
		registerUserButton.addSelectionListener(new SelectionListener() {	
			private static final long serialVersionUID = 1L;

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// The input is read at click time from the current widget contents.
				UserInputResult userInputRes = controller.registerNewUser(retrieveUserInputDataForReg());
				
				// A null result means the controller returned no verdict; the action is only
				// logged and nothing is shown to the user.
				if (userInputRes == null) {
					LOG.error("Benutzerregistrierung abgebrochen, da Informationen in den validierten Benutzerdaten f\ufffdr die Registrierung fehlen");
					return;
				}
				
				// Validation errors come first: the result carries the label text of the failing
				// field, which the helper maps back to its widget through the label-widget pairs
				// built in retrieveUserInputDataForReg.
				if (userInputRes.providesError()) {
					fieldInputCheckHelper.setFocusToFieldWithInvalidValue(userInputRes.getLabelWithInvalidData());
					enableErrorHint(getErrorHintMsg(userInputRes));
					return;
				}
				
				// Looked up before the switch, though only the two success branches use it.
				MPerspective element = (MPerspective) modelService.find(
						"de.privatra.svnet.app.perspective.Login", application);
				
				// Only SUCCESS and SUCCESS_PREMIUM leave the form; FAILED,
				// EMAIL_NOT_SENT_ERROR_CODE and REG_USER_EXISTS show an error and keep the input,
				// and any other result does nothing.
				switch (userInputRes.getResult()) {
					case SUCCESS:
						messageDialog.openInformation(messages.headerMldg, messages.mldgErfolgreich);
						partService.switchPerspective(element);
						break;
					case SUCCESS_PREMIUM:
						messageDialog.openInformation(messages.headerMldg, messages.mldgErfolgreichPremium);
						partService.switchPerspective(element);
						break;
					case FAILED:
						messageDialog.openError(messages.headerMldg, messages.mldgFehler);
						break;
					case EMAIL_NOT_SENT_ERROR_CODE:
						messageDialog.openError(messages.headerMldg, messages.emailErrDialogMessage);
						break;
					case REG_USER_EXISTS:
						messageDialog.openError(messages.headerMldg, messages.mldgBenutzerVorhanden);
						break;
					// This branch loads its dialog texts from the server at the moment they are
					// needed: an info text and the label of the confirm button.
					case USER_FOR_BNR_AVAILABLE_BUT_CORRESPONDING_COMPANY_IS_NOT_PREMIUM:
						String forRegDelUserInfoTextTmp = null;
						String forRegDelUserLinkTextTmp = null;
						ParameterRequest paramRequest = new ParameterRequest();
					
						// The try-with-resources closes the proxy when both requests finish, and
						// also when one of them fails.
						try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
							IParameterRestService paramRestService = proxy.getContract(IParameterRestService.class);
						
							paramRequest.setParamKey(FOR_REG_DEL_USER_INFO_TEXT);
							forRegDelUserInfoTextTmp = paramRestService.getSingle(paramRequest).getParameterList().get(FOR_REG_DEL_USER_INFO_TEXT);
							
							paramRequest.setParamKey(FOR_REG_DEL_USER_LINK_TEXT);
							forRegDelUserLinkTextTmp = paramRestService.getSingle(paramRequest).getParameterList().get(FOR_REG_DEL_USER_LINK_TEXT);				
						} catch (Exception e) {
							// Any failure to fetch either text, including a missing entry, ends up
							// here; the branch then exits without showing any dialog.
							LOG.warn("Konnte Link-Dialog fuer Response-Result {} nicht anzeigen, da mindestens ein ben\ufffdtigter Parameter ({} oder {}) in der DB nicht gefunden wurde.", UserInputValidationEnum.USER_FOR_BNR_AVAILABLE_BUT_CORRESPONDING_COMPANY_IS_NOT_PREMIUM.toString(), FOR_REG_DEL_USER_INFO_TEXT, FOR_REG_DEL_USER_LINK_TEXT);
							break;
						}
					
						// The anonymous dialog class below can only capture effectively final
						// values, hence the copies.
						final String forRegDelUserInfoText = forRegDelUserInfoTextTmp;
						final String forRegDelUserLinkText = forRegDelUserLinkTextTmp;
					
						// Two buttons: the fetched link text as the first and the cancel label as
						// the second.
						BaseMessageDialog dialog = new BaseMessageDialog(parentShell) {
							@Override
							protected String[] getButtonLabels(int kind) {
								return new String[] { forRegDelUserLinkText, DialogMessages.cancelLabel };
							}
							
							@Override
							public boolean close() {
								// The mail is sent from close() because the dialog is opened
								// without blocking, so the code after the open call cannot wait
								// for the choice; the field values are read when the dialog
								// closes, not when Register was clicked.
								if (this.getReturnCode() == Window.OK) {
									final String bnr = txtBetriebsnummer.getText();
									final String username = txtBenutzernamen.getText();
									final String email = txtEmail.getText();
									final boolean isInfoMailSent = controller.sendInfoMailToDeleteUser(bnr, username, email);
									
									// A failed send is only logged; the dialog still closes
									// normally.
									if (!isInfoMailSent) {
										LOG.warn("Senden der Info-Mail an E-Mail-Adresse {} bzgl. Loeschung des Benutzers f\ufffdr BNR = {} fehlgeschlagen.", String.valueOf(email), String.valueOf(bnr));
									}
								}
								
								// super.close() must still run on both paths, or the dialog would
								// stay open.
								return super.close();
							}
						};

						// Fills the dialog's injected members from the view's context, which is
						// needed because the dialog was created with new.
						ContextInjectionFactory.inject(dialog, context);
					
						dialog.setBlockOnOpen(false);
						dialog.openError(messages.headerMldg, forRegDelUserInfoText);
						
						break;
					default:
						break;			
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				//not used
			}		
		});
		
	}
	
	/**
	 * Maps a validation result to the text shown in the error dialog; results that have no branch
	 * here, as well as formatting failures, yield an empty string.
	 */
	private String getErrorHintMsg(UserInputResult userInputResult) {
		Objects.requireNonNull(userInputResult);
		
		String errorHintMsg = "";
		// Format arguments for the message patterns, taken from the result; only the branches that
		// call String.format use them.
		Object[] errParamsNotNull = UserInputValidationUtils.getErrParamsNotNull(userInputResult);
		UserInputValidationEnum result = userInputResult.getResult();
		
		// Each branch assigns only after its format call succeeds, so a pattern that does not
		// match its arguments leaves the message empty.
		try {
			if (result == UserInputValidationEnum.FIELD_WITH_MISSING_VALUE) {
				 errorHintMsg = String.format(messages.errLeereFelder, errParamsNotNull);
			} else if (result == UserInputValidationEnum.FIELD_BN_INCORRECT_LENGTH) {
				 errorHintMsg = messages.mldgBNLength;
			} else if (result == UserInputValidationEnum.FIELD_BN_INVALID) {
				 errorHintMsg = messages.mldgBNFormat;
			} else if (result == UserInputValidationEnum.FIELD_USER_NAME_WITH_INVALID_SIGNS) {
				 errorHintMsg = messages.mldgUserNameWithInvalidSigns;
			} else if (result == UserInputValidationEnum.FIELD_EMAIL_CHECK_FAILED) {
				 errorHintMsg = messages.emailCheckFailedMessage;
			} else if (result == UserInputValidationEnum.FIELD_EMAIL_WITH_WRONG_STRUCTURE) {
				 errorHintMsg = messages.emailWrongStructureMessage;
			} else if (result == UserInputValidationEnum.FIELD_BN_IS_ON_BLACKLIST) {
				 errorHintMsg = messages.mldBNrOnBlackList;
			} else if (result == UserInputValidationEnum.FIELD_EMAIL_IS_DAV_MAIL) {
				 errorHintMsg = messages.mldgDavEmail;
			} else if (result == UserInputValidationEnum.FIELD_EMAIL_IS_UNKNOWN) {
				 errorHintMsg = messages.mldgUnknownEmailDomain;
			} else if (result == UserInputValidationEnum.FIELD_EMAIL_KK_BN_INVALID) {
				 errorHintMsg = messages.mldgKassenBNEmailUngueltig;
			} else if (result == UserInputValidationEnum.FIELD_PLZ_WITH_INVALID_LENGTH) {
				 errorHintMsg = String.format(messages.mldgPLZLength, errParamsNotNull);
			} else if (result == UserInputValidationEnum.FIELD_PLZ_IS_INCORRECT) {
				 errorHintMsg = messages.mldgIncorrectPLZ;
			} else if (result == UserInputValidationEnum.FIELD_PASSWORD_NOT_EQUAL) {
				 errorHintMsg = messages.errKennwortUngleich;
			} else if (result == UserInputValidationEnum.FIELD_PASSWORD_LENGTH_INVALID) {
				 // The same pattern that fills the password hint under the password field, here
				 // given the arguments carried by the result.
				 errorHintMsg = String.format(messages.mldgPwdMin, errParamsNotNull);
			} else if (result == UserInputValidationEnum.FIELD_PASSWORD_ONLY_CONTAINS_SPACES) {
				 errorHintMsg = messages.mldgPwdNotEmpty;
			} else if (result == UserInputValidationEnum.FIELD_PASSWORD_CONTAINS_INVALID_SIGNS) {
				 errorHintMsg = messages.passwordWithInvalidSignsMsg;
			} else if (result == UserInputValidationEnum.FIELD_NUTZUNGSBED_NOT_ACTIVE) {
				 errorHintMsg = messages.errNutzungsbedingungen;
			} else if (result == UserInputValidationEnum.FIELD_MAX_LENGTH_EXCEEDED) {
				 errorHintMsg = String.format(messages.mldgMaxFieldLengthExceeded, errParamsNotNull);
			} else if (result == UserInputValidationEnum.FIELD_MIN_LENGTH_UNDERCUT) {
				 errorHintMsg = String.format(messages.mldgMinFieldLengthUndercut, errParamsNotNull);
			}
		} catch (IllegalFormatException ife) {
			// The error is logged together with the result and its arguments; the caller still
			// opens a dialog, with whatever text was set.
			LOG.error("Konnte Fehlermeldung fuer Fehler {} mit den Parametern {} nicht erstellen.", result.toString(), Arrays.asList(errParamsNotNull), ife);
		}
		
		return errorHintMsg;
	}

	/**
	 * Pairs each widget with a label text so that a validation result can name the failing field
	 * and the helper can focus it. PLZ and Ort get separate texts, lblPLZ and lblOrt, even though
	 * they share one combined label on the form. The checkbox is keyed by a fixed string instead
	 * of a message.
	 */
	private UserInputData retrieveUserInputDataForReg() {
		UserInputData result = 
				UserInputData.UserInputForRegDataBuilder.createBuilder()
													 .with(UserInputData::setBetriebsnummer,
													 		 fieldInputCheckHelper.defineFieldLabelInputPair(messages.lblBetriebsnummer, txtBetriebsnummer))
													 .with(UserInputData::setFirmenname,
													 		 fieldInputCheckHelper.defineFieldLabelInputPair(messages.lblFirmenname, txtFirmenname))
													 .with(UserInputData::setStrasse,
													 		 fieldInputCheckHelper.defineFieldLabelInputPair(messages.lblStrasseHausnummer, txtStrasse))
													 .with(UserInputData::setPlz,
													 		 fieldInputCheckHelper.defineFieldLabelInputPair(messages.lblPLZ, txtPLZ))
													 .with(UserInputData::setOrt,
													 		 fieldInputCheckHelper.defineFieldLabelInputPair(messages.lblOrt, txtOrt))
													 .with(UserInputData::setVorname,
													 		 fieldInputCheckHelper.defineFieldLabelInputPair(messages.lblVorname, txtVorname))
													 .with(UserInputData::setNachname,
													 		 fieldInputCheckHelper.defineFieldLabelInputPair(messages.lblNachname, txtNachname))
													 .with(UserInputData::setBenutzername,
													 		 fieldInputCheckHelper.defineFieldLabelInputPair(messages.lblBenutzername, txtBenutzernamen))
													 .with(UserInputData::setKennwort,
													 		 fieldInputCheckHelper.defineFieldLabelInputPair(messages.lblKennwort, txtKennwort))
													 .with(UserInputData::setKennwortWdh,
													 		 fieldInputCheckHelper.defineFieldLabelInputPair(messages.lblKennwortbestaetigung, txtKennwortwiederholung))
													 .with(UserInputData::setEmail,
													 		 fieldInputCheckHelper.defineFieldLabelInputPair(messages.lblEMailAdresse, txtEmail))
													 .with(UserInputData::setBtnCheckButton,
													 		 fieldInputCheckHelper.defineFieldLabelInputPair("btnCheckButton", btnCheckButton))
													 .build();		
			return result;
	}
	
	/**
	 * Error messages appear in the shared message dialog under a fixed title string rather than a
	 * message text; the hidden label created in createContent is not used here.
	 */
	private void enableErrorHint(String text) {
		messageDialog.openError("Fehler", text);
	}
}
