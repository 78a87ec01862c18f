/*
 * Holds the translated dialog titles and texts for confirming and reporting a draft deletion.
 */
package de.privatra.svnet.common.local.actions;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class DeleteDraftActionMessages {
  public String successDialogTitle;
  public String successDialogText;
  public String confirmDialogTitle;
  public String confirmDialogText;
}
