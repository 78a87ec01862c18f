/*
 * Deletes the selected Posteingang record after the user confirms a question dialog. The handler
 * needs the injected SwtView to hold a PostEingang whose access object is a Posteingang entity;
 * otherwise it returns without a dialog. The confirmed deletion runs in the anonymous dialog's
 * close override. On OK the entity goes to a PosteingangDao for deletion, the view reloads its
 * data and a success dialog opens. Any exception is rethrown as an SvnetException with its own id.
 */
package de.privatra.svnet.common.local.actions;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.app.post.PostEingang;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.local.db.Posteingang;
import de.privatra.svnet.common.local.db.dao.PosteingangDao;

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
 * Loescht einen Posteingang aus der Datenbank.
 * 
 */
public class DeletePosteingangAction implements SelectionListener {

	private static final Logger LOG = LoggerFactory.getLogger(DeletePosteingangAction.class);
	

	@Inject
	@Optional
	@Named(IServiceConstants.ACTIVE_SHELL)
	Shell parentShell;
	
	@Inject
	@Optional
	SwtView swtView;
	
	@Inject @Optional @Translation
	DeletePosteingangActionMessages deletePosteingangActionMessages;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		LOG.info("Anfrage auf l\u00f6schen eines Posteingangwertes.");
		// A null view or another view type ends the handler without any feedback.
		if (swtView == null || !(swtView.getObject() instanceof PostEingang)) {
			return;
		}
		
		PostEingang view = (PostEingang) swtView.getObject();
		if (view == null) {
			return;
		}
		final Object accessObj = view.getAccessObject();
		// The access object here is the entity itself, not a key, so no lookup is needed before
		// deleting.
		if (!(accessObj instanceof Posteingang)) {
			return;
		}
		
		BaseMessageDialog bmd = new BaseMessageDialog(parentShell) {
			private static final long serialVersionUID = 4086195473548711399L;

			@Override
			public boolean close() {
				// close runs for every way of closing the dialog. The return code check limits
				// deletion to the OK button.
				if (getReturnCode() == Dialog.OK) {
					try {
						LOG.debug("L\u00f6sche {}...", accessObj);
						Posteingang postEingang = (Posteingang) accessObj;
						// The DAO is closed when the block ends, also if delete or reloadData
						// throws.
						try (PosteingangDao posteingangDao = new PosteingangDao()) {
							posteingangDao.delete(postEingang);
							view.reloadData();
							openSuccessDialog(deletePosteingangActionMessages);
						}
					} catch (Exception ex) {
						SvnetException svex = new SvnetException(
								"Fehler beim L\u00f6schen eines Eintrags des Posteingangs.", ex, this);
						svex.setId("1495796331189");
						throw svex;
					}
				}
				return super.close();
			}
		};
		// With blocking off, openQuestion returns at once and widgetSelected ends before the user
		// answers.
		bmd.setBlockOnOpen(false);
		bmd.openQuestion(deletePosteingangActionMessages.confirmDialogTitle, deletePosteingangActionMessages.confirmDialogText);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		//wird nicht benötigt
	}
	
	/**
	 * Zeigt einen Erfolgsdialog für das Löschen des Posteingangs.
	 * 
	 * @param msgs
	 */
	private void openSuccessDialog(DeletePosteingangActionMessages msgs) {
		BaseMessageDialog dialogErfolg = new BaseMessageDialog(parentShell);
		dialogErfolg.setBlockOnOpen(false);
		dialogErfolg.openInformation(msgs.successDialogTitle,msgs.successDialogText);
	}

}
