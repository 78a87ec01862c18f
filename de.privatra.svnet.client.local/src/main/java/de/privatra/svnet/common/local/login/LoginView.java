/*
 * Builds the local client's login screen on top of the shared login view: it applies proxy
 * settings at startup and adds a proxy button, an environment picker when debug profiles exist,
 * and a version label. It then asks the server whether this client version is accepted. After a
 * login, the bundle version is compared with the server version, and an older client gets login
 * state 88, which handleFailedLogin turns into a backup-then-download flow. A login with state 0
 * instead runs the periodic automatic database backup. Most dialogs are parented on the injected
 * active shell and opened without blocking.
 */
package de.privatra.svnet.common.local.login;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.proxy.HttpProxyService;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.app.login.SvNetLoginView;
import de.privatra.svnet.client.local.db.ds.ILocalDBService;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.WebRequestException;
import de.privatra.svnet.common.controls.dialogs.LinkDialog;
import de.privatra.svnet.common.debug.DebugConfigService;
import de.privatra.svnet.common.debug.DebugConfigServiceData;
import de.privatra.svnet.common.model.LoginResult;
import de.privatra.svnet.common.persistence.model.IParam;
import de.privatra.svnet.common.rest.interfaces.IStatusRestService;
import de.privatra.svnet.common.rest.request.TypedRestRequest;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.TypedRestResponse;
import de.privatra.svnet.common.service.IPropertyService;
import de.privatra.svnet.common.service.IWebProxy;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.core.services.translation.TranslationService;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.Version;
import org.osgi.service.event.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginView extends SvNetLoginView {

	private static final Logger LOG = LoggerFactory.getLogger(LoginView.class);
	/**
	 * Fixed width in pixels for the environment combo.
	 */
	private static final int WIDTH_HINT_485 = 485;

	@Inject
	@Translation
	private LoginViewMessages messages;

	@Inject
	private IStylingEngine styleEngine;

	/**
	 * Created only when the debug service has data; otherwise it stays null.
	 */
	private Combo profileCombo;

	@Inject
	private MApplication application;

	@Inject
	private EPartService partService;

	@Inject
	private IEventBroker eventBroker;

	/**
	 * Optional title map; it is null when the context provides no such entry, and the environment
	 * picker then changes no title.
	 */
	@Inject
	@Optional
	@Named("itsgTitleProperties")
	private Map<Object, Object> titleProperties;

	@Inject
	private DebugConfigService debugService;

	@Inject
	private EModelService modelService;

	@Inject
	protected IPropertyService propertyService;

	@Inject
	private IEclipseContext context;

	/**
	 * The language of this locale is sent to the server in checkClient.
	 */
	@Inject
	@Named(TranslationService.LOCALE)
	private Locale locale;

	@Inject
	protected IUiUtils uiUtils;

	@Inject
	protected ILocalDBService localDbService;

	/**
	 * Parent for the dialogs opened by this view.
	 */
	@Inject
	@Named(IServiceConstants.ACTIVE_SHELL)
	private Shell parentShell;

	/**
	 * Runs after injection, so messages and propertyService are already set when the header and
	 * proxy settings are used.
	 */
	@PostConstruct
	protected void createContent(final Composite parent) {
		super.createContent(parent, messages.headerLabelText);

		final HttpProxyService.ReturnInfo returnInfo = HttpProxyService.setProxySettings(propertyService);

		// A proxy failure only warns; the view is still built and the login stays usable.
		if (HttpProxyService.ReturnInfo.FAILED_TO_SET_PROXY.equals(returnInfo)) {
			LOG.error("Fehler beim Versuch die Proxyeinstellungen zu übernehmen");

			final BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
			messageDialog.openWarning(messages.setProxyTitle, messages.setProxyText);
		}
	}

	@Override
	protected void doLogin() {
		try {
			super.doLogin();
		} catch (final SvnetException e) {
			final BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
			messageDialog.setBlockOnOpen(false);
			messageDialog.openError("Fehler beim Login", e.getMessage());
		}
	}

	@Override
	protected void extendButtonComposite(final Composite parent) {
		final Button proxyButton = new Button(parent, SWT.NONE);
		proxyButton.setText(messages.btnProxySettingsText);
		proxyButton.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		proxyButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				// The proxy perspective is looked up by its model ID in the application model each
				// time the button is clicked.
				final MPerspective element = (MPerspective) LoginView.this.modelService.find(
						"de.privatra.svnet.client.app.perspective.Proxy", LoginView.this.application
						);
				LoginView.this.partService.switchPerspective(element);
			}
		});

	}

	@Override
	protected void extendFormPanel(final Composite parent) {

		// Without debug profiles, neither the label nor the combo is created, and profileCombo
		// remains null.
		if (debugService.hasData()) {
			final Label l = new Label(parent, SWT.NONE);
			this.getStyleEngine().setClassname(l, "loginPanelContent");
			l.setLayoutData(new GridData());
			l.setText("Umgebung ");

			this.profileCombo = new Combo(parent, SWT.READ_ONLY);

			// Each profile's text is both the visible item and the key under which the profile
			// object is stored on the combo, so the listener can map the selected text back to its
			// data.
			final String[] ds = new String[debugService.getListBoxItems().length];
			for (int i = 0; i < debugService.getListBoxItems().length; i++) {

				final String itemText = debugService.getListBoxItems()[i].toString();
				this.profileCombo.setData(itemText, debugService.getListBoxItems()[i]);
				ds[i] = itemText;
			}

			this.profileCombo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent arg0) {
					// Reads the selected text and uses it as the data key to get the profile back.
					final Combo cbo = (Combo) arg0.getSource();
					final DebugConfigServiceData dcsd =
							(DebugConfigServiceData) cbo.getData(cbo.getItem(cbo.getSelectionIndex()));

					if (LoginView.this.titleProperties != null) {
						// The profile title goes into the shared title map; the event carries an
						// empty map and only tells listeners to re-read that map.
						LoginView.this.titleProperties.put("Umgebung", dcsd.getTitel());

						final Map<String, Object> map = new HashMap<>();
						final Event event = new Event("de/privatra/svnet/common/controls/title/titlepropertieschanged", map);
						LoginView.this.eventBroker.send("de/privatra/svnet/common/controls/title/titlepropertieschanged",
								event);
					}
				}
			});

			this.profileCombo.setItems(ds);
			// In SWT, a programmatic select does not fire a selection event, so the next line
			// sends one by hand to push the first profile's title at startup.
			this.profileCombo.select(0);
			this.profileCombo.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());

			final GridData gd = new GridData();
			gd.widthHint = WIDTH_HINT_485;
			this.profileCombo.setLayoutData(gd);
		}
	}

	@Override
	protected void extendCenterPanel(final Composite parent) {
		super.extendCenterPanel(parent);

		final Label lVersion = new Label(parent, SWT.TRANSPARENT);
		final GridData gdVersion = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		lVersion.setLayoutData(gdVersion);
		this.styleEngine.setClassname(lVersion, "loginversionshinweis");

		// The version shown is the OSGi bundle version of this class's bundle, as
		// major.minor.micro.
		final Bundle bundle = FrameworkUtil.getBundle(this.getClass());
		final Version version = bundle.getVersion();

		final String versionText = String.format("Version: %d.%d.%d", version.getMajor(), version.getMinor(),
				version.getMicro());
		lVersion.setText(versionText);

		// The server check runs while the view is built; the buttons it may disable are guarded
		// against being null or disposed.
		this.checkClient();
	}

	@Override
	protected void handlePostLogin(final LoginResult result) {
		// This must run before the superclass handling, which gets the same result object and
		// therefore sees a state changed to 88.
		this.checkClientVersion(result);

		super.handlePostLogin(result);

		// A client marked outdated (state 88) skips the automatic backup, because its state is no
		// longer 0.
		if (result.getLoginState() == 0) {
			this.refreshBackupIfNeeded();
		}
	}

	/**
	 * A missing server version and an unparsable one both leave the login state as it was.
	 */
	private void checkClientVersion(final LoginResult loginResult) {
		if (loginResult.getServerVersion() != null) {
			final int serverVersion;
			try {
				serverVersion = Integer.parseInt(loginResult.getServerVersion());
			} catch (final NumberFormatException nfe) {
				LOG.warn("Die Serverversion: {} konnte nicht in einen Integerwert umgewandelt werden.", loginResult
						.getServerVersion(), nfe);
				return;
			}

			final Bundle bundle = FrameworkUtil.getBundle(this.getClass());
			final Version version = bundle.getVersion();

			// The client version becomes a six-digit number with two digits per part, e.g. bundle
			// 1.2.3 gives "010203", which is 10203, and is then compared with the server's
			// integer.
			final int clientVersion;
			try {
				clientVersion = Integer.parseInt(String.format("%02d%02d%02d", version.getMajor(), version.getMinor(),
						version.getMicro()));
			} catch (final NumberFormatException nfe) {
				LOG.warn("Die Clientversion: {} konnte nicht in einen Integerwert umgewandelt werden.", loginResult
						.getServerVersion(), nfe);
				return;
			}

			// Only a strictly older client is marked; an equal or newer one keeps its state.
			if (clientVersion < serverVersion) {
				// Client veraltet: Backup vor dem Update anbieten.
				loginResult.setLoginState(88);
			}
		}
	}

	@Override
	protected boolean handleFailedLogin(final int loginResult) {
		// State 88 is the value that checkClientVersion sets for a client older than the server.
		if (loginResult == 88) {
			// Einen Dialog öffnen, der den Nutzer nach der Durchführung eines Backup
			// fragt, ob er zum Download der neuen Client-Version weitergeleitet werden
			// will.
			final BaseMessageDialog outdatedBkpDialog = new BaseMessageDialog(this.parentShell) {
				@Override
				protected boolean canHandleShellCloseEvent() {
					// Closing the dialog through the window frame is refused, so it can only be
					// closed with its buttons.
					return false;
				}

				@Override
				protected int getShellStyle() {
					// Modal mit Titelleiste, ohne Schließen-Knopf.
					return SWT.APPLICATION_MODAL | SWT.TITLE | this.getDefaultOrientation();
				}

				@Override
				public boolean close() {
					// The backup runs inside close(), so it starts only when the dialog is closed
					// with OK.
					if (this.getReturnCode() == Window.OK) {
						// Starte das Backup und dann den downloadlinkdialog.
						BusyIndicator.showWhile(LoginView.this.parentShell.getDisplay(),
								LoginView.this.getBackupAndDownloadlinkRunnable());
					}
					return super.close();
				}

				@Override
				protected Button createButton(final Composite parent, final int id, final String label,
						final boolean defaultButton) {
					final Button butt = super.createButton(parent, id, label, defaultButton);
					if (id == IDialogConstants.OK_ID) {
						butt.setText(LoginView.this.messages.backupBeforeUpdateDialogContinueButton);
					}
					return butt;
				}
			};
			outdatedBkpDialog.setBlockOnOpen(false);
			outdatedBkpDialog.openInformation(this.messages.backupBeforeUpdateDialogContinueTitle,
					this.messages.backupBeforeUpdateDialogContinueText);
			// Returning true here skips the superclass handling for this state.
			return true;
		} else {
			return super.handleFailedLogin(loginResult);
		}
	}

	/**
	 * Return a runnable which executes the backup and opens the downloadlinkdialog
	 * after finishing the backup. This runnable should be passed to a {@link BusyIndicator},
	 * so that the gui feeds back to the user.
	 *
	 * @return see description.
	 */
	protected Runnable getBackupAndDownloadlinkRunnable() {
		// A failed backup, whether it returns false or throws, leads to the retry dialog instead
		// of the download link.
		return new Runnable() {
			@Override
			public void run() {
				final String dbBackupPath = LoginView.this.localDbService.createBackupPathDir();
				boolean backupSuccess = false;
				try {
					backupSuccess = LoginView.this.localDbService.backupDatabase(dbBackupPath);
				} catch (final Exception ex) {
					LOG.error("Datenbankbackup fehlgeschlagen.", ex);
				}

				if (backupSuccess) {
					LoginView.this.openUpdateLinkDialog(dbBackupPath);
				} else {
					LoginView.this.openRetryDialog();
				}
			}
		};
	}

	/**
	 * Prüft, ob seit dem letzten Backup das Parameterintervall
	 * (Client.Comfort.AutoBackupInterval) vergangen ist und führt ggf.
	 * ein Backup durch.
	 */
	void refreshBackupIfNeeded() {
		// The default is today, so the interval check below does not start a second backup right
		// after a first one, or when the last date cannot be read.
		LocalDate lastBackup = LocalDate.now();
		final String directory = localDbService.createBackupPathDir();

		try {
			final Date rawLastBackup = localDbService.getLastAutoBackupDate();
			LOG.info("Letzte automatische Datenbanksicherung: {}", rawLastBackup);

			if (rawLastBackup != null) {
				final Instant lastBackupInstant = Instant.ofEpochMilli(rawLastBackup.getTime());
				lastBackup = lastBackupInstant.atZone(ZoneId.systemDefault()).toLocalDate();
			} else {
				// With no earlier backup date, a backup is made at once; its result is not checked
				// and no dialog follows.
				localDbService.backupDatabase(directory);
			}
		} catch (final Exception ex) {
			LOG.warn("Ermittlung des letzten automatischen Backup fehlgeschlagen", ex);
		}

		// If the parameter is missing or cannot be parsed, a backup is expected every day.
		int interval = 1; // Standard: jeden Tag.
		try {
			final IParam param = this.paramService.getParameter("Client.Comfort.AutoBackupInterval");
			if (param != null) {
				interval = Integer.parseInt(param.getWert());
			}
		} catch (final Exception ex) {
			LOG.warn("Backupinterval Parameter konnte nicht geparst werden.", ex);
		}

		final LocalDate currentDate = LocalDate.now();
		final LocalDate dateToCheck = currentDate.minusDays(interval);

		// A backup runs when the last one is more than interval days old, e.g. with interval 1 and
		// today the 10th, a backup from the 8th triggers one (the 9th is after the 8th) but one
		// from the 9th does not.
		if (dateToCheck.isAfter(lastBackup)) {
			LOG.info("Starte automatisches Datenbankbackup.");

			boolean successfullyBackedUp = false;
			try {
				successfullyBackedUp = localDbService.backupDatabase(directory);
			} catch (final Exception ex) {
				LOG.error("Automatisches Backup der Datenbank fehlgeschlagen.", ex);
			}

			// The confirmation dialog appears only on success; a failure is only logged.
			if (successfullyBackedUp) {
				LOG.info("Automatisches Datenbankbackup abgeschlossen. Erfolg: {}", successfullyBackedUp);
				final BaseMessageDialog bmd = new BaseMessageDialog(this.parentShell);
				bmd.setBlockOnOpen(false);
				bmd.openInformation(this.messages.autoBackupDialogTitle, this.messages.autoBackupDialogText);
			} else {
				LOG.warn("Automatisches Backup der Datenbank fehlgeschlagen.");
			}
		}
	}

	@SuppressWarnings("checkstyle:IllegalCatch")
	void checkClient() {
		try {
			// try-with-resources closes the web proxy after the check, even when the request
			// fails.
			try (final IWebProxy webProxy = this.webProxyService.createWebProxy(this.context)) {
				final IStatusRestService service = webProxy.getContract(IStatusRestService.class);
				final TypedRestResponse<Map<String, String>> checkResponse;

				try {
					final Bundle bundle = FrameworkUtil.getBundle(this.getClass());
					final Version version = bundle.getVersion();
					final String clientVersion = String.format("%d.%d.%d",
							version.getMajor(), version.getMinor(), version.getMicro());
					final Map<String, String> mapRequest = new HashMap<>();
					mapRequest.put("CLIENT_TYPE", "P");
					mapRequest.put("CLIENT_VERSION", clientVersion);
					mapRequest.put("CLIENT_LANGUAGE", this.locale.getLanguage());

					final TypedRestRequest<Map<String, String>> request = new TypedRestRequest<>(
							"P", clientVersion, this.locale.getLanguage(), mapRequest);
					checkResponse = service.checkClient(request);

				} catch (final Exception ex) {
					// Request errors are wrapped and rethrown so the outer catch logs them
					// together with any proxy error.
					throw new WebRequestException("Fehler beim Abrufen des Status vom Server", ex);
				}

				if (checkResponse.getStatus() == ResponseStatus.OK) {
					final Map<String, String> checkResponseResult = checkResponse.getResult();
					// Missing reply entries become empty strings, so the checks below never see
					// null.
					final String msgText =
							Objects.toString(checkResponseResult.get("CLIENTCHECK_MSG"), "");
					final String msgLink =
							Objects.toString(checkResponseResult.get("CLIENTCHECK_MSGLINK"), "");
					String msgLinkLabel =
							Objects.toString(checkResponseResult.get("CLIENTCHECK_MSGLINKLABEL"), "");
					final String msgType =
							Objects.toString(checkResponseResult.get("CLIENTCHECK_MSGTYPE"), "");

					// Without its own label, the link text itself is shown as the label.
					if (msgLinkLabel.isEmpty()) {
						msgLinkLabel = msgLink;
					}

					if ("ERROR".equals(msgType) || "INFO".equals(msgType)) {
						// ERROR disables login, password reset, new user and registration status
						// before the message is shown; INFO only shows the message.
						if ("ERROR".equals(msgType)) {
							this.disableButtonSave(this.loginButton);
							this.disableButtonSave(this.resetPasswordButton);
							this.disableButtonSave(this.newUserButton);
							this.disableButtonSave(this.statusRegistrierungButton);
						}
						// A message without a link gets a plain warning dialog, and one with a
						// link gets a link dialog.
						if (msgLink.isEmpty()) {
							final BaseMessageDialog bmd = new BaseMessageDialog(this.parentShell);
							bmd.setBlockOnOpen(false);
							bmd.openWarning("Servermitteilung", msgText);
						} else {
							final LinkDialog dialog = new LinkDialog(this.parentShell, this.uiUtils);
							dialog.setBlockOnOpen(false);

							dialog.open(SWT.ICON_WARNING, this.messages.clientUpdateTitle, msgText, msgLink,
									msgLinkLabel);
						}
					} else if ("OK".equals(msgType)) {
						LOG.info("Client auf dem neusten Stand!");
					} else {
						LOG.warn("Unbekannter MsgType von Server: {}", msgType);
					}
				} else {
					LOG.warn("Check Client Status 'failed'. {}", checkResponse);
				}
			}
		} catch (final Exception ex) {
			LOG.error("Check Client fehlgeschlagen.", ex);
		}
	}

	/**
	 * Skips buttons that are null or already disposed, so it can be called before or after the
	 * buttons exist.
	 */
	private void disableButtonSave(final Button butt) {
		if ((butt != null) && !butt.isDisposed()) {
			butt.setEnabled(false);
		}
	}

	protected void openUpdateLinkDialog(final String dbBackupPath) {
		// A null path, as passed after an aborted retry, leaves out the prefix that names the
		// backup location.
		final boolean validDbBkpPath = dbBackupPath != null;
		final LinkDialog dialog = new LinkDialog(this.parentShell, this.uiUtils);
		String dialogText = "";
		if (validDbBkpPath) {
			// The prefix text is used as a format pattern that gets the backup path.
			dialogText += String.format(this.messages.clientUpdateTextPrefix, dbBackupPath);
		}
		dialogText += this.messages.clientUpdateText;
		dialog.setBlockOnOpen(false);
		dialog.open(SWT.ICON_WARNING, this.messages.clientUpdateTitle, dialogText,
				this.messages.clientUpdateUrl, this.messages.clientUpdateDownloadLinkText);
	}

	protected void openRetryDialog() {
		// Like the outdated-client dialog, it cannot be closed from the window frame, so the user
		// must choose retry or abort.
		final BaseMessageDialog bmd = new BaseMessageDialog(this.parentShell) {
			@Override
			protected boolean canHandleShellCloseEvent() {
				return false;
			}

			@Override
			protected int getShellStyle() {
				// Modal mit Titelleiste, ohne Schließen-Knopf.
				return SWT.APPLICATION_MODAL | SWT.TITLE | this.getDefaultOrientation();
			}

			@Override
			protected void createButtonsForButtonBar(final Composite parent) {
				final Button button = this.createButton(parent, IDialogConstants.RETRY_ID,
						LoginView.this.messages.backupBeforeUpdateFailedRetryButton, true);
				this.customizeButton(button);
				final Button button2 = this.createButton(parent, IDialogConstants.ABORT_ID,
						LoginView.this.messages.backupBeforeUpdateFailedAbortButton, false);
				this.customizeButton(button2);
			}

			@Override
			public boolean close() {
				// Retry runs the backup again and may reopen this dialog on a new failure; any
				// other return code opens the download link without a backup path.
				if (this.getReturnCode() == IDialogConstants.RETRY_ID) {
					// Start the backup and download link logic.
					BusyIndicator.showWhile(LoginView.this.parentShell.getDisplay(),
							LoginView.this.getBackupAndDownloadlinkRunnable());
				} else {
					// Simply open the link dialog.
					LoginView.this.openUpdateLinkDialog(null);
				}
				return super.close();
			}
		};
		bmd.setBlockOnOpen(false);
		bmd.openWarning(this.messages.backupBeforeUpdateFailedTitle,
				this.messages.backupBeforeUpdateFailedText);
	}
}
