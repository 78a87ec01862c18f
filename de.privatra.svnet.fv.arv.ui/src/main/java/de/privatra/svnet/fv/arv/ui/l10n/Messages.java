/*
 * Declares localized message strings for the outcome of a send, which the e4 NLS service fills by
 * field name.
 */
package de.privatra.svnet.fv.arv.ui.l10n;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class Messages
{
    public String sendSuccess;
    public String sendError;
}
