/*
 * Web client provider whose default target uses HTTP basic authentication.
 */
package de.privatra.svnet.common.service.internal;

/**
 * Standard-Webclientprovider für https-verbindungen.
 */
public class DefaultSslWebResourceProvider extends AbstractWebResourceProvider {
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see de.privatra.svnet.common.service.internal.AbstractWebResourceProvider#getWebTarget()
	 */
	@Override
	public WebClient getWebTarget() throws Exception {
		// With true, the base class requires a logged-in user and otherwise throws SvnetException.
		return getWebTarget(true);
	}
}
