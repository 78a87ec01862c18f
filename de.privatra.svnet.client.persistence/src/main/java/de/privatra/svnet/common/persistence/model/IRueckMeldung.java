/*
 * Get/set contract for a returned message with a composite IRueckMeldungPk id, boolean flags for
 * deleted, hint, must-process and send-to-firma, and fetch, receive and first/last send
 * timestamps. It also holds processing state, bereich, a send counter, error number and text, and
 * processing remarks.
 */
package de.privatra.svnet.common.persistence.model;

import java.sql.Timestamp;

public interface IRueckMeldung {

	IRueckMeldungPk getId();

	void setId(IRueckMeldungPk id);

	boolean getBitDeleted();

	void setBitDeleted(boolean bitDeleted);

	boolean getBitIsHinweis();

	void setBitIsHinweis(boolean bitIsHinweis);

	boolean getBitMustProc();

	void setBitMustProc(boolean bitMustProc);

	boolean getBitSendToFirma();

	void setBitSendToFirma(boolean bitSendToFirma);

	/**
	 * Timestamps use java.sql.Timestamp rather than Date, which adds a nanosecond part.
	 */
	Timestamp getDtFetched();

	void setDtFetched(Timestamp dtFetched);

	Timestamp getDtReceived();

	void setDtReceived(Timestamp dtReceived);

	Timestamp getDtSendFirst();

	void setDtSendFirst(Timestamp dtSendFirst);

	Timestamp getDtSendLast();

	void setDtSendLast(Timestamp dtSendLast);

	short getNBereich();

	void setNBereich(short nBereich);

	short getNProcState();

	void setNProcState(short nProcState);

	/**
	 * nSendTrys is a short, so the counter holds at most 32767.
	 */
	short getNSendTrys();

	void setNSendTrys(short sendTrys);

	String getSErrDesc();

	void setSErrDesc(String sErrorDesc);

	String getSErrNo();

	void setSErrNo(String sErrorNo);

	String getSProcFrom();

	void setSProcFrom(String sProcFrom);

	String getSProcRemark();

	void setSProcRemark(String sProcRemark);

}
