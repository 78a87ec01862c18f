/*
 * Backs form editors with reads, saves and deletes for companies (FormularFirma), employees
 * (Mitarbeiter) and the extension records that belong to each, with every kind of record handled
 * by its own DAO. Each method opens a fresh DAO in try-with-resources, so calls share no state
 * beyond the persistence layer behind the DAOs. Saves choose between insert and update by whether
 * the id is null, and an insert gets a random UUID and a capture date. Failures are wrapped in an
 * SvnetException with a fixed id, except that getMitarbeiter passes a MultipleResultException
 * through. Deletes remove the base records first and touch extension records only if that
 * succeeded.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.svnet.common.MultipleResultException;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.dao.FirmaFvErweiterungDao;
import de.privatra.svnet.common.local.db.dao.FormularFirmaDao;
import de.privatra.svnet.common.local.db.dao.MitarbeiterDao;
import de.privatra.svnet.common.local.db.dao.MitarbeiterFvErweiterungDao;
import de.privatra.svnet.common.persistence.model.FirmaFvErweiterung;
import de.privatra.svnet.common.persistence.model.FormularFirma;
import de.privatra.svnet.common.persistence.model.Mitarbeiter;
import de.privatra.svnet.common.persistence.model.MitarbeiterFvErweiterung;
import de.privatra.svnet.common.service.IFormDataDSService;

import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service, der Operationen für Editoren auf Formulardaten unterstützt. 
 * <br>
 * Verarbeiten betrifft die Entitäten &quot;Mitarbeiter&quot;, &quot;FormularFirma&quot; und &quot;Fachverfahren&quot;.
 *
 */
public class FormDataDSService implements IFormDataDSService {
	private static final Logger LOG = LoggerFactory.getLogger(FormDataDSService.class);
	
	/**
	 * Only logs at debug level; there is no state to set up.
	 */
	public void init() {
		LOG.debug("Initialisiere {}", FormDataDSService.class.getName());
	}
		
