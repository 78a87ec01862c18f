package de.privatra.svnet.common.controls.useradministration.controller;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.controller.AbstractBaseController;
import de.privatra.svnet.common.controls.useradministration.UserDetailsAdministrationMessages;
import de.privatra.svnet.common.controls.useradministration.model.UserDetailsAdministration;
import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.data.UserInputResult;
import de.privatra.svnet.common.enums.UserInputValidationEnum;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.persistence.model.PREMIUMREGISTRIERUNGSTATUS;
import de.privatra.svnet.common.persistence.model.Premiumregistrierung;
import de.privatra.svnet.common.persistence.model.SVNETROLLE;
import de.privatra.svnet.common.rest.interfaces.IBenutzerService;
import de.privatra.svnet.common.rest.interfaces.IPremiumregistrierungService;
import de.privatra.svnet.common.rest.request.BenutzerRequest;
import de.privatra.svnet.common.rest.request.PremiumregistrierungRequest;
import de.privatra.svnet.common.rest.response.BenutzerResponse;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.rest.response.UserInputResponse;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller für die Detailansicht der Benutzeradministration
 *
 */
public class UserDetailsAdministrationController extends AbstractBaseController {

	private static final Logger LOG = LoggerFactory.getLogger(UserDetailsAdministrationController.class);

	private static final String INPUT_STRING = "input";

	@Inject
	@Named("activeShell")
	private Shell parentShell;

	@Inject
	private IClientSession session;

	@Inject
	private IEclipseContext context;

	@Inject
	private IUiUtils uiUtils;

	@Inject
	private IWebProxyService webProxyService;

	@Inject
	private IEventBroker eventBroker;

	@Inject
	@Optional
	protected EPartService partService;

	@Inject
	@Optional
	@Named("INITIAL_PARAMETERS_KEY")
	private Map<String, Object> initialParameters;

	@Inject
	@Translation
	private UserDetailsAdministrationMessages messages;

	/**
	 * One model instance is kept and refilled on every reload, so the context keeps referring to
	 * the same object.
	 */
	private UserDetailsAdministration input = new UserDetailsAdministration();

	@Override
	public void prepareView () {
		// nothing to do
	}

	@Override
	public boolean setDataToView () {
		// aktuelle Benutzerdaten aus der Datenbank laden und in die View-Elemente einfügen
		try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
			final IBenutzerService benutzerService = proxy.getContract(IBenutzerService.class);

			final IFirma firma = (IFirma) session.getValue("SESSION_FIRMA");

			final IBenutzer aktuellerbenutzer = (IBenutzer) session.getValue(
				"SESSION_BENUTZER");
			input.setAktuellerBenutzer(aktuellerbenutzer);

			// Wurde ein Benutzer übergeben wird dieser geladen, ansonsten wird ein neuer Benutzer angelegt
			Benutzer benutzer = new Benutzer();
			Long benutzerId = null;
			if (initialParameters != null && initialParameters.containsKey(
				"USERADMINISTRATION_USER_ID")) {
				final Object userIdObj = initialParameters.get(
					"USERADMINISTRATION_USER_ID");
				// Only a Long id is accepted. An id of any other type, or none at all, leaves
				// benutzerId null and starts a new blank Benutzer.
				if (userIdObj instanceof Long) {
					benutzerId = (Long) userIdObj;
				}
			}

			if (benutzerId != null) {
				final BenutzerRequest benutzerrequest = new BenutzerRequest();
				benutzerrequest.setBenutzerId(benutzerId);
				final RestResponse response = benutzerService.getUserById(benutzerrequest);
				benutzer = JSonMapper.fromJSON(new TypeReference<Benutzer>() {

				}, response.getData());
			}

			input.setBenutzer(benutzer);
			input.setFirma(firma);
			// The email and password hash as loaded are kept so save() can tell whether the email
			// was changed.
			input.setOrginalemail(benutzer.getEmail());
			input.setOrginalPasswortHash(benutzer.getPasswort());
			// Typed password fields are cleared so a reload never keeps plain text entered
			// earlier.
			input.setPasswordvalue(null);
			input.setPasswordrepeatvalue(null);
			input.getValue().setValue(benutzer);

			// The model goes into this context under "input". Names must be declared modifiable
			// before modify() will accept them, so set and declareModifiable come first, and
			// modify() then pushes the value to context listeners.
			context.set(INPUT_STRING, input);
			context.declareModifiable(INPUT_STRING);
			context.modify(INPUT_STRING, input);
		} catch (final Exception e) {
			LOG.error("Fehler beim Laden und Aufbereiten der Daten für die Benutzeradministration", e);
		}

