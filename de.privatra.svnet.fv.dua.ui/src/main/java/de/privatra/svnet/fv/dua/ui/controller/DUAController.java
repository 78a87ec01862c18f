/*
 * Drives the DUA form. It turns the form's JSON into DuaRequest objects and passes them to a
 * remote IDuaSendValidate contract to validate or send them. It saves firm and employee data so
 * they can be picked again later, and it writes JSON back into the HTML view through a script
 * call. Before validation, validateLocalSide replaces the form data with the flattened original
 * values from the "ORG" entry and may first show an information dialog. After a save, the listener
 * built by getSaveFinishedListener may ask whether to start a follow-up form; on yes it closes the
 * current part, opens a prefilled view chosen by abgabegrund, and only then runs the superclass
 * listener. Every dialog here opens without blocking, so each follow-up step runs from the
 * dialog's close method.
 */
package de.privatra.svnet.fv.dua.ui.controller;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.Betriebsnummer;
import de.privatra.svnet.common.HashBuilder;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.RegexMatchHelper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.FormularFirma;
import de.privatra.svnet.common.persistence.model.Mitarbeiter;
import de.privatra.svnet.common.persistence.model.MitarbeiterFvErweiterung;
import de.privatra.svnet.common.persistence.services.IMeldungService;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.common.util.ExtensionUtil;
import de.privatra.svnet.fv.common.DateConverter;
import de.privatra.svnet.fv.common.VersionSettings;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;
import de.privatra.svnet.fv.common.ui.IHtmlFormView;
import de.privatra.svnet.fv.common.ui.controller.AbstractFormController;
import de.privatra.svnet.fv.common.ui.controller.AbstractFormControllerMessages;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;
import de.privatra.svnet.fv.common.ui.data.FormData;
import de.privatra.svnet.fv.common.ui.data.FormularFirmaSearchData;
import de.privatra.svnet.fv.common.ui.data.MitarbeiterSearchData;
import de.privatra.svnet.fv.dua.common.Const;
import de.privatra.svnet.fv.dua.common.interfaces.IDuaSendValidate;
import de.privatra.svnet.fv.dua.common.request.DuaRequest;
import de.privatra.svnet.fv.dua.ui.DuaPdfPreviewController;
import de.privatra.svnet.fv.dua.ui.service.DuaBusinessLogic;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringEscapeUtils;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DUAController extends AbstractFormController {
	private static final Logger LOG = LoggerFactory.getLogger(DUAController.class);

	/**
	 * Cut-off year shared by checkShowDuaBeaDialog and isBeschWechselFlag; a start date counts as
	 * early only if it is before 1 January of this year.
	 */
	private static final int DUABEA_DOPPLUNG_SCHWELLENJAHR = 2010;
	/**
	 * Year used by isBefore2015: an end date before 1 January of this year passes that check.
	 */
	private static final int UVDATEN_ENDJAHR = 2015;

	/**
	 * Kept so that dispose can uninject the preview controller created in
	 * createPdfPreviewController.
	 */
	private DuaPdfPreviewController pdfController;

	/**
	 * Parent for every BaseMessageDialog opened by this controller; it is optional, so it may be
	 * null if no active shell is in the context.
	 */
	@Inject
	@Optional
	@Named("activeShell")
	Shell parentShell;

	/**
	 * Translated texts used for dialog titles and bodies, the send-error message and the success
	 * text in getDialogMessages.
	 */
	@Inject
	@Optional
	@Translation
	DUAControllerMessages duaMessages;

	/**
	 * Opens the follow-up view after the DUA-BEA question and closes the current content part
	 * before that view is opened.
	 */
	@Inject
	IPartViewController pvc;

	/**
	 * Searched by ExtensionUtil.findNavNodeExtension for the navigation node whose id is "m"
	 * followed by abgabegrund.
	 */
	@Inject
	IExtensionRegistry registry;

	@Inject
	@Optional
	IWebProxyService webProxyService;

	@Inject
	@Optional
	IMeldungService meldungService;

	@Inject
	@Optional
	IClientSession session;

	/**
	 * Returned as the IFvBusinessLogic; it supplies the extension keys for firm and employee data
	 * and the storno check used in validateLocalSide.
	 */
	@Inject
	@Optional
	DuaBusinessLogic businessLogic;

	/**
	 * Sends the form data to the backend's validate operation and returns its RueckMeldung. It
	 * fills the request the same way as send and differs only in the contract call and the error
	 * id.
	 */
	protected RueckMeldung validate(final String data) throws Exception {
		RueckMeldung rm = null;
		LOG.debug("Validiere DUA Daten...");
		// Try-with-resources closes the proxy after each call. If no webProxyService was injected,
		// the NullPointerException lands in the catch below and is wrapped like any backend error.
		try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
			long startAll = System.currentTimeMillis();
			DuaRequest request = new DuaRequest();

			request.setVersion(VersionSettings.getVersion());
			// The hash is built from the same string that goes into setData, so request data and
			// hash match.
			request.setHash(HashBuilder.build(data));
			request.setData(data);
			// The user comes from the client session under "SESSION_BENUTZER"; if that entry is
			// missing the request carries a null user.
			request.setBenutzer((Benutzer) this.clientSession.getValue("SESSION_BENUTZER"));
			request.setIpAdress(uiUtils.getFirstIpForRequest());
			request.setOrigin(uiUtils.getEnvironment());
			LOG.debug("Starte Backend-Aufruf Validierung.");
			long start = System.currentTimeMillis();
			IDuaSendValidate dua = proxy.getContract(IDuaSendValidate.class);
			// The second argument is always null in this controller.
			rm = dua.validate(request, null);
			if (LOG.isDebugEnabled()) {
				LOG.debug("Dauer Backend-Aufruf Validierung {}", System.currentTimeMillis() - start);
			}
			LOG.debug("");
			if (LOG.isDebugEnabled()) {
				LOG.debug("Dauer gesamter Validierung: {}", (System.currentTimeMillis() - startAll));
			}
			LOG.info("Validierung DUA beendet.");
			return rm;
		}catch (Exception e) {
			// Every failure, whether in building the request, creating the proxy or the remote
			// call, is rethrown as an SvnetException with the sendError text, so callers see a
			// single exception type.
			SvnetException svEx = new SvnetException(this.duaMessages.sendError, e, DUAController.class);
			svEx.setId("1467110705596");
			throw svEx;
		}
	}

	/**
	 * Sends the form data through the backend's send operation. The request is built exactly as in
	 * validate: version, hash of data, data, session user, first IP and environment.
	 */
	protected RueckMeldung send(final String data) throws Exception {
		try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
			LOG.debug("Starte Sendevorgang DUA...");

			long startAll = System.currentTimeMillis();
			DuaRequest request = new DuaRequest();

			request.setVersion(VersionSettings.getVersion());
			request.setHash(HashBuilder.build(data));
			request.setData(data);
			request.setBenutzer((Benutzer) this.clientSession.getValue("SESSION_BENUTZER"));
			request.setIpAdress(uiUtils.getFirstIpForRequest());
			request.setOrigin(uiUtils.getEnvironment());
			LOG.debug("Starte Backend-Aufruf DUA Sendevorgang.");
			long start = System.currentTimeMillis();
			IDuaSendValidate dua = proxy.getContract(IDuaSendValidate.class);
			// The backend's RueckMeldung is returned unchanged; this method does not interpret it.
			RueckMeldung rm = dua.send(request, null);
			if (LOG.isDebugEnabled()) {
				LOG.debug("Dauer Backend-Aufruf DUA Sendevorgang {}", System.currentTimeMillis() - start);
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("Dauer gesamter Sendevorgang DUA: {}", (System.currentTimeMillis() - startAll));
			}
			LOG.info("Senden DUA beendet.");
			return rm;
		} catch (Exception e) {
			// Same wrapping as in validate, but with its own id so the two failures can be told
			// apart.
			SvnetException svEx = new SvnetException(this.duaMessages.sendError, e, DUAController.class);
			svEx.setId("1406296874945");
			throw svEx;
		}
	}

	/**
	 * Stores firm, extended firm data, employee and extended employee data from the flat form
	 * JSON, so setSelectedData can refill the form later. The steps run in this order because the
	 * firm's id is needed to find the employee, and the employee's id is needed for its extension
	 * rows. Without a formDataService nothing is stored and no error is raised.
	 */
	protected void saveSelectableData(String data) {
		if (formDataService == null) {
			LOG.debug("FormDataService ist nicht verfügbar. Es werden keine Daten für die Wiederauswahl gespeichert.");
		} else {
			LOG.debug("Speichere Auswahldaten: {}", data);

			try {
				// save firm
				//@formatter:off
				Map<String, String> dataMap = JSonMapper.fromJSON(new TypeReference<Map<String, String>>() {}, data);
				// The keys read here are the same ones setSelectedData writes, which makes saving
				// and refilling a round trip.
				String firmaBn = dataMap.get("firmaBetriebsnummer");
				String firmaName1 = dataMap.get("firmaName1");
				String firmaName2 = dataMap.get("firmaName2");
				String firmaName3 = dataMap.get("firmaName3");

				// The firm found for number and names gets the address fields from the form and is
				// saved again, so address changes replace the stored ones.
				FormularFirma dbFirma = retrieveFormularFirma(new FormularFirmaSearchData(firmaBn, firmaName1, firmaName2, firmaName3));
				dbFirma.setStrasse(dataMap.get("firmaStrasse"));
				dbFirma.setPlz(dataMap.get("firmaPostleitzahl"));
				dbFirma.setOrt(dataMap.get("firmaOrt"));
				formDataService.saveFormularFirma(dbFirma);

				// save erweiterte Firmendaten
				String firmaId = dbFirma.getId();
				// handle Rechtskreis unique
				String[] firmaRechtskreisKeys = new String[] { "firmaRechtskreis", "firmaRechtskreisGKV" };
				// Picks the first non-empty value of the two Rechtskreis keys. For example, if
				// firmaRechtskreis is "" and firmaRechtskreisGKV is "1", the result is "1".
				String firmaRechtskreisVal = getFieldValueSafe(dataMap, firmaRechtskreisKeys);
				// Only keys listed by the business logic are stored as firm extension data; every
				// other form field is ignored here.
				List<String> fvErwDatenKeys = Arrays.asList(this.getFvBusinessLogic().getFirmaFvErweiterungKeys());
				Map<String, String> erwDatenMap = dataMap.entrySet().stream().filter(e -> {
					return fvErwDatenKeys.contains(e.getKey());
				}).map(e -> {
					String key = e.getKey();
					// Both Rechtskreis keys receive the chosen value, so the stored extension data
					// never holds two different Rechtskreis values. Collectors.toMap throws on a
					// null value, which would surface as the SvnetException below.
					if (Arrays.asList(firmaRechtskreisKeys).contains(key)) {
						e.setValue(firmaRechtskreisVal);
					}
					return e;
				}).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

				// The third argument is false for this call.
				this.saveFirmaErweiterung(firmaId, erwDatenMap, false);

				// save Mitarbeiter
				String mitarbeiterName = dataMap.get("personName");
				String mitarbeiterVorname = dataMap.get("personVorname");
				String mitarbeiterVersNr = dataMap.get("personVersicherungsnummer");

				String mitarbeiterGbDatumAsDateString = null;
				String mitarbeiterGbDatum = dataMap.get("personGeburtsdatum");
				// The birth date is used for the search only if it matches the strict eight-digit
				// pattern, for example "19800131"; any other value is passed as null.
				if (RegexMatchHelper.matches(mitarbeiterGbDatum, RegexMatchHelper.RegexPatternEnum.DDDDDDDD_STRICT)) {
					mitarbeiterGbDatumAsDateString = mitarbeiterGbDatum;
				}

				MitarbeiterSearchData mitarbSearchData = new MitarbeiterSearchData(firmaId, mitarbeiterVorname, mitarbeiterName, mitarbeiterVersNr, mitarbeiterGbDatumAsDateString);
				Mitarbeiter dbMitarbeiter = retrieveMitarbeiter(mitarbSearchData);
				// The personnel number is taken from the form and overwrites the one on the
				// employee record before it is saved.
				dbMitarbeiter.setPersonalNummer(dataMap.get("personPersonalnummer"));
				formDataService.saveMitarbeiter(dbMitarbeiter);

				// save erweiterte Mitarbeiterdaten
				String mitarbeiterId = dbMitarbeiter.getId();

				// Each key listed by the business logic is saved one at a time; a key that is
				// missing from the form is passed with a null value.
				List<String> keyList = Arrays.asList(this.getFvBusinessLogic().getMitarbeiterFvErweiterungKeys());

				LOG.info("Anzahl Schlüssel zum speichern: {}", keyList.size());

				long start = System.currentTimeMillis();
				keyList.forEach(key -> {
					saveMitarbeiterErweiterung(mitarbeiterId, key, dataMap.get(key));
				});

				LOG.info("Dauer Speicherung erw. Mitarbeiterdaten: {}", (System.currentTimeMillis() - start));
				//@formatter:on
			} catch (Exception e) {
				// Any failure in the steps above, including JSON parsing, is rethrown as one
				// SvnetException, so partial saves made before the failure remain.
				SvnetException svEx = new SvnetException("Fehler beim Speichern von fachverfahren spezifischen Daten.", e, this);
				svEx.setId("1483448286610");
				throw svEx;
			}
		}
	}

	/**
	 * Rebuilds the flat form JSON from a chosen FormData, using the key names that
	 * saveSelectableData reads, and pushes it into the view through fillForm. A null firm or
	 * employee simply leaves its keys out.
	 */
	public void setSelectedData(FormData formData) {
		//@formatter:off
		Map<String, String> dataMap = new HashMap<>();
		// fill firma
		FormularFirma firma = formData.getFirma();
		// Without a firm, none of the firm keys are written; firm extension data is still added
		// below.
		if (firma != null) {
			dataMap.put("firmaBetriebsnummer", firma.getBnr());
			dataMap.put("firmaName1", firma.getName1());
			dataMap.put("firmaName2", firma.getName2());
			dataMap.put("firmaName3", firma.getName3());
			dataMap.put("firmaStrasse", firma.getStrasse());
			dataMap.put("firmaOrt", firma.getOrt());
			dataMap.put("firmaPostleitzahl", firma.getPlz());
		}

		// fill erweiterte Firmendaten
		updateDataMapWithFirmaFvErwData(formData.getFirmaErweiterung(), dataMap);

		// fill mitarbeiter
		Mitarbeiter mitarbeiter = formData.getMitarbeiter();
		if (mitarbeiter != null) {
			dataMap.put("personName", mitarbeiter.getNachname());
			dataMap.put("personVorname", mitarbeiter.getVorname());

			// The birth date is written only when it is present, so a null value never produces a
			// "personGeburtsdatum" key.
			String mitarbeiterGbDatumString = mitarbeiter.getGeburtsDatum();
			if (mitarbeiterGbDatumString != null) {
				dataMap.put("personGeburtsdatum", mitarbeiterGbDatumString);
			}

			dataMap.put("personVersicherungsnummer", mitarbeiter.getSvNummer());
			dataMap.put("personPersonalnummer", mitarbeiter.getPersonalNummer());
		}

		// fill erweiterte Mitarbeiterdaten
		List<MitarbeiterFvErweiterung> mitarbeiterErweiterungList = formData.getMitarbeiterErweiterung();

		// A null or empty extension list adds nothing.
		if (mitarbeiterErweiterungList != null && !mitarbeiterErweiterungList.isEmpty()) {
			// Extension entries are added last and overwrite any equal key set above.
			mitarbeiterErweiterungList.forEach(erw -> dataMap.put(erw.getSchluessel(), erw.getWert()));
		}

		try {
			// Serialization failures are rethrown as SvnetException; a missing view is not an
			// error, because fillForm then does nothing.
			String jsonData = JSonMapper.serialize(dataMap);
			fillForm(jsonData);
		} catch (IOException e) {
			SvnetException svEx = new SvnetException("Fehler beim Befüllen des Formulares mit den gewählten Daten.", e, this);
			svEx.setId("1483448485039");
			throw svEx;
		}
		//@formatter:on
	}

	/**
	 * Runs the checks that happen before the backend call and hands the data to be used to
	 * validatedListener through Event.data. That data is not flatData itself but the flattened
	 * "ORG" values from updateMeldegrund92.
	 */
	protected void validateLocalSide(String flatData, final Listener validatedListener) {
		try {
			Map<String, Object> dataMap = JSonMapper.deserialize(flatData, Map.class);
			// Computed before the branch, so both the dialog path and the direct path deliver the
			// same string.
			final String dataToUse = updateMeldegrund92(dataMap);

			// All three checks must hold: the business logic reports a storno, abgabegrund is one
			// of the listed codes, and the end date is before 2015. Only then does the user see an
			// information dialog before validation continues.
			if (this.businessLogic.getFormularBusinessLogic().isStornierung(dataMap) && hadUvDataBefore2015(dataMap) && isBefore2015(dataMap)) {
				// Because the dialog does not block, the listener is called from close, so
				// validation resumes only after the dialog is dismissed.
				BaseMessageDialog bmd = new BaseMessageDialog(this.parentShell) {
					private static final long serialVersionUID = -1468099737470024264L;

					@Override
					public boolean close() {
						if (validatedListener != null) {
							Event event = new Event();
							event.data = dataToUse;
							validatedListener.handleEvent(event);
						}
						return super.close();
					}
				};
				bmd.setBlockOnOpen(false);
				bmd.openInformation(duaMessages.uvStorno2015Title, duaMessages.uvStorno2015Text);
			} else {
				// A null listener means the data is prepared but nobody is told.
				if (validatedListener != null) {
					//@formatter:off
					Event event = new Event();
					event.data = dataToUse;
					validatedListener.handleEvent(event);
					//@formatter:on
				}
			}
		} catch (IOException e) {
			SvnetException svex = new SvnetException("Fehler bei der Validierung", e, this);
			svex.setId("1438701118703");
			throw svex;
		}
	}

	/**
	 * Returns the flat JSON of the original values stored as a JSON string under "ORG". When the
	 * current abgabegrund is "92", "gleitzone" is set to "0" in that copy. The "ORG" entry must be
	 * present; if it is missing, dataMap.get("ORG").toString() throws a NullPointerException
	 * rather than the SvnetException below.
	 */
	protected String updateMeldegrund92(Map<String, Object> dataMap) {

		try {

			// get the original Values
			Map<String, Object> origMap = JSonMapper.deserialize(dataMap.get("ORG").toString(), Map.class);

			// Only abgabegrund is read from the current values; everything else in the result
			// comes from the original map.
			if (dataMap.containsKey("abgabegrund")) {
				if (dataMap.get("abgabegrund") != null) {
					String grund = dataMap.get("abgabegrund").toString();
					// Example: abgabegrund "92" with an original gleitzone of "1" gives "0" in the
					// result; for any other code the original gleitzone is kept.
					if ("92".equals(grund)) {
						origMap.put("gleitzone", "0");
					}
				}
			}

			String serialized = JSonMapper.serialize(origMap);

			// convertToFlatJSON is the flattening step provided by the superclass; its result is
			// what validateLocalSide passes on.
			return convertToFlatJSON(serialized);

		} catch (IOException ioEx) {
			SvnetException svex = new SvnetException("Fehler beim Überführen der Werte", ioEx, this);
			svex.setId("1438692721200");
			throw svex;
		}
	}

	/**
	 * Liefert ein gefundenen Feldwert als String, sonst einen leeren String
	 *
	 * @param map
	 * @param fieldId
	 * @return String
	 */
	private static String getFieldValueSafe(final Map<String, ?> map, final String fieldId) {
		String retVal = "";
		// A missing key, a null value and a null map all give "", so callers can test with isEmpty
		// and never need a null check.
		if (map != null && map.containsKey(fieldId) && (map.get(fieldId) != null)) {
			retVal = map.get(fieldId).toString();
		}
		return retVal;
	}

	/**
	 * Liefert den ersten nicht leeren String bei der möglichen Wertauswahl
	 * id1 ; id2 ; id3 <br>
	 * Wenn kein nicht-leerer String getroffen wird, ist das Ergebnis der leere String "".
	 *
	 * @param map
	 * @param fieldIds
	 * @return String
	 */
	private static String getFieldValueSafe(final Map<String, ?> map, final String[] fieldIds) {
		// A null or empty key array gives "".
		if ((fieldIds == null) || (fieldIds.length == 0)) {
			return "";
		}
		// Keys are tried in array order. For example, with kv missing and kvGKV "0", the keys
		// {"kv","kvGKV"} give "0".
		return Stream.of(fieldIds).filter(f -> !getFieldValueSafe(map, f).isEmpty()).map(f -> getFieldValueSafe(map, f)).findFirst().orElse("");
	}

	/**
	 *
	 * @param dataMap
	 * @return true, wenn der DUA-BEA Dialog angezeigt werden soll
	 */
	private boolean checkShowDuaBeaDialog(Map<String, Object> dataMap) {

		// Each flag starts as false, so if a step throws, that flag and every later one keep
		// false.
		boolean isDuaBea = false;
		boolean isKnappschaftlich = false;
		boolean isSonderfall = false;

		try {
			// Only the exact string "true" counts; a Boolean true is turned into "true" by
			// toString and counts as well.
			isDuaBea = "true".equals(getFieldValueSafe(dataMap, "additionalFieldDuaBea"));
			isKnappschaftlich = Betriebsnummer.isKnappschaft(getFieldValueSafe(dataMap, "firmaBetriebsnummer"));

			String pg = getFieldValueSafe(dataMap, "personengruppe");
			String kv = getFieldValueSafe(dataMap, new String[] { "kv", "kvGKV" });
			String rv = getFieldValueSafe(dataMap, new String[] { "rv", "rvGKV" });
			String av = getFieldValueSafe(dataMap, new String[] { "av", "avGKV" });
			String pv = getFieldValueSafe(dataMap, new String[] { "pv", "pvGKV" });
			// A new formatter is made on each call because SimpleDateFormat keeps parse state.
			DateFormat bsslDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.GERMANY);
			String beginn = getFieldValueSafe(dataMap, Const.Formular.BEGINN_FELD_ID_ARRAY);

			LOG.debug("Sonderprüfung: {},{},{},{},{},{},{},{}", pg, kv, rv, av, pv, beginn, isDuaBea, isKnappschaftlich);

			// An empty or malformed start date makes parse throw. The catch then leaves
			// isSonderfall false, so the dialog decision rests on the DUA-BEA and Knappschaft
			// flags alone.
			Date beginnDate = bsslDateFormat.parse(beginn);
			// Month 0 is January. The special case needs all of these: start before 1 January
			// 2010, personengruppe "109" or "106", and kv, rv, av and pv each "0". Example:
			// "20091231", "106" and all four "0" make it a special case and suppress the dialog,
			// while "20100101" does not.
			Date checkDate = new GregorianCalendar(DUABEA_DOPPLUNG_SCHWELLENJAHR, 0, 1).getTime();

			//@formatter:off
			isSonderfall = (beginnDate.before(checkDate) && (
							("109".equals(pg) || "106".equals(pg)) &&
							"0".equals(kv) && "0".equals(rv) && "0".equals(av) && "0".equals(pv))
							);
			//@formatter:on
		} catch (Exception e) {
			// Parse and lookup errors are only logged; the method then decides from whatever flags
			// were already set.
			LOG.debug("Daten nicht von JSON umwandelbar.", e);
		}

		// The dialog is shown only when DUA-BEA is requested, the firm number is not Knappschaft,
		// and the special case does not apply.
		if (isDuaBea && !isKnappschaftlich && !isSonderfall) {
			return true;
		}
		return false;
	}

	/**
	 * Gibt Listener zurück, der die nachgelagerten Prozess zum Abspeichern (Dialog des AC2) in zeitlicher Abfolge ausführt.
	 */
	@Override
	protected Listener getSaveFinishedListener(Listener optionalListener) {

		// The superclass listener is not called directly; the listeners below call it at the right
		// moment, after the DUA-BEA follow-up view has been opened.
		final Listener originalListener = super.getSaveFinishedListener(optionalListener);

		// Listener, der einen weiterführenden Dialog anzeigt
		final Listener openDuaBeaListener = new Listener() {
			private static final long serialVersionUID = -1125810312820741009L;

			@SuppressWarnings("unchecked")
			@Override
			public void handleEvent(final Event event) {
				Map<String, Object> formData;
				try {
					// Re-reads the saved form JSON from event.text to build the prefill values for
					// the follow-up form.
					formData = JSonMapper.deserialize(event.text, Map.class);
				} catch (IOException ioe) {
					SvnetException svex = new SvnetException("Fehler bei Deserialisierung", ioe, this);
					svex.setId("1447773655164");
					throw svex;
				}

				// For personengruppe "190" the prefilled entgelt is forced to "0".
				if ("190".equals(formData.get("personengruppe"))) {
					formData.put("entgelt", "0");
				}

				// params holds a reference to formData, not a copy, so the removals and additions
				// below also reach the view opened with params.
				Map<String, Object> params = new HashMap<>();
				params.put("INITIAL_FORM_VALUES_KEY", formData);
				// These three entries come from the saved form and are removed so they are not
				// carried into the follow-up form.
				formData.remove("ORG");
				formData.remove("betriebsnummerKrankenkasse");
				formData.remove("additionalFieldDuaBea");

				// Marker telling the follow-up form that it was opened from this flow.
				formData.put("__DUABEA_DOPPLUNG", true);
				// hier noch eine Id setzen, damit die neu laden sich merken
				// meta:id:m10
				Map<String, Object> metainfs = new HashMap<>();
				// The form id is taken from the abgabegrund before any dialog change; for example
				// "12" gives "m12" even if the code is later rewritten to "10".
				metainfs.put("formID", String.format("m%s", formData.get("abgabegrund")));
				formData.put("metainf", metainfs);
				// Codes "12" and "32" with a start before 2010 first ask whether to switch the
				// code; all other cases open the follow-up view directly.
				if (isBeschWechselFlag(formData)) {
					// Captured before the dialog, so the birth-field check in close sees the code
					// as it was on entry.
					String abgabegrund = getFieldValueSafe(formData, "abgabegrund");
					final boolean isGrund32 = "32".equals(abgabegrund);
					final boolean isGrund12 = "12".equals(abgabegrund);

					// Everything after the question runs in close, because the dialog does not
					// block.
					BaseMessageDialog bmd = new BaseMessageDialog(DUAController.this.parentShell) {
						private static final long serialVersionUID = -5102876715073274612L;

						@Override
						public boolean close() {
							// Return code 0 is the confirming button: "32" becomes "30" and "12"
							// becomes "10"; any other answer keeps the code.
							if (this.getReturnCode() == 0) {
								if (isGrund32) {
									formData.put("abgabegrund", "30");
								} else if (isGrund12) {
									formData.put("abgabegrund", "10");
								}
							}
							// The view to open is chosen from the possibly rewritten code.
							// Example: "12" confirmed gives "m10"; declined it stays "m12".
							String meldegrund = String.format("m%s", formData.get("abgabegrund"));
							IConfigurationElement iceToLoad = ExtensionUtil.findNavNodeExtension(DUAController.this.registry, meldegrund);

							// NB. PvnR/Geburtsname für Beschäftigungswechsel löschen
							if (getFieldValueSafe(formData, "personVersicherungsnummer").length() > 0 || (!"10".equals(abgabegrund) && !"11".equals(abgabegrund) && !"12".equals(abgabegrund) && !"13".equals(abgabegrund))) {
								// Birth fields are cleared when an insurance number is present or
								// when the original code is not "10" to "13". Example: original
								// "12" with no insurance number keeps them; original "32" always
								// clears them.
								formData.put("personGeburtsName", "");
								formData.put("personGeburtsVorsatz", "");
								formData.put("personGeburtsZusatz", "");
								formData.put("personGeburtsdatum", "");
								formData.put("personGeburtsOrt", "");
								formData.put("personGeschlecht", "");
							}
							LOG.debug("Öffnen des IConfiguration Elements '{}'", iceToLoad);
							// The follow-up view opens first; only then does the superclass
							// listener run its own save-finished steps.
							DUAController.this.pvc.openView(iceToLoad, params);
							// einmal die Superklasse einschalten, damit Dialog AC2 angezeigt wird
							originalListener.handleEvent(event);
							return super.close();
						}
					};

					// Non-blocking, so handleEvent returns at once and the close method above
					// continues the flow later.
					bmd.setBlockOnOpen(false);
					String dialogText = DUAController.this.duaMessages.dialogWechselVonBeschText;
					if (isGrund32) {
						dialogText = DUAController.this.duaMessages.dialogWechselZuBeschText;
					}

					// The default text is used for code "12"; code "32" gets the other text.
					bmd.openQuestion(DUAController.this.duaMessages.dialogWechselBeschTitle, dialogText);
				} else {
					// MeldeGrund:
					String meldegrund = String.format("m%s", formData.get("abgabegrund"));

					// NB. Suche entspr. des Meldegrundes das zu ladende IConfigurationsElement
					IConfigurationElement iceToLoad = ExtensionUtil.findNavNodeExtension(DUAController.this.registry, meldegrund);
					// Without a code switch, the view is chosen directly from "m" plus
					// abgabegrund, and the superclass listener runs right after it opens.
					LOG.debug("Öffnen des IConfiguration Elements '{}'", iceToLoad);
					DUAController.this.pvc.openView(iceToLoad, params);
					originalListener.handleEvent(event);
				}
			}
		};

		// der von der Superklasse gelieferte Listener wird hier zunächst einmal nicht ausgeführt
		// es wird ein neuer, eigener Listener zurück gegeben
		return new Listener() {
			// This is the listener the caller receives: it decides whether to ask the DUA-BEA
			// question at all.
			private static final long serialVersionUID = 4347987791370495533L;

			@SuppressWarnings("unchecked")
			@Override
			public void handleEvent(final Event event) {
				Map<String, Object> formData = null;
				try {
					// A JSON parse failure is rethrown with the same id as in the inner listener.
					formData = JSonMapper.deserialize(event.text, Map.class);
				} catch (IOException ioe) {
					SvnetException svex = new SvnetException("Fehler bei Deserialisierung", ioe, this);
					svex.setId("1447773655164");
					throw svex;
				}

				// When no dialog is needed, the superclass behaviour runs unchanged and nothing
				// else happens.
				if (!checkShowDuaBeaDialog(formData)) {
					// nicht meine Angelegenheit.
					originalListener.handleEvent(event);
					return;
				}

				// The user's answer is handled in close, because the dialog is opened without
				// blocking.
				BaseMessageDialog bmd = new BaseMessageDialog(DUAController.this.parentShell) {
					private static final long serialVersionUID = -8667674076507311173L;

					@Override
					public boolean close() {
						// Return code 0 is the confirming button; the current part is closed
						// first, then the follow-up flow runs, and that flow later calls the
						// superclass listener itself.
						if (this.getReturnCode() == 0) {
							// OK, click: nun den DUA-BEA-Dialog
							// das Formular hat schon AC2 durchlaufen (gebilligte Daten) -
							// diese Daten müssen (für spätere Darstellungen) ins Formular gefuellt werden
							// der ganz normale Prozess -
							// dann wird für die Beantwortung des DUA-BEA-Dialogs der aktuelle Part geschlossen
							DUAController.this.pvc.closeView(DUAController.this.contentPart);
							openDuaBeaListener.handleEvent(event);
						} else {
							// Abbruch: eben mit der Originalprozedur weitermachen (ohne weitere Aktion)
							originalListener.handleEvent(event);
						}
						return super.close();
					}
				};

				// Every branch above ends in exactly one call of the superclass listener, either
				// directly or through the follow-up flow.
				bmd.setBlockOnOpen(false);
				bmd.openQuestion(DUAController.this.duaMessages.dialogDuaBeaDopplungTitle,
						DUAController.this.duaMessages.dialogDuaBeaDopplungText);
			}
		};
	}

	/**
	 * Prüft, ob ein Meldegrundwechsel nötig ist (Abgabegrund 12 oder 32 mit Beginn vor dem Schwellenjahr).
	 *
	 * @param formData
	 * @return true, wenn Meldegrundwechsel nötig
	 */
	boolean isBeschWechselFlag(final Map<String, Object> formData) {
		// Returns true only for abgabegrund "12" or "32" with a start date before 1 January 2010.
		DateFormat bsslDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.GERMANY);
		// AbgabeGrund:
		String abgabegrund = getFieldValueSafe(formData, "abgabegrund");
		boolean retval = false;
		// With no start date the current date is used, so the result is false for any current date
		// from 2010 on.
		Date beginnDate = new Date();
		// Beginndatum holen
		String beginnRaw = getFieldValueSafe(formData, Const.Formular.BEGINN_FELD_ID_ARRAY);

		// A start date that is present but cannot be parsed is not ignored: it raises an
		// SvnetException.
		if (!beginnRaw.isEmpty()) {
			try {
				beginnDate = bsslDateFormat.parse(beginnRaw);
			} catch (Exception ex) {
				SvnetException svex = new SvnetException("Fehler bei Datumsumwandlung", ex, this);
				svex.setId("1447775776802");
				throw svex;
			}
		}

		Date checkDate = new GregorianCalendar(DUABEA_DOPPLUNG_SCHWELLENJAHR, 0, 1).getTime();

		final boolean isGrund32 = "32".equals(abgabegrund);
		final boolean isGrund12 = "12".equals(abgabegrund);
		// Example: "32" with start "20090101" gives true; "32" with "20100101" gives false,
		// because before() is strict; "10" gives false for any date.
		if ((isGrund32 || isGrund12) && beginnDate.before(checkDate)) {
			retval = true;
		}
		return retval;
	}

	/**
	 * Prüft, ob UV-Daten (vor 2015) gesendet wurden.
	 *
	 * @param dataMap
	 * @return true, wenn UV-Meldegrund
	 */
	private boolean hadUvDataBefore2015(Map<String, Object> dataMap) {
		// A missing or null abgabegrund gives false.
		if (dataMap.containsKey("abgabegrund")) {
			if (dataMap.get("abgabegrund") != null) {
				String grund = dataMap.get("abgabegrund").toString();
				// Returns true only for the 17 listed codes: 30 to 35, 40, 49, 50 to 55, 57, 71
				// and 91.
				if (!"30".equals(grund) && !"31".equals(grund)//
						&& !"32".equals(grund) && !"33".equals(grund)//
						&& !"34".equals(grund) && !"35".equals(grund)//
						&& !"49".equals(grund) && !"71".equals(grund) //
						&& !"40".equals(grund) //
						&& !"50".equals(grund) && !"51".equals(grund) //
						&& !"52".equals(grund) && !"53".equals(grund)//
						&& !"54".equals(grund) && !"55".equals(grund)//
						&& !"57".equals(grund) && !"91".equals(grund)) {
					return false;
				} else {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 *
	 * @param dataMap
	 * @return true, wenn das Ende-Feld vor dem 01.01.2015 liegt.
	 */
	private boolean isBefore2015(Map<String, Object> dataMap) {
		// Uses the first end-field key that is present in the map, even if its value is null or
		// empty; if none is present the result is false.
		String ende = Stream.of(Const.Formular.ENDE_FELD_ID_ARRAY).filter(e -> dataMap.containsKey(e)).findFirst().orElse("");
		if (ende.isEmpty()) {
			return false;
		}
		Calendar currentTime = Calendar.getInstance();
		// The current time is passed along with the stored value; the result of the conversion is
		// what gets compared.
		Calendar convertedTime = DateConverter.convertSafeJsonFormat(dataMap.get(ende), currentTime);

		// Month 0 is January, so the limit is 1 January 2015 and an end date on that day or later
		// gives false.
		Calendar edge = new GregorianCalendar(UVDATEN_ENDJAHR, 0, 1);
		LOG.debug("isBefore2015: {} - {} ", convertedTime, edge);

		return convertedTime.before(edge);
	}

	/**
	 * Die Methode erzeugt ein {@link PdfPreviewController} für dieses Fachverfahrens. In anderen Fachverfahren muss dies entsprechend umgesetzt werden.
	 *
	 * @param superContext
	 * @return PdfPreviewController
	 */
	protected PdfPreviewController createPdfPreviewController(final IEclipseContext superContext) {
		// The controller is built through injection with the given context and kept in
		// pdfController so dispose can uninject it.
		this.pdfController = ContextInjectionFactory.make(DuaPdfPreviewController.class, superContext);
		return this.pdfController;
	}

	@Override
	protected AbstractFormControllerMessages getDialogMessages(RueckMeldung result) {
		AbstractFormControllerMessages afcm = super.getDialogMessages(result);
		// The DUA success text is a format string that receives the superclass's success text as
		// its argument.
		afcm.sendSuccess = String.format(this.duaMessages.sendSuccess, afcm.sendSuccess);
		LOG.debug(" ");
		return afcm;
	}

	@Override
	public IFvBusinessLogic getFvBusinessLogic() {
		return this.businessLogic;
	}

	@Override
	public void dispose() {
		// Uninjection happens only if a preview controller was created and still has a context;
		// the superclass clean-up runs in every case.
		if (this.pdfController != null && this.pdfController.getContext() != null) {
			ContextInjectionFactory.uninject(this.pdfController, this.pdfController.getContext());
		}
		super.dispose();
	}

	@Override
	public void fillForm(String jsonData) {
		//@formatter:off
		IHtmlFormView view = getCurrentContentView();
		// With no current content view the call does nothing, so filling before the view exists is
		// silently skipped.
		if (view == null) {
			return;
		}
		// The JSON is placed inside a single-quoted script string, so quotes, backslashes and line
		// breaks must be escaped to keep that string intact.
		String escapedData = StringEscapeUtils.escapeEcmaScript(jsonData);
		view.executeScript(String.format("fillFormFunction('%s')", escapedData));
		//@formatter:on
	}
}
