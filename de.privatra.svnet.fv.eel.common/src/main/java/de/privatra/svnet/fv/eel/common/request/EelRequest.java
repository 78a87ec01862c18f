/*
 * A plain request bean implementing IRestRequest that carries the raw data string, client IP,
 * user, version, hash and origin of one call. Each setter stores its argument as given, without
 * validation, and each getter returns the stored value or null if never set.
 */
package de.privatra.svnet.fv.eel.common.request;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.request.IRestRequest;

public class EelRequest implements IRestRequest {

	private String data;
	private String ipAdress;
	/**
	 * Exposed through getBenutzer and setBenutzer rather than accessors named after the field.
	 */
	private Benutzer user;
	private String version;
	private String hash;
	private String origin;

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the benutzer
	 */
	public Benutzer getBenutzer() {
		return user;
	}

	/**
	 * @param benutzer the benutzer to set
	 */
	public void setBenutzer(Benutzer benutzer) {
		this.user = benutzer;
	}

	public String getData() {
		return data;
	}

	/**
	 * Stores the data string unchanged; nothing here parses or checks it as JSON.
	 */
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
