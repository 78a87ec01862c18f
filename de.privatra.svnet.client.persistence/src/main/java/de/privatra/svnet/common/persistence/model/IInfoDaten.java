/*
 * Get/set contract for an info record: a change date, a vonDatum to bisDatum validity window,
 * short status and typ codes, and the bereich, info and titel texts, with no logic or checks.
 */
package de.privatra.svnet.common.persistence.model;

import java.util.Date;

public interface IInfoDaten {

	Date getAenderungsDatum();

	void setAenderungsDatum(Date aenderungsDatum);

	Date getVonDatum();

	void setVonDatum(Date vonDatum);

	Date getBisDatum();

	void setBisDatum(Date bisDatum);

	short getStatus();

	void setStatus(short status);

	short getTyp();

	void setTyp(short typ);

	String getBereich();

	void setBereich(String bereich);

	String getInfo();

	void setInfo(String info);

	String getTitel();

	void setTitel(String titel);

}
