/*
 * Builds the view model for a user's premium registration status screen and runs its toolbar
 * actions. setDataToView opens one web proxy session and fetches the user's premium status, the
 * registration (one in address-update status first, else the regular one) and the registration's
 * invoice. setDataToModel then picks at most one state handler through an ordered chain of
 * predicates. Each handler fills status rows for started, uploaded, legitimated, billed and paid,
 * plus hints and button flags. The model is published in the Eclipse context for the view, and
 * executeAction maps toolbar ids to handlers that call services or open other views.
 */
package de.privatra.svnet.common.controls.premium.status;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.controller.AbstractBaseController;
import de.privatra.svnet.common.controls.toolbar.ConfigurableActionController;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.PREMIUMREGISTRIERUNGSTATUS;
import de.privatra.svnet.common.persistence.model.Premiumregistrierung;
import de.privatra.svnet.common.persistence.model.Premiumstatus;
import de.privatra.svnet.common.persistence.model.Rechnung;
import de.privatra.svnet.common.persistence.services.IParamService;
import de.privatra.svnet.common.rest.interfaces.IPremiumregistrierungService;
import de.privatra.svnet.common.rest.interfaces.IPremiumstatusService;
import de.privatra.svnet.common.rest.interfaces.IRechnungService;
import de.privatra.svnet.common.rest.request.BenutzerRequest;
import de.privatra.svnet.common.rest.request.PremiumregistrierungRequest;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.common.util.ExtensionUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * State is shared through premiumRegistrationstatusViewModel: setDataToView replaces it on each
 * load, and the cancel and back-to-status actions read its guid, so setDataToView must have run
 * before those actions are used.
 */
