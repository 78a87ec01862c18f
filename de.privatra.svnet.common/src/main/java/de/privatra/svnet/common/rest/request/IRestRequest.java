/*
 * Common contract of the REST request beans. Every implementing request exposes a hash, a data
 * string, a version, the Benutzer, the caller's IP address and an origin, each readable and
 * settable.
 */
package de.privatra.svnet.common.rest.request;

import de.privatra.svnet.common.persistence.model.Benutzer;

public interface IRestRequest {

	String getHash();

	void setHash(String hash);

	String getData();

	void setData(String jsonString);

	String getVersion();

	void setVersion(String version);

	Benutzer getBenutzer();

	void setBenutzer(Benutzer benutzer);

	String getIpAdress();

	void setIpAdress(String ipAdress);
	
	String getOrigin();
	
	void setOrigin(String origin);
}