	/**
	 * Filtering by filterStr happens inside FormularFirmaDao.getFirmenList; this method only opens
	 * and closes the DAO and wraps failures.
	 */
	public List<FormularFirma> getFirmenList(String filterStr) {
		List<FormularFirma> list = null;
		try(FormularFirmaDao dao = new FormularFirmaDao();) {
			list = dao.getFirmenList(filterStr);
		}catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim Laden einer Liste von Firmendaten." , e ,this);
			svEx.setId("1494594121176");
			throw svEx;
		}
		return list;
	}
	
	
	/**
	 * Liefert das FormularFirma-Objekt, das den Suchkriterien entspricht <br>
	 * oder <code>null</code> wenn das Objekt nicht gefunden wurde. <br>
	 * {@link SvnetException} bei mehr als einem gefundenen Objekt.
	 * @param searchCriteria Filter für die Firmendaten
	 * @return die gefundene Firma oder <code>null</code>
	 */
	public FormularFirma getFormularFirma(Predicate<FormularFirma>searchCriteria) {
		FormularFirma f = null;
		try(FormularFirmaDao dao = new FormularFirmaDao();) {
			// The whole company table is loaded and filtered in memory by the predicate, so the
			// cost grows with the number of stored companies.
			List<? extends FormularFirma>allEntries = dao.getAll();
			List<FormularFirma>filteredData = allEntries.stream()
					.filter(searchCriteria)
					.collect(Collectors.toList());
			// Zero matches leave f null, one match is returned, and two or more raise an error;
			// for example, a predicate that matches two companies yields no company.
			if(filteredData.size() == 1){
				f = filteredData.get(0);
			} else if (filteredData.size() > 1){
				SvnetException svEx = new SvnetException("Es wurde mehr als eine Firma mit den Suchkriterien gefunden.");
				svEx.setId("1478164599170");
				svEx.addInfo("Suchkriterien", searchCriteria.toString());
				throw svEx;
			}
		} catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim Laden der Firmendaten eines Formulars." , e ,this);
			svEx.setId("1477659068017");
			throw svEx;
		}
		return f;
	}
	
	
	public boolean saveFormularFirma(FormularFirma firma) {
		boolean success = false;
		try(FormularFirmaDao dao = new FormularFirmaDao();) {
			// A null id marks a new company: it gets a random UUID as primary key before dao.add,
			// and both the capture and change dates are set. A non-null id goes to dao.update with
			// only the change date refreshed.
			if(firma.getId() == null){
				/// Erstellen
				// Setzen des Primärschlüssels
				firma.setId(UUID.randomUUID().toString());
				firma.setErfassungsDatum(new Date());							
				firma.setAenderungsDatum(new Date());
				dao.add(firma);
			} else {
				// Änderungsdatum
				firma.setAenderungsDatum(new Date());
				dao.update(firma);
			}
			// This line is reached only when add or update returned without throwing, so the
			// method either returns true or throws and never returns false.
			success = true;
		} catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim Speichern der Firmendaten eines Formulars." , e ,this);
			svEx.setId("1477659068017");
			throw svEx;
		}
		return success;
	}


	public boolean deleteAllFormularFirma() {
		boolean dataDeleted = false;
		
		try(FormularFirmaDao dao = new FormularFirmaDao();){
			dataDeleted = dao.deleteAll();
		}catch(Exception e){
			SvnetException svEx = new SvnetException("Fehler beim löschen aller Firmendaten." , e ,this);
			svEx.setId("1494595635228");
			throw svEx;
		}
		
		// Company extension data is deleted only when dao.deleteAll reported true. The returned
		// flag then comes from the second deletion, so true means both DAOs reported success.
		if(dataDeleted){
			// Fachliche Daten löschen (falls vorhanden)
			try(FirmaFvErweiterungDao ffeDao = new FirmaFvErweiterungDao();){
				dataDeleted = ffeDao.deleteAll();
			}catch(Exception e){
				SvnetException svEx = new SvnetException("Fehler beim löschen der fachlichen Firmendaten." , e ,this);
				svEx.setId("1494596482350");
				throw svEx;
			}
				
		}
		return dataDeleted;
	}
	
	public FirmaFvErweiterung getFirmaFvErweiterung(String firmaId) throws SvnetException {
		FirmaFvErweiterung ffe = null;
		try(FirmaFvErweiterungDao dao = new FirmaFvErweiterungDao();){
			// The lookup by company id is done entirely in the DAO; this method adds only resource
			// handling and error wrapping.
			ffe = dao.getByFirmaId(firmaId);
		} catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim Laden der erweiterten fachlichen Firmendaten." , e ,this);
			svEx.setId("1478166381516");
			throw svEx;
		}
		return ffe;
	}
	
	
	
	public boolean saveFirmaErweiterung(FirmaFvErweiterung firmaErweiterung) {
		boolean success = false;
		try(FirmaFvErweiterungDao dao = new FirmaFvErweiterungDao();) {
			// Follows the same insert-or-update rule as saveFormularFirma, but only the capture
			// date is set on insert, and no date is touched on update.
			if(firmaErweiterung.getId() == null){
				/// Erstellen
				// Setzen des Primärschlüssels
				firmaErweiterung.setId(UUID.randomUUID().toString());
				firmaErweiterung.setErfassungsDatum(new Date());
								
				dao.add(firmaErweiterung);
			} else {
				dao.update(firmaErweiterung);
			}
			success = true;
		} catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim Speichern der erweiterten fachlichen Firmendaten." , e ,this);
			svEx.setId("1478166381516");
			throw svEx;
		}
		return success;
	}

	// ==== MITARBEITERMANAGEMENT
	@Override
	public Mitarbeiter getMitarbeiter(Predicate<Mitarbeiter>searchCriteria) throws MultipleResultException {
		Mitarbeiter mitarbeiter = null;
		try(MitarbeiterDao dao = new MitarbeiterDao();){
			// As with companies, all employees are loaded and filtered in memory: zero matches
			// return null, one returns that employee, and more throw MultipleResultException.
			List<? extends Mitarbeiter>allData = dao.getAll();
			List<? extends Mitarbeiter>filteredData = allData.stream()
				.filter(searchCriteria)
				.collect(Collectors.toList());
			if(filteredData.size() == 1){
				mitarbeiter = filteredData.get(0);
			}else if(filteredData.size() > 1){
				throw new MultipleResultException();
			}			
		}catch(MultipleResultException mre){
			// Sonderfall für Anwendungslogik
			throw mre;
		}catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim Laden der Mitarbeiterdaten." , e ,this);
			svEx.setId("1479298085988");
			throw svEx;
		}
		return mitarbeiter;
	}
	
	@Override
	public boolean saveMitarbeiter(Mitarbeiter mitarbeiter) {
		boolean success = false;
		try(MitarbeiterDao dao = new MitarbeiterDao();) {
			// New employees get a UUID and both dates; existing ones get only a fresh change date.
			if(mitarbeiter.getId() == null){
				// Erstellen
				// Setzen des Primärschlüssels
				mitarbeiter.setId(UUID.randomUUID().toString());
				mitarbeiter.setErfassungsDatum(new Date());
				mitarbeiter.setAenderungsDatum(new Date());
					
				dao.add(mitarbeiter);
			} else {
				// AendernDatum
				mitarbeiter.setAenderungsDatum(new Date());
				dao.update(mitarbeiter);
			}
			// Mitarbeiter aus dem Cache entfernen
			dao.getEntityManager().getEntityManagerFactory()
				.getCache()
				.evict(Mitarbeiter.class,mitarbeiter.getId());
			// The cache eviction above runs after add or update, so the id is already set even for
			// a new employee. Later reads then load the saved state from the database instead of a
			// copy held in the EntityManagerFactory's shared cache.
			success = true;
		} catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim Speichern der Mitarbeiterdaten." , e ,this);
			svEx.setId("1479298454119");
			throw svEx;
		}
		return success;
	}
	
	
	public boolean deleteAllMitarbeiter() {
		boolean dataDeleted = false;
		
		try(MitarbeiterDao dao = new MitarbeiterDao();){
			dataDeleted = dao.deleteAllMitarbeiter();
		}catch(Exception e){
			SvnetException svEx = new SvnetException("Fehler beim löschen aller Mitarbeiterdaten." , e ,this);
			svEx.setId("1494593731559");
			throw svEx;
		}
		
		// Mirrors deleteAllFormularFirma: extension rows are removed only after
		// deleteAllMitarbeiter reported true, and the result then comes from the extension delete.
		if(dataDeleted){
			try(MitarbeiterFvErweiterungDao mfeDao = new MitarbeiterFvErweiterungDao();){
				dataDeleted = mfeDao.deleteAll();
			}catch(Exception e){
				SvnetException svEx = new SvnetException("Fehler beim löschen der fachlichen Mitarbeiterdaten." , e ,this);
				svEx.setId("1494597026108");
				throw svEx;
			}
				
		}
		return dataDeleted;
	}
	
	
	public boolean deleteMitarbeiter(String mitarbeiterId) {
		boolean dataDeleted = false;
		
		// A null id returns false without opening any DAO.
		if(mitarbeiterId == null){
			return dataDeleted;
		}
		
		try(MitarbeiterDao dao = new MitarbeiterDao();){
			dataDeleted = dao.deleteMitarbeiter(mitarbeiterId);
		}catch(Exception e){
			SvnetException svEx = new SvnetException(String.format("Fehler beim Löschen von Mitarbeiterdaten zur ID = %s." , mitarbeiterId) , e ,this);
			svEx.setId("1527688198413");
			throw svEx;
		}
		
		// This employee's extension records are deleted only if deleting the employee row reported
		// true. For example, if no row was deleted, false is returned and the extensions stay.
		if(dataDeleted){
			try(MitarbeiterFvErweiterungDao mfeDao = new MitarbeiterFvErweiterungDao();){
				dataDeleted = mfeDao.deleteMitarbeiterFvErweiterung(mitarbeiterId);
			}catch(Exception e){
				SvnetException svEx = new SvnetException(String.format("Fehler beim Löschen von erw. Mitarbeiterdaten zur ID = %s." , mitarbeiterId) , e ,this);
				svEx.setId("1527688334343");
				throw svEx;
			}
				
		}
		
		return dataDeleted;
	}
		
	
	public List<Mitarbeiter> getMitarbeiterList(String filterStr) {
		List<Mitarbeiter> list = null;
		try(MitarbeiterDao dao = new MitarbeiterDao();) {
			// After the DAO applies the filter, each employee gets its company's name1 copied into
			// firmenname, so callers can show the company name without reading FormularFirma
			// themselves.
			list = dao.getMitarbeiterList(filterStr);
			
			// Publiziere Firmennamen
			list.forEach( m -> {				
				m.setFirmenname( m.getFormularFirma().getName1());
			});
			
			
		}catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim Laden der Mitarbeiterdaten." , e ,this);
			svEx.setId("1494592763590");
			throw svEx;
		}
		return list;
	}
	
	public MitarbeiterFvErweiterung getMitarbeiterFvErweiterung(String mitarbeiterId, String key){
		try(MitarbeiterFvErweiterungDao dao = new MitarbeiterFvErweiterungDao();){
			// Returning inside the try still closes the DAO before the caller gets the result; the
			// lookup uses both the employee id and the key.
			return dao.getByMitarbeiterAndKey(mitarbeiterId,key);
		} catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim Laden der erweiterten fachlichen Mitarbeiterdaten." , e ,this);
			svEx.setId("1479298717451");
			throw svEx;
		}		
	}

	public List<MitarbeiterFvErweiterung> getMitarbeiterFvErweiterungen(String mitarbeiterId) throws SvnetException {
		List<MitarbeiterFvErweiterung> mfeList = null;
		try(MitarbeiterFvErweiterungDao dao = new MitarbeiterFvErweiterungDao();){
			// Returns all extension records for one employee, as selected by the DAO.
			mfeList = dao.getMitarbeiterFvErweiterungen(mitarbeiterId);
		} catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim Laden der erweiterten fachlichen Mitarbeiterdaten." , e ,this);
			svEx.setId("1478166381516");
			throw svEx;
		}
		return mfeList;
	}

	
	public boolean saveMitarbeiterErweiterung(MitarbeiterFvErweiterung mfe) {
		boolean success = false;
		try(MitarbeiterFvErweiterungDao dao = new MitarbeiterFvErweiterungDao();) {
			// Follows the same rule as saveFirmaErweiterung: a UUID and a capture date only on
			// insert, and no dates touched on update.
			if(mfe.getId() == null){
				/// Erstellen
				// Setzen des Primärschlüssels
				mfe.setId(UUID.randomUUID().toString());
				mfe.setErfassungsDatum(new Date());
								
				dao.add(mfe);
			} else {
				dao.update(mfe);
			}
			success = true;
		} catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim Speichern der erweiterten fachlichen Mitarbeiterdaten." , e ,this);
			svEx.setId("1479299165523");
			throw svEx;
		}
		return success;
	}
	
}
