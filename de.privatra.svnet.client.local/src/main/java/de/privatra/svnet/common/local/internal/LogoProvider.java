/*
 * Opens the logo image packaged in this plug-in through the platform URL scheme; the caller owns
 * the returned stream and must close it.
 */
package de.privatra.svnet.common.local.internal;

import de.privatra.svnet.common.controls.header.ILogoProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class LogoProvider implements ILogoProvider {

	private static final String LOGO_PATH = "platform:/plugin/" + Activator.PLUGIN_ID + "/icons/svnet_logo_c.png";

	@Override
	public InputStream openLogoStream() throws IOException {
		URL url = new URL(LOGO_PATH);
		return url.openStream();
	}

}
