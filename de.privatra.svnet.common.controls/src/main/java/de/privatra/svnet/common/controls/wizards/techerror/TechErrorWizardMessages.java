/*
 * Holds translated texts for the technical error wizard, filled through e4 translation into its
 * public fields.
 */
package de.privatra.svnet.common.controls.wizards.techerror;

import org.eclipse.e4.core.services.nls.Message;

/**
 * I18N class for TechErrorWizardMessages
 */
@Message
public class TechErrorWizardMessages {

	public String couldNotAccessBackendError;
	
	public String couldNotAccessBackendErrorHint;
	
	public String finishButtonText;

}