@SuppressWarnings("restriction")
public class PremiumRegistrationstatusViewController extends AbstractBaseController implements
		ConfigurableActionController {


	private static final Logger LOG = LoggerFactory
			.getLogger(PremiumRegistrationstatusViewController.class);

	/**
	 * Milliseconds in one day, 86,400,000, which still fits in an int; used as a divisor so
	 * millisecond spans become whole days with the fraction dropped.
	 */
	private static final int DAY = 1000 * 60 * 60 * 24;

	/**
	 * Icon for steps that are finished, shown with a date where one is known.
	 */
	private static final String IMAGE_DONE = "platform:/plugin/de.privatra.svnet.common.controls/icons/72/checkmark_72_normal.png";

	/**
	 * Icon for the step that is currently open, or for a step left open when no later data exists.
	 */
	private static final String IMAGE_EMPTY = "platform:/plugin/de.privatra.svnet.common.controls/icons/72/round_72_normal.png";

	/**
	 * Icon used only by the rejected state, for every row after the last completed step.
	 */
	private static final String IMAGE_DECLINE = "platform:/plugin/de.privatra.svnet.common.controls/icons/72/close_72_normal.png";

	/**
	 * Icon for future steps; each row using it is built with the last constructor flag set to
	 * true.
	 */
	private static final String IMAGE_GREY = "platform:/plugin/de.privatra.svnet.common.controls/icons/72/round_72_inaktiv.png";

	/**
	 * Parent shell for the cancel confirmation dialog.
	 */
	@Inject
	@Named("activeShell")
	private Shell parentShell;

	/**
	 * Localized texts; premiumStatusRest and premiumStatusHint6 are used as String.format patterns
	 * that take one day-count string.
	 */
	@Inject
	@Translation
	private PremiumRegistrationstatusViewMessages messages;

	/**
	 * Used to create every web proxy and to publish the model under the key
	 * premiumRegistrationstatusViewModel.
	 */
	@Inject
	private IEclipseContext context;

	@Inject
	private IWebProxyService webProxyService;

	@Inject
	private IClientSession session;

	/**
	 * Opens the target views resolved from navigation entries in the action handlers.
	 */
	@Inject
	private IPartViewController pvc;

	/**
	 * Passed to ExtensionUtil to resolve navigation entry ids into views to open.
	 */
	@Inject
	private IExtensionRegistry registry;

	/**
	 * Supplies Regstelle.FristUnterlagen, which the start and wait handlers parse as a number of
	 * days allowed for uploading documents.
	 */
	@Inject
	private IParamService paramService;

	/**
	 * Sends the view-opened event after a confirmed cancellation.
	 */
	@Inject
	private IEventBroker eventBroker;

	/**
	 * Formats every date shown in the rows as day.month.year; SimpleDateFormat is not thread-safe,
	 * so this instance must stay confined to the UI thread that builds the model.
	 */
	private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");

	/**
	 * Replaced on every load; handlers write rows, hints and flags into it, and the action methods
	 * read its guid and hints.
	 */
	private PremiumRegistrationstatusViewModel premiumRegistrationstatusViewModel;

	/**
	 * Rebuilds the model from three remote calls in one proxy session. Any exception, whether
	 * network, JSON or a null value, is logged and swallowed, and the model, possibly empty or
	 * partly filled, is still published to the context. Returns false in every case.
	 */
	@Override
	public boolean setDataToView() {
		// A fresh model per call, so rows and hints from a previous load or a cancellation do not
		// pile up.
		premiumRegistrationstatusViewModel = new PremiumRegistrationstatusViewModel();

		// try-with-resources closes the proxy after all requests, including when one of them
		// throws.
		try (IWebProxy proxy = webProxyService.createWebProxy(context);) {

			// Premiumstatus-Request
			final Benutzer benutzer = (Benutzer) session.getValue("SESSION_BENUTZER");
			// The same request object is reused below for the invoice lookup, with the invoice id
			// added as its data.
			BenutzerRequest benutzerRequest = new BenutzerRequest();
			benutzerRequest.setBenutzer(benutzer);
			IPremiumstatusService premiumstatusService = proxy.getContract(IPremiumstatusService.class);
			RestResponse premiumstatusRestResponse = premiumstatusService.getPremiumStatusByBnr(benutzerRequest);
			// The premium status is fetched whether or not a registration exists, but it is read
			// only when one does.
			Premiumstatus premiumstatus = JSonMapper.deserialize(premiumstatusRestResponse.getData(), Premiumstatus.class);

			// Premiumregistrierung-Request
			Premiumregistrierung registrierung = getRegistrierung(proxy, benutzer);
			// With no registration the model stays empty, with no rows, hints or button flags, and
			// only the empty model is published.
			if(registrierung != null){
				// Rechnungs-Request:
				benutzerRequest.setData(registrierung.getRechnungRsn().toString());
				IRechnungService rechnungService = proxy.getContract(IRechnungService.class);
				RestResponse rechnungRestResponse = rechnungService.getByRechnungRsn(benutzerRequest);
				// The invoice id comes from getRechnungRsn(); if it is null, toString throws, the
				// catch below logs it, and no rows are built.
				Rechnung rechnung = new ObjectMapper().readValue(rechnungRestResponse.getData(), Rechnung.class);
			
				// Handlers dereference rechnung and premiumstatus without checks in several
				// places, so both must be non-null for those states.
				setDataToModel(premiumRegistrationstatusViewModel, registrierung, premiumstatus, rechnung);
			}

		} catch (Exception e) {
			// Daten konnten nicht geladen werden
			LOG.error("Fehler beim Laden der Daten zur Premiumregistrierung", e);
		}

		// set model to eclipse-context:
		context.set("premiumRegistrationstatusViewModel", premiumRegistrationstatusViewModel);

		return false;
	}

	/**
	 * Liest die Daten der Premiumregistrierung aus
	 * 
	 * @param proxy
	 * @param benutzer
	 * @return
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	private Premiumregistrierung getRegistrierung(IWebProxy proxy, Benutzer benutzer) throws JsonMappingException,
	IOException {
		PremiumregistrierungRequest premregrequest = new PremiumregistrierungRequest();
		premregrequest.setBenutzerId(benutzer.getBenutzerId());
		IPremiumregistrierungService premiumRegistrierungService = proxy.getContract(IPremiumregistrierungService.class);
		List<PREMIUMREGISTRIERUNGSTATUS> statusListe = new ArrayList<>();
		statusListe.add(PREMIUMREGISTRIERUNGSTATUS.AKTUALISIERE_ADRESSE);
		premregrequest.setStatus(statusListe);
		Premiumregistrierung[] registrierungenAdresswechsel = new ObjectMapper().readValue(premiumRegistrierungService.getByBenutzerAndStatus(premregrequest).getData(), Premiumregistrierung[].class);
		Premiumregistrierung result = null;
		if(registrierungenAdresswechsel.length > 0){
			result = registrierungenAdresswechsel[0];
		}
		else{
			result = new ObjectMapper().readValue(premiumRegistrierungService.getPremiumregistrierungByBenutzer(premregrequest).getData(), Premiumregistrierung.class);
		}
		return result;
	}

	/**
	 * Sets the guid, chooses at most one row handler through the first predicate that matches,
	 * then adds the registration comment as a hint and sets the back-to-status flag regardless of
	 * which branch ran. If no predicate matches, the model has no status rows but can still get
	 * the comment and the back button.
	 */
	private void setDataToModel(PremiumRegistrationstatusViewModel model, Premiumregistrierung registrierung, Premiumstatus premiumstatus, Rechnung rechnung) {
		// Read up front, but parsed only in the start and wait handlers; a non-numeric value
		// throws NumberFormatException, which reaches the catch in setDataToView.
		String paramRegstelleFristUnterlagen = paramService.getParameter("Regstelle.FristUnterlagen").getWert();

		// Set before branching, so the cancel and hide actions have the guid even when no handler
		// matches.
		model.setGuid(registrierung.getGuid());


		// the order of execution is very important
		if(isVorschlag(registrierung)) {
			// Order matters because the predicates overlap. A WARTE_AUF_LOESCHEN_ANTWORT
			// registration with flag '1' and an unexpired trust credit would also satisfy
			// isRegistrierungStartMitVertrauensvorschuss, and deletion statuses are excluded by
			// none of the later checks, so both must be tested first.
			setModelForVorschlag(model);
		}  else
			if(isLoeschvorgang(registrierung)){
				// Deletion in progress or failed; rows mirror how far the registration got before
				// deletion.
				setModelForLoeschvorgang(model, registrierung, premiumstatus, rechnung);
			} else
		if (isMarkiertFuerWarten(registrierung)) {
			// Waiting statuses reuse the trust-credit start rows with an extra hint.
			setModelForWarten(model, registrierung, premiumstatus, paramRegstelleFristUnterlagen);
		} else if(isRegistrierungStartMitVertrauensvorschuss(registrierung, premiumstatus)){
			// Trust credit still running and nothing uploaded yet.
			setModelForStartPremium(model, registrierung,  premiumstatus, paramRegstelleFristUnterlagen);
		}
		else if(isRegistrierungNachAblaufDesVertrauensvorschuss(premiumstatus, registrierung)){
			// Trust credit expired, upload deadline still open, nothing uploaded yet.
			setModelForStartPremiumSecondPhase(model, registrierung, premiumstatus);
		}  
		else if(isRegistrierungStartOhneVertrauen(registrierung)){
			// No trust credit, flag '0', upload deadline in the future, nothing uploaded yet.
			setModelForStartNormal(model, registrierung, paramRegstelleFristUnterlagen, premiumstatus);
		}  
		else if(isDokumenteHochgeladen(registrierung)){
			// Upload recorded; none of the earlier date checks match once getDokumentGesendet is
			// set, because each of them requires it to be null.
			setModelDokumenteHochgeladen(model, registrierung, premiumstatus);
		}  
		else if(isLegitimationErfolgt(registrierung, premiumstatus)){
			// Legitimated, but premium not yet activated.
			setModelForLegitimationErfolgt(model, registrierung, premiumstatus, rechnung);
		}  
		else if(isRegistrierungErfolgt(registrierung, premiumstatus)){
			// Legitimated and premium activated.
			setModelForRegistrierungErfolgt(model, registrierung, premiumstatus, rechnung);
		} 
		else if (isAbgelehnt(registrierung)) {
			// The four failed statuses fail every earlier predicate, because each one either
			// requires a different status or excludes isAbgelehnt, so rejected registrations end
			// up here.
			setModelForRegistrierungAbgelehnt(model, registrierung);
		} 

		// The server comment is appended after the state hints, so it is shown last; null and
		// empty comments are skipped.
		if(null != registrierung.getKommentar() && !"".equals(registrierung.getKommentar())) {
			model.getHints().add(registrierung.getKommentar());
		}

		// Runs for every registration, independent of the branch chosen above.
		setModelShowBackToUserStatusButton(model, registrierung);
	}

	/**
	 * Prüft ob ein Löschvorgang vorliegt
	 * 
	 * @param registrierung
	 * @return
	 */
	private boolean isLoeschvorgang(Premiumregistrierung registrierung) {
		// True only for LOESCHVORGANG_ERFOLGLOS and LOESCHVORGANG_WARTEND; equals is called on the
		// status, so the status must be non-null.
		if(!registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.LOESCHVORGANG_ERFOLGLOS) 
				&& !registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.LOESCHVORGANG_WARTEND)){
			return false;
		}
		return true;
	}


	/**
	 * Prüft, ob ein Vorschlag ohne Einreichungsfrist vorliegt
	 * 
	 * @param registrierung
	 * @return
	 */
	private boolean isVorschlag(Premiumregistrierung registrierung) {
		// A VORSCHLAG that already has a document deadline is not handled here and falls through
		// to the date-based checks.
		if(registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.VORSCHLAG) &&
				registrierung.getDokumenteEinzureichenBis() == null){
			return true;
		}
		return false;
	}


	/**
	 * Prüft für alle Status ob nur gewartet werden muss
	 * 
	 * @param registrierung
	 * @return
	 */
	private boolean isMarkiertFuerWarten(Premiumregistrierung registrierung) {
		// True for WARTE_AUF_LOESCHEN_ANTWORT, MARKIERT_ZUM_LOESCHEN and AKTUALISIERE_ADRESSE;
		// these three get the same rows in setModelForWarten and differ only in the hint.
		if(!registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.WARTE_AUF_LOESCHEN_ANTWORT) &&
				!PREMIUMREGISTRIERUNGSTATUS.MARKIERT_ZUM_LOESCHEN.equals(registrierung.getStatus()) &&
				!PREMIUMREGISTRIERUNGSTATUS.AKTUALISIERE_ADRESSE.equals(registrierung.getStatus())){
			return false;
		}
		return true;
	}

	/**
	 * Prüft, ob eine normale Registrierung vorliegt
	 * 
	 * @param registrierung
	 * @return
	 */
	private boolean isRegistrierungStartOhneVertrauen(Premiumregistrierung registrierung) {
		// mitVertrauensvorschuss is a string flag: '0' matches here, '1' matches the trust-credit
		// checks, and any other value, null included, matches neither. The deadline is compared
		// with the current time, so a registration leaves this state on the first load after the
		// deadline passes.
		if("0".equals(registrierung.getMitVertrauensvorschuss()) &&
				registrierung.getDokumenteEinzureichenBis() != null &&
				registrierung.getDokumenteEinzureichenBis().after(new Date()) 
				&& registrierung.getDokumentGesendet() == null &&
				!isAbgelehnt(registrierung)){
			return true;
		}
		return false;
	}

	/**
	 * Prüft, ob die Dokumente hochgeladen sind
	 * 
	 * @param registrierung
	 * @return
	 */
	private boolean isDokumenteHochgeladen(Premiumregistrierung registrierung) {
		// Ignores deadlines and trust credit, so any upload that is not yet legitimated and not
		// rejected lands here.
		if(registrierung.getDokumentGesendet() != null 
				&& registrierung.getLegitimiertAm() == null
				&& !isAbgelehnt(registrierung)){
			return true;
		}
		return false;
	}

	/**
	 * Prüft, ob die Dokumente legitimiert sind
	 * 
	 * @param registrierung
	 * @param premiumstatus
	 * @return
	 */
	private boolean isLegitimationErfolgt(Premiumregistrierung registrierung, Premiumstatus premiumstatus) {
		// Differs from isRegistrierungErfolgt only in requiring getAktiviertAm() to be null.
		if(!isAbgelehnt(registrierung) 
				&& registrierung.getDokumentGesendet() != null 
				&& registrierung.getLegitimiertAm() != null 
				&& premiumstatus.getAktiviertAm() == null){
			return true;
		}
		return false;
	}

	/**
	 * Prüft, ob die Registrierung bearbeitet ist
	 * 
	 * @param registrierung
	 * @param premiumstatus
	 * @return
	 */
	private boolean isRegistrierungErfolgt(Premiumregistrierung registrierung, Premiumstatus premiumstatus) {
		// Counterpart of isLegitimationErfolgt: the same checks, but getAktiviertAm() must be set.
		if(!isAbgelehnt(registrierung) 
				&& registrierung.getDokumentGesendet() != null 
				&& registrierung.getLegitimiertAm() != null 
				&& premiumstatus.getAktiviertAm() != null){
			return true;
		}
		return false;
	}

	/**
	 * Prüft den Status des Vertrauensvorschusses
	 * @param registrierung
	 * @param premiumstatus
	 * @return
	 */
	private boolean isRegistrierungStartMitVertrauensvorschuss(Premiumregistrierung registrierung, Premiumstatus premiumstatus) {
		// The first stage excludes two of the waiting statuses and requires flag '1'. Because &&
		// short-circuits, getVertrauensvorschussEndetAm is read only for trust-credit
		// registrations and must be non-null for them.
		boolean result = (!registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.AKTUALISIERE_ADRESSE) 
				&& !registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.MARKIERT_ZUM_LOESCHEN) 
				&& "1".equals(registrierung.getMitVertrauensvorschuss()));
		if(result &&
				premiumstatus.getVertrauensvorschussEndetAm().after(new Date()) 
				&& registrierung.getDokumentGesendet() == null
				&& !isAbgelehnt(registrierung)){
			return true;
		}

		return false;
	}


	/**
	 * Prüft, ob die Premiumregistrierung in 2ter Phase liegt.
	 * 
	 * @param premiumstatus
	 * @param registrierung
	 * @return 
	 */
	private boolean isRegistrierungNachAblaufDesVertrauensvorschuss(Premiumstatus premiumstatus,
			Premiumregistrierung registrierung) {
		// Each step is evaluated only if the earlier ones held. Example: flag '1', trust credit
		// ended yesterday, upload deadline in five days, no upload, not failed, gives true. The
		// upload deadline must be set whenever an expired trust credit reaches the third step.
		boolean result = "1".equals(registrierung.getMitVertrauensvorschuss());
		result = result && premiumstatus.getVertrauensvorschussEndetAm().before(new Date());
		result = result && registrierung.getDokumenteEinzureichenBis().after(new Date()) 
				&& registrierung.getDokumentGesendet() == null	&& !isAbgelehnt(registrierung);
		return result;
	}


	/**
	 * Prüft, ob der Back to User Button  eingeblendet werden muss
	 * 
	 * @param model
	 * @param registrierung
	 */
	private void setModelShowBackToUserStatusButton(PremiumRegistrationstatusViewModel model, Premiumregistrierung registrierung) {
		// Sets the back-to-status flag for finished, failed and unsuccessful-deletion statuses. It
		// only ever sets true, so for all other statuses the model's value is left untouched.
		if(registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN)
				|| registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN_HINWEIS_AUSSTEHEND)
				|| registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.FERTIG)
				|| registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN_PP)
				|| registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN_PP_HINWEIS_AUSSTEHEND)
				|| registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.LOESCHVORGANG_ERFOLGLOS)){
			model.setShowBackToUserStatus(true);
		}
	}


	/**
	 * Trust-credit start: the shared rows plus hint 1.
	 */
	private void setModelForStartPremium(PremiumRegistrationstatusViewModel model, Premiumregistrierung registrierung, 
			Premiumstatus premiumstatus, String paramRegstelleFristUnterlagen) {
		setModelDetailsForStartPremium(model, registrierung, premiumstatus, paramRegstelleFristUnterlagen);
		model.getHints().add(messages.premiumStatusHint1);
	}

	/**
	 * Shared by the trust-credit start and the waiting states. Started is marked done with the
	 * creation date, upload is the open step with its countdown, and the other three rows are
	 * greyed, the paid row carrying the remaining days from getRestTage. Cancel and address change
	 * are offered only while the status is IN_BEARBEITUNG.
	 */
	private void setModelDetailsForStartPremium(PremiumRegistrationstatusViewModel model, Premiumregistrierung registrierung, 
			Premiumstatus premiumstatus, String paramRegstelleFristUnterlagen) {
		// The parameter is the number of upload days, counted from the creation day in
		// getTimeToUploadText.
		String timeToUpload = getTimeToUploadText(Long.parseLong(paramRegstelleFristUnterlagen),
				registrierung.getErstelltAm());

		String restTage = getRestTage(registrierung, premiumstatus);
		String timeToPay = String.format(messages.premiumStatusRest, restTage);

		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
				messages.premiumStatusColStarted, simpleDateFormat.format(registrierung.getErstelltAm()), false));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_EMPTY,
				messages.premiumStatusColUploaded, timeToUpload, false));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_GREY,
				messages.premiumStatusColLegit, "", true));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_GREY,
				messages.premiumStatusColBilled, "", true));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_GREY,
				messages.premiumStatusColPayed, timeToPay, true));
		model.setShowCancelButton(registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.IN_BEARBEITUNG));
		model.setShowChangeAddresButton(registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.IN_BEARBEITUNG));
	}

	/**
	 * Trust credit expired: the upload row shows the overdue text instead of a countdown, and
	 * since the credit is over, getRestTage counts toward the document deadline. Hints 3 to 6 are
	 * added, with hint 6 formatted with those remaining days.
	 */
	private void setModelForStartPremiumSecondPhase(PremiumRegistrationstatusViewModel model, Premiumregistrierung registrierung, Premiumstatus premiumstatus) {
		String timeToUpload = messages.premiumStatusOverDate;
		String timeToPay = String.format(messages.premiumStatusRest, getRestTage(registrierung, premiumstatus));

		String restTage = getRestTage(registrierung, premiumstatus);


		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
				messages.premiumStatusColStarted, simpleDateFormat.format(registrierung.getErstelltAm()), false));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_EMPTY,
				messages.premiumStatusColUploaded, timeToUpload, false));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_GREY,
				messages.premiumStatusColLegit, "", true));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_GREY,
				messages.premiumStatusColBilled, "", true));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_GREY,
				messages.premiumStatusColPayed, timeToPay, true));


		model.getHints().add(messages.premiumStatusHint3);
		model.getHints().add(messages.premiumStatusHint4);
		model.getHints().add(messages.premiumStatusHint5);			
		model.getHints().add(String.format(messages.premiumStatusHint6, restTage));

		// Only the cancel flag is set here; the address-change flag is left as the model has it.
		model.setShowCancelButton(registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.IN_BEARBEITUNG));
	}

	/**
	 * Same rows as the trust-credit start, without the hint or the address-change flag. With flag
	 * '0', getRestTage counts to the document deadline.
	 */
	private void setModelForStartNormal(PremiumRegistrationstatusViewModel model, Premiumregistrierung registrierung, 
			String paramRegstelleFristUnterlagen, Premiumstatus premiumstatus) {
		String timeToUpload = getTimeToUploadText(Long.parseLong(paramRegstelleFristUnterlagen),
				registrierung.getErstelltAm());
		String restTage = getRestTage(registrierung, premiumstatus);
		String timeToPay = String.format(messages.premiumStatusRest, restTage);

		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
				messages.premiumStatusColStarted, simpleDateFormat.format(registrierung.getErstelltAm()), false));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_EMPTY,
				messages.premiumStatusColUploaded, timeToUpload, false));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_GREY,
				messages.premiumStatusColLegit, "", true));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_GREY,
				messages.premiumStatusColBilled, "", true));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_GREY,
				messages.premiumStatusColPayed, timeToPay, true));
		model.setShowCancelButton(registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.IN_BEARBEITUNG));		

	}

	/**
	 * Upload is marked done with its date and legitimation becomes the open step; billing and
	 * payment stay greyed. The cancel flag is not touched.
	 */
	private void setModelDokumenteHochgeladen(PremiumRegistrationstatusViewModel model, Premiumregistrierung registrierung, Premiumstatus premiumstatus) {
		String timeToUpload = simpleDateFormat.format(registrierung.getDokumentGesendet());
		String restTage = getRestTage(registrierung, premiumstatus);
		String timeToPay = String.format(messages.premiumStatusRest, restTage);

		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
				messages.premiumStatusColStarted, simpleDateFormat.format(registrierung.getErstelltAm()), false));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
				messages.premiumStatusColUploaded, timeToUpload, false));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_EMPTY,
				messages.premiumStatusColLegit, "", false));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_GREY,
				messages.premiumStatusColBilled, "", true));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_GREY,
				messages.premiumStatusColPayed, timeToPay, true));
		model.setShowChangeAddresButton(false);
		model.setShowUploadButton(false);
	}

	/**
	 * Three steps are done. Billing is marked done with the invoice date when one exists, and open
	 * otherwise; payment is the open step, showing the remaining days.
	 */
	private void setModelForLegitimationErfolgt(PremiumRegistrationstatusViewModel model, Premiumregistrierung registrierung, Premiumstatus premiumstatus, Rechnung rechnung) {
		String restTage = getRestTage(registrierung, premiumstatus);
		String timeToPay = String.format(messages.premiumStatusRest, restTage);
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
				messages.premiumStatusColStarted,simpleDateFormat.format(registrierung.getErstelltAm()), false));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
				messages.premiumStatusColUploaded, simpleDateFormat.format(registrierung.getDokumentGesendet()), false));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
				messages.premiumStatusColLegit, simpleDateFormat.format(registrierung.getLegitimiertAm()), false));

		// The null check on rechnung is needed for a registration that has no invoice yet.
		if(rechnung != null && rechnung.getRechnungsdatum() != null){
			model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
					messages.premiumStatusColBilled, simpleDateFormat.format(rechnung.getRechnungsdatum()), false));
		}else{
			model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_EMPTY,
					messages.premiumStatusColBilled, "", false));
		}
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_EMPTY,
				messages.premiumStatusColPayed, timeToPay, false));
		model.getHints().add(messages.premiumStatusHint7);
		model.setShowChangeAddresButton(false);
		model.setShowUploadButton(false);
		model.setShowRestartButton(false);
	}

	/**
	 * Premium activated: every row carries the done icon. Billing shows the invoice date if
	 * present. The paid row shows the activation date only when the invoice date is set, and is
	 * empty otherwise. rechnung must be non-null here.
	 */
	private void setModelForRegistrierungErfolgt(PremiumRegistrationstatusViewModel model, Premiumregistrierung registrierung, Premiumstatus premiumstatus, Rechnung rechnung) {
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
				messages.premiumStatusColStarted, simpleDateFormat.format(registrierung.getErstelltAm()), false));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
				messages.premiumStatusColUploaded, simpleDateFormat.format(registrierung.getDokumentGesendet()), false));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
				messages.premiumStatusColLegit, simpleDateFormat.format(registrierung.getLegitimiertAm()), false));

		if (rechnung.getRechnungsdatum() != null) {
			model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
					messages.premiumStatusColBilled, simpleDateFormat.format(rechnung.getRechnungsdatum()), false));
		} else {
			model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
					messages.premiumStatusColBilled, "", false));
		}

		if (rechnung.getRechnungsdatum() != null) {
			model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
					messages.premiumStatusColPayed, simpleDateFormat.format(premiumstatus.getAktiviertAm()), false));
		}else{
			model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
					messages.premiumStatusColPayed, "", false));
		}
		model.setShowChangeAddresButton(false);
		model.setShowUploadButton(false);
		model.setShowRestartButton(false);
	}

	/**
	 * Each step is marked done while its date is set. The first missing step is shown open and the
	 * rows after it are omitted, except when nothing was uploaded, in which case the three later
	 * rows are added greyed. The legitimation row is marked done with no date text.
	 */
	private void setModelForLoeschvorgang(PremiumRegistrationstatusViewModel model, Premiumregistrierung registrierung, Premiumstatus premiumstatus, Rechnung rechnung) {
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
				messages.premiumStatusColStarted, simpleDateFormat.format(registrierung.getErstelltAm()), false));
		if(registrierung.getDokumentGesendet() != null) {
			String timeToUpload = simpleDateFormat.format(registrierung.getDokumentGesendet());
			model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
					messages.premiumStatusColUploaded, timeToUpload, false));
			if(registrierung.getLegitimiertAm() != null){
				model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
						messages.premiumStatusColLegit, "", false));
				// Reached only when legitimation is set, and then rechnung must be non-null.
				if (rechnung.getRechnungsdatum() != null) {
					model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
							messages.premiumStatusColBilled, simpleDateFormat.format(rechnung.getRechnungsdatum()), false));
					if(premiumstatus.getAktiviertAm() != null) {
						model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
								messages.premiumStatusColPayed, simpleDateFormat.format(premiumstatus.getAktiviertAm()), false));
					}else{
						model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_EMPTY,
								messages.premiumStatusColPayed, "", false));
					}
				}else{
					model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_EMPTY,
							messages.premiumStatusColBilled, "", false));
				}
			}else{
				model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_EMPTY,
						messages.premiumStatusColLegit, "", false));
			}

		}else{
			model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_EMPTY,
					messages.premiumStatusColUploaded, "", false));
			model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_GREY,
					messages.premiumStatusColLegit, "", true));
			model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_GREY,
					messages.premiumStatusColBilled, "", true));
			model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_GREY,
					messages.premiumStatusColPayed, "", true));
		}
		// Every button except cancel is switched off; the back-to-status button is still set
		// afterwards for LOESCHVORGANG_ERFOLGLOS.
		model.setShowCancelReasons(false);
		model.setShowChangeAddresButton(false);
		model.setShowUploadButton(false);
		model.setShowRestartButton(false);
	}

	/**
	 * Rejected: with an upload, the upload row is done and legitimation is the declined step.
	 * Without one, upload itself is declined and legitimation also gets the true flag. Billing and
	 * payment are declined with the true flag in both cases.
	 */
	private void setModelForRegistrierungAbgelehnt(PremiumRegistrationstatusViewModel model, Premiumregistrierung registrierung) {
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
				messages.premiumStatusColStarted, simpleDateFormat.format(registrierung.getErstelltAm()), false));
		if(registrierung.getDokumentGesendet() != null){
			String timeToUpload = simpleDateFormat.format(registrierung.getDokumentGesendet());
			model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DONE,
					messages.premiumStatusColUploaded, timeToUpload, false));
			model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DECLINE,
					messages.premiumStatusColLegit, "", false));
		}else{
			model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DECLINE,
					messages.premiumStatusColUploaded, "", false));
			model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DECLINE,
					messages.premiumStatusColLegit, "", true));
		}
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DECLINE,
				messages.premiumStatusColBilled, "", true));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_DECLINE,
				messages.premiumStatusColPayed, "", true));
		// Cancel reasons and restart are shown; the restart action opens the premium registration
		// landing page view.
		model.setShowCancelReasons(true);
		model.setShowChangeAddresButton(false);
		model.setShowUploadButton(false);
		model.setShowRestartButton(true);
	}

	/**
	 * Proposal without a deadline: nothing has started, so even the first row is open and has no
	 * date. Cancel is the only button switched on here.
	 */
	private void setModelForVorschlag(PremiumRegistrationstatusViewModel model) {
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_EMPTY,
				messages.premiumStatusColStarted, "", false));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_GREY,
				messages.premiumStatusColUploaded, "", true));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_GREY,
				messages.premiumStatusColLegit, "", true));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_GREY,
				messages.premiumStatusColBilled, "", true));
		model.getStatusEntries().add(new PremiumRegistrationstatusViewModelEntry(IMAGE_GREY,
				messages.premiumStatusColPayed, "", true));
		model.getHints().add(messages.premiumStatusVorschlag);
		model.setShowChangeAddresButton(false);
		model.setShowUploadButton(false);
		model.setShowRestartButton(false);
		model.setShowCancelButton(true);
	}

	/**
	 * Uses the start rows with their countdowns; because none of the three waiting statuses is
	 * IN_BEARBEITUNG, the shared method turns cancel and address change off. The hint depends on
	 * whether an address change is pending.
	 */
	private void setModelForWarten(PremiumRegistrationstatusViewModel model, Premiumregistrierung registrierung, Premiumstatus premiumstatus, String paramRegstelleFristUnterlagen) {
		setModelDetailsForStartPremium(model, registrierung, premiumstatus, paramRegstelleFristUnterlagen);
		if(registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.AKTUALISIERE_ADRESSE)){
			model.getHints().add(messages.premiumStatusAddressChangeHint);
		}else{
			model.getHints().add(messages.premiumStatusCancelHint);
		}
		model.setShowChangeAddresButton(false);
		model.setShowUploadButton(false);
		model.setShowRestartButton(false);
	}


	/**
	 * Prüft, ob die Premiumregistrierung abgelehnt ist
	 * 
	 * @param registrierung
	 * @return
	 */
	private boolean isAbgelehnt(Premiumregistrierung registrierung) {
		// True for the four FEHLGESCHLAGEN variants; most state predicates use it to keep rejected
		// registrations out of their branches.
		if(!registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN) &&
				!registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN_HINWEIS_AUSSTEHEND) &&
				!registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN_PP) &&
				!registrierung.getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN_PP_HINWEIS_AUSSTEHEND)){
			return false;
		}
		return true;
	}



	/**
	 * Berechnet die verbleibenden Tage zum Hochladen der Unterlagen
	 * 
	 * @param daysLimit
	 * @param initialDate
	 * @return
	 */
	private String getTimeToUploadText(Long daysLimit, Date initialDate) {
		// Counts from midnight of the creation day, so the time of day the registration was
		// created does not shorten the period.
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(initialDate);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// Elapsed days are truncated. Example: a limit of 14, with midnight of the creation day 10
		// days and 5 hours ago, gives 14 - 10 = 4, and premiumStatusRest is formatted with 4.
		Long timeToUploadCalc = daysLimit - ((new Date().getTime() - calendar.getTimeInMillis()) / DAY);
		String timeToUpload;
		// Zero remaining days already counts as overdue, as do negative values.
		if (timeToUploadCalc > 0) {
			timeToUpload = String.format(messages.premiumStatusRest, timeToUploadCalc.toString());
		} else {
			timeToUpload = messages.premiumStatusOverDate;
		}
		return timeToUpload;
	}

	/**
	 * Does nothing; the model is rebuilt entirely in setDataToView.
	 */
	@Override
	public void resetView() {
	}

	/**
	 * Does nothing; loading happens in setDataToView.
	 */
	@Override
	public void prepareView() {
	}

	/**
	 * Does nothing; the view writes no data back.
	 */
	@Override
	public void save() {
	}

	/**
	 * Returns a constant name, which differs from the context key the model is stored under.
	 */
	public String getContextName() {
		return "PremiumRegistrationStatusViewController";
	}

	/**
	 * Hier wird die Registrierung abgebrochen
	 * 
	 * @param guid
	 */
	public void cancelRegistration(String guid) {
		// Sends the guid as request data. Failures are logged and not rethrown, and
		// getCancelAction reloads the view either way.
		try (IWebProxy proxy = webProxyService.createWebProxy(context);) {
			PremiumregistrierungRequest request = new PremiumregistrierungRequest();
			request.setData(guid);
			IPremiumregistrierungService premiumRegistriuerngService = proxy.getContract(IPremiumregistrierungService.class);
			premiumRegistriuerngService.cancelPremiumRegistrierungByBenutzer(request);
		} catch (Exception e) {
			LOG.error("Fehler beim Abbruch der Premiumregistrierung", e);

		}
	}

	/**
	 * Berechnet die verbleibenden Tage, abhängig davon, ob der Vertrauensvorschuss noch aktiv ist
	 * 
	 * @param registrierung
	 * @param premiumstatus
	 * @return
	 */
	private String getRestTage(Premiumregistrierung registrierung, Premiumstatus premiumstatus) {
		// While the trust credit runs, counts down to its end; otherwise counts down to the
		// document deadline, which must then be non-null. Division truncates toward zero: 2 days
		// 20 hours gives '2', and 1.5 days past the deadline gives '-1'.
		String restTage;
		if("1".equals(registrierung.getMitVertrauensvorschuss()) && premiumstatus.getVertrauensvorschussEndetAm().after(new Date())){
			restTage = Long.toString((premiumstatus.getVertrauensvorschussEndetAm().getTime() - new Date().getTime())/DAY);
		}else{
			restTage = Long.toString((registrierung.getDokumenteEinzureichenBis().getTime() - new Date().getTime())/DAY);
		}
		return restTage;
	}

	/**
	 * Blendet eine Registrierung aus
	 * 
	 * @param guid
	 */
	public void hideRegistraion(String guid) {
		// Sends the guid to the hide call; failures are only logged, so the caller goes on
		// regardless.
		try (IWebProxy proxy = webProxyService.createWebProxy(context);) {
			PremiumregistrierungRequest request = new PremiumregistrierungRequest();
			request.setData(guid);
			IPremiumregistrierungService premiumRegistriuerngService = proxy.getContract(IPremiumregistrierungService.class);
			premiumRegistriuerngService.hidePremiumRegistrierung(request);
		} catch (Exception e) {
			LOG.error("Fehler beim \u00c4ndern der Premiumregistrierung", e);

		}
	}

	/**
	 * Führt die entsprechende Aktion aus
	 */
	@Override
	public void executeAction(String id ) {
		// Ids that match none of the five branches are ignored.
		if("premiumregistrationAddressChange".equals(id)){
			getChangeAddressAction();
		}else if("premiumregistrationCancel".equals(id)){
			getCancelAction();
		}else if("premiumregistrationBackToStatus".equals(id)){
			getBackToUserStatusAction();
		}else if("premiumregistrationRestart".equals(id)){
			getRestartButtonAction();
		} else if("premiumregistrationUpload".equals(id)){
			getUploadAction();
		}
	}

	/**
	 * Abbruchbutton
	 */
	private void getCancelAction() {
		// After confirmation: cancels on the server, rebuilds the model, then sends the
		// view-opened event with this controller as its data. IEventBroker.send delivers
		// synchronously, so event handlers see the reloaded model before the fallback hint is
		// added.
		BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
		boolean confirmed = messageDialog.openConfirm(messages.premiumStatusCancelHeadline, messages.premiumStatusCancelMessage);
		if(confirmed){
			cancelRegistration(premiumRegistrationstatusViewModel.getGuid());
			setDataToView();

			Event changeEvent = new Event();
			changeEvent.data = this;
			eventBroker.send("de/privatra/svnet/common/controls/view/opened", changeEvent);

			// Makes sure the reloaded screen shows at least the cancellation hint when the new
			// state added none.
			if(premiumRegistrationstatusViewModel.getHints().isEmpty()){
				premiumRegistrationstatusViewModel.getHints().add(messages.premiumStatusCancelHint);
			}
		}
	}

	/**
	 * Adresswechsel-Button
	 */
	private void getChangeAddressAction() {
		// Opens the premium registration view with the parameter Premiumregistrierung set to
		// adresswechsel.
		Map<String, String> params = new HashMap<>();
		params.put("Premiumregistrierung", "adresswechsel");

		pvc.openView(
				ExtensionUtil.findNavNodeExtension(
						registry, "premiumregistration_viewEntry"), params);
	}

	/**
	 * Back to user status Button
	 */
	private void getBackToUserStatusAction() {

		// Hides the registration on the server first; if hiding fails, it is only logged and the
		// status view still opens.
		hideRegistraion(premiumRegistrationstatusViewModel.getGuid());

		pvc.openView(ExtensionUtil.findNavNodeExtension(registry, "status_viewEntry"));
	}

	/**
	 * Oeffnet den Download und Upload View
	 */
	private void getUploadAction() {
		// Opens the premium registration download view, which also covers the upload.
		pvc.openView(ExtensionUtil.findNavNodeExtension(
				registry, "premiumregistrationDownload_viewEntry"));
	}

	private void getRestartButtonAction() {
		// Opens the premium registration landing page view; this is the target of the restart
		// button shown for rejected registrations.
		pvc.openView(ExtensionUtil.findNavNodeExtension(
				registry, "premiumregistrationLandingpage_viewEntry"));
	}




}
