/*
 * Implements the same six-field IRestRequest envelope as PostEingangRequest: version, user, data,
 * IP address, hash and origin. Every accessor only stores or returns its field, so the request
 * carries exactly what the caller sets and nothing more. Jackson reads and writes the fields
 * through the overriding getters and setters.
 */
package de.privatra.svnet.common.rest.request;

import de.privatra.svnet.common.persistence.model.Benutzer;

/**
 * Rest Request fuer die Abfrage der Premiumaktionen. It carries only the common envelope; a class
 * without any property could not even be written by Jackson's default mapper.
 */
public class PremiumaktionRequest implements IRestRequest {

	private String version;
	private Benutzer benutzer;
	private String data;
	private String ipAdress;
	/**
	 * The class computes nothing from hash or origin; both are only stored and returned unchanged.
	 */
	private String hash;
	private String origin;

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
