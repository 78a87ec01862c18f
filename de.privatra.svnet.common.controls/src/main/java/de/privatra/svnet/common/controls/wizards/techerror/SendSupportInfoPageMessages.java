/*
 * Holds translated texts for the final support page, filled by injection;
 * errorMessageCommittedTitle also serves as that page's name.
 */
package de.privatra.svnet.common.controls.wizards.techerror;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class SendSupportInfoPageMessages {

    public String errorMessageCommitted;

    public String errorMessageCommittedTitle;

    public String errorMessageSendFailure;

    public String errorMessageSendFailureTitle;

}
