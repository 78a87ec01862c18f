/*
 * Carries the inputs of one REST request as a mutable bean: a Beitragsnachweis, the acting
 * Benutzer and several string values, each set and read on its own, with no validation or
 * defaults.
 */
package de.privatra.svnet.fv.bna.request;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.request.IRestRequest;
import de.privatra.svnet.fv.bna.common.model.Beitragsnachweis;

public class BnaRequest implements IRestRequest {
	
	private Beitragsnachweis beitragsnachweis;
	private String origin;
	private String beitragsart;
	private String version;
	/**
	 * Exposed through getBenutzer and setBenutzer, so JavaBeans-style property lookup sees
	 * "benutzer", not "user"; renaming one side alone breaks that pairing.
	 */
	private Benutzer user;
	private String data;
	private String ipAdress;
	private String hash;

	public Beitragsnachweis getBeitragsnachweis() {
		return beitragsnachweis;
	}

	/**
	 * Keeps the given reference, so later changes to that Beitragsnachweis show through this
	 * request; null is accepted.
	 */
	public void setBeitragsnachweis(Beitragsnachweis beitrag) {
		this.beitragsnachweis = beitrag;
	}

	public String getBeitragsart() {
		return beitragsart;
	}

	public void setBeitragsart(String beitragsart) {
		this.beitragsart = beitragsart;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Benutzer getBenutzer() {
		return user;
	}

	public void setBenutzer(Benutzer benutzer) {
		this.user = benutzer;
	}

	public String getData() {
		return data;
	}

	/**
	 * Stores the string unchanged; nothing here parses or checks it.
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
