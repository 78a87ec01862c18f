/*
 * Decides whether a workbench window may close. If the part service reports any dirty part, a
 * confirm dialog on the active shell asks the user, using a translated title and text. Otherwise
 * closing goes ahead.
 */
package de.privatra.svnet.app.windows;

import de.privatra.application.e4.dialog.BaseMessageDialog;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowCloseHandler implements IWindowCloseHandler {

  private static final Logger LOG = LoggerFactory.getLogger(WindowCloseHandler.class);

  @Inject
  @Optional
  EPartService partService;
  @Inject
  @Optional
  IEclipseContext context;
  @Inject
  @Optional
  @Translation
  WindowCloseHandlerMessages messages;

  public WindowCloseHandler() {
    LOG.debug("Konstruktor SaveHandler");
  }

  @Override
  public boolean close(MWindow window) {
    LOG.debug("close - {}", window);
    // The dialog needs the active shell from the context, so without a context the window closes
    // without asking.
    if (context == null) {
      LOG.warn("Context null");
      return true;
    }
    if (!partService.getDirtyParts().isEmpty()) {
      BaseMessageDialog messageDialog = new BaseMessageDialog(context.getActive(Shell.class));
      // The openConfirm result is returned directly: true lets the window close, and false keeps
      // it and its unsaved parts open.
      return messageDialog.openConfirm(messages.windowCloseTitle, messages.windowCloseMessage);
    } else {
      return true;
    }
  }
}
