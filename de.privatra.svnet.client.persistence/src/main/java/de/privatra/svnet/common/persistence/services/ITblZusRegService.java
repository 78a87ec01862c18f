package de.privatra.svnet.common.persistence.services;

public interface ITblZusRegService {

	/**
	 * Checks whether zusatzUser is additionally registered under the main user's Betriebsnummer
	 * for the given verfahren and e-mail.
	 */
	boolean isBenutzerZusatzregistriert(String bnrHauptUser, String zusatzUser, String verfahrenId, String userEmail);

	/**
	 * BN eines registrierten Benutzers liefern.
	 *
	 * @param userName
	 *            Username
	 * @param verfahrenId
	 *            Verfahren, setzt sich aus Komponente (suB, KS) und Rolle (AG, IO, AN, IV) zusammen {@link Verfahren} {@link Verfahren#getId()}
	 * @param user
	 *            user e-mail
	 * @return leer, wenn nicht vorhanden; BNR, wenn vorhanden
	 */
	String getBnrVonZusatzRegBnr(String userName, String verfahrenId, String user);
}
