package de.privatra.svnet.common.local.actions;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Enables translation of the content corresponding to 
 * {@link PrintDocumentationActionMessages} class name
 */
@Message
public class PrintDocumentationActionMessages {
	/**
	 * e4 binds these fields to translation keys by field name, so renaming a field needs the key
	 * renamed too.
	 */
	public String openPdfDialogHeader;
	public String openPdfDialogMessage;
	public String openPDFDialogMessageLinkText;
}
