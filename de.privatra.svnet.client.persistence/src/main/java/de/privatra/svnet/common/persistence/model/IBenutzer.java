package de.privatra.svnet.common.persistence.model;

import java.util.Date;

/**
 * Stores the password together with a salt. Write it only through the setPasswordFromPlain
 * methods, not by setting the stored value directly.
 */
public interface IBenutzer {
	Long getBenutzerId();

	void setBenutzerId(final Long value);

	String getBnr();

	void setBnr(final String value);

	String getName();

	void setName(final String value);

	String getEmail();

	void setEmail(final String value);

	String getPasswort();

	void setPasswort(final String value);

	boolean isVerwalter();

	void setVerwalter(final boolean value);

	Date getAccept();

	void setAccept(Date accept);

	Date getGesendet();

	void setGesendet(Date gesendet);

	Date getGeprueft();

	void setGeprueft(Date geprueft);

	String getSalt();

	void setSalt(String salt);

	void setFrei(String frei);

	String getFrei();

	void setAngelegt(Date angelegt);

	Date getAngelegt();

	void setRolle(String rolle);

	String getRolle();

	void setVorname(String vorname);

	String getVorname();

	void setNachname(String nachname);

	String getNachname();

	void setTelefonpasswort(String telefonpasswort);

	String getTelefonpasswort();

	void setPremiumfreischaltung(String premiumfreischaltung);

	String getPremiumfreischaltung();

	void setActCode(String actCode);

	String getActCode();

	/**
	 * Setzt das Passwort des Benutzers.
	 * Hierbei wird das Passwort aus dem Klartextpasswort erzeugt.
	 */
	void setPasswordFromPlain(String klartextPasswort) throws Exception;

	/**
	 * Setzt das Passwort aus dem Klartextpasswort, ohne ein neues Salt zu erzeugen.
	 */
	void setPasswordFromPlainWithoutNewSalt(String klartextPasswort) throws Exception;
	
	/**
	 * Checks a plaintext candidate against the stored password and salt. It may throw, so callers
	 * must handle the exception.
	 */
	boolean isPasswordValid(String klartext) throws Exception;

	/**
	 * Gibt das Klartextpasswort zurück
	 * 
	 * @deprecated sollte nicht benutzt werden
	 */
	@Deprecated
	String getKlartextPasswort();

	/**
	 * Setzt das Klartextpasswort.
	 * 
	 * @deprecated sollte nicht benutzt werden
	 */
	@Deprecated
	void setKlartextPasswort(String klartextPasswort);
}
