/*
 * Accessor contract for a record keyed by an IBnPK of bnr and sorgart. It carries names, address
 * and e-mail fields, several further bnr strings, a validity date and the show, test and kkarbant
 * flags.
 */
package de.privatra.svnet.common.persistence.model;

import java.util.Date;

public interface IBn {
	IBnPK getId();

	void setId(final IBnPK id);

	String getAbschEmail();

	void setAbschEmail(final String value);

	Date getBnrGueltigBis();

	void setBnrGueltigBis(final Date value);

	String getDavBnr();

	void setDavBnr(final String value);

	String getDavEmail();

	void setDavEmail(final String value);

	String getEncBnr();

	void setEncBnr(final String value);

	String getKurzbez();

	void setKurzbez(final String value);

	String getNachflgBnr();

	void setNachflgBnr(final String value);

	String getName();

	void setName(final String value);

	String getName2();

	void setName2(final String value);

	boolean isShow();

	void setShow(final boolean value);

	boolean isTest();

	void setTest(final boolean value);

	String getOrt();

	void setOrt(final String value);

	String getPlz();

	void setPlz(final String value);

	String getStrasse();

	void setStrasse(final String value);

	/**
	 * This getter is named getKkarbant, not isKkarbant like the other flags, and implementations
	 * must use exactly this name.
	 */
	boolean getKkarbant();

	void setKkarbant(final boolean kkarbant);
}
