/*
 * Migrates exported JSON data into the local database. prepare empties the existing messages,
 * firms and employees. importMeldungen turns each element of a JSON array into a Meldung, using
 * the procedure registry to resolve the procedure. importFirmendaten saves each firm and, for each
 * firm that saved, the employees whose "fnr" matches. The three collaborating services are
 * injected through set/unset pairs and must be bound before any import runs. Each import collects
 * counts and messages in a fresh ImportStatus, and any exception raised while handling one element
 * ends the run as an SvnetException carrying that element's JSON.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.privatra.svnet.client.local.db.ImportStatus;
import de.privatra.svnet.client.local.db.ds.IImportService;
import de.privatra.svnet.client.local.db.internal.l10n.Messages;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.Meldung;
import de.privatra.svnet.common.persistence.model.FirmaFvErweiterung;
import de.privatra.svnet.common.persistence.model.FormularFirma;
import de.privatra.svnet.common.persistence.model.Mitarbeiter;
import de.privatra.svnet.common.persistence.model.MitarbeiterFvErweiterung;
import de.privatra.svnet.common.persistence.services.IMeldungService;
import de.privatra.svnet.common.service.IFormDataDSService;
import de.privatra.svnet.fv.common.interfaces.FvBusinessLogicManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Diese Implementierung stellt die Migrationsfunktionalitaet fuer die lokale Datenbank zur Verfuegung.
 */
public class ImportService implements IImportService {
	
	private static final Logger LOG = LoggerFactory.getLogger(ImportService.class);
	/**
	 * These stay null until their setter runs, so calling an import method while a service is
	 * unbound fails with a NullPointerException.
	 */
	private IMeldungService meldungService;
	private IFormDataDSService formDataService;
	private FvBusinessLogicManager fvBusinessLogicManager;
	
	public void setFvBusinessLogicManager(FvBusinessLogicManager fvBusinessLogicManager) {
		LOG.debug("Setze Bindung zu Service: {}", fvBusinessLogicManager);
		this.fvBusinessLogicManager = fvBusinessLogicManager;
	}
	
	public void unsetFvBusinessLogicManager(FvBusinessLogicManager fvBusinessLogicManager) {
		LOG.debug("L\u00f6se Bindung zu Service: {}", fvBusinessLogicManager);
		// The comparison is by identity, so unbinding an instance that has already been replaced
		// keeps the newer binding.
		if(this.fvBusinessLogicManager == fvBusinessLogicManager) {
			this.fvBusinessLogicManager = null;
		}
	}

	public void setMeldungService(IMeldungService meldungService) {
		LOG.debug("Setze Bindung zu Service: {}", meldungService);
		this.meldungService = meldungService;
	}

	public void unsetMeldungService(IMeldungService meldungService) {
		LOG.debug("L\u00f6se Bindung zu Service: {}", meldungService);
		if(this.meldungService == meldungService) {
			this.meldungService = null;
		}
	}

	public void setFormDataService(IFormDataDSService formDataService) {
		LOG.debug("Setze Bindung zu Service: {}", formDataService);
		this.formDataService = formDataService;
	}

	public void unsetFormDataService(IFormDataDSService formDataService) {
		LOG.debug("L\u00f6se Bindung zu Service: {}", formDataService);
		if(this.formDataService == formDataService) {
			this.formDataService = null;
		}
	}

	@Override
	public boolean prepare() {
		boolean success = meldungService.deleteMeldungen();
		// The && short-circuits, so a failed deletion skips the later deletions and false can
		// leave firms or employees in place.
		success = success && formDataService.deleteAllFormularFirma();
		success = success && formDataService.deleteAllMitarbeiter();
		return success;
	}

