/*
 * Holds the translated dialog title and text, filled in by the NLS message injection.
 */
package de.privatra.svnet.app.windows;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class WindowCloseHandlerMessages {

  public String windowCloseTitle;
  public String windowCloseMessage;

}
