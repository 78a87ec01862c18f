/*
 * Shows the logged-in user's registration status and lets them activate a code, resend the
 * registration mail, delete the account, and change their password or email. The Eclipse 4
 * framework injects the services, then calls createContent, which creates both controllers from
 * the context, one shared non-blocking message dialog, and the widget tree. createContentDetails
 * builds that tree and can run again when a new IBenutzer arrives, which disposes the old tree and
 * reassigns every Text field. Field values come from the IBenutzer and IFirma in the context, and
 * status rows come from the status controller. Button handlers call the controllers and send
 * results to dialogs: activation through handleActivationResult, and saving through a switch over
 * UserInputValidationEnum values that ends in logout when the password changed.
 */
package de.privatra.svnet.app.views;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.manager.IPerspectiveController;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.app.controller.RegistrierungStatusController;
import de.privatra.svnet.common.controls.controller.RegistrationViewController;
import de.privatra.svnet.common.controls.dialogs.LinkDialog;
import de.privatra.svnet.common.controls.form.helper.FieldInputCheckHelper;
import de.privatra.svnet.common.controls.support.UserInputValidationUtils;
import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.data.UserInputResult;
import de.privatra.svnet.common.enums.UserInputValidationEnum;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.persistence.model.SVNETROLLE;

import java.util.Arrays;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistrierungStatusView {

    /**
     * Logger
     */
    private static final Logger LOG = LoggerFactory.getLogger(RegistrierungStatusView.class);

    private static final int WIDTH_HINT_150 = 150;
    private static final int WIDTH_HINT_220 = 220;
    private static final int WIDTH_HINT_300 = 300;
    private static final int WIDTH_HINT_50 = 50;
    private static final int VERTICAL_INTEND_7 = 7;
    private static final int VERTICAL_INTEND_15 = 15;
    private static final int GRID_SPAN_3 = 3;
    private static final int NUM_COLUMNS_4 = 4;
    private static final int HORIZONTAL_SPAN_2 = 2;
    private static final int HORIZONTAL_SPAN_3 = 3;
    private static final int VERTICAL_SPAN_1 = 1;
    
    /**
     * Character limit for the Betriebsnummer field; the same field is also masked to the pattern
     * "[0-9]*".
     */
    private static final int MAX_BN_LENGTH = 8;
	private static final int HORIZONTALSPAN_4 = 4;
	private static final int VERTICALINTEND_15 = 15;
	private static final int VERTICALINTEND_25 = 25;
	/**
	 * Used as a pixel margin: both margins of centerPanel, and the vertical margin of formPanel,
	 * whose horizontal margin is MARGIN5.
	 */
	private static final int HEIGHT = 8;
	private static final int MARGIN5 = 5;
	private static final int NUMCOLS_2 = 2;

    /**
     * Limits passed to Text.setTextLimit for the display-only company and user fields; each
     * Integer is unboxed at the call.
     */
    private static final Integer MAXLEN_FIRMA = 50;
    private static final Integer MAXLEN_STR = 33;
    private static final Integer MAXLEN_PLZ = 5;
    private static final Integer MAXLEN_ORT = 34;
    private static final Integer MAXLEN_USER = 30;
    private static final Integer MAXLEN_PWD = 10;
    private static final Integer MAXLEN_EMAIL = 100;
    
    private static final Integer MAXLEN_VORNAME = 50;
    private static final Integer MAXLEN_NACHNAME = 50;

    /**
     * Limit for the activation code field; at 20 it still admits the 19-character codes that the
     * activation handler sends down the additional-registration path.
     */
    private static final Integer MAXLENGTH_FREISCHALTCODE = 20;
	
	
    @Inject
    private MApplication application;
    @Inject
    private IEclipseContext context;
    @Inject
    private EModelService modelService;
    @Inject
    private EPartService partService;
    @Inject
    @Translation
    private RegistrationStatusMessages messages;
    @Inject
    private IStylingEngine styleEngine;
    @Inject
    private IClientSession session;
    @Inject
    private IUiUtils uiUtils;
    /**
     * Optional, so the field stays null when the context has no active shell; the shared
     * messageDialog is built from the value present when createContent runs, while the per-action
     * dialogs use the value current at click time.
     */
    @Inject
    @Optional
    @Named(IServiceConstants.ACTIVE_SHELL)
    Shell parentShell;
    @Inject
    @Optional
    private IPerspectiveController perspectiveController;
    /**
     * Read only by logout, which sends the logout topic through it before delegating to uiUtils.
     */
    @Inject
    @Optional
    private IEventBroker eventBroker;

    /**
     * Both controllers are created in createContent from the injected context; printStatusInfos
     * and printFreischalten call registrierungStatusController while the tree is built, so they
     * must exist first.
     */
    private RegistrationViewController registrationViewController;
    private RegistrierungStatusController registrierungStatusController;
    /**
     * One dialog instance shared by most handlers for information and error messages; it is set to
     * non-blocking, so opening it never stalls the calling handler.
     */
    private BaseMessageDialog messageDialog;

    private Composite parentComposite;
    private ScrolledComposite sc;
    private String oldEmail;
    /**
     * Holds the status rows built by printStatusInfos; its parent composite spans all four columns
     * of formPanel.
     */
    private Composite compositeStatus;
	/**
	 * userChanged uses this composite's parent, which is formPanel, to recompute the scrolled
	 * area's minimum size after a rebuild.
	 */
	private Composite compositeStatusParent;

	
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
    private Text txtFreischaltCode;
    
    boolean firstCall;
	private Composite contentComposite;

    /**
     * the helper responsible to manage error label feedback
     */
    private FieldInputCheckHelper fieldInputCheckHelper;

    /**
     * Factory for the label-to-field helper; createContent draws one instance after the widgets
     * exist, and only the save handler uses it.
     */
    private static final Supplier<FieldInputCheckHelper> FIELD_INPUT_CHECK_HELPER_FACT = FieldInputCheckHelper::new;


    /**
     * Runs once after injection. The order matters: controllers and messageDialog are created
     * before createContentDetails, because building the tree already queries the controller. The
     * helper is created last, because it is only needed when the user saves.
     */
    @PostConstruct
    protected void createContent(final Composite parent) {
        parentComposite = parent;
        // make instantiates the controller and injects it from this part's context, so it sees the
        // same IBenutzer and IFirma that the view reads.
        this.registrationViewController = ContextInjectionFactory.make(RegistrationViewController.class, context);
        this.registrierungStatusController = ContextInjectionFactory.make(RegistrierungStatusController.class, context);
        
        messageDialog = new BaseMessageDialog(parentShell);
        // Non-blocking, so open returns at once and handlers that show a message keep running or
        // return immediately.
        messageDialog.setBlockOnOpen(false);
        
        // One column on the part's parent, so the single contentComposite can take the whole area
        // through its FILL_BOTH data.
        GridLayoutFactory.fillDefaults().numColumns(1).applyTo(parent);
        
		createContentDetails();
		
        fieldInputCheckHelper = FIELD_INPUT_CHECK_HELPER_FACT.get();
    }

	/**
	 * Builds the entire widget tree under a fresh contentComposite, then fills the fields. Every
	 * Text field and sc are reassigned, so references taken before a rebuild point to disposed
	 * widgets.
	 */
	private void createContentDetails() {
		// Null only on the first call. On a rebuild from userChanged, disposing the old composite
		// removes it with all its children, so only one form stays under parentComposite.
		if(contentComposite != null) {
			contentComposite.dispose();
		}
		
		contentComposite = new Composite(parentComposite, SWT.NONE);
		Composite contentPanel = contentComposite;
		GridLayoutFactory.fillDefaults().applyTo(contentPanel);
        GridData gd = new GridData(GridData.FILL_BOTH);
        contentPanel.setLayoutData(gd);

        Composite layoutPanel = new Composite(contentPanel, SWT.NONE);
        GridLayoutFactory.swtDefaults().applyTo(layoutPanel);
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = GRID_SPAN_3;
        layoutPanel.setLayoutData(gd);

        Composite centerPanel = new Composite(layoutPanel, SWT.FLAT);
        gd = new GridData(SWT.CENTER, SWT.CENTER, true, true);
        centerPanel.setLayoutData(gd);
        GridLayoutFactory.swtDefaults().margins(HEIGHT, HEIGHT).applyTo(centerPanel);
        styleEngine.setClassname(centerPanel, "loginPanel");

        Label headerLabel = new Label(centerPanel, SWT.NONE);
        headerLabel.setText(messages.headerLabelText);
        gd = new GridData(SWT.CENTER, SWT.END, true, false);
        headerLabel.setLayoutData(gd);
        styleEngine.setClassname(headerLabel, "RegistrationHeaderText");

        // The form scrolls inside this composite. With expandHorizontal and expandVertical set,
        // scrollbars appear only when the visible area is smaller than the minimum size set below.
        sc = new ScrolledComposite(centerPanel, SWT.H_SCROLL | SWT.V_SCROLL);
        sc.setLayout(new GridLayout());
        sc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        sc.setExpandHorizontal(true);
        sc.setExpandVertical(true);
        sc.setShowFocusedControl(true);

        Composite formPanel = new Composite(sc, SWT.NONE);
        GridLayoutFactory.swtDefaults().numColumns(NUM_COLUMNS_4).margins(MARGIN5, HEIGHT).applyTo(formPanel);
        gd = new GridData(SWT.CENTER, SWT.CENTER, true, false);
        formPanel.setLayoutData(gd);
        styleEngine.setClassname(formPanel, "loginPanelContent");

        createInoutFields(formPanel);

        sc.setContent(formPanel);
        // The minimum size must be computed after createInoutFields has added every child;
        // measured earlier, the size would be too small and the lower fields would be cut off
        // without scrollbars.
        sc.setMinSize(formPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        // The button bar is a sibling of sc inside centerPanel, not part of the scrolled form, so
        // Back and Save stay visible while the form scrolls.
        createButtonComposite(centerPanel);

        // Runs after all Text fields exist; setTextSecure replaces null values with empty text.
        setUserData();
	}
    
    /**
     * Eclipse 4 calls this injected method when the IBenutzer in the context changes, and also
     * during injection, before createContent. At that point txtBetriebsnummer is still null, so
     * the guard skips all work until the form exists. The parameter is not read; setUserData
     * fetches the user from the context again.
     */
    @Inject
	@Optional
	public void userChanged(IBenutzer benutzer) {
    	if(txtBetriebsnummer != null) {
    		setUserData();
    		// The rebuild reloads the status rows and re-evaluates whether the delete row is
    		// shown, and its own setUserData fills the new fields.
    		createContentDetails();
            // After the rebuild, compositeStatusParent's parent is the new formPanel, so the
            // scrolled minimum size follows the new content; layout(true, true) then lays out
            // every descendant.
            sc.setMinSize(compositeStatusParent.getParent().computeSize(SWT.DEFAULT, SWT.DEFAULT));
    	    parentComposite.layout(true, true);
    	}
	}

	/**
	 * Copies the current IBenutzer and IFirma from the context into the fields and records the
	 * loaded email in oldEmail.
	 */
	private void setUserData() {
    	IBenutzer benutzer = context.get(IBenutzer.class);
    	IFirma firma = context.get(IFirma.class);
    	
        // Null street or house number becomes empty before formatting, so the text never contains
        // the word null. For example, street "Hauptstr" with no house number gives "Hauptstr "
        // with a trailing space, and both missing give a single space.
        String strasse = (firma.getStrasse() == null ? "" : firma.getStrasse());
        String hausnummer = (firma.getHausnr() == null ? "" : firma.getHausnr());

        // Felder vorbelegen
        setTextSecure(txtBetriebsnummer, benutzer.getBnr());
        setTextSecure(txtFirmenname, firma.getName1());
        setTextSecure(txtStrasse, String.format("%s %s", strasse, hausnummer));
        setTextSecure(txtPLZ, firma.getPlz());
        setTextSecure(txtOrt, firma.getOrt());
        
        setTextSecure(txtVorname, benutzer.getVorname());
        setTextSecure(txtNachname, benutzer.getNachname());
        
        setTextSecure(txtBenutzernamen, benutzer.getName());
        oldEmail = benutzer.getEmail();
        setTextSecure(txtEmail, oldEmail);
        // The activation code is cleared on every fill, including after a user change.
        setTextSecure(txtFreischaltCode, "");
	}
    
    /**
     * dies versucht den uebergebenen wert in die textbox zu setzen, ohne evtl. nullpointer exceptions bei 
     * null values oder disposed fields.
     * @param box
     * @param val
     */
    private void setTextSecure(Text box, String val) {
    	String valToSet = val;
    	if(valToSet == null) { valToSet = ""; }
    	// The disposed check matters because setText on a disposed SWT widget throws SWTException,
    	// and userChanged can reach this method around a dispose and rebuild.
    	if(box != null && !box.isDisposed()) {
    		box.setText(valToSet);
    	}
    }


    /**
     * Erzeudung der Textfelder und Labels fuer die Ein- und Auslesung von Daten.
     *
     * @param formPanel Panel auf welches die Felder hinzugefuegt werden.
     */
    private void createInoutFields(Composite formPanel) {
        Label l;
        GridData gd;

        l = new Label(formPanel, SWT.NONE);
        l.setText("Registrierungsstatus");
        gd = new GridData();
        gd.horizontalSpan = NUM_COLUMNS_4;
        gd.verticalIndent = VERTICAL_INTEND_15;
        l.setLayoutData(gd);
        styleEngine.setClassname(l, "RegistrationStatusSubHeader");

        // The status rows sit in a nested composite spanning all four columns, so their two-label
        // rows align independently of formPanel's column widths.
        compositeStatusParent = new Composite(formPanel, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(NUM_COLUMNS_4).applyTo(compositeStatusParent);
        gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        gd.horizontalSpan = NUM_COLUMNS_4;
        compositeStatusParent.setLayoutData(gd);
        
        compositeStatus = new Composite(compositeStatusParent, SWT.NONE);
        printStatusInfos(compositeStatus);
        
        l = new Label(formPanel, SWT.NONE);
        l.setText("Freischalten / E-Mail");
        gd = new GridData();
        gd.horizontalSpan = NUM_COLUMNS_4;
        gd.verticalIndent = VERTICALINTEND_25;
        l.setLayoutData(gd);
        styleEngine.setClassname(l, "RegistrationStatusSubHeader");

        // Adds the activation, resend and optional delete rows between the status block and the
        // registration data headers.
        printFreischalten(formPanel);
        
        l = new Label(formPanel, SWT.NONE);
        l.setText("Registrierungsdaten");
        gd = new GridData();
        gd.horizontalSpan = NUM_COLUMNS_4;
        gd.verticalIndent = VERTICALINTEND_25;
        gd.widthHint = 300;
        l.setLayoutData(gd);
        styleEngine.setClassname(l, "RegistrationStatusSubHeader");
        
        
        // Betriebsnummer
        l = new Label(formPanel, SWT.NONE);
        l.setText(messages.lblBetriebsnummer);
        gd = new GridData();
        gd.verticalIndent = VERTICALINTEND_15;
        gd.widthHint = WIDTH_HINT_220;
        l.setLayoutData(gd);
        styleEngine.setClassname(l, "loginPanelContent");
        // Display-only: the field is disabled, so its text comes only from setUserData, yet the
        // activation, resend, delete and save handlers all read the number back through getText.
        txtBetriebsnummer = uiUtils.createMaskedText(formPanel, SWT.BORDER | SWT.FLAT, "[0-9]*");
        gd = new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_SPAN_3, VERTICAL_SPAN_1);
        gd.verticalIndent = VERTICAL_INTEND_15;
        txtBetriebsnummer.setLayoutData(gd);
        txtBetriebsnummer.setTextLimit(MAX_BN_LENGTH);
        txtBetriebsnummer.setEnabled(false);

        // Firmenname
        l = new Label(formPanel, SWT.NONE);
        l.setText(messages.lblFirmenname);
        gd = new GridData();
        l.setLayoutData(gd);
        styleEngine.setClassname(l, "loginPanelContent");
        txtFirmenname = new Text(formPanel, SWT.BORDER | SWT.FLAT);
        txtFirmenname.setTextLimit(MAXLEN_FIRMA);
        gd = new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_SPAN_3, VERTICAL_SPAN_1);
        txtFirmenname.setLayoutData(gd);
        txtFirmenname.setEnabled(false);

        // Strasse und Hausnummer
        l = new Label(formPanel, SWT.NONE);
        l.setText(messages.lblStrasseHausnummer);
        gd = new GridData();
        l.setLayoutData(gd);
        styleEngine.setClassname(l, "loginPanelContent");
        txtStrasse = new Text(formPanel, SWT.BORDER | SWT.FLAT);
        txtStrasse.setTextLimit(MAXLEN_STR);
        gd = new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_SPAN_3, VERTICAL_SPAN_1);
        txtStrasse.setLayoutData(gd);
        txtStrasse.setEnabled(false);

        // PLZ und Ort
        l = new Label(formPanel, SWT.NONE);
        l.setText(messages.lblPLZOrt);
        gd = new GridData();
        l.setLayoutData(gd);
        styleEngine.setClassname(l, "loginPanelContent");
        // PLZ takes one column and Ort spans two, so label, PLZ and Ort together fill the four
        // columns of formPanel.
        txtPLZ = uiUtils.createMaskedText(formPanel, SWT.BORDER | SWT.FLAT, "[0-9]*");
        gd = new GridData();
        gd.widthHint = WIDTH_HINT_50;
        txtPLZ.setLayoutData(gd);
        txtPLZ.setTextLimit(MAXLEN_PLZ);
        txtPLZ.setEnabled(false);
        txtOrt = new Text(formPanel, SWT.BORDER | SWT.FLAT);
        txtOrt.setTextLimit(MAXLEN_ORT);
        txtOrt.setEnabled(false);
        gd = new GridData(SWT.FILL, SWT.CENTER, true, false, HORIZONTAL_SPAN_2, VERTICAL_SPAN_1);
        txtOrt.setLayoutData(gd);

        // Vorname
        l = new Label(formPanel, SWT.NONE);
        l.setText(messages.lblVorname);
        gd = new GridData();
        l.setLayoutData(gd);
        styleEngine.setClassname(l, "loginPanelContent");
        txtVorname = new Text(formPanel, SWT.BORDER | SWT.FLAT);
        txtVorname.setTextLimit(MAXLEN_VORNAME);
        txtVorname.setEnabled(false);
        gd = new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_SPAN_3, VERTICAL_SPAN_1);
        txtVorname.setLayoutData(gd);

        // Nachname
        l = new Label(formPanel, SWT.NONE);
        l.setText(messages.lblNachname);
        gd = new GridData();
        l.setLayoutData(gd);
        styleEngine.setClassname(l, "loginPanelContent");
        txtNachname = new Text(formPanel, SWT.BORDER | SWT.FLAT);
        txtNachname.setTextLimit(MAXLEN_NACHNAME);
        txtNachname.setEnabled(false);
        gd = new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_SPAN_3, VERTICAL_SPAN_1);
        txtNachname.setLayoutData(gd);

        // Benutzername
        l = new Label(formPanel, SWT.NONE);
        l.setText(messages.lblBenutzername);
        gd = new GridData();
        gd.widthHint = WIDTH_HINT_150;
        l.setLayoutData(gd);
        styleEngine.setClassname(l, "loginPanelContent");
        txtBenutzernamen = new Text(formPanel, SWT.BORDER | SWT.FLAT);
        txtBenutzernamen.setTextLimit(MAXLEN_USER);
        txtBenutzernamen.setEnabled(false);
        gd = new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_SPAN_3, VERTICAL_SPAN_1);
        txtBenutzernamen.setLayoutData(gd);

        // Passwort
        l = new Label(formPanel, SWT.NONE);
        l.setText(messages.lblKennwort);
        gd = new GridData();
        gd.widthHint = WIDTH_HINT_150;
        l.setLayoutData(gd);
        styleEngine.setClassname(l, "loginPanelContent");
        // Both password fields and the email field are the only enabled inputs in this section,
        // and they match the fields the save handler passes to the builder along with the
        // Betriebsnummer.
        txtKennwort = new Text(formPanel, SWT.BORDER | SWT.FLAT | SWT.PASSWORD);
        gd = new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_SPAN_3, VERTICAL_SPAN_1);
        txtKennwort.setLayoutData(gd);
        
        // Passwort Wiederholung
        l = new Label(formPanel, SWT.NONE);
        l.setText(messages.lblKennwortbestaetigung);
        gd = new GridData();
        l.setLayoutData(gd);
        styleEngine.setClassname(l, "loginPanelContent");
        txtKennwortwiederholung = new Text(formPanel, SWT.BORDER | SWT.FLAT | SWT.PASSWORD);
        gd = new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_SPAN_3, VERTICAL_SPAN_1);
        txtKennwortwiederholung.setLayoutData(gd);
        
        // Email
        l = new Label(formPanel, SWT.NONE);
        l.setText(messages.lblEMailAdresse);
        gd = new GridData();
        l.setLayoutData(gd);
        styleEngine.setClassname(l, "loginPanelContent");
        txtEmail = new Text(formPanel, SWT.BORDER | SWT.FLAT);
        txtEmail.setTextLimit(MAXLEN_EMAIL);
        gd = new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_SPAN_3, VERTICAL_SPAN_1);
        txtEmail.setLayoutData(gd);
    }

	/**
	 * Builds a four-column composite with three rows: code label spanning two columns plus text
	 * and button; resend label spanning three plus button; and, for non-admins without a premium
	 * registration, a delete label spanning three plus button.
	 */
	private void printFreischalten(Composite formPanel) {
		Label l;
		GridData gd;
		
		Composite compositeFreischalten = new Composite(formPanel, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(NUM_COLUMNS_4).applyTo(compositeFreischalten);
        gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        gd.horizontalSpan = NUM_COLUMNS_4;
        compositeFreischalten.setLayoutData(gd);
        styleEngine.setClassname(compositeFreischalten, "loginPanelContent");
        
        //Feld: Aktivierungscode
        l = new Label(compositeFreischalten, SWT.WRAP);
        l.setText(messages.lblFreischaltenAktivierungsCode);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = HORIZONTAL_SPAN_2;
        gd.verticalIndent = VERTICAL_INTEND_7;
        l.setLayoutData(gd);
        styleEngine.setClassname(l, "loginPanelContent");
        txtFreischaltCode = new Text(compositeFreischalten, SWT.BORDER);
        txtFreischaltCode.setTextLimit(MAXLENGTH_FREISCHALTCODE);
        gd = new GridData();
        gd.verticalIndent = VERTICAL_INTEND_7;
        gd.widthHint = WIDTH_HINT_150;
        txtFreischaltCode.setLayoutData(gd);
        Button btnFeischaltCode = new Button(compositeFreischalten, SWT.NONE);
        gd = new GridData();
        gd.verticalIndent = VERTICAL_INTEND_7;
        gd.horizontalAlignment = SWT.FILL;
        btnFeischaltCode.setLayoutData(gd);
        btnFeischaltCode.setText(messages.btnFreischaltenAktivierungsCode);
        // Reads code, number and user name on the UI thread, then picks a path by code length. Any
        // length other than 19 activates the account, which needs the terms of use accepted first;
        // exactly 19 performs an additional registration. For example, "ABC123" (6 characters) or
        // an empty field activates, while a 19-character code registers additionally.
        btnFeischaltCode.addSelectionListener(new SelectionAdapter() {

        	private static final long serialVersionUID = 1L;

			@Override
        public void widgetSelected(SelectionEvent selectionEvent) {
                final String code = txtFreischaltCode.getText();
                final String bnr = txtBetriebsnummer.getText();
                final String usr = txtBenutzernamen.getText();

            // showWhile runs the lambda synchronously on the UI thread with a busy cursor, so the
            // dialogs opened inside it are created on the correct thread.
            BusyIndicator.showWhile(selectionEvent.display, () -> {
                // Stays "-1" if the additional registration throws, so handleActivationResult
                // shows the generic failure message.
                String result = "-1";
                try {
    				if(code == null || code.length() != 19) {
						// ohne 19-stelligen Code: Aktivierung, dafuer muessen die Nutzungsbedingungen bestaetigt sein
						boolean bestaetigt = registrationViewController.hasAGBConfirmed(bnr, usr);
						// Terms not yet accepted: a link dialog asks for acceptance. Because it is
						// non-blocking, the follow-up runs in its close override rather than after
						// open.
						if(!bestaetigt) {
		                    LinkDialog dialog= new LinkDialog(parentShell, uiUtils) {
		                    	public boolean close() {
		        					// Only OK records the acceptance and fires the activation
		        					// listener; any other return code shows the not-accepted
		        					// notice and activates nothing.
		        					if(this.getReturnCode() == OK) {
		        						Event event = new Event();
		        						event.doit = true;

		        						registrationViewController.confirmAGB(bnr, usr);
		        						getActivationListener(bnr, usr, code).handleEvent(event);
		        					} else {
		                                messageDialog.openInformation(messages.activateNutzungsbedingungHeader, 
		                                		messages.activateNutzungsbedingungNotAccepted);
		        					}
		        					
		        					// super.close must still run so the dialog actually closes,
		        					// whatever the return code.
		        					return super.close();
		        				}
		                    };
		                    dialog.setBlockOnOpen(false);
		                    // The terms document link is inserted into the translated message
		                    // pattern through its format specifier.
		                    String msg = String.format(
		                    		messages.activateNutzungsbedingungMessage, 
		                    		"https://standard.example/infoSeiten/Nutzungsbedingungen.pdf");
		                    dialog.open(6, 
		                    		messages.activateNutzungsbedingungHeader,
		                    		msg, null, null);
						} else {
		                    // Terms already accepted: the listener is invoked directly with doit
		                    // set, and it activates the account and reports its own result.
		                    Event event = new Event();
		                    event.doit = true;
		                    
		                    getActivationListener(bnr, usr, code).handleEvent(event);
						}
						// Both activation branches report through the listener or the dialog, so
						// returning here keeps handleActivationResult below from showing a second
						// message with "-1".
						return;
					}
					// 19-stelliger Code: Zusatzregistrierung
					result = registrationViewController.benutzerZusatzregistrieren(bnr, usr, code);
                } catch (Exception ex) {
                	// Any exception from the additional registration is only logged; result keeps
                	// "-1".
                	LOG.error("Code Aktivierung fehlgeschlagen.", ex);
                }
                
                handleActivationResult(result);
            });
            }
        });
        
        // Registrierungsmail erneut versenden
        l = new Label(compositeFreischalten, SWT.WRAP);
        l.setText(messages.lblErneutesVersenden);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = GRID_SPAN_3;
        l.setLayoutData(gd);
        styleEngine.setClassname(l, "loginPanelContent");
        Button btnErneutVersenden = new Button(compositeFreischalten, SWT.NONE);
        gd = new GridData();
        gd.horizontalAlignment = SWT.FILL;
        btnErneutVersenden.setLayoutData(gd);
        btnErneutVersenden.setText(messages.btnErneutesVersenden);
        // No busy indicator: the resend call runs directly in the handler, and its boolean decides
        // between the confirm and error dialogs.
        btnErneutVersenden.addSelectionListener(new SelectionAdapter() {

        	private static final long serialVersionUID = 1L;

			@Override
        public void widgetSelected(SelectionEvent selectionEvent) {
        		String bnr = txtBetriebsnummer.getText();
        		String usr = txtBenutzernamen.getText();
        		
        		if(registrierungStatusController.registrierungsmailErneutVersenden(bnr, usr)) {
        			messageDialog.openConfirm(messages.headerMldg, messages.mldgErneutesVersendenSuccess);
        		}
        		else {
        			messageDialog.openError(messages.headerMldg, messages.mldgErneutesVersendenFailed);
        		}
            }
        });
        
        // Benutzer loeschen (nicht fuer Admins und Premium-Registrierungen)
        IBenutzer benutzer = context.get(IBenutzer.class); 
        // Compares the role string with the name of the ADMIN constant, then asks the controller
        // about a premium registration. The check runs only while the tree is built, so a change
        // shows up only after a rebuild through userChanged.
        if(!SVNETROLLE.ADMIN.toString().equals(benutzer.getRolle()) &&
	        	!registrierungStatusController.existsPremiumRegistrationForUser(benutzer.getBenutzerId())) {
        	l = new Label(compositeFreischalten, SWT.WRAP);
            l.setText(messages.lblBenutzerLoeschen);
            gd = new GridData(GridData.FILL_HORIZONTAL);
            gd.horizontalSpan = GRID_SPAN_3;
            l.setLayoutData(gd);
            styleEngine.setClassname(l, "loginPanelContent");
            
	        Button btnBenutzerLoeschen = new Button(compositeFreischalten, SWT.NONE);
	        gd = new GridData();
	        gd.horizontalAlignment = SWT.FILL;
	        btnBenutzerLoeschen.setLayoutData(gd);
	        btnBenutzerLoeschen.setText(messages.btnBenutzerLoeschen);
	        btnBenutzerLoeschen.addSelectionListener(new SelectionAdapter() {
	        	
	        	private static final long serialVersionUID = 1L;
	
				@Override
	        	public void widgetSelected(SelectionEvent selectionEvent) {
		        	// A non-blocking question dialog; deletion runs from its close override and
		        	// only when the user answered OK.
		        	BaseMessageDialog bmd = new BaseMessageDialog(parentShell) { 
		        		public boolean close() {
		        			if(this.getReturnCode() == OK) {
		        				try {
		        	        		// Number and user name are read when the user confirms, not
		        	        		// when the button was clicked.
		        	        		if(registrierungStatusController.deleteSvnetUser(txtBetriebsnummer.getText(), txtBenutzernamen.getText())) {
		        	        			// On success a second information dialog is shown; its
		        	        			// close calls uiUtils.restart before closing itself.
		        	        			BaseMessageDialog bmdUserDeleted = new BaseMessageDialog(parentShell){
		        	        				public boolean close() {
		        	        					uiUtils.restart();
		        	        					return super.close();
		        	        				}
		        	        			};
		        	        			bmdUserDeleted.setBlockOnOpen(false);
		        	        			bmdUserDeleted.openInformation(messages.headerMldg, messages.mldgBenutzerLoeschenBestaetigung);
		        	        		} else {
		        	        			messageDialog.openError(messages.headerMldg, messages.mldgBenutzerLoeschenFehler);
		        	        		}
								} catch (Exception e) {
									LOG.error("Fehler beim erzeugen der BenutzerDAO", e);
		        	    			messageDialog.openError(messages.headerMldg, messages.mldgBenutzerLoeschenFehler);
								}
		        			}
		                    // Runs for every return code, so declining simply closes the question
		                    // without deleting.
		                    return super.close();
		        		}
		        	};
		        	bmd.setBlockOnOpen(false);
		        	bmd.openQuestion(messages.headerMldg, 
		        			messages.mldgBenutzerLoeschen);
	            }
	        });
        }
	}

	/**
	 * Turns each inner list from the controller into one row: element 0 in one column and element
	 * 1 spanning three. A missing or null entry gives empty text. For example, ["E-Mail
	 * bestätigt", null] yields the text and an empty label, and an empty list yields two empty
	 * labels.
	 */
	private void printStatusInfos(Composite compositeStatus) {
		Label l;
		GridData gd;
		
        GridLayoutFactory.fillDefaults().numColumns(NUM_COLUMNS_4).applyTo(compositeStatus);
        gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        gd.horizontalSpan = NUM_COLUMNS_4;
        compositeStatus.setLayoutData(gd);
        styleEngine.setClassname(compositeStatus, "loginPanelContent");
        
        boolean first = true;
		try {
			// The current user is looked up in the context for its number and name. Any exception,
			// from the lookup or the controller, is caught below, and rows already added stay
			// while the rest are skipped.
			List<List<String>> statusList = registrierungStatusController.getRegistrierungsstatus(context.get(IBenutzer.class).getBnr(), context.get(IBenutzer.class).getName());
			for (List<String> element : statusList) {
		        l = new Label(compositeStatus, SWT.WRAP);
		        if(!element.isEmpty() && element.get(0) != null) {
		        	l.setText(element.get(0));
		        } else {
		        	l.setText("");
		        }
		        gd = new GridData();
		        gd.widthHint = WIDTH_HINT_300;
		        // Only the first row's left label gets the extra vertical indent, which separates
		        // the block from the header.
		        if(first) {
		        	gd.verticalIndent = VERTICAL_INTEND_7;
		        	first = false;
		        }
		        l.setLayoutData(gd);
		        styleEngine.setClassname(l, "loginPanelContent");
		        
		        l = new Label(compositeStatus, SWT.WRAP);
		        if(element.size() >= 2 && element.get(1) != null) {
		        	l.setText(element.get(1));
		        } else {
		        	l.setText("");
		        }
		        gd = new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_SPAN_3, VERTICAL_SPAN_1);
		        gd.widthHint = WIDTH_HINT_300;
		        l.setLayoutData(gd);
		        styleEngine.setClassname(l, "loginPanelContent");
			}
		} catch (Exception e) {
			LOG.error("Registrierungsstatus konnte nicht geladen werden.", e);
		}
	}

    /**
     * Erzeugen der Button-Leiste.
     *
     * @param parent Panel auf welches die Buttons hinzugefuegt werden.
     */
    private void createButtonComposite(Composite parent) {
        // Two-column bar holding the Back and Save buttons, centred under the scrolled form.
        Composite registerPanel = new Composite(parent, SWT.NONE);
        GridLayoutFactory.swtDefaults().numColumns(NUMCOLS_2).applyTo(registerPanel);
        GridData gd = new GridData(SWT.CENTER, SWT.BEGINNING, false, false);
        registerPanel.setLayoutData(gd);
        styleEngine.setClassname(registerPanel, "loginPanelContent");

        Button backButton = new Button(registerPanel, SWT.FLAT);
        backButton.setText(messages.btnBack);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        backButton.setLayoutData(gd);
        styleEngine.setClassname(backButton, "darkBG");
        backButton.addSelectionListener(new SelectionAdapter() {

        	private static final long serialVersionUID = 1L;

			@Override
            public void widgetSelected(SelectionEvent selectionEvent) {
                // Looks up the login perspective in the application model by its id and switches
                // to it; the result is cast to MPerspective.
                MPerspective element = (MPerspective) modelService.find("de.privatra.svnet.app.perspective.Login", application);
                partService.switchPerspective(element);
            }
        });

        Button btnSaveAenderungen = new Button(registerPanel, SWT.NONE);
        btnSaveAenderungen.setText(messages.btnSaveRegAenderungen);
        gd = new GridData();
        gd.horizontalAlignment = SWT.FILL;
        btnSaveAenderungen.setLayoutData(gd);
        btnSaveAenderungen.addSelectionListener(new SelectionAdapter() {

        	private static final long serialVersionUID = 1L;

			@Override
            public void widgetSelected(SelectionEvent selectionEvent) {

        		// Daten werden über den Builder eingelesen
                UserInputData userInput = UserInputData.UserInputForRegDataBuilder.createBuilder()
                        .with(UserInputData::setBetriebsnummer, fieldInputCheckHelper.defineFieldLabelInputPair(messages.lblBetriebsnummer, txtBetriebsnummer))
                        .with(UserInputData::setEmail, fieldInputCheckHelper.defineFieldLabelInputPair(messages.lblEMailAdresse, txtEmail))
                        .with(UserInputData::setKennwort, fieldInputCheckHelper.defineFieldLabelInputPair(messages.lblKennwort, txtKennwort))
                        .with(UserInputData::setKennwortWdh, fieldInputCheckHelper.defineFieldLabelInputPair(messages.lblKennwortbestaetigung, txtKennwortwiederholung))
                        .build();

                // The session user object is passed to updateUser, and on success the same object
                // is stored back under the same key.
                Benutzer currentBenutzer = (Benutzer) session.getValue("SESSION_BENUTZER");

                // Benutzer aktualisieren
                UserInputResult result = registrierungStatusController
                        .updateUser(userInput, currentBenutzer);

                // Without a result nothing is shown to the user; the attempt is only logged.
                if (result == null) {
                    LOG.error("Aenderung der Benutzerdaten abgebrochen, da kein Validierungsergebnis vorliegt.");
                    return;
                }

                // Validation errors take precedence: the message is built from the result, focus
                // moves to the field whose label the result names, and the error dialog opens. The
                // label lookup works because the helper paired each label with its Text while the
                // builder ran.
                if (result.providesError()) {
                    String errorHintMsg = getErrorHintMsg(result);
                    fieldInputCheckHelper.setFocusToFieldWithInvalidValue(result.getLabelWithInvalidData());
                    enableErrorHint(errorHintMsg);

                } else {

	                // Outcomes: SUCCESS and EMAIL_SUCCESSFULLY_CHANGED store the user in the
	                // session and clear the active part's dirty flag; both password outcomes end
	                // in logout; FAILED and EMAIL_NOT_SENT_ERROR_CODE show an error; any other
	                // value shows nothing.
	                switch (result.getResult()) {
	                case SUCCESS:
	                	session.setValue("SESSION_BENUTZER", currentBenutzer);
	                	partService.getActivePart().setDirty(false);
	
	                    messageDialog.openInformation(messages.saveSuccessTitle, messages.saveSuccess);
	                    break;
	                    
	                // Logout runs from close, so the user reads the message before being logged
	                // out.
	                case PASSWORD_SUCCESSFULLY_CHANGED:
	                	BaseMessageDialog bmd = new BaseMessageDialog(parentShell) { 
	                		public boolean close() {
	                			logout();
	                            return super.close();
	                		}
	                	};
	                	bmd.setBlockOnOpen(false);
	                	bmd.openInformation(messages.saveSuccessTitle, 
	                			messages.saveSuccessWithLogout);
	                	break;
	                	
	                case EMAIL_SUCCESSFULLY_CHANGED:
	                	session.setValue("SESSION_BENUTZER", currentBenutzer);
	                	partService.getActivePart().setDirty(false);

	                	messageDialog.openInformation(messages.saveSuccessTitle, messages.emailSuccessfullySent);
	                	break;
	                
	                // Two chained non-blocking dialogs: closing the "email sent" notice opens the
	                // logout notice, and closing that one logs out. The inner bmd is a separate
	                // local that shadows the outer variable.
	                case PASSWORD_AND_EMAIL_SUCCESSFULLY_CHANGED:
	                	bmd = new BaseMessageDialog(parentShell) { 
	                		public boolean close() {
					            BaseMessageDialog bmd = new BaseMessageDialog(parentShell) { 
					            	public boolean close() {
					                    logout();
					                    return super.close();
					        	}
	                        };
	                        bmd.setBlockOnOpen(false);
	                        bmd.openInformation(messages.saveSuccessTitle, 
	                                        messages.saveSuccessWithLogout);
	
		                    return super.close();
	                	}
	                	};
	                	bmd.setBlockOnOpen(false);
	                	bmd.openInformation(messages.saveSuccessTitle, 
	                			messages.emailSuccessfullySent);
	                	break;
	
	                case FAILED:
	                case EMAIL_NOT_SENT_ERROR_CODE:
	                    messageDialog.openError(messages.headerMldg, messages.mldgBenutzerUpdateNichtErfolgreich);
	                    break;
	                default:
	                    break;
	                }
                }
            }
        });
    }

    /**
     * Anzeigen einer Fehlermeldung in einem Fehlerdialog.
     *
     * @param text anzuzeigende Fehlermeldung
     */
    private void enableErrorHint(String text) {
        // Uses the shared non-blocking dialog with a fixed title, so the save handler returns
        // right after opening it.
        messageDialog.openError("Fehler", text);
    }

    /**
     * Ermittelt die gewuenschte Fehlermeldung, fuer die Felder mit der fehlerhafter Eingabe.
     *
     * @param userInputResult Ergebnis der Validierung.
     * @return Fehlermeldung.
     */
    private String getErrorHintMsg(UserInputResult userInputResult) {

        // Stays empty for any result value not listed below, and also when formatting fails.
        String errorHintMsg = "";

        UserInputValidationEnum userInputValResult = userInputResult.getResult();
        // The array is passed as the varargs of String.format, so its entries fill the pattern's
        // specifiers in order; with parameters ["E-Mail"], a pattern with one %s gets "E-Mail"
        // inserted.
        Object[] errParamsNotNull = UserInputValidationUtils.getErrParamsNotNull(userInputResult);

        try {
            if (userInputValResult == UserInputValidationEnum.FIELD_WITH_MISSING_VALUE) {
                errorHintMsg = String.format(messages.errLeereFelder, errParamsNotNull);
            } else if (userInputValResult == UserInputValidationEnum.FIELD_PASSWORD_NOT_EQUAL) {
                errorHintMsg = messages.errKennwortUngleich;
            } else if (userInputValResult == UserInputValidationEnum.FIELD_PASSWORD_LENGTH_INVALID) {
                errorHintMsg = String.format(messages.mldgPwdMin, errParamsNotNull);
            } else if (userInputValResult == UserInputValidationEnum.FIELD_PASSWORD_ONLY_CONTAINS_SPACES) {
                errorHintMsg = messages.mldgPwdNotEmpty;
            } else if (userInputValResult == UserInputValidationEnum.FIELD_PASSWORD_CONTAINS_INVALID_SIGNS) {
                errorHintMsg = messages.passwordWithInvalidSignsMsg;
            } else if (userInputValResult == UserInputValidationEnum.FIELD_EMAIL_CHECK_FAILED) {
                errorHintMsg = messages.emailCheckFailedMessage;
            } else if (userInputValResult == UserInputValidationEnum.FIELD_EMAIL_WITH_WRONG_STRUCTURE) {
                errorHintMsg = messages.emailWrongStructureMessage;
            } else if (userInputValResult == UserInputValidationEnum.FIELD_BN_IS_ON_BLACKLIST) {
                errorHintMsg = messages.mldBNrOnBlackList;
            } else if (userInputValResult == UserInputValidationEnum.FIELD_EMAIL_IS_UNKNOWN) {
                errorHintMsg = messages.mldgUnknownEmailDomain;
            }else if (userInputValResult == UserInputValidationEnum.FIELD_EMAIL_IS_DAV_MAIL) {
                errorHintMsg = messages.mldgDavEmail;
            }else if (userInputValResult == UserInputValidationEnum.FIELD_EMAIL_KK_BN_INVALID) {
                errorHintMsg = messages.mldgKassenBNEmailUngueltig;
            }else if (userInputValResult == UserInputValidationEnum.FIELD_MAX_LENGTH_EXCEEDED) {
                errorHintMsg = String.format(messages.mldgMaxFieldLengthExceeded, errParamsNotNull);
            }
        } catch (IllegalFormatException ife) {
            LOG.error("Konnte Fehlermeldung fuer Fehler {} mit den Parametern {} nicht erstellen.", userInputResult.toString(), Arrays.asList(errParamsNotNull), ife);
        }

        return errorHintMsg;
    }

    /**
     * Script fuer die Abmeldung
     */
    private void logout() {

        // send log out event
        final Map<String, Object> map = new HashMap<>();
        // IEventBroker.send delivers synchronously, so subscribers to the logout topic run before
        // uiUtils.logout; the payload is an empty map.
        eventBroker.send("de/privatra/svnet/authorization/userlogout", map);

        uiUtils.logout();
    }
    
    /**
     * Returns a listener closed over number, user name and code. It acts only when event.doit is
     * true, and both callers set that flag before invoking it.
     */
    private Listener getActivationListener(String bnr, String usr, String code) {
    	return (Event event) -> {
    		if(event.doit) {
                // "-1" remains when the activation throws, so handleActivationResult reports the
                // generic failure.
                String result = "-1";
                try {
                	result = registrationViewController.benutzerAktivieren(bnr, usr, code);
                } catch (Exception e) {
                	LOG.error("Code-Aktivierung fehlgeschlagen.", e);
                }
                handleActivationResult(result);
    		}
    	};
    }
    
    /**
     * The string protocol: empty means success, "-1" means generic failure, and any other value is
     * itself the error text shown to the user.
     */
    private void handleActivationResult(String result) {
        if("".equals(result)) {
        	messageDialog.openInformation(messages.headerMldg, messages.mldgFreischaltenAktivierungsCodeSuccess);
        }
        else if("-1".equals(result)) {
        	messageDialog.openError(messages.headerMldg, messages.mldgFreischaltenAktivierungsCodeFailed);
        }
        else {
        	// jede andere Rueckgabe ist selbst die anzuzeigende Fehlermeldung
        	messageDialog.openError(messages.headerMldg, result);
        }
    }

}
