package de.privatra.svnet.fv.uvl.ui.listener;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.persistence.model.IVorgangsID;
import de.privatra.svnet.fv.common.ui.listeners.AbstractFillFormularAction;
import de.privatra.svnet.fv.uvl.common.UvlUtils;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.Ankuendigung;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.AnkuendigungAntwort;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.Ankuendigungen;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.UebersichtAntwort;
import de.privatra.svnet.fv.uvl.common.response.StammdatenResponse;
import de.privatra.svnet.fv.uvl.ui.controller.UvlController;
import de.privatra.svnet.fv.uvl.ui.dialog.UvlStammdatenDialog;
import de.privatra.svnet.fv.uvl.ui.helper.UvStammdatenValidationErrorMessages;
import de.privatra.svnet.fv.uvl.ui.helper.ValidateResponseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link Listener} which is called when pressing pushbutton 'Daten laden'.<br>
 * "Listener" because of using framework 'eclipse.SWT'.<br>
 * Subclass of <code>AbstractFillFormularAction</code>.
 * 
 * 
 */

public class FillFormularActionUvl extends AbstractFillFormularAction {

	private static final long serialVersionUID = 1L;
	private static final Logger LOG = LoggerFactory.getLogger(FillFormularActionUvl.class);

	@Inject
	@Optional
	@Translation
	transient FillFormularActionUvlMessages messages;

	/**
	 * Must be present once retrieveData validates a response, because ValidateResponseHelper
	 * requires a non-null messages object.
	 */
	@Inject
    @Optional
    @Translation
	UvStammdatenValidationErrorMessages errorMessages;
	
	@Inject
	@Optional
	transient IEclipseContext context;

	@Inject
	@Optional
	IClientSession clientSession;

	public FillFormularActionUvl() {
		super();
	}


