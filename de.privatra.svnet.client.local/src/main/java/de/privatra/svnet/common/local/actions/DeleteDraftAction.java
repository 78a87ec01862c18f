/*
 * Deletes a local draft after the user confirms. On a click, widgetSelected checks that the
 * injected part holds an SwtView that wraps an IDataAccess whose access object is an Entwurf, and
 * logs and returns if not. It then opens a non-blocking confirm dialog. When that dialog closes
 * with return code 0, its overridden close deletes the draft through EntwurfDao, sends the
 * draft-list-changed event and shows a success dialog. Failures in either stage are wrapped in an
 * SvnetException with a fixed id and rethrown.
 */
package de.privatra.svnet.common.local.actions;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.IDataAccess;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.local.db.Entwurf;
import de.privatra.svnet.common.local.db.dao.EntwurfDao;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Aktion zum loeschen eines Entwurfs.
 */
public class DeleteDraftAction extends SelectionAdapter {

  /** Logger. */
  private static final Logger LOG = LoggerFactory.getLogger(DeleteDraftAction.class);
  
  /**
   * Optional, so this is null when no active shell is available; it is the parent of both dialogs.
   */
  @Inject
  @Optional
  @Named("activeShell")
  Shell parentShell;

  /**
   * The part the action works on; the draft is read from the object of this part.
   */
  @Inject
  @Optional
  MPart part;
  
  /**
   * Injizierter Eclipse-Context.
   */
  @Inject
  @Optional
  IEclipseContext context;
  
  @Inject
  @Optional
  IEventBroker eventBroker;
  
  /**
   * Translated texts for the dialogs, passed on to openConfirmDialog.
   */
  @Inject
  @Optional
  @Translation
  DeleteDraftActionMessages messages;

  /**
   * Bei Klick wird
   * nun der Entwurf
   * geloescht.
   */
  @Override
  public void widgetSelected(SelectionEvent e) {
    
    // Every failure in the checks or in opening the dialog is wrapped into one SvnetException.
    try {
      if( !( part.getObject() instanceof SwtView )) {
        LOG.debug("Active Part ist kein SwtView");
        return;
      }
      
      SwtView view = (SwtView) part.getObject();
      if(!(view.getObject() instanceof IDataAccess)) {
        LOG.debug("ActivePart ist kein IDataAccess");        
        return;
      }
    
      IDataAccess dataAccessView = (IDataAccess) view.getObject();
      Object dataRaw = dataAccessView.getAccessObject();
      
      // This also covers a null access object, since instanceof is false for null.
      if(!(dataRaw instanceof Entwurf)) {
        LOG.debug("Entwurfsdaten sind null.");
        return;
      }
      
      Entwurf entwurf = (Entwurf) dataRaw;
      openConfirmDialog(context, messages, entwurf);
      
    } catch (Exception ex) {
      SvnetException svnetEx = new SvnetException("Fehler beim L\u00f6schen des Entwurfs.", ex, this);
      // Each throw site has its own fixed id, so this failure can be told apart from a failure
      // during the deletion in close.
      svnetEx.setId("1491573202018");
      throw svnetEx;
    }
   
  }
  
  /**
   * Loescht den Entwurf und meldet die geaenderte Entwurfsliste.
   * @throws IOException - throws.
   * @throws Exception - throws.
   * @param entwurf - Zu loeschender Enturwf.
   */
  private void deleteEntwurf(Entwurf entwurf) throws IOException, Exception {
    // try-with-resources closes the DAO even if delete throws, and in that case the event is not
    // sent.
    try (EntwurfDao dao = new EntwurfDao()) { 
      dao.delete(entwurf);
    }
    // IEventBroker.send delivers synchronously, and the event goes out only after the DAO has been
    // closed.
    eventBroker.send("svnet/local/drafts/list/changed", null); 
  }
  
  /**
   * Oeffnet den Bestaetigungsdialog, bevor der Entwurf geloescht wird.
   * @param ctxt - Context.
   * @param msgs - Nachrichten im Dialog.
   * @param entwurf - Entwurf, der geloescht wird.
   */
  private void openConfirmDialog(IEclipseContext ctxt, DeleteDraftActionMessages msgs, 
                                final Entwurf entwurf) {

    // The deletion is placed in close because the dialog does not block, so openConfirm returns
    // before the user has answered.
    BaseMessageDialog dialogConfirm = new BaseMessageDialog(parentShell) {
      private static final long serialVersionUID = -7010965841870108860L;
      @Override
      public boolean close() {
        
        // Rueckgabecode 0: Bestaetigt
        if(getReturnCode() == 0) {
          //Entwurf Loeschen.
          try {
            deleteEntwurf(entwurf);
            // The same messages object that was passed in as msgs, read here through the outer
            // instance.
            openSuccessDialog(ctxt, DeleteDraftAction.this.messages);
          } catch (Exception e) {
            // Here this is the anonymous dialog, not the action.
            SvnetException svnetEx = new SvnetException("Fehler beim L\u00f6schen des Entwurfs.", e, this);
            svnetEx.setId("1491579547599");
            throw svnetEx;
          }
        }
        
        // If the deletion threw, this line is not reached and the exception leaves close.
        return super.close();
      }
    };
    
    // Non-blocking, so openConfirm returns at once and widgetSelected finishes before the answer
    // is known.
    dialogConfirm.setBlockOnOpen(false);
    dialogConfirm.openConfirm(msgs.confirmDialogTitle, msgs.confirmDialogText);
    
  }
  
  /**
   * Oeffnet den Erfolgsdialog.
   * @param ctxt - Context
   * @param msgs - Sprachschluessel-Token und Uebersetzung
   */
  private void openSuccessDialog(IEclipseContext ctxt, DeleteDraftActionMessages msgs) {
    BaseMessageDialog dialogErfolg = new BaseMessageDialog(parentShell);
    dialogErfolg.setBlockOnOpen(false);
    dialogErfolg.openInformation(msgs.successDialogTitle, msgs.successDialogText);
  }

}
