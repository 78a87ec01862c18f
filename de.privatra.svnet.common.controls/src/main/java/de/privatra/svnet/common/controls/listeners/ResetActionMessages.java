/*
 * Header and message text for the reset confirmation question, filled by e4 translation.
 */
package de.privatra.svnet.common.controls.listeners;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class ResetActionMessages {

    public String resetFormDialogHeader;

    public String resetFormMessage;

}
