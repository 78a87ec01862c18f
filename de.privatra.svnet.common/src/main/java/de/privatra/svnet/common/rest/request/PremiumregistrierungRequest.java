/*
 * Request bean for premium registration. Besides the IRestRequest fields, it holds a bnr, a user
 * id, a mitVertrauensvorschuss flag, a list of PREMIUMREGISTRIERUNGSTATUS values and one
 * Premiumregistrierung. It has two constructors: an empty one and one that presets the Benutzer.
 * Everything else is set through setters without checks, and lists are stored by reference.
 */
package de.privatra.svnet.common.rest.request;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.PREMIUMREGISTRIERUNGSTATUS;
import de.privatra.svnet.common.persistence.model.Premiumregistrierung;

import java.util.List;

/**
 * Rest Request um Informationen zur Premiumregistrierung zu uebermitteln
 *
 */
public class PremiumregistrierungRequest implements IRestRequest {
	private String bnr;
	private Long benutzerId;
	/**
	 * Unlike the other request beans, this field is named benutzer, matching its accessors.
	 */
	private Benutzer benutzer;
	private String version;
	private String ipAdress;
	private String hash;
	/**
	 * This is a primitive, so it is false unless set.
	 */
	private boolean mitVertrauensvorschuss;
	private List<PREMIUMREGISTRIERUNGSTATUS> status;
	private Premiumregistrierung premiumregistrierung;
	private String data;
	private String origin;

	/**
	 * Declaring the Benutzer constructor removes Java's implicit default constructor, so this
	 * empty one is written out. Code that builds the bean through a no-argument constructor, such
	 * as Jackson, relies on it. All fields start null or false.
	 */
	public PremiumregistrierungRequest() {
	}

	/**
	 * This constructor sets only benutzer, e.g. new PremiumregistrierungRequest(b).getBenutzer()
	 * returns b while getBnr() and getStatus() return null.
	 */
	public PremiumregistrierungRequest(Benutzer benutzer) {
		this.benutzer = benutzer;
	}

	public String getBnr() {
		return bnr;
	}

	public void setBnr(String bnr) {
		this.bnr = bnr;
	}

	public Long getBenutzerId() {
		return benutzerId;
	}

	public void setBenutzerId(Long benutzerId) {
		this.benutzerId = benutzerId;
	}

	public boolean isMitVertrauensvorschuss() {
		return mitVertrauensvorschuss;
	}

	public void setMitVertrauensvorschuss(boolean mitVertrauensvorschuss) {
		this.mitVertrauensvorschuss = mitVertrauensvorschuss;
	}

	/**
	 * The getter returns the stored list itself, not a copy.
	 */
	public List<PREMIUMREGISTRIERUNGSTATUS> getStatus() {
		return status;
	}

	public void setStatus(List<PREMIUMREGISTRIERUNGSTATUS> status) {
		this.status = status;
	}

	public Premiumregistrierung getPremiumregistrierung() {
		return premiumregistrierung;
	}

	public void setPremiumregistrierung(Premiumregistrierung premiumregistrierung) {
		this.premiumregistrierung = premiumregistrierung;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public Benutzer getBenutzer() {
		return benutzer;
	}

	@Override
	public void setBenutzer(Benutzer benutzer) {
		this.benutzer = benutzer;
	}

	@Override
	public String getData() {
		return data;
	}

	@Override
	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String getIpAdress() {
		return ipAdress;
	}

	@Override
	public void setIpAdress(String ipAdress) {
		this.ipAdress = ipAdress;
	}

	@Override
	public String getHash() {
		return hash;
	}

	@Override
	public void setHash(String hash) {
		this.hash = hash;
	}

	@Override
	public String getOrigin() {
		return origin;
	}

	@Override
	public void setOrigin(String origin) {
		this.origin = origin;
	}
}