    /**
     * Loads the Ankuendigung overview and either opens the selection dialog or, when none is
     * pending and Storno is not selected, announces a new one. workDoneListener gets an event here
     * only for a non-Uvl controller (doit false) or a newly announced Ankuendigung (doit true).
     * When the dialog opens, the dialog receives workDoneListener instead. All other exits return
     * without notifying it.
     */
    protected void retrieveData(Listener workDoneListener) {

		if (!(controller instanceof UvlController)) {
			Event ergebnis = new Event();
			ergebnis.doit = false;
			workDoneListener.handleEvent(ergebnis);
			return;
		}

		final UvlController uvController = (UvlController) controller;
		// Invalid mandatory fields end the action without a message from here and without
		// notifying workDoneListener.
		if (!uvController.arePflichtfelderValid()) { 
			return; 
		}

		// createVorgangsId later reads bbnrLb, bbnrUv and the Meldejahr from uvData. In this
		// method only the controller call below can set them.
		UvStammdatenCommonDataObject uvData = new UvStammdatenCommonDataObject();

		StammdatenResponse response;
		try {
			response = uvController.retrieveAnkuendigungUebersicht(uvData);
		} catch (Exception ex) {
			LOG.error("Fehler bei der Verbindung zum DGUV-Webservice im sv.net-Backend aufgetreten.", ex);
			// nun bloß eine entsprechende Errormessage anzeigen
			response = new StammdatenResponse();
			response.setErrorMsg(ex.getLocalizedMessage());
		}

		ValidateResponseHelper responseHelper = new ValidateResponseHelper(this.context, this.errorMessages);
		if (!responseHelper.validateResponse(response)) { 
			return; 
		}

		// response valid
		Object antwortObj = response.getAntwortStammdaten();
		// convertValue maps the untyped answer onto UebersichtAntwort.
		UebersichtAntwort antwort = new ObjectMapper().convertValue(antwortObj, UebersichtAntwort.class);

		Ankuendigungen ankuendigungen = antwort.getAnkuendigungen();
		// Logged only: the user sees no message and workDoneListener is not called.
		if (ankuendigungen == null) {
			LOG.error("DGUV-Webserver lieferte Uebersichtsantwort ohne Ankündigungen!");
			return;
		}

		final boolean isStorno = uvController.isStornierungSelected();

		final List<Ankuendigung> ankuendigungList = ankuendigungen.getAnkuendigung();
		if (ankuendigungList != null && !ankuendigungList.isEmpty()) {

			// Ankündigungen mit Flags 'lohnnachweisOpen' und 'storno' vorbelegen
			final List<UvStammdatenDataObject> uvDataList = ankuendigungList.stream()
					.map(UvStammdatenDataObject::new)
					.collect(Collectors.toList());
			uvData.setUvStammList(uvDataList);
			uvData.setStorno(isStorno);

			// Besondere property-Behandlung für Lohnnachweis und für Stornierung
			try {
				// Flags come from database lists held by the controller. A failure is only logged,
				// so the dialog still opens with whatever flags were already set.
				setSentLohnnachweisFlag(uvDataList);
				setStornoFlag(uvDataList);
			} catch (RuntimeException re) {
				LOG.error("Fehler beim Setzen der Kennzeichen (Offener LNW oder Storno) aufgetreten.", re);
			}

			// Start Selektions-Dialog...
			final List<Listener> listenerList = new ArrayList<>();
			listenerList.add(workDoneListener);
			// workDoneListener is handed to the dialog, which reports the selection instead of
			// this method.
			final UvlStammdatenDialog dialog = new UvlStammdatenDialog(context, listenerList, null, uvData);
			dialog.setBlockOnOpen(false);
			dialog.open();

		} else {

			// keine anzuzeigenden Ankündigungs-Daten: behandle die Spezialfälle...

			// keine anzuzeigenden anstehenden Ankündigungen + Storno -> Meldung anzeigen
			if (isStorno) {
				response = new StammdatenResponse();
				response.setErrorMsg(errorMessages.errorStornoNoAnkuendigungen);
				// Reused only to display the message; the return value is ignored.
				responseHelper.validateResponse(response);
				return;
			}

			// Ankündigung anlegen...
			final String vorgangsId = UvlUtils.createVorgangsId(uvData.getBbnrLb(), uvData.getBbnrUv(),
					uvData.getMeldejahrFromFormular());
			try {
				// Reached only when no Ankuendigung is pending; this announces one for the
				// Vorgangs-ID built from uvData.
				response = uvController.kuendigeLohnsummenmeldungAn(vorgangsId, null);
			} catch (Exception ex) {
				LOG.error("Fehler bei der Verbindung zum DGUV-Webservice im sv.net-Backend aufgetreten.", ex);
				// nun bloß eine entsprechende Errormessage anzeigen
				response = new StammdatenResponse();
				response.setErrorMsg(ex.getLocalizedMessage());
			}

			// bei Fehlern aus dem Webservice: breche ab.
			if (!responseHelper.validateResponse(response)) {
				return;
			}

			// ab hier Annahme: Ankündigung angelegt, prüfe Beitragsmassstab
			final Object lohnAnkAntwortObj = response.getAntwortStammdaten();
			final AnkuendigungAntwort lohnAnkAntwort = new ObjectMapper().convertValue(lohnAnkAntwortObj,
					AnkuendigungAntwort.class);

			// bei bestimmten Beitragsmassstaeben wird ein Lohnnachweis für die eben angelegte neue
			// Ankündigung nicht benötigt.
			if (responseHelper.isLohnnachweisDueToBeitragsmassstabUnnecessary(response,
					lohnAnkAntwort.getBeitragsmassstab())) {
				// The new Ankuendigung stays announced, but the form is not filled and
				// workDoneListener is not called.
				return;
			}

			// falls aktuelle Ankündigung neue properties besitzt, übernehme sie:
			final UvStammdatenDataObject uvLohnAnkData = new UvStammdatenDataObject();
			uvLohnAnkData.setVorgangsID(vorgangsId);
			uvLohnAnkData.setLaufendeNummer(String.valueOf(lohnAnkAntwort.getLaufendeNummer()));
			uvLohnAnkData.setVeranlagungen(lohnAnkAntwort.getVeranlagungen());
			// Without this flag handleRetrieved ignores the event.
			uvLohnAnkData.setValidDataIncluded(true);

			// ... und wie intern auch gleichzeitig vorgemerkt, dass noch ein Lohnnachweis zu dieser Ankündigung
			// übermittelt werden muss:
			uvController.saveVorgangsID(vorgangsId);

        // deliver just the result. The save() of the father abstract class takes care about the rest.
			Event ergebnis = new Event();
			// doit true lets handleRetrieved pass the data on to the form.
			ergebnis.doit = true;
			ergebnis.data = uvLohnAnkData;

			workDoneListener.handleEvent(ergebnis);
		}
	}

