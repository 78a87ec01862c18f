/*
 * Lets the logged-in user edit their own user record and save it through a remote service.
 * prepareView puts the session user and company into the Eclipse context as a modifiable "input"
 * and creates the shared message dialog. save reads the form data from the current content view
 * and passes it to checkAndSaveBenutzer, which calls the service and turns the returned validation
 * code into a dialog, a field focus, a session refresh or a logout. The session's Benutzer object
 * is shared state: successful saves overwrite its fields in place. save relies on prepareView
 * having run first, because only prepareView creates messageDialog on that path.
 */
package de.privatra.svnet.common.controls.controller;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.manager.IPerspectiveController;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.CommonRestServiceErrMsg;
import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.UserView;
import de.privatra.svnet.common.controls.form.input.UserViewInput;
import de.privatra.svnet.common.controls.support.UserInputValidationUtils;
import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.data.UserInputResult;
import de.privatra.svnet.common.enums.UserInputValidationEnum;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.rest.interfaces.IUserViewControllerService;
import de.privatra.svnet.common.rest.request.UserViewControllerRequest;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.UserViewControllerServiceResponse;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Named;

import lombok.SneakyThrows;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Shell;

public class UserViewController extends AbstractBaseController {

	//*** kontextname des controllers ***
	private static final String CONTEXT_NAME = "common.controls";

	@Inject
	private IClientSession session;

	@Inject @Named("activeShell")
	private Shell shell;

	@Inject	@Translation
	private UserViewControllerMessages messages;

	@Inject
	private IEclipseContext context;

	@Inject @Optional @Named("itsgSelectedContentPart")
	private MPart contentPart;

	// --- UTILS ---
	@Inject
	private IUiUtils uiUtils;

	@Inject
	private IWebProxyService webProxyService;

	@Inject @Optional
	private EPartService partService;

	@Inject @Optional
	private EModelService modelService;

	@Inject @Optional
	private MApplication application;

	@Inject @Optional
	private IEventBroker eventBroker;

	@Inject @Optional
	private IPerspectiveController perspectiveController;

	// --- DIALOGS ---
	private BaseMessageDialog messageDialog;

	@Override
	public void prepareView() {
		// This dialog is reused by checkAndSaveBenutzer for every outcome except the logout cases.
		// Because it is non-blocking, opening it returns at once and the code after it, such as
		// resetView, runs while the dialog is still shown.
		this.messageDialog = new BaseMessageDialog(this.shell);
		this.messageDialog.setBlockOnOpen(false);

		// ---  aktuellen Benutzer holen ---
		IBenutzer user = (IBenutzer) this.session.getValue("SESSION_BENUTZER");
		UserViewInput input = new UserViewInput();
		// The form is given a Benutzer built from the session user. The session entry itself is
		// only changed later, by refreshUserInSession after the server confirms a save.
		input.setUser(new Benutzer(user));

		// --- aktuelle Firma mitgeben ---
		IFirma company = (IFirma) this.session.getValue("SESSION_FIRMA");
		input.setCompany(company);

		// declareModifiable lets code that receives "input" from this context replace it with
		// IEclipseContext.modify. Without it, such a modify call fails.
		this.context.set("input", input);

		// --- als aenderbar deklarieren
		this.context.declareModifiable("input");
	}

	/**
	 * Saves without a form view, so no part state, field focus or view reset is touched, and the
	 * server is told to skip its password check. It returns true only for the four success
	 * outcomes.
	 */
	public boolean saveReactivation(UserInputData input) {

		Objects.requireNonNull(input);
		this.messageDialog = new BaseMessageDialog(this.shell);
		return checkAndSaveBenutzer(null, input, true);
	}

	/**
	 * The overload used by save, so the normal form path always has the password check enabled.
	 */
	private boolean checkAndSaveBenutzer(IFormView view, UserInputData input) {
		return checkAndSaveBenutzer(view, input, false);
	}

