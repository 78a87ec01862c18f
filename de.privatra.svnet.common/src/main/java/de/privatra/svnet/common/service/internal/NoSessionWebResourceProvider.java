/*
 * Provider that never attaches basic authentication, so a target can be built without a logged-in
 * user.
 */
package de.privatra.svnet.common.service.internal;

/**
 * NoSessionWebResourceProvider.
 */
public class NoSessionWebResourceProvider extends AbstractWebResourceProvider {
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see de.privatra.svnet.common.service.internal.AbstractWebResourceProvider#getWebTarget()
	 */
	@Override
	public WebClient getWebTarget() throws Exception {
		return super.getWebTarget(false, null);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see de.privatra.svnet.common.service.internal.AbstractWebResourceProvider#getWebTarget(boolean, java.lang.String)
	 */
	@Override
	public WebClient getWebTarget(final boolean httpBasicAuth, final String customHost) throws Exception {
		// The httpBasicAuth argument is ignored and false is passed, so the base class never asks
		// the session about a login.
		return super.getWebTarget(false, customHost);
	}
}
