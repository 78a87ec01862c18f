/*
 * Plain mutable implementation of IMeldung that stores a form id, the form data as a JSON string,
 * and summary fields such as art, krankenkasse, storno, meldegrund, beginn, ende, the insured
 * person's names, meldejahr and abgerechneterMonat. No method here validates, parses or derives
 * anything. Each setter stores its argument unchanged, and each getter returns the stored value.
 */
package de.privatra.svnet.fv.common.model;

import de.privatra.svnet.common.persistence.model.IMeldung;

public class BaseFormular implements IMeldung {

	private String formId;
	/**
	 * Kept as the raw string. Nothing here keeps it consistent with the separate summary fields,
	 * so a caller that changes one must update the other itself.
	 */
	private String jsonDaten;

	private String art;
	private String beschaeftigungsbetrieb;
	private String krankenkasse;
	/**
	 * Primitive boolean, so a new instance reads as false until setStorno is called, while every
	 * String field starts as null.
	 */
	private boolean storno;
	private String meldegrund;
	/**
	 * beginn and ende are plain strings, and no date format or ordering between them is checked
	 * here.
	 */
	private String beginn;
	private String ende;
	private String versicherterName;
	private String versicherterVorname;
	private String meldejahr;
	private String abgerechneterMonat;

	@Override
	public String getFormId() {
		return formId;
	}

	@Override
	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getJsonDaten() {
		return jsonDaten;
	}

	@Override
	public void setJsonDaten(String jsonDaten) {
		this.jsonDaten = jsonDaten;
	}

	public String getMeldegrund() {
		return meldegrund;
	}

	@Override
	public void setMeldegrund(String meldegrund) {
		this.meldegrund = meldegrund;
	}

	@Override
	public String getArt() {
		return art;
	}

	@Override
	public void setArt(String art) {
		this.art = art;
	}

	public String getKrankenkasse() {
		return krankenkasse;
	}

	@Override
	public void setKrankenkasse(String krankenkasse) {
		this.krankenkasse = krankenkasse;
	}

	public boolean getStorno() {
		return storno;
	}

	@Override
	public void setStorno(boolean storno) {
		this.storno = storno;
	}

	public String getBeschaeftigungsbetrieb() {
		return beschaeftigungsbetrieb;
	}

	@Override
	public void setBeschaeftigungsbetrieb(String beschaeftigungsbetrieb) {
		this.beschaeftigungsbetrieb = beschaeftigungsbetrieb;
	}

	public String getBeginn() {
		return beginn;
	}

	@Override
	public void setBeginn(String beginn) {
		this.beginn = beginn;
	}

	public String getEnde() {
		return ende;
	}

	@Override
	public void setEnde(String ende) {
		this.ende = ende;
	}

	public String getVersicherterName() {
		return versicherterName;
	}

	/**
	 * The parameter is named differently, but the value is stored in versicherterName.
	 */
	@Override
	public void setVersicherterName(String name) {
		this.versicherterName = name;
	}

	public String getVersicherterVorname() {
		return versicherterVorname;
	}

	@Override
	public void setVersicherterVorname(String vorname) {
		this.versicherterVorname = vorname;
	}

	public String getMeldejahr() {
		return meldejahr;
	}

	@Override
	public void setMeldejahr(String meldejahr) {
		this.meldejahr = meldejahr;
	}

	public String getAbgerechneterMonat() {
		return abgerechneterMonat;
	}

	@Override
	public void setAbgerechneterMonat(String abgerechneterMonat) {
		this.abgerechneterMonat = abgerechneterMonat;
	}

}
