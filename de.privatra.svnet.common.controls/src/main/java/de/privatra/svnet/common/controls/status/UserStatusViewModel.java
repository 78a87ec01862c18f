/*
 * Serializable data holder for the user status section. StatusViewController fills it in
 * getUserStatusViewModel and setDataToView, and StatusViewToolbarController reads the user's role
 * from it.
 */
package de.privatra.svnet.common.controls.status;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.Premiumregistrierung;
import de.privatra.svnet.common.persistence.model.Premiumstatus;

import java.io.Serializable;

public class UserStatusViewModel implements Serializable {

	private static final long serialVersionUID = 4610076330239986957L;

	/**
	 * Count taken as text directly from the message-count service response data.
	 */
	private String anzahlMeldungen;

	/**
	 * Null whenever premiumAktive is false, because the parameter is read only in the active case.
	 */
	private String maxMeldungen;

	private Benutzer benutzer;

	private String firmenName;

	/**
	 * Set from the REST responses in the user status branch and may be null there.
	 */
	private Premiumstatus premiumstatus;

	private Premiumregistrierung premiumregistrierung;

	/**
	 * Whole days until the premiumstatus validity end, truncated toward zero and negative after
	 * expiry; null when premiumstatus is null.
	 */
	private String restTage;

	private boolean premiumAktive;

	/**
	 * Set only when the last-registration request returned data; otherwise it stays null.
	 */
	private Premiumregistrierung lastPremiumregistrierungForBnr;

	public String getAnzahlMeldungen() {
		return anzahlMeldungen;
	}

	public void setAnzahlMeldungen(String anzahlMeldungen) {
		this.anzahlMeldungen = anzahlMeldungen;
	}

	public String getMaxMeldungen() {
		return maxMeldungen;
	}

	public void setMaxMeldungen(String maxMeldungen) {
		this.maxMeldungen = maxMeldungen;
	}

	public Benutzer getBenutzer() {
		return benutzer;
	}

	public void setBenutzer(Benutzer benutzer) {
		this.benutzer = benutzer;
	}

	public String getFirmenName() {
		return firmenName;
	}

	public void setFirmenName(String firmenName) {
		this.firmenName = firmenName;
	}

	public Premiumstatus getPremiumstatus() {
		return premiumstatus;
	}

	public void setPremiumstatus(Premiumstatus premiumstatus) {
		this.premiumstatus = premiumstatus;
	}

	public Premiumregistrierung getPremiumregistrierung() {
		return premiumregistrierung;
	}

	public void setPremiumregistrierung(Premiumregistrierung premiumregistrierung) {
		this.premiumregistrierung = premiumregistrierung;
	}

	public String getRestTage() {
		return restTage;
	}

	public void setRestTage(String restTage) {
		this.restTage = restTage;
	}

	public boolean isPremiumAktive() {
		return premiumAktive;
	}

	public void setPremiumAktive(boolean premiumAktive) {
		this.premiumAktive = premiumAktive;
	}

	public void setLastPremiumregistrierungForBnr(Premiumregistrierung lastPremiumregistrierungForBnr) {
		this.lastPremiumregistrierungForBnr = lastPremiumregistrierungForBnr;
	}

	public Premiumregistrierung getLastPremiumregistrierungForBnr() {
		return lastPremiumregistrierungForBnr;
	}

}
