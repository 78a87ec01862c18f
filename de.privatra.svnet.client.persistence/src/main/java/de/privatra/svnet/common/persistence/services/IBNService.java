package de.privatra.svnet.common.persistence.services;

import de.privatra.svnet.common.persistence.model.IBn;

import java.util.List;

/**
 * IBNService.
 */
public interface IBNService {
	/**
	 * get
	 * @param betriebsnummer
	 *            Betriebsnummer of customer
	 * @param kennung
	 *            Gruppe of contact.
	 * @return Betriebsnummer.
	 */
	IBn getBn(String betriebsnummer, String kennung);

	/**
	 * get List of Betriebsnummern
	 * @param betriebsnummer
	 *            Betriebsnummer of customer
	 * @return List of IBn.
	 */
	List<? extends IBn> getList(String betriebsnummer);

	/**
	 * is Betriebsnummer a KK Betriebsnummer
	 * @param betriebsnummer
	 *            Betriebsnummer of customer
	 * @return true for KK Betriebsnummer, otherwise false.
	 */
	boolean isKassenBN(String betriebsnummer);

	/**
	 * is the address a DAV Email-Adresse
	 * @param mailAdresse
	 *            mailAdresse of customer
	 * @return true for DAV Mail-Adresse
	 */
	boolean isDavEmail(String mailAdresse);

	/**
	 * is the Betriebsnummer a KK Arbeitnehmer Betriebsnummer (Arbeitnehmerbetriebsnummer)
	 * @param betriebsnummer
	 *            Betriebsnummer of customer
	 * @return true for KK Arbeitnehmer Betriebsnummer
	 */
	boolean isKkArbAnt(String betriebsnummer);
}
