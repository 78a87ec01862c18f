/*
 * Caches company data in the local database, keyed by Bn number. save inserts a new row or copies
 * address fields onto the row already stored under that number, and getFirmaByBnr reads it back.
 * Both methods run their work in a transaction on the inherited entity manager and roll back on
 * failure.
 */
package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.Firma;
import de.privatra.svnet.db.common.DAO;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirmaDao extends DAO<Firma> {

	private static final Logger LOG = LoggerFactory.getLogger(FirmaDao.class);
	
	public FirmaDao() throws Exception {
		super("pu-local");
	}
	
	public boolean save(Firma firma) {
		getEntityManager().getTransaction().begin();
		boolean success = false;
		try {
			TypedQuery<Firma> query = getEntityManager().createNamedQuery("Firma.findByBnr", Firma.class);
			query.setParameter("bnr", firma.getBnr());
			List<Firma> result = query.getResultList();
			// A new company gets a random UUID as id and the current time as capture date.
			if (result.isEmpty()) {
				firma.setId(UUID.randomUUID().toString());
				firma.setErfassungsDatum(new Date());
				getEntityManager().persist(firma);
			} else {
				// If several rows share the number, only the first is updated, and only house
				// number, three name lines, city, postcode and street are copied.
				Firma firmaLokal = result.get(0);
				firmaLokal.setHausnr(firma.getHausnr());
				firmaLokal.setName1(firma.getName1());
				firmaLokal.setName2(firma.getName2());
				firmaLokal.setName3(firma.getName3());
				firmaLokal.setOrt(firma.getOrt());
				firmaLokal.setPlz(firma.getPlz());
				firmaLokal.setStrasse(firma.getStrasse());
				firmaLokal.setAenderungsDatum(new Date());
				// firmaLokal came from the query and is already managed, so its changes are
				// written at commit.
				getEntityManager().persist(firmaLokal);
			}
			success = true;
			getEntityManager().getTransaction().commit();		
		} catch(Exception e) {
			LOG.error("Fehler beim Speichern der Firmendaten in der lokalen Datenbank.", e);
			// The check avoids calling rollback on a transaction that is no longer active, for
			// example after a failed commit.
			if (getEntityManager().getTransaction().isActive())
				getEntityManager().getTransaction().rollback();
			SvnetException svEx = new SvnetException("Fehler beim Speichern der Firmendaten in der lokalen Datenbank.", e, this);
			svEx.setId("1474622783176");
			// Failures are wrapped in an SvnetException with a fixed id, so the method never
			// returns false; any normal return is true.
			throw svEx;
		}
		
		return success;
	}

	/**
	 * Sucht in der lokalen Datenbank, in der die Firmendaten der Bn's gecached werden, nach den Daten der Firma unter der angegebenen BN.
	 * @param bnr
	 * @return Die gefundenen Bn-Daten oder {@code null}, wenn unter der angegebenen BN in der lokalen Datenbank keine Firma gefunden wurde.
	 */
	public Firma getFirmaByBnr(String bnr) {
		// begin throws IllegalStateException if a transaction is already active on this entity
		// manager, so this must not be called inside another one.
		getEntityManager().getTransaction().begin();
		Firma firma = null;
		try {
			LOG.info("Datenbankverbindung offen: {}", getEntityManager().isOpen());
			TypedQuery<Firma> query = getEntityManager().createNamedQuery("Firma.findByBnr", Firma.class);
			query.setParameter("bnr", bnr);
			List<Firma> result = query.getResultList();
			// The first match is returned, or null when none exists.
			if (!result.isEmpty())
				firma = result.get(0);
			getEntityManager().getTransaction().commit();
		} catch(Exception e) {
			if (getEntityManager().getTransaction().isActive())
				getEntityManager().getTransaction().rollback();
			// Unlike save, the original exception is rethrown unwrapped after the rollback.
			throw e;
		}
		return firma;
	}
}