	@SneakyThrows
	private boolean checkAndSaveBenutzer(IFormView view, UserInputData input, boolean skipPassword) {

		// --- call service ---
		UserViewControllerRequest request = new UserViewControllerRequest();
		// The session value is cast to the concrete Benutzer here, while prepareView only needs
		// IBenutzer. This path therefore requires the session to hold a Benutzer instance.
		request.setOrigUser((Benutzer) this.session.getValue("SESSION_BENUTZER"));
		request.setUserInputForRegData(input);
		request.setSkipPasswordCheck(skipPassword);

		// Try-with-resources closes the proxy on every exit, including each return inside the
		// switch below.
		try (IWebProxy proxy = this.webProxyService.createWebProxy(this.context)) {

			IUserViewControllerService service =
					proxy.getContract(IUserViewControllerService.class);

			UserViewControllerServiceResponse response = service.save(request);
			if (response.getStatus() != ResponseStatus.OK) {
				ContextInjectionFactory.make(CommonRestServiceErrMsg.class,
						this.context).show();
				return false;
			}

			// ** result is valueOf(String) of UserInputValidationEnum **
			Object resultObj = response.getResult();
			// A null or non-String result ends the save with false and shows no dialog.
			if (!(resultObj instanceof String)) {
				return false;
			}

			// valueOf throws IllegalArgumentException for a name not in the enum. That exception
			// is caught below and wrapped in an SvnetException.
			UserInputValidationEnum userInputValEnum =
					UserInputValidationEnum.valueOf((String)resultObj);

			// ** set up user result (incl. label to be focused)
			UserInputResult userInputResult = new UserInputResult(response.getLabelToBeFocused(), userInputValEnum, response.getErrParams());
			// Used as the varargs for the three String.format messages. For example, with
			// errLeereFelder containing one %s, the first parameter from the server fills it.
			Object[]errParamsNotNull = UserInputValidationUtils.getErrParamsNotNull(userInputResult);

			switch (userInputValEnum) {

			case SUCCESS:

				// ---  session benutzerdaten aktualisieren ---
				refreshUserInSession(this.session, response.getBenutzer());

				// ---  part auf nicht dirty ---
				if (view != null) {
					// The part is marked clean and the view disabled before the dialog opens, so
					// the part does not stay dirty after a successful save.
					view.getPart().setDirty(false);
					view.setEnabled(false);
				}

				this.messageDialog.openInformation(this.messages.saveSuccessTitle, this.messages.saveSuccess);

				// --- resets view ---
				if (view != null) view.resetView();
				break;

			case PASSWORD_SUCCESSFULLY_CHANGED:

				// ---  PW changed -> logout und login erforderlich ---
				BaseMessageDialog bmd = new BaseMessageDialog(this.shell) {
					@Override
					public boolean close() {
						// Send an event.
						final Map<String, Object> map = new HashMap<>();
						// IEventBroker.send delivers synchronously, so listeners see the logout
						// event before uiUtils.logout runs. The empty map is the event payload.
						UserViewController.this.eventBroker.send("de/privatra/svnet/authorization/userlogout", map);
						UserViewController.this.uiUtils.logout();
						return super.close();
					}
				};
				bmd.setBlockOnOpen(false);
				bmd.openInformation(this.messages.saveSuccessTitle, this.messages.saveSuccessWithLogout);
				break;

			case FIELD_WITH_MISSING_VALUE:
				setFocusToField(view, userInputResult);
				this.messageDialog.openError(this.messages.errorHeader, String.format(this.messages.errLeereFelder, errParamsNotNull));
				return false;

			case FIELD_EMAIL_CHECK_FAILED:
				setFocusToField(view, userInputResult);
				this.messageDialog.openError(this.messages.errorHeader, this.messages.emailCheckFailedMessage);
				return false;

			case FIELD_EMAIL_WITH_WRONG_STRUCTURE:
				setFocusToField(view, userInputResult);
				this.messageDialog.openError(this.messages.emailWrongMessageHeader, this.messages.emailWrongStructureMessage);
				return false;

			case FIELD_BN_IS_ON_BLACKLIST:
				setFocusToField(view, userInputResult);
				this.messageDialog.openError(this.messages.errorHeader, this.messages.mldBNrOnBlackList);
				return false;

			case FIELD_EMAIL_IS_DAV_MAIL:
				setFocusToField(view, userInputResult);
				this.messageDialog.openError(this.messages.mldgDavEmailHeader, this.messages.mldgDavEmail);
				return false;

			case FIELD_EMAIL_IS_UNKNOWN:
				setFocusToField(view, userInputResult);
				this.messageDialog.openError(this.messages.emailWrongMessageHeader, this.messages.emailWrongMessage);
				return false;

			case FIELD_EMAIL_KK_BN_INVALID:
				setFocusToField(view, userInputResult);
				this.messageDialog.openError(this.messages.mldgKassenBNEmailUngueltigHeader, this.messages.mldgKassenBNEmailUngueltig);
				return false;

			case FIELD_PASSWORD_NOT_EQUAL:
				setFocusToField(view, userInputResult);
				this.messageDialog.openError(this.messages.passwordsNotEqualMessageHeader, this.messages.passwordsNotEqualMessage);
				return false;

			case FIELD_PASSWORD_LENGTH_INVALID:
				setFocusToField(view, userInputResult);
				this.messageDialog.openError(this.messages.passwordLengthMessageHeader, String.format(this.messages.passwordLengthMessage, errParamsNotNull));
				return false;

			case FIELD_PASSWORD_ONLY_CONTAINS_SPACES:
				setFocusToField(view, userInputResult);
				this.messageDialog.openError(this.messages.errorHeader, this.messages.mldgPwdNotEmpty);
				return false;

			case FIELD_PASSWORD_CONTAINS_INVALID_SIGNS:
				setFocusToField(view, userInputResult);
				this.messageDialog.openError(this.messages.passwordWithInvalidSignsHdr, this.messages.passwordWithInvalidSignsMsg);
				return false;

			case EMAIL_SUCCESSFULLY_CHANGED:

				// ---  session benutzerdaten aktualisieren ---
				refreshUserInSession(this.session, response.getBenutzer());

				// ---  part auf nicht dirty ---
				if (view != null) {
					view.getPart().setDirty(false);
					view.setEnabled(false);
				}

				this.messageDialog.openInformation(this.messages.saveSuccessTitle, this.messages.emailSuccessfullySent);

				// --- resets view ---
				if (view != null) view.resetView();
				break;

			case PASSWORD_AND_EMAIL_SUCCESSFULLY_CHANGED:

				// ---  PW changed -> logout und login erforderlich ---
				BaseMessageDialog bmd1 = new BaseMessageDialog(this.shell) {
					@Override
					public boolean close() {
						BaseMessageDialog bmd = new BaseMessageDialog(UserViewController.this.shell) {
							@Override
							public boolean close() {
								// Send an event.
								final Map<String, Object> map = new HashMap<>();
								UserViewController.this.eventBroker.send("de/privatra/svnet/authorization/userlogout", map);
								UserViewController.this.uiUtils.logout();
								return super.close();
							}
						};
						bmd.setBlockOnOpen(false);
						bmd.openInformation(UserViewController.this.messages.saveSuccessTitle, UserViewController.this.messages.saveSuccessWithLogout);
						return super.close();
					}
				};
				bmd1.setBlockOnOpen(false);
				bmd1.openInformation(this.messages.saveSuccessTitle, this.messages.emailSuccessfullySent);
				break;

			// Both codes share one generic failure message and set no field focus, since no single
			// field is to blame.
			case FAILED:
			case EMAIL_NOT_SENT_ERROR_CODE:
				this.messageDialog.openError(this.messages.headerMldg, this.messages.mldgBenutzerUpdateNichtErfolgreich);
				return false;

			case FIELD_MAX_LENGTH_EXCEEDED:
				setFocusToField(view, userInputResult);
				this.messageDialog.openError(this.messages.errorHeader, String.format(this.messages.mldgMaxFieldLengthExceeded, errParamsNotNull));
				return false;

			// Any other enum constant returns false without a dialog.
			default:
				return false;
			}
		} catch (Exception ex) {
			// Every exception from the service call, the enum lookup or the dialog handling ends
			// up here, wrapped with a fixed id.
			SvnetException svEx =
					new SvnetException("Fehler beim Speichern der Benutzerdaten.", ex, this);
			svEx.setId("1467190165236");
			throw svEx;
		}
		// Reached only through the break statements of the success cases.
		return true;
	}

