package de.privatra.svnet.common.controls.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * WizardDialog welcher CloseListener notifiziert
 */
public class MultipageDialog extends WizardDialog {

	/**
	 * Filled only in the constructor. Null entries from the varargs are dropped.
	 */
	private List<Listener> closeListeners = new ArrayList<Listener>();

	/**
	 * Instantiates a new multipage dialog.
	 *
	 * @param parentShell the parent shell
	 * @param wizard the wizard
	 * @param closeListeners the close listeners
	 */
	public MultipageDialog(Shell parentShell, IWizard wizard, Listener... closeListeners) {
		super(parentShell, wizard);
		// Open returns immediately, so callers learn about closing through the close listeners.
		setBlockOnOpen(false);

		// Lade alle gesetzten Listener
		for (Listener listener : closeListeners) {
			if (listener != null) {
				this.closeListeners.add(listener);
			}

		}
	}

	/** {@inheritDoc} */
	@Override
	protected void cancelPressed() {
		super.cancelPressed();
		// Listeners fire after the superclass has handled the button.
		triggerCloseListeners();
	}

	/**
	 * {@inheritDoc}
	 *
	 * Return code is set to <code>CANCEL</code> to indicate that the dialog was canceled.
	 */
	@Override
	protected void handleShellCloseEvent() {
		super.handleShellCloseEvent();
		triggerCloseListeners();
	}

	/**
	 * {@inheritDoc}
	 *
	 * Return code is set to <code>OK</code> to indicate that the dialog completed
	 * normally (that is, was not canceled).
	 */
	@Override
	protected void okPressed() {
		super.okPressed();
		triggerCloseListeners();
	}

	/** {@inheritDoc} */
	@Override
	protected void finishPressed() {
		// Listeners fire only when the wizard finished and the dialog actually closed.
		super.finishPressed();
		if (getShell() == null) {
			triggerCloseListeners();
		}
	}

	/**
	 * informiert alle Listener
	 */
	private void triggerCloseListeners() {
		for (Listener listener : closeListeners) {
			// A new Event per listener, always carrying this dialog as data.
			Event event = new Event();
			event.data = this;
			event.type = 64;

			listener.handleEvent(event);
		}
	}

	/**
	 * Aktualisiere Title Bar mit Informationen, die auf der aktuellen Seite gesetzt wurden
	 * In einigen Seiten ist Titel bspw. zu lang für den Dialog.
	 * Entsprechende Seiten können den Titel mit einer Beschreibung überschrieben.
	 */
	public void updateTitleBar() {

		IWizardPage iwp = getCurrentPage();

		String s = null;
		if (iwp != null) {
			s = iwp.getTitle();
		}

		// An empty title is used when there is no current page or the page has no title.
		if (s == null) {
			s = ""; //$NON-NLS-1$
		}

		setTitle(s);

		if (iwp != null) {
			// Set before updateMessage, which keeps it only if the page has no message of its own.
			setMessage(iwp.getDescription());
		}
		updateMessage();
	}

	/**
	 * Aktualisiere MessageLabel mit der Beschreibung der aktuellen Seite,
	 * falls auf der Seite keine Message gesetzt ist.
	 */
	@Override
	public void updateMessage() {

		super.updateMessage();

		IWizardPage iwp = getCurrentPage();
		if (iwp != null) {
			// A page message takes precedence. The description is only a fallback.
			if (iwp.getMessage() == null) {
				setMessage(iwp.getDescription());
			}
		}


	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Control ctrl = super.createDialogArea(parent);

		// Initial progress monitor (prevent nullpointer in WizardDialog#resetMessage)
		// setErrorMessage und { IMessageProvider.NONE, INFORMATION, WARNING, ERROR } setzen
		// den currentMessage (in WizardDialog), anschliessend wird die ProgressMonitorPart erzeugt.
		setErrorMessage(" "); //$NON-NLS-1$
		setMessage(" ", IMessageProvider.NONE); //$NON-NLS-1$
		setMessage(" ", IMessageProvider.INFORMATION); //$NON-NLS-1$
		setMessage(" ", IMessageProvider.WARNING); //$NON-NLS-1$
		setMessage(" ", IMessageProvider.ERROR); //$NON-NLS-1$
		getProgressMonitor();

		return ctrl;
	}

	@Override
    protected IProgressMonitor getProgressMonitor() {
        // Assumes the superclass monitor is a ProgressMonitorPart. Any other type throws
        // ClassCastException here.
        final ProgressMonitorPart monitor = (ProgressMonitorPart)super.getProgressMonitor();

        final IWizard wiz = getWizard();
        if (wiz != null) {
            // ensure the progress monitor does not take up an empty row
            if (wiz.needsProgressMonitor()) {
                final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
                // Zero height together with invisibility keeps the part in the layout without any
                // visible space.
                gridData.heightHint = 0;
                monitor.setLayoutData(gridData);
                monitor.setVisible(false);
            }
        }
        return monitor;
    }
}
