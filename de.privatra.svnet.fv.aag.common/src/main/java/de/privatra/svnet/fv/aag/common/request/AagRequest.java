package de.privatra.svnet.fv.aag.common.request;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.request.IRestRequest;

/**
 * Requestklasse für das AAG.
 */
public class AagRequest
    implements IRestRequest {

	/**
	 * nutzlast des requests (im Fall des AAGs in Form eines json Strings).
	 */
	private String data;
	
	/**
	 * Ip adrese des Rechners, von dem aus der Request gestellt wird.
	 */
	private String ipAdress;
	
	/**
	 * Der Nutzer, in dessen Auftrag der Request gestellt wird.
	 */
	private Benutzer user;
	
	/**
	 * API Version 
	 */
	private String version;
	
	/**
	 * Hash des Requests.
	 */
	private String hash;

	/**
	 * Herkunft des Requests.
	 */
	private String origin;
	
	/**
	 * The API version is stored as given; no format is checked here.
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * The accessors are named Benutzer although the field is named user, so callers must use
	 * getBenutzer and setBenutzer.
	 */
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
	 * The payload is stored unchanged; no JSON parsing or validation happens here.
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
