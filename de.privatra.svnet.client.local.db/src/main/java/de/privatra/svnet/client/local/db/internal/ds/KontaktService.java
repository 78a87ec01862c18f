/*
 * Reads contacts from the local database through a KontaktDao and returns them as a new list typed
 * to IKontakt. A null filter loads every contact; any other value is handed to the DAO's filtered
 * query. Any failure, including one raised while closing the DAO, is rethrown as an SvnetException
 * with a fixed id.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.Kontakt;
import de.privatra.svnet.common.local.db.dao.KontaktDao;
import de.privatra.svnet.common.persistence.model.IKontakt;
import de.privatra.svnet.common.persistence.services.IKontaktService;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public class KontaktService implements IKontaktService {

	@Override
	@SneakyThrows
	public List<? extends IKontakt> getList(String aFilter) {

		try (KontaktDao dao = new KontaktDao()) {
			List<? extends Kontakt> dbKontakte;
			if (aFilter == null) {
				dbKontakte = dao.getList();
			} else {
				dbKontakte = dao.getList(aFilter);
			}

			// Copying into a concrete List<Kontakt> turns the wildcard-typed DAO result into a
			// list of its own, sized exactly to the result.
			List<Kontakt> kontakte = new ArrayList<>(dbKontakte.size());
			for (Kontakt kontakt : dbKontakte) {
				kontakte.add(kontakt);
			}
			return kontakte;
		} catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim Lesen der Kontakte aus der Datenbank.", e, this);
			svEx.setId("1461568048636");
			throw svEx;
		}
	}
}
