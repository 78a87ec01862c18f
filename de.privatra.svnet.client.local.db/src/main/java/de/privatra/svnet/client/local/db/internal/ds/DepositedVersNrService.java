/*
 * Applies insurance numbers delivered with a TAN to stored employees and reports each outcome in
 * the inbox. manageDepositedVersNr walks the list, finds the sent Meldung for each TAN and, if one
 * exists, updates the matching Mitarbeiter via the form data service. It then always stores a
 * localized Posteingang message saying whether this worked. Injected context, meldungService and
 * formDataService must be set before use.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.svnet.common.MultipleResultException;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.data.DepositedVersNrData;
import de.privatra.svnet.common.local.db.Posteingang;
import de.privatra.svnet.common.local.db.dao.PosteingangDao;
import de.privatra.svnet.common.persistence.model.FormularFirma;
import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.persistence.model.IMeldung;
import de.privatra.svnet.common.persistence.model.Mitarbeiter;
import de.privatra.svnet.common.persistence.services.IMeldungService;
import de.privatra.svnet.common.service.IDepositedVersNrService;
import de.privatra.svnet.common.service.IFormDataDSService;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.function.Predicate;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DepositedVersNrService implements IDepositedVersNrService {

	private static final Logger LOG = LoggerFactory.getLogger(DepositedVersNrService.class);

	private static final String TEXT_BUNDLE_NAME = "l10n.DepositedVersNrControllerTexts";  //$NON-NLS-1$
	private static final String TEXT_POSTEINGANGMESSAGE_TITLE = "userMessageTitle";
	private static final String TEXT_POSTEINGANGMESSAGE_SUCCESS = "userMessageSuccess";
	private static final String TEXT_POSTEINGANGMESSAGE_FAILED = "userMessageFailed";
	private static final String TEXT_POSTEINGANGMESSAGE_FAILED_WITHOUTINFO = "userMessageFailedMissingInfo";

	/**
	 * Used only to read the current locale under the key "org.eclipse.e4.core.locale" for each
	 * entry.
	 */
	@Inject private IEclipseContext context;
	@Inject private IMeldungService meldungService;
	@Inject private IFormDataDSService formDataService;

	@Override
	public void manageDepositedVersNr(List<DepositedVersNrData> depositedVersNrDataList) {

		// Entries are handled in list order, and an exception aborts the rest. Employees already
		// saved and messages already added for earlier entries stay in place. SvnetExceptions from
		// the helpers are wrapped once more here.
		try {
			depositedVersNrDataList.forEach(data -> {
				IMeldung formular = findMeldungForTan(data.getTan());

				boolean success = false;

				if(formular != null) {
					success = refreshStammVersNr(formular,data.getVersNr());
				}
				// The message is added even when no Meldung was found or the update failed, so
				// every entry produces one inbox item.
				addVersNrRefreshMessageToPosteingang(data, formular,success, (Locale) context.get("org.eclipse.e4.core.locale"));
			});
		} catch (Exception ex) {
			SvnetException svex = new SvnetException("Fehler beim Einpflegen von Versicherungsnummern", ex, this);
			svex.setId("1493384070250");
			throw svex;
		}
	}

	IMeldung findMeldungForTan(Integer transNr) {

		// A missing TAN yields no Meldung, which later selects the "failed without info" text.
		if(transNr == null) {
			return null;
		}

		// The sent message is returned as an IMeldung, which is all the callers need.
		IGesendeteMeldung meldung = meldungService.getMeldung(transNr);
		return meldung;
	}

	private void addVersNrRefreshMessageToPosteingang(DepositedVersNrData depositedVersNrData,IMeldung formular, boolean success, Locale locale) {
		try {
			Posteingang posteingang = createMessageForProcessedVersNr(depositedVersNrData,formular,success, locale);

			// The DAO is closed right after the single add.
			try (PosteingangDao daoPost = new PosteingangDao()) {
				daoPost.add(posteingang);
			}
		} catch(Exception ex) {
			SvnetException svex = new SvnetException("Fehler beim Hinzufügen einer Nachricht für den Benutzer", ex, this);
			svex.setId("1493387520679");
			throw svex;
		}
	}

	/**
	 * Erzeugt ein neues Objekt für eine Meldung die angibt, ob die übergebene
	 * TAN als Meldung vorhanden und die Versichertennummer diesem hinzugefügt wurde
	 * 
	 * @param depositedVersNrData Daten mit Tan und Versichertennummer
	 * @param formular Meldung, die eventuell hätte bearbeitet werden sollen
	 * @param success True für Erfolg, False für Misserfolg
	 * @param locale
	 * @return Neue Message für den Eingangsordner
	 */
	Posteingang createMessageForProcessedVersNr(DepositedVersNrData depositedVersNrData,IMeldung formular,boolean success,Locale locale) {
		try {
			ResourceBundle bundle =
					ResourceBundle.getBundle(TEXT_BUNDLE_NAME, locale);

			Integer transNr = depositedVersNrData.getTan();

			Posteingang posteingangNew = new Posteingang();

			posteingangNew.setUid(UUID.randomUUID().toString());
			// Only the title uses the TAN; the bundle text decides where it appears.
			posteingangNew.setBetreff(String.format(bundle.getString(TEXT_POSTEINGANGMESSAGE_TITLE), transNr)); // $NON-NLS-1$
			posteingangNew.setEingangsdatum(new Date());
			posteingangNew.setTransnr(transNr);

			//Standardwerte für die Ersetzungen
			String firma = "";
			String versicherterName = "";
			String versicherterVorname = "";

			if(formular != null) {
				//Ersetzungen für VersNr-Fenster
				firma = formular.getBeschaeftigungsbetrieb();
				versicherterVorname = formular.getVersicherterVorname();
				versicherterName = formular.getVersicherterName();
			}

			// A success uses the success text. A failure with a Meldung uses the failed text,
			// which can name the person. Without a Meldung the missing-info text is used. Example:
			// TAN 42 with no Meldung gives the missing-info text with empty names and company.
			String msgRaw;
			if(success) {
				msgRaw = bundle.getString(TEXT_POSTEINGANGMESSAGE_SUCCESS);
			} else if (formular != null){
				msgRaw = bundle.getString(TEXT_POSTEINGANGMESSAGE_FAILED);
			} else {
				msgRaw = bundle.getString(TEXT_POSTEINGANGMESSAGE_FAILED_WITHOUTINFO);			
			}

			
			// The arguments are always passed as TAN, insurance number, first name, last name,
			// company; the pattern from the bundle decides which are shown.
			String msg = String.format(msgRaw,transNr, depositedVersNrData.getVersNr(),versicherterVorname,versicherterName,firma);

			posteingangNew.setNachricht(msg);

			return posteingangNew;
		} catch(Exception ex) {
			SvnetException svex = new SvnetException("Fehler beim Erstellen einer Nachricht für den Benutzer", ex, this);
			svex.setId("1493725019387");
			throw svex;
		}
	}

	/**
	 * Setzt eine Versichertennummer bei einem die in Formular hinterlegten Mitarbeiter.
	 * 
	 * @param form Formular enthält Eckdaten des Mitarbeiter
	 * @param versNr neue Versichertennummer
	 * @return ob die Versichertennummer hinzugefügt werden konnte
	 */
	boolean refreshStammVersNr(IMeldung form, final String versNr) {

		/* Predicate und Filter */
		Predicate<Mitarbeiter> pMitarbeiterFilter =   new Predicate<Mitarbeiter>() {
			@Override
			public boolean test(Mitarbeiter m) {
				// A match needs the FormularFirma name1 to equal the Beschaeftigungsbetrieb, plus
				// equal first and last names. All comparisons are exact and case-sensitive, and
				// null values on the employee side never match.
				if(m==null)
					return false;
				FormularFirma formFirma = m.getFormularFirma();
				String firmaName1 = formFirma != null ? formFirma.getName1() : null;

				// Prüfung der Firmenbezeichnung
				if(formFirma == null || ((firmaName1==null || !firmaName1.equals(form.getBeschaeftigungsbetrieb())))){
					return false;
				}

				// Prüfung des Mitarbeitervornamens
				String mitarbVorname = m.getVorname();
				if(!(mitarbVorname!= null && mitarbVorname.equals(form.getVersicherterVorname()))) {
					return false;
				}

				// Prüfung des Mitarbeiternamens
				String mitarbNachname = m.getNachname();
				if(!(mitarbNachname!=null && mitarbNachname.equals(form.getVersicherterName()))) {
					return false;
				}
				
				return true;
			}
		};

		Mitarbeiter dbMitarbeiter = null;
		try {
			// With several matching employees the exception is only logged and dbMitarbeiter stays
			// null, so an ambiguous match never changes any record.
			dbMitarbeiter = formDataService.getMitarbeiter(pMitarbeiterFilter);
		} catch(MultipleResultException mre) {
			LOG.info("Mehrere Ergebnisse bei Suche gefunden. {}",pMitarbeiterFilter);
		}

		if(dbMitarbeiter == null) {
			return false;
		}
		else {
			// The new number overwrites the existing SvNummer and is saved at once; success means
			// exactly one employee was found and saved.
			dbMitarbeiter.setSvNummer(versNr);
			formDataService.saveMitarbeiter(dbMitarbeiter);
			return true;
		}
	}
}