	/**
	 * Overwrites the fields of the session's own Benutzer object in place, so anyone holding that
	 * reference sees the server values. Fields not set here keep their session values. A null
	 * serverUser throws, and the caller's catch wraps that exception.
	 */
	private static void refreshUserInSession(IClientSession clientSession, Benutzer serverUser) {

		Benutzer sessionUser = (Benutzer) clientSession.getValue("SESSION_BENUTZER");
		sessionUser.setComponent(serverUser.getComponent());
		sessionUser.setVorname(serverUser.getVorname());
		sessionUser.setNachname(serverUser.getNachname());
		sessionUser.setEmail(serverUser.getEmail());
		sessionUser.setTelefonpasswort(serverUser.getTelefonpasswort());
		sessionUser.setAccept(serverUser.getAccept());
		sessionUser.setErhalten(serverUser.getErhalten());
		sessionUser.setGeprueft(serverUser.getGeprueft());
		sessionUser.setGesendet(serverUser.getGesendet());
		sessionUser.setVerwendet(serverUser.getVerwendet());
		sessionUser.setRolle(serverUser.getRolle());
		sessionUser.setPremiumHinweisAngezeigt(serverUser.getPremiumHinweisAngezeigt());
		sessionUser.setPremiumfreischaltung(serverUser.getPremiumfreischaltung());
		sessionUser.setFrei(serverUser.getFrei());
	}

	/**
	 * Does nothing for views that are not a UserView. This includes a null view from
	 * saveReactivation, because instanceof is false for null.
	 */
	private static void setFocusToField(IFormView view, UserInputResult userInputRes) {
		if (view instanceof UserView) {
			((UserView)view).getFieldInputCheckHelper().setFocusToFieldWithInvalidValue(userInputRes.getLabelWithInvalidData());
		}
	}

	@Override
	public void save() {

		// ---  hole aktuelle sicht
		IFormView view = getCurrentContentView();
		if (view == null) {
			return;
		}

		// ---  hol die formulardaten ---
		UserInputData input = (UserInputData)view.getFormData();
		if (input == null) {
			return;
		}
		checkAndSaveBenutzer(view, input);
	}

	// ---------------------------------------------------------
	// ---  setzt den aktuellen inhalt zurueck ---
	// ---------------------------------------------------------
	@Override
	public void resetView() {

		// ---  hole aktuelle sicht ---
		IFormView view = getCurrentContentView();
		// Without a view there is nothing to reset. Otherwise the form itself handles the reset.
		if (view == null) {
			return;
		}

		// ---  mach das formular zurueckstellen ---
		view.resetView();
	}

	//----------------------------------------------------------------------------
	// ---  ermittle den kontext und gib diesen zurueck ---
	//----------------------------------------------------------------------------
	public String getContextName() {
		// Always returns the same fixed name, whatever view is active.
		return CONTEXT_NAME;
	}
}
