/*
 * Accessor contract for a numbered record with an active flag, bnr and bnrAn, a kurzBez and
 * address fields.
 */
package de.privatra.svnet.common.persistence.model;

public interface IBv {
	/**
	 * Because the number is a short, values stay within -32768 to 32767.
	 */
	short getNummer();

	void setNummer(final short value);

	boolean isAktiv();

	void setAktiv(final boolean value);

	String getBnr();

	void setBnr(final String value);

	String getBnrAn();

	void setBnrAn(final String value);

	String getDummy();

	void setDummy(final String value);

	String getHausNr();

	void setHausNr(final String value);

	String getKurzBez();

	void setKurzBez(final String value);

	String getOrt();

	void setOrt(final String value);

	String getPlz();

	void setPlz(final String value);

	String getStrasse();

	void setStrasse(final String value);
}
