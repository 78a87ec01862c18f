/*
 * Builds the row of extra login buttons and runs the flows that sit beside the login itself:
 * registration, registration status, password reset and username request, plus the prompts shown
 * after a successful login. Each button listener reads the company number, user name and password
 * fields of the inherited form and calls the shared LoginViewController. It reports the outcome
 * through one reused message dialog, or through dialogs whose close() override starts the next
 * step. Password reset and username request first show a CaptchaDialog and make their server calls
 * only in its success callback. After login the inbox question comes first, and the Entwurf
 * question is asked only once that one is declined or when there is no new inbox.
 */
package de.privatra.svnet.app.login;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.app.CaptchaDialog;
import de.privatra.svnet.common.WebRequestException;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.controller.LoginViewController;
import de.privatra.svnet.common.controls.login.BaseLoginView;
import de.privatra.svnet.common.data.LoginUserAvailabiltyResult;
import de.privatra.svnet.common.model.LoginResult;
import de.privatra.svnet.common.util.ExtensionUtil;
import de.privatra.svnet.fv.common.services.IEntwurfService;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SvNetLoginView extends BaseLoginView {
	// logger -----------------------------------------------------------------
	private static final Logger LOG = LoggerFactory.getLogger(SvNetLoginView.class);

	/**
	 * Availability code for which the reset flow goes on to resetPassword; any other code ends in
	 * a warning instead.
	 */
	private static final int USER_AVAILABLE = 0;

	private static final int USER_DELETED = 1;

	/**
	 * Added to HEIGHT_LINK_INTEND for the button panel's height hint: 60 + 30 = 90 pixels.
	 */
	private static final int HEIGHT_HINT_BUTTONS = 60;

	private static final int HEIGHT_LINK_INTEND = 30;

	@Inject
	private IStylingEngine styleEngine;

	/**
	 * One dialog shared by all listeners for simple warnings and errors; each listener sets it
	 * non-blocking first, so the listener code does not wait for the user to close it.
	 */
	private BaseMessageDialog messageDialog;

	@Inject
	@Named(value = "activeShell")
	private Shell parentShell;

	@Inject
	private IEclipseContext context;

	// Injected messages
	@Translation
	@Inject
	private SvNetLoginViewMessages messages;

	@Inject
	private EModelService modelService;

	@Inject
	private EPartService partService;

	@Inject
	private MApplication application;

	@Inject
	private IExtensionRegistry registry;

	@Inject
	private IPartViewController pvc;

	/**
	 * Stays null when no IEntwurfService is available in the context; askIfOpenEntwurfView then
	 * does nothing.
	 */
	@Optional
	@Inject
	IEntwurfService entwurfService;

	protected Button resetPasswordButton;

	protected Button requestUsernameButton;

	protected Button newUserButton;

	protected Button statusRegistrierungButton;

	// Logik-Controller
	private LoginViewController loginViewController;

	/**
	 * Created during construction, before injection; this works because the listener reads
	 * parentShell and messages only when it handles an event. Callers put a Boolean in Event.data:
	 * true when the new password was sent, false on failure.
	 */
	private Listener newPasswortSentListener = getStatusMessageDialogAboutMailWithNewPasswordListener();

	// event callbacks
	@Override
	protected void createContent(Composite parent, String customHeadline) {
		// Created here and not in a field initializer because parentShell and context are set only
		// once injection has run; both exist before the inherited content is built.
		messageDialog = new BaseMessageDialog(parentShell);
		loginViewController = ContextInjectionFactory.make(LoginViewController.class, context);

		super.createContent(parent, customHeadline);
	}

	protected void extendCenterPanel(Composite parent) {
		createButtonComposite(parent);
	}

	/**
	 * Puts four flat buttons in an equal-width three-column grid, so the fourth (registration
	 * status) wraps to a second row; the panel asks for 650 px width and 90 px height.
	 */
	protected void createButtonComposite(Composite parent) {
		final Composite registerPanel = new Composite(parent, SWT.NONE);

		final int numCols = 3;
		GridLayoutFactory.swtDefaults().numColumns(numCols).equalWidth(true).applyTo(registerPanel);

		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.widthHint = 650;
		gd.heightHint = HEIGHT_HINT_BUTTONS + HEIGHT_LINK_INTEND;
		registerPanel.setLayoutData(gd);

		// Style class picked up by the CSS styling engine for this panel.
		styleEngine.setClassname(registerPanel, "loginPanelContent");

		// Reset password Link
		resetPasswordButton = new Button(registerPanel, SWT.FLAT);
		resetPasswordButton.setText(messages.resetPasswordButtonText);
		gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		resetPasswordButton.setLayoutData(gd);
		resetPasswordButton.addSelectionListener(new ResetPasswordActionListener());

		// request username Link
		requestUsernameButton = new Button(registerPanel, SWT.FLAT);
		requestUsernameButton.setText(messages.requestUsernameButtonText);
		gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		requestUsernameButton.setLayoutData(gd);
		requestUsernameButton.addSelectionListener(new RequestUsernameActionListener());

		// Neuer Benutzer Link
		newUserButton = new Button(registerPanel, SWT.FLAT);
		newUserButton.setText(messages.registerNewUserButtonText);
		gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		newUserButton.setLayoutData(gd);
		newUserButton.addSelectionListener(new OpenRegisterActionListener());

		// Status Registrierung Link
		statusRegistrierungButton = new Button(registerPanel, SWT.FLAT);
		statusRegistrierungButton.setText(messages.registerStatusButtonText);
		gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		statusRegistrierungButton.setLayoutData(gd);
		statusRegistrierungButton.addSelectionListener(new OpenRegisterStatusActionListener());

		// Called last, so controls added by a subclass continue the same grid after the four
		// buttons.
		extendButtonComposite(registerPanel);
	}

	/**
	 * Empty hook; subclasses override it to add controls to the panel passed in.
	 */
	protected void extendButtonComposite(Composite parent) {

	}

	@Override
	protected void doLogin() {
		super.doLogin();
	}

	 
	/**
	 * Prüft auf neue Posteingänge und neue Entwürfe
	 */
	@Override
	protected void handlePostLogin(LoginResult result) {
		// Login state 0 counts as success; any other value skips both post-login prompts.
		final int loginResult = result.getLoginState();
		
		super.handlePostLogin(result);
		
		// wenn login erfolgreich
		if (loginResult == 0) {
			
			// inbox?
			if (loginViewController.openPostEingang(getCompanyNumberField().getText(), getUserNameField().getText())) { 
				
				// Parameter für den Click-Handler
				final IConfigurationElement posteingang = ExtensionUtil.findNavNodeExtension(registry, "jrnl_in");
				
				// wenn Konfig da
				if (posteingang != null) {
							
					// Non-blocking question whose follow-up runs in close(): return code 0 opens
					// the inbox view, and any other answer moves on to the Entwurf prompt, so the
					// two questions never show at once. If no jrnl_in navigation extension is
					// found, neither question appears.
					BaseMessageDialog bmd = new BaseMessageDialog(parentShell) {
						private static final long serialVersionUID = 5464881174290787707L;
	
						@Override
						public boolean close() {
							if (getReturnCode() == 0) {
								pvc.openView(posteingang);
							}
							else {
								askIfOpenEntwurfView();
							}
							return super.close();
						}
					};
					bmd.setBlockOnOpen(false);
					bmd.openQuestion(messages.neuPosteingangTitle, messages.neuPosteingangText);
				}
			}
			else {
				// nur wenn KEINE neuen Posteinänge vorhanden sind, weil sonst 2 Dialoge ausgehen
				askIfOpenEntwurfView();
			}
		}
	}

	/**
	 * Asks about opening the view whose id comes from entwurfService.getEntwurfViewId() when
	 * hasEntwurf() is true. Return code 0 on close opens it through pvc; without a matching
	 * navigation extension only a warning is logged.
	 */
	private void askIfOpenEntwurfView() {
		if (entwurfService != null) {
			if (entwurfService.hasEntwurf()) { 
				
				// Parameter für den Click-Handler
				final IConfigurationElement entwurfView = ExtensionUtil.findNavNodeExtension(registry, entwurfService.getEntwurfViewId());
				
				if (entwurfView != null) {
					BaseMessageDialog bmd = new BaseMessageDialog(parentShell) {
						private static final long serialVersionUID = 5464881174290787707L;
	
						@Override
						public boolean close() {
							if (getReturnCode() == 0) {
								pvc.openView(entwurfView);
							}
							return super.close();
						}
					};
					bmd.setBlockOnOpen(false);
					bmd.openQuestion(messages.entwurfExistsDialogTitle, messages.entwurfExistsDialogMessage);
				}
				else {
					LOG.warn("Es existieren Entwürfe aber keine Entwurfsansicht");
				}
			}
		}
	}
	
	// inner classes ----------------------------------------------------------

	private class OpenRegisterStatusActionListener extends SelectionAdapter {

		private static final long serialVersionUID = -7545665763259513749L;

		@Override
		public void widgetSelected(SelectionEvent event) {
			// Checks company number, user name and password against the server before leaving the
			// login screen; only login state 0 switches to the registration status perspective.
			messageDialog.setBlockOnOpen(false);
			try {
				LoginResult loginResult = null;
				String bnr = getCompanyNumberField().getText();
				String usr = getUserNameField().getText();
				String pwd = getPasswordField().getText();

				loginResult = loginViewController.isUserRegistered(bnr, usr, pwd);

				LOG.debug("Login-Result: {}", loginResult);

				if (loginResult.getLoginState() == 0) {
					MPerspective element = (MPerspective) modelService.find("de.privatra.svnet.app.perspective.RegistrationStatus", application);
					partService.switchPerspective(element);
				}
				else {
					messageDialog.openWarning(messages.authFailedTitle, messages.authFailedText);
				}

			}
			catch (WebRequestException wre) {
				// WebRequestException is caught first to show the connection message; any other
				// exception shows its own message text.
				messageDialog.openError(messages.connectionFailedTitle, messages.connectionFailedText);
			}
			catch (Exception e) {
				messageDialog.openError("Fehler beim Login", e.getMessage());
			}
		}

	}

	private class OpenRegisterActionListener extends SelectionAdapter {

		private static final long serialVersionUID = 6035367280052247988L;

		@Override
		public void widgetSelected(SelectionEvent e) {
			// Needs no field values; the perspective is looked up by id in the application model
			// on each click.
			MPerspective element = (MPerspective) modelService.find("de.privatra.svnet.app.perspective.Registration", application);
			partService.switchPerspective(element);
		}
	}

	// Reset Password
	private class ResetPasswordActionListener extends SelectionAdapter {

		private static final long serialVersionUID = 700352478369136127L;

		@Override
		public void widgetSelected(SelectionEvent e) {

			messageDialog.setBlockOnOpen(false);

			final String bnr = getCompanyNumberField().getText();
			final String userName = getUserNameField().getText();

			// Company number and user name must both be non-empty, or the captcha is never shown.
			if (!bnr.isEmpty() && !userName.isEmpty()) {

				// Runs once the captcha dialog closes: success() makes the server calls, failure()
				// only warns.
				CaptchaDialog.ICaptchaDialogClosedHandler handler = new CaptchaDialog.ICaptchaDialogClosedHandler() {
					@Override
					public void success() {
						try {

							// Asks the server first whether the account may be reset;
							// resetPassword runs only for USER_AVAILABLE.
							LoginUserAvailabiltyResult result = loginViewController.isUserAvailable(bnr, userName);
							int resultCode = result.getUserAvailabiltyResult();

							if (resultCode == USER_AVAILABLE) {

								// Erstellt und versendet das neue Passwort per Mail (Erfolg: true, Fehler: false)
								boolean isPasswordResetAndMailSent = loginViewController.resetPassword(bnr, userName);

								// The boolean outcome goes through newPasswortSentListener, so
								// success, failure and the connection-error path share one status
								// dialog.
								Event passwortResetEvent = new Event();
								passwortResetEvent.data = isPasswordResetAndMailSent;
								newPasswortSentListener.handleEvent(passwortResetEvent);
							}
							// Benutzer nicht bestätigt
							else if (resultCode == 35) {
								messageDialog.openWarning(messages.authFailedTitle, messages.resetPwdDialogUserNotConfirmed);

							}
							// Benutzer gelöscht: Löschdatum anzeigen
							else if (resultCode == 21) {

								Date purgeDate = result.getPurgeDateOfUser();
								// Placeholder used when the server sends no purge date; otherwise
								// the date is written as two-digit day, two-digit month and
								// four-digit year with dots between, and put into the message
								// pattern by String.format.
								String purgeDateString = "xx.xx.xxxx";
								if (purgeDate != null) {
									purgeDateString = new SimpleDateFormat("dd.MM.yyyy").format(purgeDate);
								}

								messageDialog.openWarning(messages.authFailedTitle,
										String.format(messages.resetPwdDialogDeletedUserErrorText, purgeDateString));
							}
							else {
								messageDialog.openWarning(messages.authFailedTitle, messages.resetPwdDialogInvalidUserErrorText);
							}

						}
						catch (WebRequestException wre) {
							// Only WebRequestException is caught here; after the connection error
							// dialog closes, the password reset error dialog follows.
							createConnectionFailedMsgDialog(wre);
						}

					}

					@Override
					public void failure() {
						messageDialog.openWarning(messages.captchaFailedTitle, messages.captchaFailedText);
					}
				};

				CaptchaDialog capDig = new CaptchaDialog(parentShell, handler);
				capDig.openQuestion(messages.resetPwdDialogHeader, messages.resetPwdDialogText);
			}
			else {
				messageDialog.openWarning(messages.resetPwdEmptyFieldsHeader, messages.resetPwdEmptyFields);
			}
		}
	}

	// Der Benutzer kann den Benutzernamen anfordern
	private class RequestUsernameActionListener extends SelectionAdapter {
		private static final long serialVersionUID = 700352478369136127L;

		@Override
		public void widgetSelected(SelectionEvent e) {

			messageDialog.setBlockOnOpen(false);

			final String bnr = getCompanyNumberField().getText();
			// Only the company number is required here, unlike the reset flow.
			if (bnr.isEmpty()) {
				messageDialog.openWarning(messages.requestUsernameEmptyFieldsHeader, messages.requestUsernameEmptyFields);
			}
			else {
				CaptchaDialog.ICaptchaDialogClosedHandler handler = new CaptchaDialog.ICaptchaDialogClosedHandler() {
					@Override
					public void success() {
						try {
							// Codes 0 to 3 each get their own dialog. Any other code, and any
							// exception other than WebRequestException, shows the generic failure
							// warning.
							LoginUserAvailabiltyResult response = loginViewController.requestUsername(bnr);

							int result = response.getUserAvailabiltyResult();

							if (result == 0) {
								messageDialog.openInformation(messages.requestUsernameSuccessTitle, messages.requestUsernameSuccessMessage);
							}
							// company number found but user unconfirmed -> forward to admin
							else if (result == 1) {
								messageDialog.openWarning(messages.requestUsernameForwardToAdminTitle, messages.requestUsernameForwardToAdminMessage);
							}
							// company number unknown -> error message not found
							else if (result == 2) {
								messageDialog.openWarning(messages.requestUsernameUserUnknownTitle, messages.requestUsernameUserUnknownMessage);
							}
							// user deleted -> error message with purge date
							else if (result == 3) {
								Date purgeDate = response.getPurgeDateOfUser();
								String purgeDateString = "xx.xx.xxxx";
								if (purgeDate != null) {
									purgeDateString = new SimpleDateFormat("dd.MM.yyyy").format(purgeDate);
								}

								messageDialog.openWarning(messages.requestUsernameUserDeletedTitle,
										String.format(messages.requestUsernameUserDeletedMessage, purgeDateString));
							}
							else {
								messageDialog.openWarning(messages.requestUsernameFailedTitle, messages.requestUsernameFailedMessage);
							}
						}
						catch (WebRequestException wre) {
							// Shares the reset flow's connection dialog, so closing it also fires
							// newPasswortSentListener with false and shows the password reset
							// error text.
							createConnectionFailedMsgDialog(wre);
						}
						catch (Exception ex) {
							messageDialog.openWarning(messages.requestUsernameFailedTitle, messages.requestUsernameFailedMessage);
						}
					}

					@Override
					public void failure() {
						messageDialog.openWarning(messages.captchaFailedTitle, messages.captchaFailedText);
					}
				};
				
				CaptchaDialog capDig = new CaptchaDialog(parentShell, handler);
				capDig.openConfirm(messages.requestUsernameCaptchaTitle, messages.requestUsernameCaptchaMessage);
			}
		}
	}
	
	/**
	 * Logs the exception and shows a non-blocking connection error. Its close() always passes
	 * Boolean.FALSE to newPasswortSentListener, so the reset-failed status dialog comes next.
	 */
	private void createConnectionFailedMsgDialog(final WebRequestException wre) {
		LOG.error("Bei der Anfrage an den Webserver ist ein Fehler aufgetreten.", wre);
		BaseMessageDialog bmd = new BaseMessageDialog(parentShell) {
			private static final long serialVersionUID = -3292932282137427268L;

			@Override
			public boolean close() {
				Event passwortResetEvent = new Event();
				passwortResetEvent.data = Boolean.FALSE;
				newPasswortSentListener.handleEvent(passwortResetEvent);
				return super.close();
			}
		};
		bmd.setBlockOnOpen(false);
		bmd.openError(messages.connectionFailedTitle, messages.connectionFailedText);
	}

	/**
	 * Each event gets a new non-blocking dialog: the information text for true, the error text for
	 * false. Data that is not a Boolean only logs an error, and the dialog created for it is never
	 * opened.
	 */
	private Listener getStatusMessageDialogAboutMailWithNewPasswordListener() {
		return new Listener() {
			private static final long serialVersionUID = -6807648621234223481L;

			@Override
			public void handleEvent(Event event) {
				BaseMessageDialog bmd = new BaseMessageDialog(parentShell);
				bmd.setBlockOnOpen(false);
				if (event.data instanceof Boolean) {
					// Erfolg?
					if ((Boolean) event.data) {
						bmd.openInformation(messages.resetPwdDialogStatusInfoHeader, messages.resetPwdDialogSuccessText);
					}
					else {
						bmd.openError(messages.resetPwdDialogStatusErrorHeader, messages.resetPwdDialogErrorText);
					}
				}
				else {
					LOG.error("Konnte Status-Dialog zum Versand des neuen Passworts per Mail nicht anzeigen.");
				}
			}
		};
	}
}
