/*
 * Holds the translated logout dialog title and texts and the tooltip, which E4 fills by field
 * name.
 */
package de.privatra.svnet.app.listener;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class LogoutButtonMessages {

    public String logoutButtonTitle;
    public String logoutButtonToolTipText;

    public String logoutButtonWarning;
    public String logoutButtonText;

}
