/*
 * Translated OK and cancel button labels, filled by e4 message injection.
 */
package de.privatra.svnet.common.controls.l10n;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class BrowserDialogMessages {

    public String okButtonText;

    public String cancelButtonText;

}
