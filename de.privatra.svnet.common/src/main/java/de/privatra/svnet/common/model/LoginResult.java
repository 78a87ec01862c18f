/*
 * Bundles what a login produces: the user, their company, a flag for a Kasse user, the server
 * version string, the user's rights and an int login state. It is a plain mutable bean that
 * callers fill through setters and read back through getters.
 */
package de.privatra.svnet.common.model;

import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.IBenutzerrechte;
import de.privatra.svnet.common.persistence.model.IFirma;

import java.util.List;

/**
 * Container-Klasse für das Ergebnis eines Login-Vorganges.
 */
public class LoginResult {

	private IBenutzer benutzer;
	private IFirma firma;
	private boolean isKassenbenutzer;
	private String serverVersion;
	/**
	 * Wildcard list: entries read as IBenutzerrechte, but nothing other than null can be added
	 * through this reference.
	 */
	private List<? extends IBenutzerrechte> rechte;
	/**
	 * Defaults to 0 until setLoginState is called.
	 */
	private int loginState;

	public String getServerVersion() {
		return this.serverVersion;
	}

	public void setServerVersion(final String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public int getLoginState() {
		return this.loginState;
	}

	public void setLoginState(final int loginState) {
		this.loginState = loginState;
	}

	public IBenutzer getBenutzer() {
		return this.benutzer;
	}

	public void setBenutzer(final IBenutzer benutzer) {
		this.benutzer = benutzer;
	}

	public IFirma getFirma() {
		return this.firma;
	}

	public void setFirma(final IFirma firma) {
		this.firma = firma;
	}

	public List<? extends IBenutzerrechte> getRechte() {
		return this.rechte;
	}

	public void setRechte(final List<? extends IBenutzerrechte> rechte) {
		this.rechte = rechte;
	}

	public boolean isKassenbenutzer() {
		return this.isKassenbenutzer;
	}

	public void setKassenbenutzer(final boolean isKassenbenutzer) {
		this.isKassenbenutzer = isKassenbenutzer;
	}

}