	@Override
	public ImportStatus importMeldungen(String firmaId, JsonNode dataArray) {
		// The pattern is day.month.year, for example "05.03.2017". SimpleDateFormat is lenient by
		// default, so "32.01.2017" rolls over to 01.02.2017 instead of failing.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		ImportStatus importStatus = new ImportStatus();

		LOG.info("Anzahl Datens\u00e4tze: {}", dataArray.size());
		int l = dataArray.size();
		// Each element is judged on its own, and errorImport marks it as not to be saved. Elements
		// left via continue skip the status update at the end of the loop, so of those branches
		// only the unknown-formID one counts itself as an error.
		for(int i=0; i<l; i++) {
			boolean errorImport = false;
			JsonNode entityNode = dataArray.get(i);
			try {
				Meldung meldung = new Meldung();
				JsonNode metaInfNode = entityNode.get("metainf");
				if(metaInfNode == null) {
					// Metainformationen werden nicht gefunden. Die Daten koennen nicht gespeichert werden.
					errorImport = true;
					importStatus.addErrorMessage(String.format(Messages.dbmigrationMetaMissing, meldung.getTan()));
					continue;
				}

				JsonNode formIdNode = metaInfNode.get("formID");
				if(formIdNode != null) {
					String formId = formIdNode.asText();
					// The form id is mapped to a procedure id, and a null result means no
					// registered procedure handles this form.
					String verfahrensId = fvBusinessLogicManager.getVerfahrensId(formId);
					if(verfahrensId == null) {
						// Es kann kein Verfahren fuer die FormID gefunden werden
						errorImport = true;
						importStatus.addErrorMessage(String.format(Messages.dbmigrationFormTypeError, formId));
						importStatus.incrementErrorCount();
						continue;						
					}
					
					LOG.debug("Id des Verfahrens {}, FormId: {}", verfahrensId, formId);
					// An element of a procedure whose migration is switched off only gets a
					// message and counts as neither imported nor failed.
					if(!fvBusinessLogicManager.getBusinessLogic(verfahrensId).isMigrationActive()) {
						importStatus.addErrorMessage(String.format(Messages.dbmigrationMigrationInactive, verfahrensId));
						
						// kein errorImport, die Meldung wird nur uebersprungen
						
						continue;
					}
					
					// The Art set here later selects the business logic that fills the Meldung
					// from JSON. Without a formID it stays unset, so that fill step is skipped.
					meldung.setArt(verfahrensId);
				} else {
					// Es muss eine FormId vorhanden sein, damit ein Verfahren ermittelt werden kann.
					errorImport = true;
					importStatus.addErrorMessage(Messages.dbmigrationFormIdMissing);
				}

				// The "migration" section is optional; without it the element is processed with no
				// TAN and no dates.
				JsonNode migrationNode = entityNode.get("migration");
				meldung.setFirmaId(firmaId);
				if(migrationNode != null) {
					JsonNode tanNode = migrationNode.get("TAN");
					// Eine TAN ist zwingend vorgeschrieben
					if(tanNode == null) {
						errorImport = true;
						importStatus.addErrorMessage(Messages.dbmigrationNoTan);
						continue;
					} else {
						// Jackson's asInt gives 0 for text it cannot convert, so a TAN of "abc" is
						// stored as 0.
						meldung.setTan(tanNode.asInt());
					}
					JsonNode createDateNode = migrationNode.get("ErstellungsDatum");
					if(createDateNode != null) {
						try {
							meldung.setErfassungsDatum(sdf.parse(createDateNode.asText()));
							// The same parsed date serves as both capture date and send date.
							meldung.setSendeDatum(meldung.getErfassungsDatum());
							
						} catch (ParseException e) {
							LOG.warn("Fehler bei der Umwandlung eines Datums.", e);
							// A bad date marks the element as failed but does not stop the loop;
							// the error is recorded in the status instead.
							errorImport = true;
							importStatus.addErrorMessage(String.format(Messages.dbmigrationDateError, 
								      createDateNode.asText(), meldung.getTan()));
						}
					}
				}

				if(entityNode instanceof ObjectNode && meldung.getArt() != null) {
					ObjectNode oNode = (ObjectNode)entityNode;
					// The node is changed in place, so the caller's array element loses its
					// "migration" section. Both the business logic fill and the stored JSON see
					// only the remaining form data.
					oNode.remove("migration");
					fvBusinessLogicManager
						.getBusinessLogic(meldung.getArt())
						.getFormularBusinessLogic().fillObjectByJson(oNode.toString(), meldung);
					meldung.setJsonDaten(oNode.toString());
				}
				
				// An element without a formID still reaches this point with errorImport set, so it
				// is counted as an error but not saved.
				if(!errorImport) {
					LOG.debug("Speichere die Daten {}", entityNode.toString());
					meldungService.save(meldung);
				}
			} catch(Exception e) {
				/*
				 * Hier findet keine Behandlung der persistierungsspezifischenFehlerfalle statt, 
				 * diese werden als allgemeine Fehler behandelt.
				 */
				LOG.warn(Messages.dbmigrationUnknownError, e);
				// Any failure, including one from save, ends the whole import. Elements handled
				// earlier are not revisited.
				SvnetException svEx = new SvnetException(Messages.dbmigrationUnknownError, e, this);
				svEx.setId("1492522372149");
				svEx.addInfo("Daten", entityNode.toString());
				throw svEx;
			}
			// This is overwritten on every counted element, so it ends up reflecting only the last
			// element that reached this point.
			importStatus.setSuccess(!errorImport);
			if(errorImport) {
				importStatus.incrementErrorCount();
			} else {
				importStatus.incrementImportCount();
			}
		}

		return importStatus;
	}

