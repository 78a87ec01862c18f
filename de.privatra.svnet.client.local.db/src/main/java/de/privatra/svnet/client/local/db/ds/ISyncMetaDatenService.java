package de.privatra.svnet.client.local.db.ds;

import de.privatra.svnet.common.persistence.model.ISyncMetaDaten;

import java.util.List;

/**
 * Zugriff auf die Sync-Metadaten.
 */
public interface ISyncMetaDatenService {

	/**
	 * Liest die Daten der Tabelle SYNCMETADATEN aus.
	 * 
	 * @return
	 */
	List<? extends ISyncMetaDaten> getList();
	
	
	/**
	 * Speichert Änderung der Daten.
	 * 
	 * @param syncMetaDaten
	 * @return
	 */
	boolean save(ISyncMetaDaten syncMetaDaten);
}
