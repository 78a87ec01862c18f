/*
 * Builds an SWT login form (company number, user name, password and a login button) inside a given
 * parent and sends the entered values to LoginViewController when the button is pressed or Return
 * is hit in any field. On success it checks for app updates, fetches the user's premium
 * registration and, if one exists, the premium status through a web proxy. From these it picks the
 * perspective and view to open, and it then sends a user-login event. On failure it shows a dialog
 * chosen by the login state code. Subclasses can add widgets through extendFormPanel and
 * extendCenterPanel, run code before the login through preLogin, and suppress the default failure
 * dialogs through handleFailedLogin. createContent must run before any login action, because it
 * creates the controller, the shared dialog and the text fields that the login path reads.
 */
package de.privatra.svnet.common.controls.login;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.manager.IPerspectiveController;
import de.privatra.application.e4.update.IUpdateService;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.WebRequestException;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.controller.LoginViewController;
import de.privatra.svnet.common.controls.dialogs.LabeledBaseMessageDialog;
import de.privatra.svnet.common.controls.dialogs.LinkDialog;
import de.privatra.svnet.common.controls.l10n.Messages;
import de.privatra.svnet.common.model.LoginResult;
import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.persistence.model.IParam;
import de.privatra.svnet.common.persistence.model.PREMIUMREGISTRIERUNGSTATUS;
import de.privatra.svnet.common.persistence.model.Premiumregistrierung;
import de.privatra.svnet.common.persistence.model.Premiumstatus;
import de.privatra.svnet.common.persistence.services.IParamService;
import de.privatra.svnet.common.rest.interfaces.IPremiumregistrierungService;
import de.privatra.svnet.common.rest.interfaces.IPremiumstatusService;
import de.privatra.svnet.common.rest.request.BenutzerRequest;
import de.privatra.svnet.common.rest.request.PremiumregistrierungRequest;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.common.util.ExtensionUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import lombok.SneakyThrows;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.osgi.service.event.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates the contents of the Login View
 *
 */
public class BaseLoginView {

  /**
   * Key under which paramService holds the download link shown when the login state reports an
   * outdated client (case 88 in handlePostLogin).
   */
  private static final String SVNET_DOWNLOAD_URL_PARAM_KEY = "SVNET_DOWNLOAD_LINK";
  private static final int COLUMNS_2 = 2;
  private static final Logger LOG = LoggerFactory.getLogger(BaseLoginView.class);
  protected static final int WIDTH_HINT_100 = 100;
  protected static final int WIDTH_HINT_150 = 150;
  protected static final int WIDTH_HINT_500 = 500;
  protected static final int WIDTH_HINT_800 = 800;
  /**
   * Passed to setTextLimit on companyNumberField, so at most 8 characters can be typed there.
   */
  private static final int MAX_BN_LENGTH = 8;

  /**
   * Optional injection, so this may stay null when the context has no active shell; it is used as
   * the parent of every dialog this view opens.
   */
  @Inject
  @Optional
  @Named("activeShell")
  Shell parentShell;

  @Inject
  private IStylingEngine styleEngine;

  @Inject
  private MApplication application;

  @Inject
  private EModelService modelService;

  @Inject
  private EPartService partService;

  @Inject
  protected IWebProxyService webProxyService;

  @Inject
  protected IParamService paramService;

  @Inject
  IEventBroker eventBroker;

  @Inject
  private IExtensionRegistry registry;
  /**
   * Opens navigation entries found through ExtensionUtil, such as the premium completion view or a
   * redirect target.
   */
  @Inject
  private IPartViewController pvc;
  @Inject
  private IUiUtils iuiutils;
  @Inject
  @Translation
  private Messages messages;
  @Inject
  @Optional
  private IUpdateService updateService;
  @Inject
  private IEclipseContext context;
  @Inject
  private IUiUtils uiUtils;

  /**
   * Used after a successful login to switch to the default perspective before any view is opened.
   */
  @Inject
  @Optional
  IPerspectiveController iPerspectiveController;

  /**
   * Opens the default view after the perspective switch; pvc then opens any further view on top of
   * it.
   */
  @Inject
  @Optional
  IPartViewController iPartViewController;

