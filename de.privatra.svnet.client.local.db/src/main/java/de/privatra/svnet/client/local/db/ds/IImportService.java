package de.privatra.svnet.client.local.db.ds;

import com.fasterxml.jackson.databind.JsonNode;

import de.privatra.svnet.client.local.db.ImportStatus;

/**
 * Diese Schnittstelle stellt die Funktionalitaet fuer die Datenmigration zur Verfuegung.
 *
 */
public interface IImportService {

	/**
	 * Bereitet die Migration vor. Die Daten, die vor der Migration evtl. vorhanden sind, werden geloescht.
	 *
	 * @return true, wenn alle Daten geloescht werden konnten, sonst false
	 */
	boolean prepare();
	
	/**
	 * @param firmaId Id der Firma, der die Meldungen zugeordnet werden
	 * @param meldungenData JsonNode der Meldungsdaten
	 * @return Status des Imports in der Datenbank
	 */
	ImportStatus importMeldungen(String firmaId, JsonNode meldungenData);

	/**
	 * @param firmaData JsonNode der Firmendaten
	 * @param mitarbeiterData JsonNode der Mitarbeiterdaten
	 * @return Status des Imports in der Datenbank
	 */
	ImportStatus importFirmendaten(JsonNode firmaData, JsonNode mitarbeiterData);
}
