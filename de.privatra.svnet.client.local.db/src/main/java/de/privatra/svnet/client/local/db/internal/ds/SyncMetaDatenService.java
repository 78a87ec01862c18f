/*
 * Reads and stores synchronisation metadata in the local database through a SyncMetaDatenDao
 * opened and closed per call. save works as an upsert keyed on the type of the metadata. Failures
 * in either method are wrapped in an SvnetException with a fixed id and rethrown.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.svnet.client.local.db.ds.ISyncMetaDatenService;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.SyncMetaDaten;
import de.privatra.svnet.common.local.db.dao.SyncMetaDatenDao;
import de.privatra.svnet.common.persistence.model.ISyncMetaDaten;

import java.util.List;

import lombok.SneakyThrows;

public class SyncMetaDatenService implements ISyncMetaDatenService {

	/**
	 * {@inheritDoc}
	 */
	@SneakyThrows
	public List<? extends ISyncMetaDaten> getList() {
		try (SyncMetaDatenDao dao = new SyncMetaDatenDao()) {
			return dao.getAll();
		} catch (Exception ex) {
			SvnetException svEx = new SvnetException("Fehler beim auslesen der Synchronisations-Metadaten.", ex, this);
			svEx.setId("1460616742515");
			throw svEx;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@SneakyThrows
	public boolean save(ISyncMetaDaten metaDaten) {
		boolean success = false;
		try (SyncMetaDatenDao dao = new SyncMetaDatenDao()) {
			// The lookup by type decides between insert and update. An insert stores the passed
			// object itself, so it must be a SyncMetaDaten. An update copies only the change date
			// onto the stored entity.
			SyncMetaDaten dbEntity = dao.getDbEntity(metaDaten.getTyp());
			if (dbEntity == null) {
				dao.add((SyncMetaDaten) metaDaten);
			} else {
				dbEntity.setAenderungsDatum(metaDaten.getAenderungsDatum());
				dao.update(dbEntity);
			}
			// Set only after add or update returns; errors throw instead, so a caller never
			// receives false.
			success = true;
		} catch (Exception ex) {
			SvnetException svEx = new SvnetException("Fehler beim speichern von Synchronisations-Metadaten.", ex, this);
			svEx.setId("1460715328189");
			throw svEx;
		}
		return success;
	}
}
