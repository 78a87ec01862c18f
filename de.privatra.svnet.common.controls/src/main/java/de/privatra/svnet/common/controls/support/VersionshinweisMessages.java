package de.privatra.svnet.common.controls.support;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Globalisierung fuer {@link VersionshinweisView}.
 *
 */
@Message
public class VersionshinweisMessages {
	/** Button "Erweitert" Text. */
	public String btnErweitert;
}
