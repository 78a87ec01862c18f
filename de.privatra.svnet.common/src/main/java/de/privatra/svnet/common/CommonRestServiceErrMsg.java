/*
 * Shows an error dialog over the injected active shell, with title and text from the injected
 * translated messages.
 */
package de.privatra.svnet.common;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.l10n.Messages;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.swt.widgets.Shell;

/**
 * the basic rs serviceErrMsg dialog for COMMON
 */
public class CommonRestServiceErrMsg {

  @Inject
  @Optional
  @Named("activeShell")
  Shell parentShell;

  @Inject
  @Optional
  @Translation
  Messages messages;

  /**
   * show/open this dialog (non-blocking)
   */
  public void show() {
    // Injection must have filled messages before show is called, because both texts are read from
    // it directly.
    final BaseMessageDialog bmd = new BaseMessageDialog(parentShell);
    bmd.setBlockOnOpen(false);
    bmd.openError(messages.restServiceErrorMessageTitle, messages.restServiceErrorMessage);
  }

}
