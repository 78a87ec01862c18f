/*
 * Request bean carrying user data. Besides the IRestRequest fields (hash, data, version, user, IP
 * address and origin), it holds registration input, a login, a bnr, a company-deletion flag and a
 * user id. All state sits in private fields behind getters and setters without checks. Each value
 * is whatever the sender set, object fields are null if unset, and firmaLoeschen defaults to
 * false.
 */
package de.privatra.svnet.common.rest.request;

import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.persistence.model.Benutzer;

/**
 * Rest Request um Informationen zum Benutzer zu uebermitteln
 *
 */
public class BenutzerRequest implements IRestRequest {
	private UserInputData userInputForRegData;
	private String login;
	private String bnr;
	/**
	 * This is a primitive, so it reads false when the sender leaves it out.
	 */
	private boolean firmaLoeschen;
	/**
	 * This is a wrapper type, so it stays null when no id is given rather than becoming 0.
	 */
	private Long benutzerId;
	/**
	 * This field backs getBenutzer and setBenutzer, so accessor-based mappers expose it as the
	 * property benutzer, not user.
	 */
	private Benutzer user;
	private String version;
	/**
	 * The ipAdress accessors override IRestRequest, so renaming the property also requires
	 * changing the interface.
	 */
	private String ipAdress;
	private String hash;
	private String data;
	private String origin;

	public UserInputData getUserInputForRegData() {
		return userInputForRegData;
	}

	public void setUserInputForRegData(UserInputData userInputForRegData) {
		this.userInputForRegData = userInputForRegData;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getBnr() {
		return bnr;
	}

	public void setBnr(String bnr) {
		this.bnr = bnr;
	}

	public boolean isFirmaLoeschen() {
		return firmaLoeschen;
	}

	public void setFirmaLoeschen(boolean firmaLoeschen) {
		this.firmaLoeschen = firmaLoeschen;
	}

	public Long getBenutzerId() {
		return benutzerId;
	}

	public void setBenutzerId(Long benutzerId) {
		this.benutzerId = benutzerId;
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
		return user;
	}

	@Override
	public void setBenutzer(Benutzer user) {
		this.user = user;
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
