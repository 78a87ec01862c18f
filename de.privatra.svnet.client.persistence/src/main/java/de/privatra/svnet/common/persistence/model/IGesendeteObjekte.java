/*
 * Accessor contract for the Beschaeftigungsbetrieb, Krankenkasse, Verfahren, send date and tan of
 * a sent item.
 */
package de.privatra.svnet.common.persistence.model;

import java.util.Date;

public interface IGesendeteObjekte {

	public String getBeschaeftigungsbetrieb();

	public void setBeschaeftigungsbetrieb(String beschaeftigungsbetrieb);

	public String getKrankenkasse();

	public void setKrankenkasse(String krankenkasse);

	/**
	 * Unlike IGesendeteMeldung, this contract also declares a setter for the send date.
	 */
	public Date getSendeDatum();

	public void setSendeDatum(Date sendeDatum);

	public int getTan();

	public void setTan(int tan);

	public String getVerfahren();

	public void setVerfahren(String verfahren);
}