		// This always returns false, whether loading succeeded or failed. A failure is only
		// logged.
		return false;
	}

	@Override
	public void save () {
		// Prüfen ob neuer Benutzer angelegt oder vorhandener bearbeitet wird und entsprechend für
		// Anlegen und Update über den Service in die Datenbank schreiben
		try (IWebProxy proxy = webProxyService.createWebProxy(context)) {

			// necessary for refresh
			boolean neuladen = false;

			final IBenutzerService benutzerService = proxy.getContract(IBenutzerService.class);
			final BenutzerRequest benutzerrequest = new BenutzerRequest();
			// Wenn der Benutzer schon exisitert wird das Update angestossen
			if (input.getBenutzer().getBenutzerId() != null) {

				// check new password validility before processing
				if (input.getPasswordvalue() != null && !input.getPasswordvalue().isEmpty()
					&& !input.getBenutzer().isPasswordValid(input.getPasswordvalue())) {
					// change the password if a new password was entered
					input.getBenutzer().setPasswordFromPlainWithoutNewSalt(input.getPasswordvalue());
				}

				benutzerrequest.setBenutzerId(input.getBenutzer().getBenutzerId());

				// Aktuelle Daten aus der Datenbank holen, die Felder die in der View änderbar sind
				// überschreiben und die
				// aktualisierten Daten dem Service zum Update übergeben
				RestResponse response = benutzerService.getUserById(benutzerrequest);
				// The stored record is fetched again and only the fields editable in the view are
				// copied over. All other fields are sent back exactly as the server holds them.
				final Benutzer original = JSonMapper.fromJSON(new TypeReference<Benutzer>() {

				}, response.getData());

				// This is either the unchanged stored hash or the new hash set above when the
				// entered value did not match it.
				original.setPasswort(input.getBenutzer().getPasswort());
				original.setVorname(input.getBenutzer().getVorname());
				original.setNachname(input.getBenutzer().getNachname());
				original.setEmail(input.getBenutzer().getEmail());
				original.setFrei(input.getBenutzer().getFrei());
				benutzerrequest.setBenutzer(original);

				boolean isPrepareUpdateOk = true;
				// check whether the email was changed, if so send a mail to the new mail address to
				// check ...
				if (!input.getOrginalemail().equals(input.getBenutzer().getEmail())) {
					// email was changed, so this should be checked first and therfore a mail will
					// be sent
					response = benutzerService.sendInfoForChangedMailAddress(benutzerrequest);
					// If the confirmation mail fails, no update is sent. neuladen stays false, so
					// the view is neither reloaded nor marked clean.
					if (response.getStatus() == ResponseStatus.FAILED) {
						// mail could not be sent successfully so the Benutzer will not be saved
						isPrepareUpdateOk = false;
						final BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
						messageDialog.setBlockOnOpen(false);
						messageDialog.openError(messages.mldgFehlerTitel, messages.mldgBenutzerUpdateNichtErfolgreich);
					} else {
						// setting the sending date and saving the record, which will be done after the
						// status-check
						benutzerrequest.getBenutzer().setGesendet(new Date());
					}
				}
				// The update runs only when the email is unchanged or the confirmation mail was
				// sent.
				if (isPrepareUpdateOk) {
					benutzerService.update(benutzerrequest);
					neuladen = true;
				}

				// Test, ob der aktuell eingeloggte Benutzer mit dem zu bearbeitenden identisch ist
				// und wenn ja Neustart anstossen
				final IBenutzer sessionBenutzer = (IBenutzer) session.getValue("SESSION_BENUTZER");
				// The self-edit check runs whether or not the update was sent. It needs a session
				// user with a non-null id.
				final Long sessionBenutzerId = sessionBenutzer.getBenutzerId();
				final Long inputBenutzerId = input.getBenutzer().getBenutzerId();
				if (sessionBenutzerId.equals(inputBenutzerId)) {
					// Messagedialog mit Neustartbuttons anzeigen
					final BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell) {

						private static final long serialVersionUID = 566642276404466427L;

						@Override
						public boolean close () {
							// Only return code 0 restarts the application. Any other way of
							// closing just closes the dialog.
							if (getReturnCode() == 0) {
								uiUtils.restart();
							}
							return super.close();
						}
					};
					messageDialog.setBlockOnOpen(false);
					messageDialog.openInformation(messages.successEditSelfDialogTitle, messages.successEditSelfDialogText);
				}

			} else {
				// Wenn der Benutzer noch nicht in der Datenbank Vorhandenden ist, wird der angelegt
				benutzerrequest.setBenutzer(input.getBenutzer());
				// A new user always gets the company's Bnr and the role PREMIUMNUTZER, whatever
				// the view holds.
				benutzerrequest.getBenutzer().setBnr(input.getFirma().getBnr());
				// A new user's password is hashed with a new salt. The update path keeps the
				// existing salt.
				input.getBenutzer().setPasswordFromPlain(input.getPasswordvalue());
				benutzerrequest.getBenutzer().setRolle(SVNETROLLE.PREMIUMNUTZER.toString());

				Benutzer benutzer = null;
				// Zuerst wird geschaut, ob es schon einen Benutzer mit der login-ID gibt und das
				// Anlegen daher verhindert werden muss
				final BenutzerResponse resp = benutzerService.getUser(benutzerrequest);
				// The user is created only if the lookup returns no existing user. Otherwise a
				// warning is shown and nothing is saved.
				if (resp.getBenutzer() == null) {
					RestResponse response = benutzerService.saveNewUser(benutzerrequest);
					if (response.getStatus() == ResponseStatus.FAILED) {

						final BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
						messageDialog.setBlockOnOpen(false);
						// A failed mail send still leaves the user created, so the flow continues
						// to reload. Any other failure returns early without refreshing.
						if (!UserInputValidationEnum.EMAIL_NOT_SENT_ERROR_CODE.toString().equals(response.getResult())) {
							messageDialog.openError(messages.mldgFehlerTitel, messages.mldgAnlageBenutzerFehler);
							return;
						} else {
							messageDialog.openError(messages.mldgFehlerTitel, messages.emailErrDialogMessage);
						}
					}
					neuladen = true;
					// The created user is read back so the model carries the server's id. The next
					// save then takes the update path.
					final BenutzerResponse benutzerResponse = benutzerService.getUser(benutzerrequest);
					benutzer = benutzerResponse.getBenutzer();
				} else {
					// es existiert bereits ein Benutzer mit der login-ID
					final BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
					messageDialog.setBlockOnOpen(false);
					messageDialog.openWarning(messages.loginAlrdyExistsHeader, messages.loginAlrdyExistsText);
					return;
				}
				input.setBenutzer(benutzer);
				input.setOrginalemail(benutzer.getEmail());
				input.setOrginalPasswortHash(benutzer.getPasswort());
				input.getValue().setValue(benutzer);
			}

			// The list controller and the detail view are reloaded first. Then the part is marked
			// clean and the state change is announced, so listeners see the part as not dirty.
			if (neuladen) {
				// necessary for refresh -->
				eventBroker.send("de/privatra/svnet/useradministration/reload/controller", null);

				// necessary for refresh -->
				eventBroker.send("de/privatra/svnet/useradministrationdetail/reload/view", null);

				contentPart.setDirty(false);
				eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", null);
			}

		} catch (final Exception e) {
			LOG.error("Fehler beim Speichern des Benutzers oder erneutem Versenden der Registrierungsmail.", e);
			// Any failure is logged and rethrown with a fixed id. Dialogs already opened stay
			// open.
			final SvnetException svEx = new SvnetException(
				"Fehler beim Speichern oder erneuten Versenden der Registrierungsmail.", e, this);
			svEx.setId("1479399181322");
			throw svEx;
		}
	}

	@Override
	public void resetView () {
		// setDataToView lädt die Daten des aktuellen Benutzers neu und aktualisiert alle Objekte im context
		if (initialParameters == null) {
			initialParameters = new HashMap<>();
		}
		initialParameters.put("USERADMINISTRATION_USER_ID", input.getBenutzer().getBenutzerId());
		setDataToView();
		contentPart.setDirty(false);
		eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", null);
	}

	public String getContextName () {
		// nothing to do
		return null;
	}

	/**
	 * Löschen des Benutzers
	 */
	@Override
	public void delete () {

		// Nachfrage ob der Benutzer wirklich gelöscht werden soll
		final BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
		// Nothing is deleted unless the question is confirmed.
		final boolean confirm = messageDialog.openQuestion(messages.deleteheader, messages.deletetext);
		if (confirm) {
			try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
				final IBenutzerService benutzerService = proxy.getContract(IBenutzerService.class);
				final BenutzerRequest benutzerrequest = new BenutzerRequest();
				// The user deleted is the one setDataToView placed in the context, not a fresh
				// copy.
				final UserDetailsAdministration userdetails = (UserDetailsAdministration) context.get(INPUT_STRING);
				benutzerrequest.setBenutzer(userdetails.getBenutzer());
				benutzerService.deleteUser(benutzerrequest);
				// necessary for refresh -->
				eventBroker.send("de/privatra/svnet/useradministration/reload/controller", null);

				// close view
				final MPart activeView = context.getActive(MPart.class);
				partService.hidePart(activeView, true);
			} catch (final Exception e) {
				LOG.error("Fehler beim Löschen des Benutzers.", e);
				final SvnetException svEx = new SvnetException("Fehler beim Löschen des Benutzers.", e, this);
				svEx.setId("1480424486102");
				throw svEx;
			}

		}
	}

	/**
	 * Abfrage ob der zu dem Benutzer bereits eine offene Premiumregistrierung existiert (Status in_Bearbeitung,
	 * aktualisiere_Adresse, markiert_zum_löschen, warte_auf_loeschen_antwort oder vorschlag). Liefert true zurück
	 * wenn genau eine offene Premiumregistrierung vorliegt ansonsten false
	 * @param benutzerid Id des Benutzers
	 * @return true, wenn genau eine offene Premiumregistrierung vorliegt
	 */
	public boolean existsPendingPremiumRegistrationForUser (final Long benutzerid) {

		Premiumregistrierung premregistrierung = null;
		// offene Premiumregistrierungen des Benutzers aus der Datenbank laden
		try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
			final IPremiumregistrierungService premiumregservice = proxy.getContract(IPremiumregistrierungService.class);
			final PremiumregistrierungRequest request = new PremiumregistrierungRequest();
			request.setBenutzerId(benutzerid);
			// Status, die als offene Premiumregistrierung gelten

			final List<PREMIUMREGISTRIERUNGSTATUS> statusListe = new ArrayList<>();
			statusListe.add(PREMIUMREGISTRIERUNGSTATUS.IN_BEARBEITUNG);
			statusListe.add(PREMIUMREGISTRIERUNGSTATUS.AKTUALISIERE_ADRESSE);
			statusListe.add(PREMIUMREGISTRIERUNGSTATUS.MARKIERT_ZUM_LOESCHEN);
			statusListe.add(PREMIUMREGISTRIERUNGSTATUS.WARTE_AUF_LOESCHEN_ANTWORT);
			statusListe.add(PREMIUMREGISTRIERUNGSTATUS.VORSCHLAG);

			request.setStatus(statusListe);

			final RestResponse response = premiumregservice.getByBenutzerAndStatus(request);
			if (response.getData() != null) {
				final List<Premiumregistrierung> alle = JSonMapper.fromJSON(
					new TypeReference<List<Premiumregistrierung>>() {

					}, response.getData());
				// Exactly one open registration yields true. Zero or several yield false.
				if (alle != null && alle.size() == 1) { // es darf nur eine offene Premiumregistrierung pro Benutzer vorhanden sein
					premregistrierung = alle.get(0);
				}
			}

			LOG.info("Premiumregistrierung für Benutzer: {}", premregistrierung);

		} catch (final Exception e) {
			LOG.error("Fehler beim Laden und Aufbereiten der Daten für die Benutzeradministration", e);
		}
		// A failed lookup is only logged and also yields false.
		if (premregistrierung != null)
			return true;

		return false;
	}

	/**
	 * Hier wird die {@link UserInputData} an die entsprechende REST Methode gesendet. <br>
	 * Auf der Client Seite kann dann auf die Validierung der {@link UserInputResult} reagiert werden.
	 *
	 * @param userInput
	 * @param isCreation true, wenn eine neuer User angelegt wird; false wenn nur ein Update existiert.
	 * @return {@link UserInputResult}
	 */
	public UserInputResult checkUserInputForChangeOrCreation (final UserInputData userInput, final boolean isCreation) {
		final BenutzerRequest benutzerrequest = new BenutzerRequest();

		try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
			final IBenutzerService benutzerService = proxy.getContract(IBenutzerService.class);
			benutzerrequest.setUserInputForRegData(userInput);

			final UserInputResponse userInputResp;
			if (isCreation) {
				userInputResp = benutzerService.checkUserInputForCreation(benutzerrequest);
			} else {
				userInputResp = benutzerService.checkUserInputForChange(benutzerrequest);
			}

			final Object resultObj = userInputResp.getResult();

			// A String result is mapped by enum name. A name with no matching constant throws, and
			// that is rethrown as SvnetException.
			if (resultObj instanceof String) {
				final UserInputValidationEnum userInputValEnum = UserInputValidationEnum.valueOf((String) resultObj);
				return new UserInputResult(userInputResp.getLabelToBeFocused(), userInputValEnum, userInputResp.getErrParams());
			}

			// A missing or non-String result is reported as FAILED.
			return new UserInputResult(null, UserInputValidationEnum.FAILED, null);
		} catch (final Exception e) {
			LOG.error("Fehler beim Prüfen des Benutzers.", e);
			final SvnetException svEx = new SvnetException("Fehler beim Prüfen des Benutzers.", e, this);
			svEx.setId("1525333573296");
			throw svEx;
		}
	}

}
