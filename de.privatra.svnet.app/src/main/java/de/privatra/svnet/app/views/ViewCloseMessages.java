/*
 * Holds the title and message for closing a view, injected through e4 @Message translation.
 */
package de.privatra.svnet.app.views;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class ViewCloseMessages {

	public String viewCloseTitle;
	public String viewCloseMessage;
}