	@Override
	public ImportStatus importFirmendaten(JsonNode firmaDaten, JsonNode mitarbeiterDaten) {
		ImportStatus importStatus = new ImportStatus();
		// Keys are gathered from every registered business logic. A key listed by several logics
		// appears more than once, which does not affect the contains checks below.
		List<String> validFirmaKeys = new ArrayList<String>();
		fvBusinessLogicManager.getBusinessLogicList().forEach(bl -> {
			String[] ffeKeys = bl.getFirmaFvErweiterungKeys();
			if(ffeKeys != null) {
				validFirmaKeys.addAll(Arrays.asList(ffeKeys));
			}
		});

		int l = firmaDaten.size();
		for(int i=0; i<l; i++) {
			boolean errorImport = false;
			JsonNode entityNode = firmaDaten.get(i);
			try {
				if(!errorImport) {
					// The whole element is mapped onto FormularFirma, and the extension keys are
					// additionally collected from the same node.
					FormularFirma formularFirma = JSonMapper.fromJSON(new TypeReference<FormularFirma>() {}, entityNode.toString());
					boolean success = formDataService.saveFormularFirma(formularFirma);
					if(success) {
						Map<String, String> keyValues = new HashMap<String, String>();
						// With valid keys [a] and an element {"name":"X","a":"1"}, keyValues
						// becomes {a=1}, which is stored as a one-element list of maps.
						entityNode.fields().forEachRemaining(entity -> {
							if(validFirmaKeys.contains(entity.getKey())) {
								keyValues.put(entity.getKey(), entity.getValue().asText());
							}
						});
						if(!keyValues.isEmpty()) {
							FirmaFvErweiterung ffe = new FirmaFvErweiterung();
							ffe.setFirmaId(formularFirma.getId());
							// The capture date is the time of import, not a value from the data.
							ffe.setErfassungsDatum(new Date());
							ffe.setTyp("ALL");
							List<Map<String, String>> ffeJSData = new ArrayList<Map<String,String>>();
							ffeJSData.add(keyValues);
							ffe.setFvErwJSON(JSonMapper.serialize(ffeJSData));
							formDataService.saveFirmaErweiterung(ffe);
						}						
						importStatus.incrementImportCount();
					} else {
						importStatus.incrementErrorCount();
					}
					
					// Employees are imported only for firms that saved. Their counts and messages
					// are added to the firm status, so one firm with three matching employees
					// gives an import count of 4.
					if(success && mitarbeiterDaten != null) {
						JsonNode fnrNode = entityNode.get("fnr");
						// A firm entry without "fnr" gets no employees.
						ImportStatus statusMitarbeiter = importMitarbeiterdaten(formularFirma.getId(), fnrNode == null ? null : fnrNode.textValue(), mitarbeiterDaten);
						importStatus.setImportCount(importStatus.getImportCount() + statusMitarbeiter.getImportCount());
						importStatus.setErrorCount(importStatus.getErrorCount() + statusMitarbeiter.getErrorCount());
						importStatus.addAllErrorMessages(statusMitarbeiter.getErrorMessages());
					}
				} else {
					importStatus.incrementErrorCount();
				}

			} catch(Exception e) {
				/*
				 * Hier findet keine Behandlung der persistierungsspezifischenFehlerfalle statt, 
				 * diese werden als allgemeine Fehler behandelt.
				 */
				LOG.warn(String.format(Messages.dbmigrationUnknownError, entityNode));
				SvnetException svEx = new SvnetException(Messages.dbmigrationUnknownError, e, this);
				svEx.setId("1492522372149");
				svEx.addInfo("Daten", entityNode.toString());
				throw svEx;
			}
		}

		return importStatus;
	}

