/*
 * Get/set contract for a report that keeps raw JSON in jsonDaten beside separate fields such as
 * art, Krankenkasse, meldegrund and insured person; storno is a primitive boolean and can never be
 * null.
 */
package de.privatra.svnet.common.persistence.model;

public interface IMeldung {

	String getJsonDaten();

	void setJsonDaten(String jsonDaten);

	String getArt();

	void setArt(String art);

	boolean getStorno();

	void setStorno(boolean storno);

	String getKrankenkasse();

	void setKrankenkasse(String krankenkasse);

	String getMeldegrund();

	void setMeldegrund(String meldegrund);

	/**
	 * beginn, ende, meldejahr and abgerechneterMonat are plain strings, so any date or number
	 * format is up to implementations and callers.
	 */
	String getBeginn();

	void setBeginn(String beginn);

	String getEnde();

	void setEnde(String ende);

	String getVersicherterName();

	void setVersicherterName(String versicherterName);

	String getVersicherterVorname();

	void setVersicherterVorname(String versicherterVorname);

	String getBeschaeftigungsbetrieb();

	void setBeschaeftigungsbetrieb(String beschaeftigungsbetrieb);

	String getFormId();

	void setFormId(String formId);

	String getMeldejahr();

	void setMeldejahr(String jahr);

	String getAbgerechneterMonat();

	void setAbgerechneterMonat(String abgerechneterMonat);

}