  /**
   * Created once in createContent and reused for the warnings in handlePostLogin; the other error
   * dialogs in this class are created fresh with setBlockOnOpen(false).
   */
  private BaseMessageDialog messageDialog;
  /**
   * Built through ContextInjectionFactory in createContent, so its own injections are resolved
   * from this view's context.
   */
  private LoginViewController loginViewController;

  private Text companyNumberField;
  private Text userNameField;
  private Text passwordField;

  protected Button loginButton;

  protected Composite contentPanel;

  /**
   * Create contents of the view part.
   */
  protected void createContent(final Composite parent, final String customHeadline) {
    // Dialog and controller are set up first because doLogin and handlePostLogin use them and have
    // no null checks of their own.
    messageDialog = new BaseMessageDialog(parentShell);
    loginViewController = ContextInjectionFactory.make(LoginViewController.class, context);
    GridLayoutFactory.fillDefaults().numColumns(1).applyTo(parent);
    // The look of the inner panels comes from the CSS class names set through styleEngine, not
    // from colors set here.
    parent.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_YELLOW));
    contentPanel = new Composite(parent, SWT.NONE);
    GridLayoutFactory.fillDefaults().applyTo(contentPanel);
    GridData gd = new GridData(GridData.FILL_BOTH);
    contentPanel.setLayoutData(gd);

    // The value 8 is used both for the two margins of centerPanel and for the vertical margin of
    // formPanel.
    final int height = 8;
    final Composite layoutPanel = new Composite(contentPanel, SWT.NONE);
    GridLayoutFactory.swtDefaults().applyTo(layoutPanel);
    gd = new GridData(GridData.FILL_BOTH);
    layoutPanel.setLayoutData(gd);

    // CENTER alignment with grab in both directions keeps the form in the middle of layoutPanel as
    // the view resizes; INHERIT_DEFAULT lets child widgets take over the styled background.
    final Composite centerPanel = new Composite(layoutPanel, SWT.NONE);
    gd = new GridData(SWT.CENTER, SWT.CENTER, true, true);
    centerPanel.setLayoutData(gd);
    GridLayoutFactory.swtDefaults().margins(height, height).applyTo(centerPanel);
    centerPanel.setBackgroundMode(SWT.INHERIT_DEFAULT);
    styleEngine.setClassname(centerPanel, "loginPanel");

    final Label headerLabel = new Label(centerPanel, SWT.NONE);
    headerLabel.setText(customHeadline);
    gd = new GridData(SWT.BEGINNING, SWT.END, true, false);
    headerLabel.setLayoutData(gd);
    styleEngine.setClassname(headerLabel, "loginHeaderText");

    final Composite formPanel = new Composite(centerPanel, SWT.NONE);
    final int margin5 = 5;
    // Two columns: each row below adds a label and then a control in that order, so a subclass
    // adding widgets in extendFormPanel needs an even count to keep the later label and field
    // pairs aligned.
    GridLayoutFactory.swtDefaults().numColumns(COLUMNS_2).margins(margin5, height)
        .applyTo(formPanel);
    gd = new GridData(SWT.CENTER, SWT.CENTER, true, false);
    formPanel.setLayoutData(gd);
    styleEngine.setClassname(formPanel, "loginPanelContent");

    Label label = new Label(formPanel, SWT.NONE);
    label.setText(messages.loginDialogLabelBetriebsnummer);
    gd = new GridData();
    gd.widthHint = WIDTH_HINT_150;
    label.setLayoutData(gd);
    styleEngine.setClassname(label, "loginPanelContent");

    companyNumberField = new Text(formPanel, SWT.FLAT | SWT.BORDER);
    gd = new GridData();
    gd.widthHint = WIDTH_HINT_500;
    companyNumberField.setLayoutData(gd);
    // TextMarker selects existing text when the field gains focus; DoLoginAction starts the login
    // when Return is pressed in the field.
    companyNumberField.addFocusListener(new TextMarker());
    companyNumberField.addTraverseListener(new DoLoginAction());
    companyNumberField.setTextLimit(MAX_BN_LENGTH);
    uiUtils.setTestId(companyNumberField, "companyNumberField");

    label = new Label(formPanel, SWT.NONE);
    label.setText(messages.loginDialogLabelBenutzername);
    gd = new GridData();
    gd.widthHint = WIDTH_HINT_150;
    label.setLayoutData(gd);
    styleEngine.setClassname(label, "loginPanelContent");

    userNameField = new Text(formPanel, SWT.FLAT | SWT.BORDER);
    gd = new GridData();
    gd.widthHint = WIDTH_HINT_500;
    userNameField.setLayoutData(gd);
    userNameField.addFocusListener(new TextMarker());
    userNameField.addTraverseListener(new DoLoginAction());

    uiUtils.setTestId(userNameField, "userNameField");

    label = new Label(formPanel, SWT.NONE);
    label.setText(messages.loginDialogLabelPasswort);
    gd = new GridData();
    gd.widthHint = WIDTH_HINT_150;
    label.setLayoutData(gd);
    styleEngine.setClassname(label, "loginPanelContent");

    passwordField = new Text(formPanel, SWT.PASSWORD | SWT.FLAT | SWT.BORDER);
    gd = new GridData();
    gd.widthHint = WIDTH_HINT_500;
    passwordField.setLayoutData(gd);
    passwordField.addFocusListener(new TextMarker());
    passwordField.addTraverseListener(new DoLoginAction());

    uiUtils.setTestId(passwordField, "passwordField");
    
    // Called before the filler label and login button are added, so subclass rows appear between
    // the password field and the button.
    extendFormPanel(formPanel);

    // Empty filler fills the first column, so the login button lands in the second column and is
    // pushed to the right by SWT.END.
    label = new Label(formPanel, SWT.NONE);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    label.setLayoutData(gd);
    styleEngine.setClassname(label, "loginPanelContent");

    loginButton = new Button(formPanel, SWT.FLAT);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalAlignment = SWT.END;
    loginButton.setLayoutData(gd);
    loginButton.setText(messages.loginText);
    // The same listener class used for Return in the fields, so clicking and pressing Return run
    // the identical preLogin then doLogin path.
    loginButton.addSelectionListener(new DoLoginAction());
    
    styleEngine.setClassname(loginButton, "darkBG");
    uiUtils.setTestId(loginButton, "loginButton");

    // Called last, so anything a subclass adds appears below the whole form panel.
    extendCenterPanel(centerPanel);
  }

  /**
   * Empty hook methods; the base view adds nothing in either place.
   */
  protected void extendFormPanel(final Composite parent) {}
  
  protected void extendCenterPanel(final Composite parent) {}

  /**
   * @return the companyNumberField
   */
  protected Text getCompanyNumberField() {
    return companyNumberField;
  }

  /**
   * @return the userNameField
   */
  protected Text getUserNameField() {
    return userNameField;
  }

  /**
   * @return the passwordField
   */
  protected Text getPasswordField() {
    return passwordField;
  }

  /**
   * @return the styleEngine
   */
  protected IStylingEngine getStyleEngine() {
    return styleEngine;
  }

  /**
   * Loads a resource relative to this class.
   *
   * @param resourcepath path of the resource
   */
  protected InputStream loadResource(final String resourcepath) {
    // Class.getResourceAsStream resolves a path without a leading slash relative to this class's
    // package and returns null when the resource is not found.
    return BaseLoginView.class.getResourceAsStream(resourcepath);
  }

  /**
   * Called by E4 when the part gets focus; the null check covers a focus request that arrives
   * before createContent has created the field.
   */
  @Focus
  private void setFocus() {
    if (companyNumberField != null) {
      companyNumberField.setFocus();
    }

  }

  /**
   * One listener type serves both the button's selection and the Return key in the text fields, so
   * both routes share exec.
   */
  private class DoLoginAction extends SelectionAdapter implements TraverseListener {

    private static final long serialVersionUID = 1613726442750644971L;

    @Override
    public void widgetSelected(final SelectionEvent e) {
      exec(e.display);
    }

    @Override
    public void keyTraversed(final TraverseEvent e) {
      // Only Return starts a login; other traversals such as Tab keep their normal focus behavior.
      if (e.detail == SWT.TRAVERSE_RETURN) {
        exec(e.display);
      }
    }

    private void exec(final Display display) {
      // BusyIndicator.showWhile runs the runnable on the calling UI thread and shows a busy cursor
      // until it ends; preLogin runs before doLogin so a subclass can prepare state before the
      // fields are read.
      BusyIndicator.showWhile(display, new Runnable() {

        @Override
        public void run() {
          preLogin();
          doLogin();
        }
      });
    }

  }

  protected void preLogin() {
    // Do nothing
  }

  /**
   * Passes the raw field texts, untrimmed, to the controller. handlePostLogin runs for every
   * returned state, success or not, and any exception from either call is turned into an error
   * dialog in the catch blocks below.
   */
  protected void doLogin() {
    try {
      LoginResult loginResult =
          loginViewController.login(companyNumberField.getText(), userNameField.getText(),
              passwordField.getText());
      handlePostLogin(loginResult);
      // 0 = erfolgreiche Anmeldung
      if (loginResult.getLoginState() == 0) {
        companyNumberField.setText("");
        userNameField.setText("");
        passwordField.setText("");
      }
    } catch (WebRequestException e) {
      LOG.error("Fehler bei der Webanfrage", e);
      BaseMessageDialog bmd = new BaseMessageDialog(parentShell);
      bmd.setBlockOnOpen(false);
      bmd.openError(getDialogLoginConnectionFailedTitle(), getDialogLoginConnectionFailedText());
    } catch (final Exception e) {
      LOG.error("Fehler beim Login", e);
      BaseMessageDialog bmd = new BaseMessageDialog(parentShell);
      bmd.setBlockOnOpen(false);
      // One specific SvnetException id gets the connection error text; every other exception,
      // including the ones handlePostLogin rethrows with their own ids, gets
      // getDialogLoginFailedText.
      if (e instanceof SvnetException
          && ((SvnetException) e).getId().equals("1485855806078")) {
        bmd.openError(messages.dialogLoginErrorTitle, messages.dialogConnectionErrorText);
      } else {
        bmd.openError(messages.dialogLoginErrorTitle, getDialogLoginFailedText());
      }
      return;
    }
  }

  /**
   * These public getters let subclasses replace dialog texts without overriding doLogin.
   */
  public String getDialogLoginConnectionFailedTitle() {
    return messages.dialogLoginConnectionFailedTitle;
  }

  public String getDialogLoginConnectionFailedText() {
    return messages.dialogLoginConnectionFailedText;
  }

  public String getDialogLoginFailedText() {
    return messages.dialogLoginErrorText;
  }

  /**
   * Setzt nach einer erfolgreichen Anmeldung das initiale Fenster und prueft die
   * Premiumregistrierung. Bei einer fehlgeschlagenen Anmeldung wird eine passende Meldung angezeigt.
   * 
   * @param result Ergebnis der Anmeldung
   */
  @SneakyThrows
  protected void handlePostLogin(LoginResult result) {
    // The user is read from the client session before branching but is used only on the success
    // path, to build the premium registration request.
    final int loginResult = result.getLoginState();
    final IBenutzer benutzer =
        (IBenutzer) context.get(IClientSession.class)
            .getValue("SESSION_BENUTZER");

    // 0 = erfolgreiche Anmeldung
    if (loginResult == 0) {
      // Auf Updates pr\u00fcfen
      if (updateService != null) {
        LOG.debug("Pr\u00fcfe auf Updates.");
        updateService.checkAndUpdateApp(context, true);
      }
      
      Premiumregistrierung premiumregistrierung = null;
      Premiumstatus premiumstatus = null;
      try {
        // Try-with-resources closes the proxy after both remote calls. Any failure in a call or in
        // deserialization is wrapped in an SvnetException with its own id and rethrown, so the
        // view switch and the login event are skipped and doLogin shows the generic login error.
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
          // premium pruefen
          IPremiumregistrierungService premRegService =
              proxy.getContract(IPremiumregistrierungService.class);
          IClientSession session = context.get(IClientSession.class);
          final IFirma firma =
              (IFirma) session.getValue("SESSION_FIRMA");
          PremiumregistrierungRequest request = new PremiumregistrierungRequest();
          request.setBenutzerId(benutzer.getBenutzerId());
          RestResponse response = premRegService.getPremiumregistrierungByBenutzer(request);
          // Null data means the user has no registration; the status is then never fetched, so
          // both values stay null and the else branch below runs.
          if (response.getData() != null) {
            premiumregistrierung =
                JSonMapper.deserialize(response.getData(), Premiumregistrierung.class);
          }

          if (premiumregistrierung != null) {
            IPremiumstatusService premiumstatusService =
                proxy.getContract(IPremiumstatusService.class);
            BenutzerRequest benutzerRequest = new BenutzerRequest();
            benutzerRequest.setBnr(firma.getBnr());
            // The status is looked up by the company's Bnr from the session firma, not by the user
            // id used for the registration.
            premiumstatus =
                JSonMapper.deserialize(
                    premiumstatusService.getPremiumStatusByBnr(benutzerRequest).getData(),
                    Premiumstatus.class);
          }
        }
      } catch (final Exception e) {
        final String message = "Fehler beim Laden der Premiumregistrierung oder des Premiumstatus";
        LOG.error(message, e);
        SvnetException svEx = new SvnetException(message + ".", e, this);
        svEx.setId("1493222534226");
        throw svEx;
      }      

      // Opens the completion view only when a registration exists, ZeigeDokumentenHinweis is "1",
      // no document has been sent yet, and the status is none of the six failed or deletion
      // states. For example, a registration with "1", no document and status FEHLGESCHLAGEN falls
      // to the else branch.
      if (premiumregistrierung != null //
          && premiumregistrierung.getZeigeDokumentenHinweis() != null
          && premiumregistrierung.getZeigeDokumentenHinweis().equals("1")
          && premiumregistrierung.getDokumentGesendet() == null
          && !(PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN_HINWEIS_AUSSTEHEND.equals(premiumregistrierung.getStatus()) ||
              PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN.equals(premiumregistrierung.getStatus()) ||
              PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN_PP.equals(premiumregistrierung.getStatus()) ||
              PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN_PP_HINWEIS_AUSSTEHEND.equals(premiumregistrierung.getStatus()) ||
              PREMIUMREGISTRIERUNGSTATUS.LOESCHVORGANG_ERFOLGLOS.equals(premiumregistrierung.getStatus()) ||
              PREMIUMREGISTRIERUNGSTATUS.LOESCHVORGANG_WARTEND.equals(premiumregistrierung.getStatus()) ))
      {
        // The default perspective and view are opened first, so the registration completion view
        // opens on top of them.
        iPerspectiveController.switchToDefaultPerspective(partService, modelService, application);
        iPartViewController.openDefaultView();
        IConfigurationElement configurationElement =
            ExtensionUtil.findNavNodeExtension(registry, "showCompletePremiumRegistration_viewEntry");
        pvc.openView(configurationElement);
          
      } else {
        // The rejection dialogs come first; the view switch below then runs whether or not any
        // dialog was shown.
        createHinweisPremiumAbgelehnt(premiumregistrierung, premiumstatus);
        final Map<String, String[]> params = iuiutils.getParameter();
    	// A redirect is honored only when the parameter holds exactly one value. For example,
    	// redirect=[x] opens the nav entry x after the default view; if no extension matches x,
    	// the user stays on the default view.
    	if (params.size() > 0 && params.containsKey("redirect") && params.get("redirect").length == 1) {
    		iPerspectiveController.switchToDefaultPerspective(partService, modelService, application);
          	iPartViewController.openDefaultView();
  			final IConfigurationElement configurationElement =
  					ExtensionUtil.findNavNodeExtension(registry,
  							params.get("redirect")[0]);
  			if (configurationElement != null) {
  				pvc.openView(configurationElement);
  			}
    	} else {
    		iPerspectiveController.switchToDefaultPerspective(partService, modelService, application);
          	iPartViewController.openDefaultView();
    	}
      }

      // Benutzer Login-Event erzeugen
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("loginResult", loginResult);
      // IEventBroker.send delivers synchronously; the map carries only the login state, which is
      // always 0 on this path.
      eventBroker.send("de/privatra/svnet/authorization/userlogin",
          new Event("de/privatra/svnet/authorization/userlogin", map));
    } else {
      // Bei bestimmten Implementationen von Logins sollte folgendes unterbunden werden
      if (handleFailedLogin(loginResult)) {
        return;
      }

      // Each known state gets its own title and text pair; any state not listed falls back to the
      // same texts as state 10.
      switch (loginResult) {
        case 20:
          messageDialog.openWarning(messages.authFailedTitle, messages.authFailedBlackListText);
          break;
        case 30:
          messageDialog.openWarning(messages.authAccountLockedTitle,
              messages.authAccountLockedMessage);
          break;
        case 70:
          messageDialog.openWarning(messages.authFailedEMailBnTitle,
              messages.authFailedEMailBnText);
          break;
        case 10:
          messageDialog.openWarning(messages.authFailedTitle, messages.authFailedText);
          break;
        case 88:
          // Client-Version veraltet: Download-Link anzeigen
          LinkDialog dialog = new LinkDialog(parentShell, uiUtils);
          URL downloadUrl = null;
          // A missing parameter or a malformed URL ends in the catch, which shows the same warning
          // without a download link.
          try {
            IParam param = paramService.getParameter(SVNET_DOWNLOAD_URL_PARAM_KEY);
            downloadUrl = new URL(param.getWert());
            dialog.open(SWT.ICON_WARNING, messages.clientVersionOutdatedTitle, //
                messages.clientVersionOutdated, downloadUrl.toString(), //
                messages.clientVersionOutdatedDownloadLinkText);
          } catch (Exception e) {
            LOG.error(
                "Die DownloadURL f\u00fcr den neuen sv.net Client konnte nicht ermittelt werden.",
                e);
            messageDialog.openWarning(messages.clientVersionOutdatedTitle,
                messages.clientVersionOutdated);
          }
          break;
        case 60:
          // State 60 uses a fresh dialog with setBlockOnOpen(false) instead of the shared
          // messageDialog.
          BaseMessageDialog bmd = new BaseMessageDialog(parentShell);
          bmd.setBlockOnOpen(false);
          bmd.openError(messages.msgSystemTimeOutOfRangeTitle, messages.msgSystemTimeOutOfRange);
          break;
        default:
          messageDialog.openWarning(messages.authFailedTitle, messages.authFailedText);
          break;
      }
    }
  }

  /**
   * Default hook: returning false keeps the standard failure dialogs.
   */
  protected boolean handleFailedLogin(final int loginResult) {
    return false;
  }

  /**
   * Acts only on the two pending-notice statuses. With MitVertrauensvorschuss "1", it shows the
   * rejection dialog if the trust period is still running, the downgrade notice if the document
   * deadline has passed, and otherwise the passive warning. The status is then moved to the
   * matching non-pending value and saved, so the next login no longer enters this method's branch.
   * Without "1", it shows only the rejection dialog and leaves the status unchanged.
   */
  protected void createHinweisPremiumAbgelehnt(Premiumregistrierung premiumregistrierung, Premiumstatus premiumstatus) {
    if (premiumregistrierung != null 
        && (PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN_HINWEIS_AUSSTEHEND.equals(premiumregistrierung.getStatus()) ||
            PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN_PP_HINWEIS_AUSSTEHEND.equals(premiumregistrierung.getStatus()))) {
      if ("1".equals(premiumregistrierung.getMitVertrauensvorschuss())) {
        if (premiumstatus.getVertrauensvorschussEndetAm().after(new Date())) {
          showPremiumAbgelehnt();
        } else {
          if (premiumregistrierung.getDokumenteEinzureichenBis().before(new Date())) {
            showPremiumZurueckstufung();
          } else {
            showSetToPassivepremium(premiumregistrierung);
          }
        }
        PremiumregistrierungRequest premiumregistrierungRequest = new PremiumregistrierungRequest();
        // FEHLGESCHLAGEN_HINWEIS_AUSSTEHEND becomes FEHLGESCHLAGEN; the only other status that
        // reaches this point, FEHLGESCHLAGEN_PP_HINWEIS_AUSSTEHEND, becomes FEHLGESCHLAGEN_PP.
        if (PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN_HINWEIS_AUSSTEHEND.equals(premiumregistrierung.getStatus())) {
          premiumregistrierung.setStatus(PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN);
        } else {
          premiumregistrierung.setStatus(PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN_PP);
        }
        changeRegistrierungsstatus(premiumregistrierung, premiumregistrierungRequest);
      } else {
        showPremiumAbgelehnt();
      }
    }
  }

  @SneakyThrows
  protected void changeRegistrierungsstatus(Premiumregistrierung premiumregistrierung, PremiumregistrierungRequest premiumregistrierungRequest) {
    try {
      try (final IWebProxy proxy = webProxyService.createWebProxy(context)) {
        premiumregistrierungRequest.setPremiumregistrierung(premiumregistrierung);
        IPremiumregistrierungService premiumregistrierungService = proxy.getContract(IPremiumregistrierungService.class);
        premiumregistrierungService.updatePremiumregistrierung(premiumregistrierungRequest);
      }
    } catch (final Exception e) {
      final String message = "Fehler beim Update der Premiumregistrierung oder des Premiumstatus";
      LOG.error(message, e);
      SvnetException svEx = new SvnetException(
          "Fehler beim Laden der Premiumregistrierung oder des Premiumstatus.", e, this);
      svEx.setId("1493222534227");
      throw svEx;
    }
  }

  protected void showSetToPassivepremium(Premiumregistrierung premiumregistrierung) {
    BaseMessageDialog bmd = new BaseMessageDialog(parentShell);
    bmd.setBlockOnOpen(false);
    Calendar cal = new GregorianCalendar();
    cal.setTime(premiumregistrierung.getDokumenteEinzureichenBis());
    // Integer division truncates: a deadline 2.5 days ahead is 216,000,000 ms, and
    // 216000000/1000/60/60/24 gives 2.
    Long restDays = ((premiumregistrierung.getDokumenteEinzureichenBis().getTime() - new Date().getTime()) / 1000 / 60 / 60 /24);
    // restDays is passed as a String, so the message text needs one placeholder that accepts a
    // string, such as %s.
    bmd.openWarning(messages.premiumLegitimationPassiveHeadline,
    String.format(messages.premiumLegitimationPassiveText,
                  restDays.toString()));
  }

  protected void showPremiumAbgelehnt() {
    // The anonymous subclass hooks close: return code 0, the first button, opens the premium
    // registration landing page before the dialog closes normally.
    BaseMessageDialog baseMessageDialog = new LabeledBaseMessageDialog(parentShell, messages.premiumLegitimationAbgelehntWeiter, messages.premiumLegitimationAbgelehntOk) {
      private static final long serialVersionUID = 3337240235212485468L;
      
      @Override
      public boolean close() {
        // 0 = erster Button ("Weiter")
        if (getReturnCode() == 0) {
          pvc.openView(ExtensionUtil.findNavNodeExtension(registry, "premiumregistrationLandingpage_viewEntry"));
        }
        return super.close();
      }
    }
    ;
    baseMessageDialog.setBlockOnOpen(false);
    baseMessageDialog.openConfirm(
      messages.premiumLegitimationAbgelehntHeadline,
      messages.premiumLegitimationAbgelehntText);
  }

  protected void showPremiumZurueckstufung() {
    BaseMessageDialog bmd = new BaseMessageDialog(parentShell);
    bmd.setBlockOnOpen(false);
    // The title and the two text paragraphs come from paramService and are joined by a blank line.
    bmd.openWarning(paramService.getParameter("Regstelle.Zur\u00fcckstufungHeadline").getWert(),
            paramService.getParameter("Regstelle.Zur\u00fcckstufungText1").getWert()
            + "\n\n"
            + paramService.getParameter("Regstelle.Zur\u00fcckstufungText2").getWert());
  }

  /**
   * Selecting all text on focus lets typing replace the old value; empty fields are left alone,
   * since there is nothing to select.
   */
  private class TextMarker extends FocusAdapter {

    private static final long serialVersionUID = 905202085705195294L;

    @Override
    public void focusGained(final FocusEvent event) {
      if (event.widget instanceof Text) {
        Text field = (Text) event.widget;
        if (field.getText().length() > 0) {
          field.setSelection(0, field.getText().length());
        }
      }
    }
  }
}
