/*
 * Prepares the posting-application form for validation and PDF preview. Before local validation it
 * reads the nested "ORG" form data and sets "betriebsnummerEmpfaenger" according to the insurance
 * type. It then adds the current date for the company-number check and passes the flattened JSON
 * to the listener. For type 3 the recipient number comes from the injected IBVService, looked up
 * by part of the membership number. The preview controller, which later derives the recipient name
 * from that field, is built once and cached.
 */
package de.privatra.svnet.fv.a1a.ui.controller;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.IBv;
import de.privatra.svnet.common.persistence.services.IBVService;
import de.privatra.svnet.fv.a1a.common.service.A1aEntsendungBusinessLogic;
import de.privatra.svnet.fv.a1a.common.service.AbstractA1aBusinessLogic;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class A1aEntsendungController extends AbstractA1aController {
	/*
	 * Log for this class
	 */
	private static final Logger LOG = LoggerFactory.getLogger(A1aEntsendungController.class);

	/**
	 * Number of trailing characters of the membership number that empfaengerBv works on; the
	 * number must be longer than this.
	 */
	private static final int BV_PARTLEN = 4;
	private static final String CURRENT_DATE_FIELD = "currentDateForBnValidation";

	@Inject
	@Optional
	A1aEntsendungBusinessLogic businessLogic;

	@Inject
	@Optional
	IBVService bvService;

	private PdfPreviewController pdfController = null;

	@PostConstruct
	public void postConstructA1aEntsendungController() {
		// Field injection finishes before this @PostConstruct call, so businessLogic is set here
		// if it was injected. The validator is told which field holds the insurer's company
		// number.
		bnValidation.setFieldIdBetriebsnummerKrankenkasse(this.getFvBusinessLogic().getFormularBusinessLogic().getSvTraegerFeldId());
	}

	/**
	 * {@inheritDoc}
	 *
	 */
	@Override
	public AbstractA1aBusinessLogic getFvBusinessLogic() {
		return businessLogic;
	}

	/**
	 * {@inheritDoc}
	 *
	 */
	@Override
	public String getContextName() {
		return "a1ae";
	}

	@Override
	protected void validateLocalSide(String flatData, Listener validatedListener) {
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> dataMap = (Map<String, Object>) JSonMapper.deserialize(flatData, Map.class);
			// Sent to the listener as is when no "ORG" data exists.
			String dataToUse = "{}";
			if (dataMap != null && dataMap.containsKey("ORG") && dataMap.get("ORG") != null) {
				@SuppressWarnings("unchecked")
				Map<String, Object> origMap = (Map<String, Object>) JSonMapper.deserialize(dataMap.get("ORG").toString(), Map.class);

				Object artDerVersicherungBeschaeftigterRaw = origMap.get("artDerVersicherungBeschaeftigter");
				if (artDerVersicherungBeschaeftigterRaw != null) {
					String artVers = artDerVersicherungBeschaeftigterRaw.toString();
					// Type 1 keeps the recipient as entered, type 2 gets a fixed number, and type
					// 3 gets the BV number; any other value leaves the map unchanged.
					if ("1".equals(artVers)) {
						// keine Logik hinterlegt
						LOG.debug("Gesetzliche KK");
					} else if ("2".equals(artVers)) {
						origMap.put("betriebsnummerEmpfaenger", "66667777");
					} else if ("3".equals(artVers)) {
						Object mitgliedsnummerRaw = origMap.get("abvMitgliedsnummer");
						// String.format turns a missing membership number into "null", which at
						// four characters is too short and yields an empty result.
						String bvBnr = empfaengerBv(String.format("%s", mitgliedsnummerRaw));
						origMap.put("betriebsnummerEmpfaenger", bvBnr);
					}
				}

				// Fuege aktuellen Zeitpunkt zum Validieren der Betriebsnummer dazu.

				origMap.put(CURRENT_DATE_FIELD, new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(new Date()));

				String serialized = JSonMapper.serialize(origMap);

				dataToUse = convertToFlatJSON(serialized);
			}

			if (validatedListener != null) {
				Event event = new Event();
				event.data = dataToUse;
				validatedListener.handleEvent(event);
			}
		} catch (IOException e) {
			// IO failures during deserializing or serializing surface as an unchecked
			// SvnetException with a fixed id.
			SvnetException svex = new SvnetException("Fehler bei der Validierung", e, this);
			svex.setId("1527603459974");
			throw svex;
		}
	}

	private String empfaengerBv(String mitgliedsNummer) {
		String bvNr = "";
		try {
			if (null != mitgliedsNummer) {
				if (mitgliedsNummer.length() > BV_PARTLEN) {
					// Vorpruefung der Mitgliedsnummer ok

					// Bildung der Einzugstellennummer aus einem Teil der Mitgliedsnummer
					String iNummer = mitgliedsNummer.substring(mitgliedsNummer.length() - BV_PARTLEN, mitgliedsNummer.length() - 1);
					Integer iNum = Integer.parseInt(iNummer);
					IBv bv = bvService.getBvByMitgliedsNummer(iNum);
					if (bv != null) {
						bvNr = bv.getBnr();
					}
				}
			}
		} catch (Exception ex) {
			LOG.error("Ermittlung der Einzugsstelle nicht m\u00f6glich", ex);
		}

		return bvNr;
	}

	@Override
	protected PdfPreviewController createPdfPreviewController(IEclipseContext superContext) {
		if (pdfController == null) {
			pdfController = ContextInjectionFactory.make(A1aEntsendungPdfPreviewController.class, superContext);
		}

		return pdfController;
	}
}
