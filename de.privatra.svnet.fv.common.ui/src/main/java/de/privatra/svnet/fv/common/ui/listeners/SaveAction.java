/*
 * Saves the active form to the server through the active controller while a busy cursor is shown.
 * The save runs only when the active part shows an HtmlFormView and is dirty. A SvnetException
 * caused by a deleted user or a changed role does not propagate; instead handleLogout shows an
 * error dialog, and closing it sends a logout event and logs the user out. Any other
 * SvnetException is logged and rethrown.
 */
package de.privatra.svnet.fv.common.ui.listeners;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.manager.IPerspectiveController;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.controls.controller.DefaultPartViewControllerMessages;
import de.privatra.svnet.common.service.internal.UserDeletedException;
import de.privatra.svnet.common.service.internal.UserRoleChangedException;
import de.privatra.svnet.fv.common.ui.HtmlFormView;
import de.privatra.svnet.fv.common.ui.controller.IFormController;

import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action zum Speichern auf dem Server.
 */
public class SaveAction extends SelectionAdapter {
	
	private static final Logger LOG = LoggerFactory.getLogger(SaveAction.class);
	
	@Inject
	private EPartService partService;
	
	@Inject
	@Active
	private IBaseController controller;
	
	@Inject
	private IExtensionRegistry registry;
	
	@Inject
	@Optional
	private IPerspectiveController perspectiveController;
	
	@Inject
	@Optional
	private MApplication application;
	
	@Inject
	@Translation
	private DefaultPartViewControllerMessages messages;
	
	@Inject
	private EModelService modelService;
	
	@Inject
	private IEventBroker eventBroker;
	
	@Inject
	private IUiUtils uiUtils;
	
	@Inject
	private IPartViewController pvc;
	
	@Inject
	@Named(IServiceConstants.ACTIVE_SHELL)
	private Shell parentShell;
	
	/**
	 * Selects the wrong-role texts in handleLogout, while a deleted user is passed as the literal
	 * 1.
	 */
	private static final int LOGOUT_MESSAGE = 2;
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		// showWhile runs the runnable on the calling UI thread and returns after it finishes, so
		// the save is synchronous.
		BusyIndicator.showWhile(e.display, new Runnable() {
			@Override
			public void run() {
				LOG.debug("Speichere aktiven Part...");
				HtmlFormView svnetView = null;
				MPart part = null;
				// The loop only considers the active part if it shows an HtmlFormView. Its dirty
				// flag decides whether anything is saved.
				for (MPart mpart : partService.getParts()) {
					if (mpart != partService.getActivePart() || !(mpart.getObject() instanceof SwtView)) {
						continue;
					}
					SwtView view = (SwtView)mpart.getObject();
					if (!(view.getObject() instanceof HtmlFormView)) {
						continue;
					}
					
					svnetView = (HtmlFormView)view.getObject();
					
					if (svnetView != null) {
						part = mpart;
						break;
					}
				}
				
				// A clean part, or no active form at all, skips the save without any message.
				if (part != null && part.isDirty()) {
					if (svnetView != null) {
						LOG.debug("Aktives Formular: {}", svnetView.getName());
					} else {
						LOG.debug("Aktives Formular: {}", part.getLabel());
					}
					try {
						// The active controller must implement IFormController here, and the catch
						// below handles only SvnetException.
						IFormController formController = (IFormController)controller;
						formController.save();
						LOG.debug("Formulardaten erfolgreich gespeichert.");
					} catch (SvnetException ex) {
						// Only the cause is inspected: a SvnetException wrapping a
						// UserDeletedException or UserRoleChangedException leads to a logout
						// instead of an error.
						if (ex.getCause() instanceof UserDeletedException) {
							handleLogout(1);
						} else if (ex.getCause() instanceof UserRoleChangedException) {
							handleLogout(LOGOUT_MESSAGE);
						} else {
							LOG.error("Fehler beim Speichern der Formulardaten.", ex);
							// Rethrown from inside the runnable, so it leaves showWhile and
							// widgetSelected.
							throw ex;
						}
					}
				}
			}
		});
	}
	
	/**
	 * Meldet den Anwender je nach Art des Fehlers mit der passenden Fehlermeldung ab.
	 * <li>
	 * 1 => UserDeletedException
	 * </li>
	 * <li>
	 * 2 => UserRoleChangedException
	 * </li>
	 * 
	 * @param logoutMessage
	 */
	private void handleLogout(int logoutMessage) {
		String headline;
		String body;
		// Any value other than 1 shows the wrong-role texts.
		if (logoutMessage == 1) {
			headline = messages.userDeletedHeadline;
			body = messages.userDeletedBody;
		} else { // logoutMessage == 2 <=> UserRoleChangedException
			headline = messages.userWrongRoleHeadline;
			body = messages.userWrongRoleBody;
		}
		
		// Overriding close ties the logout to dismissing the dialog: the event is sent
		// synchronously through IEventBroker.send with an empty map, then uiUtils.logout runs,
		// then the dialog closes.
		BaseMessageDialog dialog = new BaseMessageDialog(parentShell) {
			
			@Override
			public boolean close() {
				eventBroker.send("de/privatra/svnet/authorization/userlogout", new HashMap<>());
				uiUtils.logout();
				return super.close();
			}
		};
		// Blocking is switched off before opening, so the logout depends on close() being called,
		// not on openError returning.
		dialog.setBlockOnOpen(false);
		dialog.openError(headline, body);
	}
}