	/**
	 * Bei Ankündigungen die Lohnnachweis-Flags 'lohnnachweisOpen' aus den Objekten der DB setzen.<br>
	 * 
	 * @param uvList Liste der anzuzeigenden Ankündigungen. Im Fehlerfall bleibt die Liste unberührt.
	 */
	private void setSentLohnnachweisFlag(final List<UvStammdatenDataObject> uvList) {

		if (uvList == null) {
			return;
		}

		final List<String> vorgangsIdWithSentLnwFromDbList;

		if (controller  instanceof UvlController) {
			final UvlController uvlCtrl = (UvlController) controller;
			vorgangsIdWithSentLnwFromDbList = uvlCtrl.getVorgangsIdWithSentLnw().stream()
				.map(IVorgangsID::getVorgangsID)
				.collect(Collectors.toList());
		} else {
			vorgangsIdWithSentLnwFromDbList = null;
		}

		// Only entries whose Vorgangs-ID already has a sent Lohnnachweis change, to
		// lohnnachweisOpen false. The others keep their current value.
		if (vorgangsIdWithSentLnwFromDbList != null) {
			uvList.stream()
				.filter(uv ->  vorgangsIdWithSentLnwFromDbList.contains(uv.getVorgangsID()))
				.forEach(uv -> uv.setLohnnachweisOpen(false));
		}
	}


	/**
	 * Bei Ankündigungen die Storno-Flags 'storno' aus den Objekten der DB setzen.<br>
	 * 
	 * @param uvList Liste der anzuzeigenden Ankündigungen. Im Fehlerfall bleibt die Liste unberührt.
	 */
	private void setStornoFlag(final List<UvStammdatenDataObject> uvList) {

		if (uvList == null) {
			return;
		}

		final List<String> vorgangsIdsWithStorno;

		if (controller instanceof UvlController) {
			final UvlController uvlCtrl  = (UvlController) controller;
			vorgangsIdsWithStorno =	uvlCtrl.getVorgangsIdsWithStorno().stream()
				.map(IVorgangsID::getVorgangsID)
				.collect(Collectors.toList());

		} else {
			vorgangsIdsWithStorno = null;
		}

		// Entries listed with a Storno get storno true; none are reset to false.
		if (vorgangsIdsWithStorno != null) {
			uvList.stream()
				.filter(uv ->  vorgangsIdsWithStorno.contains(uv.getVorgangsID()))
				.forEach(uv -> uv.setStorno(true));
		}
	}


	@Override
    protected void handleRetrieved(Event event) {
		// doit false comes from the non-Uvl controller path in retrieveData.
		if (!event.doit) { 
			return;
		}
		final Object dataObj = event.data;

		if (dataObj instanceof UvStammdatenDataObject) {
			final UvStammdatenDataObject data = (UvStammdatenDataObject) dataObj;
			if (!data.isValidDataIncluded()) { 
				return;
			}

			if (controller instanceof UvlController) {
				final UvlController uvCtrl = (UvlController) controller;
				// Valid data is enabled before the superclass fills the form. With Storno
				// selected, saving happens only after the form has been filled.
				uvCtrl.setAndUpdateEnableValidData(true);
				super.handleRetrieved(event);

				if (uvCtrl.isStornierungSelected()) {
					uvCtrl.save();
				}
			}
		}
	}
}
