/*
 * Get/set contract for an IUV row keyed by IUvPk, that is bnrUv plus gueltigAb, holding name and
 * address, gueltigBis, bNrNachf, uvTNr, and two boolean flags.
 */
package de.privatra.svnet.common.persistence.model;

import java.util.Date;

public interface IUV {

	IUvPk getId();

	void setId(IUvPk id);

	boolean getGTSFremdArtig();

	void setGTSFremdArtig(boolean gTSFremdArtig);

	String getBNrNachf();

	void setBNrNachf(String bNrNachf);

	String getUvTNr();

	void setUvTNr(String uvTNr);

	Date getGueltigBis();

	void setGueltigBis(Date gueltigBis);

	/**
	 * mNrMinLen and mNrMaxLen are short length bounds that go with zulZeichen; the interface
	 * enforces none of them.
	 */
	short getMNrMaxLen();

	void setMNrMaxLen(short mNrMaxLen);

	short getMNrMinLen();

	void setMNrMinLen(short mNrMinLen);

	String getName();

	void setName(String name);

	String getOrt();

	void setOrt(String ort);

	String getPlz();

	void setPlz(String plz);

	String getStr();

	void setStr(String str);

	String getZulZeichen();

	void setZulZeichen(String zulZeichen);

	boolean getTeilnahmeElektrLohnNachw();

	void setTeilnahmeElektrLohnNachw(boolean teilnahmeElektrLohnNachw);

}
