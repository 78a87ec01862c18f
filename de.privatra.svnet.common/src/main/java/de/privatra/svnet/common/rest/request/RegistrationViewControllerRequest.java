/*
 * Request bean for the registration steps. Next to the IRestRequest fields, it carries a bn, a
 * company-deletion flag, registration input data, a user name, an activation code, an environment
 * string and a Registrierung. Values are stored and returned exactly as given, with no checks or
 * defaults beyond Java's.
 */
package de.privatra.svnet.common.rest.request;

import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.Registrierung;

/**
 * REST Request um Informationen zu *ViewControllerRegistration zu uebermitteln
 *
 */
public class RegistrationViewControllerRequest implements IRestRequest {
	/**
	 * This field is named bn where BenutzerRequest uses bnr, so the property name exposed through
	 * getBn and setBn is bn.
	 */
	private String bn;
	/**
	 * This is a primitive, so it reads false when not set.
	 */
	private boolean firmaLoeschen;
	private UserInputData userInputForRegData;
	/**
	 * These four fields have package access, so classes in the request package can read or write
	 * them directly, bypassing the setters.
	 */
	String benutzerName;
	String aktivierungsCode;
	String environment;
	Registrierung registrierung;
	/**
	 * This field backs getBenutzer and setBenutzer, so accessor-based mappers call the property
	 * benutzer.
	 */
	private Benutzer user;
	private String data;
	/**
	 * The ipAdress accessors override IRestRequest, so renaming the property also requires
	 * changing the interface.
	 */
	private String ipAdress;
	private String hash;
	private String version;
	private String origin;

	public boolean isFirmaLoeschen() {
		return firmaLoeschen;
	}

	public void setFirmaLoeschen(boolean firmaLoeschen) {
		this.firmaLoeschen = firmaLoeschen;
	}

	public String getBenutzerName() {
		return benutzerName;
	}

	public void setBenutzerName(String benutzerName) {
		this.benutzerName = benutzerName;
	}

	public String getAktivierungsCode() {
		return aktivierungsCode;
	}

	public void setAktivierungsCode(String aktivierungsCode) {
		this.aktivierungsCode = aktivierungsCode;
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public Registrierung getRegistrierung() {
		return registrierung;
	}

	public void setRegistrierung(Registrierung registrierung) {
		this.registrierung = registrierung;
	}

	public UserInputData getUserInputForRegData() {
		return userInputForRegData;
	}

	public void setUserInputForRegData(UserInputData userInputForRegData) {
		this.userInputForRegData = userInputForRegData;
	}

	public String getBn() {
		return bn;
	}

	public void setBn(String bn) {
		this.bn = bn;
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
	public String getVersion() {
		return version;
	}

	@Override
	public void setVersion(String version) {
		this.version = version;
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
