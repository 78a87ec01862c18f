/*
 * A plain data holder for one incoming REST request: version, user, payload string, client IP
 * address, hash and origin are carried through getter and setter pairs with no checks and no
 * derived values.
 */
package de.privatra.svnet.fv.a1a.common.request;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.request.IRestRequest;

public class A1aRequest implements IRestRequest {
	private String version;
	private Benutzer benutzer;
	/**
	 * Stored exactly as handed to setData, which names its argument as JSON text; nothing in this
	 * class parses or validates it.
	 */
	private String data;
	private String ipAdress;
	private String hash;
	private String origin;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Benutzer getBenutzer() {
		return benutzer;
	}

	public void setBenutzer(Benutzer benutzer) {
		this.benutzer = benutzer;
	}

	public String getData() {
		return data;
	}

	public void setData(String jsonString) {
		this.data = jsonString;
	}

	public String getIpAdress() {
		return ipAdress;
	}

	public void setIpAdress(String ipAdress) {
		this.ipAdress = ipAdress;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

}
