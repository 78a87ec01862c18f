/*
 * Static text holders for the OK, next and back buttons, with the class marked by the e4 Message
 * annotation for translation.
 */
package de.privatra.svnet.common.controls.dialogs;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Internationalisierung für Multipage und DetailMultipage Dialog
 */
@Message
public class MultipageDialogMessages {
	
	public static String okButtonText;
	
	public static String nextButtonText;
	
	public static String backButtonText;

}
