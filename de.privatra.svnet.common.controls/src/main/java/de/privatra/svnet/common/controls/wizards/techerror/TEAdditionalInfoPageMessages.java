/*
 * Translated texts injected for the additional-info page, supplying its page name, description,
 * key and value column headers, and stack trace caption.
 */
package de.privatra.svnet.common.controls.wizards.techerror;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class TEAdditionalInfoPageMessages {

    public String additionalInfoPageHeader;

    public String additionalInfoDesc;

    public String additionalInfoKey;

    public String additionalInfoValue;

    public String additionalInfoStacktrace;

    public String nextButtonText;

}
