/*
 * Holds localized texts; the e4 @Message mechanism fills these public fields by name.
 */
package de.privatra.svnet.common.l10n;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Lokalisierte Texte des Bundles.
 */
@Message
public class Messages {

	public String restServiceErrorMessageTitle;

	public String restServiceErrorMessage;

}
