/*
 * Plain in-memory holder, not a JPA entity, for a sent message: the form values also found on
 * drafts plus an int tan, a send date, PDF bytes and a flag for an error response. It implements
 * both IGesendeteObjekte and IGesendeteMeldung. Every member is a direct field accessor except the
 * verfahren pair, which maps onto art.
 */
package de.privatra.svnet.common.local.db;

import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.persistence.model.IGesendeteObjekte;

import java.util.Date;

public class GesendeteObjekte implements IGesendeteObjekte, IGesendeteMeldung {

	private String beschaeftigungsbetrieb;
	private String krankenkasse;
	/**
	 * Primitive int, so an unset tan reads as 0.
	 */
	private int tan;
	private String art;
	private boolean storno;
	private String jsonDaten;
	private String ende;
	private String beginn;
	private String versicherterVorname;
	private String versicherterName;
	private String abgerechneterMonat;
	private String meldejahr;
	private String formId;
	private String meldegrund;
	private Date sendeDatum;
	/**
	 * The array is stored and returned as given without copying, so later changes to it by the
	 * caller show through.
	 */
	private byte[] pdf;
	/**
	 * Defaults to false until setHasFehlerRueckmeldung is called.
	 */
	private boolean hasFehlerRueckmeldung;

	@Override
	public String getBeschaeftigungsbetrieb() {
		return this.beschaeftigungsbetrieb;
	}

	public void setBeschaeftigungsbetrieb(String beschaeftigungsbetrieb) {
		this.beschaeftigungsbetrieb = beschaeftigungsbetrieb;
	}

	public String getJsonDaten() {
		return jsonDaten;
	}

	public void setJsonDaten(String jsonDaten) {
		this.jsonDaten = jsonDaten;
	}

	public String getArt() {
		return art;
	}

	public void setArt(String art) {
		this.art = art;
	}

	public boolean getStorno() {
		return storno;
	}

	public void setStorno(boolean storno) {
		this.storno = storno;
	}

	public String getKrankenkasse() {
		return krankenkasse;
	}

	public void setKrankenkasse(String krankenkasse) {
		this.krankenkasse = krankenkasse;
	}

	public String getMeldegrund() {
		return meldegrund;
	}

	public void setMeldegrund(String meldegrund) {
		this.meldegrund = meldegrund;
	}

	public String getBeginn() {
		return beginn;
	}

	public void setBeginn(String beginn) {
		this.beginn = beginn;
	}

	public String getEnde() {
		return ende;
	}

	public void setEnde(String ende) {
		this.ende = ende;
	}

	@Override
	public String getVersicherterName() {
		return versicherterName;
	}

	public void setVersicherterName(String name) {
		this.versicherterName = name;
	}

	@Override
	public String getVersicherterVorname() {
		return versicherterVorname;
	}

	public void setVersicherterVorname(String vorname) {
		this.versicherterVorname = vorname;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getMeldejahr() {
		return meldejahr;
	}

	public void setMeldejahr(String meldejahr) {
		this.meldejahr = meldejahr;
	}

	public String getAbgerechneterMonat() {
		return abgerechneterMonat;
	}

	public void setAbgerechneterMonat(String abgerechneterMonat) {
		this.abgerechneterMonat = abgerechneterMonat;
	}

	/**
	 * Named without a get or is prefix, so JavaBeans introspection does not report it as a
	 * property.
	 */
	public boolean hasFehlerRueckmeldung() {
		return hasFehlerRueckmeldung;
	}

	public void setHasFehlerRueckmeldung(boolean exists) {
		this.hasFehlerRueckmeldung = exists;
	}

	public int getTan() {
		return this.tan;
	}

	public void setTan(int transNr) {
		this.tan = transNr;
	}
	
	public byte[] getPdf() {
		return pdf;
	}

	public void setPdf(byte[] pdf) {
		this.pdf = pdf;
	}

	public Date getSendeDatum() {
		return sendeDatum;
	}

	public void setSendeDatum(Date sendeDatum) {
		this.sendeDatum = sendeDatum;
	}
	
	/**
	 * Returns art, so getVerfahren and getArt always give the same value.
	 */
	public String getVerfahren() {
		return getArt();
	}
	
	/**
	 * Empty body: the argument is discarded and art keeps whatever setArt stored.
	 */
	public void setVerfahren(String verfahren) {
		
	}
}
