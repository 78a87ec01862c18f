package de.privatra.svnet.common.controls;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Contact Person List View Message Ressource
 */
@Message
public class ContactPersonListViewMessages {

	/**
	 * Filled by field name from the translation resource.
	 */
	public String gettingPartnerError;
}
