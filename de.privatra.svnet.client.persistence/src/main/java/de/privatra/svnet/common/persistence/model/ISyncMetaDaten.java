/*
 * Pairs a typ string with an aenderungsDatum change date, both settable.
 */
package de.privatra.svnet.common.persistence.model;

import java.util.Date;

public interface ISyncMetaDaten {

	String getTyp();

	void setTyp(String typ);

	Date getAenderungsDatum();

	void setAenderungsDatum(Date aenderungsDatum);

}
