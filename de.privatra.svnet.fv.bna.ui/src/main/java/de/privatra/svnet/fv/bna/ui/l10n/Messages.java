/*
 * Form texts for the BNA user interface, filled by e4 translation.
 */
package de.privatra.svnet.fv.bna.ui.l10n;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Sprachabhängige Texte
 */
@Message
public class Messages {

	public String sendError;
}
