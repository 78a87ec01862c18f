/*
 * Package-private, Serializable contract for a status row: a Long key, the betriebsnummer, and the
 * dates for legitimation, activation, creation, validity end and the end of the
 * Vertrauensvorschuss.
 */
package de.privatra.svnet.common.persistence.model;

import java.io.Serializable;
import java.util.Date;

interface IPremiumstatus extends Serializable {

	Long getPremiumstatusRsn();

	void setPremiumstatusRsn(Long premiumstatusRsn);

	String getBetriebsnummer();

	void setBetriebsnummer(String betriebsnummer);

	Date getLegitimiertAm();

	void setLegitimiertAm(Date legitimiertAm);

	Date getAktiviertAm();

	void setAktiviertAm(Date aktiviertAm);

	Date getGueltigBis();

	void setGueltigBis(Date gueltigBis);

	Date getErstelltAm();

	void setErstelltAm(Date erstelltAm);

	Date getVertrauensvorschussEndetAm();

	void setVertrauensvorschussEndetAm(Date vertrauensvorschussEndetAm);

}
