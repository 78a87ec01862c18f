package de.privatra.svnet.client.local.db.ds;

import de.privatra.svnet.common.persistence.model.Firma;

/**
 * Allgemeine Methoden um mit der Datenbank zu kommunizieren.
 */
public interface ILocalLoginService {

	/**
	 * Speichert ein Firmenobjekt in der Datenbank.
	 * 
	 * @param firma
	 * @return
	 */
	boolean saveFirma(Firma firma);
	
	/**
	 * Liest Daten zu einer Firma aus der Datenbank.
	 * @param firmenId
	 * @return
	 */
	Firma getFirma(String firmenId);
		
}