	/**
	 * The whole employee array is scanned once per firm, so the work grows with the number of
	 * firms times the number of employees.
	 */
	private ImportStatus importMitarbeiterdaten(String firmaId, String fnr, JsonNode dataArray) {
		ImportStatus importStatus = new ImportStatus();
		List<String> validMitarbeiterKeys = new ArrayList<String>();
		fvBusinessLogicManager.getBusinessLogicList().forEach(bl -> {
			String[] mfeKeys = bl.getMitarbeiterFvErweiterungKeys();
			if(mfeKeys != null) {
				validMitarbeiterKeys.addAll(Arrays.asList(mfeKeys));
			}
		});
		
		int l = dataArray.size();
		for(int i=0; i<l; i++) {
			boolean errorImport = false;
			JsonNode entityNode = dataArray.get(i);
			try {
				JsonNode fnrNode = entityNode.get("fnr");
				// Both values must be text and equal. Entries that do not match change no counts.
				if(fnr != null && fnrNode != null && fnr.equals(fnrNode.textValue())) {
					if(!errorImport) {
						Mitarbeiter mitarbeiter = JSonMapper.fromJSON(new TypeReference<Mitarbeiter>() {}, entityNode.toString());
						// The firm id from the JSON is replaced by the id of the firm just saved,
						// binding the employee to that firm.
						mitarbeiter.setFirmaId(firmaId);

						boolean success = formDataService.saveMitarbeiter(mitarbeiter);
						if(success) {
							// dynamische Mitarbeiterfelder importieren
							entityNode.fields().forEachRemaining(entry -> {
								if(validMitarbeiterKeys.contains(entry.getKey())) {
									MitarbeiterFvErweiterung mfe = new MitarbeiterFvErweiterung();
									mfe.setErfassungsDatum(new Date());
									mfe.setMitarbeiterId(mitarbeiter.getId());
									mfe.setSchluessel(entry.getKey());
									mfe.setWert(entry.getValue().asText());
									mfe.setTyp("ALL");
									formDataService.saveMitarbeiterErweiterung(mfe);
								}
							});
							importStatus.incrementImportCount();
						} else {
							importStatus.incrementErrorCount();
						}
					} else {
						importStatus.incrementErrorCount();
					}
				}
			} catch(Exception e) {
				/*
				 * Hier findet keine Behandlung der persistierungsspezifischenFehlerfalle statt, 
				 * diese werden als allgemeine Fehler behandelt.
				 */
				LOG.warn(String.format(Messages.dbmigrationUnknownError, entityNode));
				// When called from importFirmendaten, this exception is caught there and wrapped
				// again with the firm element's JSON.
				SvnetException svEx = new SvnetException(Messages.dbmigrationUnknownError, e, this);
				svEx.setId("1492522372149");
				svEx.addInfo("Daten", entityNode.toString());
				throw svEx;
			}
		}
		return importStatus;
	}
}
