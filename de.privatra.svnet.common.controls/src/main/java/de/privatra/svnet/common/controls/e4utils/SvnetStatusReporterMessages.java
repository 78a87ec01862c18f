/*
 * Holds the restart prompt's title and message, filled by e4 translation.
 */
package de.privatra.svnet.common.controls.e4utils;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class SvnetStatusReporterMessages
{
	public String restartDialogTitle;

	public String restartDialogMessage;
}
