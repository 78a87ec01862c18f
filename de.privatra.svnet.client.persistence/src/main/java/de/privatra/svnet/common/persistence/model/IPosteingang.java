/*
 * Get/set contract for an inbox entry: numbers such as bbnr, kasseBNR, regBN and versNr, subject
 * and text, receipt date plus a formatted string view, transnr and lfdnr, guid, typ, pdf and an
 * untyped attachment; Posteingang implements it.
 */
package de.privatra.svnet.common.persistence.model;

import java.util.Date;

public interface IPosteingang {

	Object getAttachment();

	void setAttachment(Object uv);

	String getBbnr();

	void setBbnr(String bbnr);

	String getBetreff();

	void setBetreff(String betreff);

	Date getEingangsdatum();

	void setEingangsdatum(Date eingangsdatum);

	String getEingangsdatumStr();

	String getKasseBNR();

	void setKasseBNR(String kasseBNR);

	String getKassename();

	void setKassename(String kassename);

	String getNachricht();

	void setNachricht(String nachricht);

	String getName();

	void setName(String name);

	String getRegBN();

	void setRegBN(String regBN);

	Integer getTransnr();

	void setTransnr(Integer transnr);

	String getUid();

	void setUid(String uid);

	Integer getLfdnr();

	void setLfdnr(Integer lfdnr);

	String getVerfahren();

	void setVerfahren(String verfahren);

	String getVersNr();

	void setVersNr(String versNr);

	String getGuid();

	void setGuid(String guId);

	String getTyp();

	void setTyp(String typ);

	String getPdf();

	void setPdf(String pdf);

	/**
	 * Case-sensitive substring test on the subject: a null subject gives false, "Fehler im
	 * Versand" gives true, and lower-case "fehler" gives false.
	 */
	default boolean betreffContainsFehler() {
		
		final String betreff = getBetreff();

		return betreff != null ? betreff.contains("Fehler") : false;
	};

}
