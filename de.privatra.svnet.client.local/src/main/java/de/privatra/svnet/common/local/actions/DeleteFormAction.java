/*
 * Deletes one entry of the sent-objects view after the user confirms. The handler needs the
 * injected SwtView to hold a GesendeteObjekteView whose access object is an Integer key, then
 * opens a non-blocking question dialog. The deletion runs in the dialog's overridden close. On OK
 * it loads the Meldung by that key through a MeldungDao, deletes it, reloads the view and shows a
 * success dialog. Any failure is wrapped in an SvnetException.
 */
package de.privatra.svnet.common.local.actions;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.local.db.Meldung;
import de.privatra.svnet.common.local.db.dao.MeldungDao;
import de.privatra.svnet.common.local.post.GesendeteObjekteView;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loescht einen Eintrag aus den gesendeten Objekten Tabelle.
 * 
 */
public class DeleteFormAction implements SelectionListener {

	private static final Logger LOG = LoggerFactory.getLogger(DeleteFormAction.class);

	@Inject
	@Optional
	@Named(IServiceConstants.ACTIVE_SHELL)
	Shell parentShell;
	
	@Inject
	@Optional
	SwtView swtView;
	
	@Inject @Optional @Translation
	DeleteFormActionMessages deleteFormActionMessages;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		LOG.info("Anfrage auf l\u00f6schen eines Posteingangwertes.");
		// A missing view or any other view type ends the handler silently, without a dialog.
		if (swtView == null || !(swtView.getObject() instanceof GesendeteObjekteView)) {
			return;
		}
		
		GesendeteObjekteView view = (GesendeteObjekteView) swtView.getObject();
		if (view == null) {
			return;
		}
		final Object accessObj = view.getAccessObject();
		// The access object must be the Integer key. A null or any other type means there is
		// nothing to delete, so nothing happens.
		if (!(accessObj instanceof Integer)) {
			return;
		}
		final int tan = (int)accessObj;
		// The dialog does not block, so work that depends on the answer cannot follow
		// openQuestion. It is placed in close, which runs when the dialog is closed.
		BaseMessageDialog bmd = new BaseMessageDialog(parentShell) {
			private static final long serialVersionUID = 6900322652801933240L;

			@Override
			public boolean close() {
				
				// Only an OK return code deletes. Cancelling or closing the window goes straight
				// to super.close.
				if (getReturnCode() == Dialog.OK) {
					try {
						LOG.debug("L\u00f6sche '{}'...", accessObj);
						// try-with-resources closes the DAO after the delete and reload, also when
						// one of them throws.
						try (MeldungDao meldungDao = new MeldungDao()) {
							final Meldung meldung = meldungDao.getMeldung(tan);
							meldungDao.delete(meldung);
							view.reloadData();
							openSuccessDialog(deleteFormActionMessages);
						}
					} catch (Exception ex) {
						SvnetException svex = new SvnetException(
								"Fehler beim L\u00f6schen eines Eintrags der gesendeten Objekte.", ex, this);
						svex.setId("1496246491929");
						// The rethrown exception leaves close early, so super.close is not reached
						// in that case.
						throw svex;
					}
				}
				return super.close();
			}
		};
		bmd.setBlockOnOpen(false);
		bmd.openQuestion(deleteFormActionMessages.confirmDialogTitle, deleteFormActionMessages.confirmDialogText);
	}

	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		//wird nicht benötigt
	}
	
	/**
	 * Zeigt einen Erfolgsdialog für das Löschen eines Eintrags der gesendeten Objekte.
	 * 
	 * @param msgs
	 */
	private void openSuccessDialog(DeleteFormActionMessages msgs) {
		BaseMessageDialog dialogErfolg = new BaseMessageDialog(parentShell);
		dialogErfolg.setBlockOnOpen(false);
		dialogErfolg.openInformation(msgs.successDialogTitle,msgs.successDialogText);
	}

}
