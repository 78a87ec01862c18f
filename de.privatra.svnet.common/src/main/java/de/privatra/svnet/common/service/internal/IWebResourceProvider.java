package de.privatra.svnet.common.service.internal;

/**
 * EInterface des WebTargetProviders zum erstellen und konfigurieren des {@link WebTarget} für die
 * Verbindung zum Rest-Service.
 */
public interface IWebResourceProvider {
	
	/**
	 * Implementations read this flag while building, so set it before calling getWebTarget.
	 */
	void setSecureConnection(boolean secureConnection);

	WebClient getWebTarget() throws Exception;

	WebClient getWebTarget(boolean httpBasicAuthentication) throws Exception;
	
	WebClient getWebTarget(final boolean httpBasicAuth, final String customHost) throws Exception;
}
