package de.privatra.svnet.common.persistence.services;

import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.persistence.model.IGesendeteObjekte;

import java.util.List;

/**
 * Interface for Meldungen.
 */
public interface IMeldungService {

	/**
	 * Check if a specific Meldung is available on the persistence.
	 *
	 * @param msgId
	 *            - MeldungsId of the Meldung
	 * @return true if an entity for this id exists on the persistence, false otherwise
	 */
	boolean isAvailable(int msgId);

	/**
	 * Read the meldung from the persistence.
	 *
	 * @param msgId
	 *            - MeldungsId of the Meldung
	 * @return the Meldung from the persistence
	 */
	IGesendeteMeldung getMeldung(int msgId);

	/**
	 * Read meldungen from the persistence.
	 *
	 * @param betriebsnummer
	 *            - cBNR of the user
	 * @param verfahrenId
	 *            - Identifier of the verfahren
	 * @return list of gesendete Meldungen
	 */
	List<IGesendeteMeldung> getMeldungen(String betriebsnummer, String verfahrenId);

	/**
	 * Save gesendete Meldungen with the payload data.
	 *
	 * @param gesendetVon
	 *            - userId which has executed the action
	 * @param senderAdresse
	 *            - emailAdresse of the sender
	 * @param empfaengerAdresse
	 *            - emailAdresse of the receiver
	 * @param betreff
	 *            - subject of the email
	 * @param versendeteDaten
	 *            - data attachment
	 * @return Meldungen if saving process could be successful otherwise null
	 */
	IGesendeteMeldung save(int gesendetVon, String senderAdresse, String empfaengerAdresse, String betreff, byte[] versendeteDaten);

	/**
	 * Save gesendete Meldungen.
	 *
	 * @param meldung
	 *            - data to save
	 * @return true if save process successful, false otherwise
	 */
	boolean save(IGesendeteMeldung meldung);

	/**
	 * Delete all gesendete Meldungen.
	 *
	 * @return true if delete process successful, false otherwise
	 */
	boolean deleteMeldungen();

	/**
	 * List gesendete Objekte of an user.
	 *
	 * @param bnrFirma
	 *            - user identifier
	 * @param verfahrenId
	 *            - supported by a special component
	 * @param sortierungSpalte
	 *            - column to sort by
	 * @param filterText
	 *            - filter text
	 * @param aufsteigend
	 *            - sorting order
	 * @param start
	 *            - offset of the list
	 * @param anzahl
	 *            - limit of the list
	 * @return List<? extends IGesendeteObjekte>
	 */
	List<? extends IGesendeteObjekte> getGesendeteObjekteList(String bnrFirma, String verfahrenId, String sortierungSpalte,
			String filterText, boolean aufsteigend, int start, int anzahl);

	/**
	 * Gets count for gesendeteObjekte List table.
	 *
	 * @param bnrFirma
	 *            - user identifier
	 * @param verfahrenId
	 *            - supported by a special component
	 * @param filterText
	 *            - filter text
	 * @return count for gesendetenObjekte List table
	 */
	long getListCount(String bnrFirma, String verfahrenId, String filterText);

	/**
	 * Reads the data attachment of an Meldung.
	 *
	 * @param msgId
	 *            - MeldungsId of the Meldung
	 * @return xml data - StringMsg
	 */
	String getData(int msgId);
}
