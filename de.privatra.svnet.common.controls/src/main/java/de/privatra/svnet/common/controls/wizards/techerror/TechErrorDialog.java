/*
 * Shows a technical error in a multipage dialog driven by a TechErrorWizard built from the same
 * status and context, which then injects this dialog's fields. Moving onto the SendSupportInfoPage
 * first sends the status's exception through a web proxy and hands the outcome to that page.
 * updateButtons sets captions per page, and the finish button, captioned as cancel at first, turns
 * into OK after a successful send. nextPressed and updateButtons read the button fields, so the
 * button bar must be built first.
 */
package de.privatra.svnet.common.controls.wizards.techerror;

import de.privatra.svnet.common.ExceptionContainer;
import de.privatra.svnet.common.controls.dialogs.MultipageDialog;
import de.privatra.svnet.common.rest.interfaces.IExceptionHandlingService;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;

import javax.inject.Inject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dieser Dialog gleicht dem S-Wizard-Dialog bis auf kosmetische Aenderungen.
 */
public class TechErrorDialog
	extends MultipageDialog {

	private static final long serialVersionUID = 6435978904985420388L;

	private static final Logger LOG = LoggerFactory.getLogger(TechErrorDialog.class);

	private static final int DEFAULT_WIDTH = 650;
	private static final int DEFAULT_HEIGTH = 650;

	// die Buttons
	private Button backButton;
	private Button nextButton;
	private Button finishButton;
	
	private IStatus status;

	@Inject
	@Optional
	private IEclipseContext context;
	@Inject
	@Optional
	@Translation
	private TechErrorDialogMessages messages;

	@Inject
	private IWebProxyService webProxyService;

	public TechErrorDialog(Shell parentShell, IStatus status, IEclipseContext contextToSet, Listener ... closeListeners) {
		super(parentShell, new TechErrorWizard(status, contextToSet), closeListeners);
		// Fields are injected after the superclass constructor, from the same context;
		// webProxyService is not optional, so injection fails if the context lacks it.
		ContextInjectionFactory.inject(this, contextToSet);
		this.status = status;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(DEFAULT_WIDTH, DEFAULT_HEIGTH);
	}

	@Override
	protected void nextPressed() {
		// A send happens on every move onto the support page; after a failure the back button
		// stays visible, so going back and forward again retries.
		IWizardPage nextPage = getWizard().getNextPage(getCurrentPage());
		if (nextPage instanceof SendSupportInfoPage) {
			SendSupportInfoPage ssip = (SendSupportInfoPage) nextPage;
			// status must be non-null here; the outcome is given to the page before
			// super.nextPressed shows it, so the matching text appears.
			boolean sentException = sendException(status.getException());
			ssip.setAlreadySent(sentException);
			if (sentException) {
				// Hiding back and next leaves only the finish button, so a successful report
				// cannot be sent again.
				backButton.setVisible(false);
				nextButton.setVisible(false);
			}
		}
		super.nextPressed();
	}
	
	/**
	 * Diese Methode kontaktiert den WebService, welcher dem Support das Exception-Objekt
	 * zukommen lässt.
	 * 
	 * @param throwableToSend die zu sendende Exception
	 * @return true bei Erfolgreicher Kommunikation mit dem WebService.
	 */
	private boolean sendException(Throwable throwableToSend) {
		// The proxy is closed by try-with-resources; any exception while creating it, looking up
		// the contract or calling it is logged and yields false.
		try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
			IExceptionHandlingService exService = proxy.getContract(IExceptionHandlingService.class);
			exService.sendException(new ExceptionContainer(throwableToSend));
			return true;
		} catch (Exception ex) {
			LOG.error("Fehler beim Senden einer Fehlermeldung aufgetreten.", ex); //$NON-NLS-1$
			return false;
		}
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		// A right-aligned composite replaces the default button bar; its grid gains one column per
		// button that createButton adds.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = false;
		composite.setLayout(layout);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
		data.grabExcessHorizontalSpace = true;
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());

		// Add the buttons to the button bar.
		createButtonsForButtonBar(composite);
		return composite;
	}

	/**
	 * Update the button enablement state.
	 */
	public void updateButtons() {

		boolean canFlipToNextPage = false;
		boolean canFinish = getWizard().canFinish();

		IWizardPage page = getCurrentPage();
		
		if (backButton != null) {
			backButton.setEnabled(page.getPreviousPage() != null);
		}
		if (nextButton != null) {
			nextButton.setEnabled(page.canFlipToNextPage());
			// The caption tells what next does: continue from the error page, send from the
			// additional-info page, OK on the support page.
			if (page instanceof TechErrorPage) {
				nextButton.setText(messages.nextButtonText);
			} else if (page instanceof TEAdditionalInfoPage) {
				nextButton.setText(messages.sendButtonText);
			} else if (page instanceof SendSupportInfoPage) {
				nextButton.setText(messages.okButtonText);
			}
			
		}
		if (page instanceof SendSupportInfoPage) {
			SendSupportInfoPage ssip = (SendSupportInfoPage) page;
			// Only after a successful send does the finish button switch from its cancel caption
			// to OK.
			if (ssip.isAlreadySent()) {
				finishButton.setText(messages.okButtonText);
			}
		}
		finishButton.setEnabled(true);
		if (canFlipToNextPage && !canFinish) {
			getShell().setDefaultButton(nextButton);
		} else {
			getShell().setDefaultButton(finishButton);
		}

	}

	/**
	 * Create the wizard dialog buttons
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		if (getWizard().needsPreviousAndNextButtons()) {
			createPreviousAndNextButtons(parent);
		}
		// The finish button, captioned from cancelButtonText, becomes the default button; the back
		// and next group precedes it.
		finishButton = createButton(parent, IDialogConstants.FINISH_ID, messages.cancelButtonText,
				true);
		// bei rechtsbuendiger Ausrichtung den Button ans Ende setzen
		if (parent.getDisplay().getDismissalAlignment() == SWT.RIGHT) {
			// moveBelow(null) puts the finish button last, matching platforms that align dismissal
			// buttons to the right.
			finishButton.moveBelow(null);

		}
	}
	
	/**
	 * Create the previous and next buttons for this wizard dialog.
	 *
	 * @param parent
	 *            the parent composit
	 */
	private Composite createPreviousAndNextButtons(Composite parent) {
		// increment the number of columns in the button bar
		((GridLayout) parent.getLayout()).numColumns++;
		// The pair sits in its own composite filling the column added above; its grid starts at
		// zero columns and createButton adds one per button, ending at two.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 0; // will be incremented by createButton
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;

		composite.setLayout(layout);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());
		// Both buttons are created only here, so they stay null when the wizard needs no previous
		// and next buttons.
		backButton = createButton(composite, IDialogConstants.BACK_ID, messages.backButtonText, false);
		nextButton = createButton(composite, IDialogConstants.NEXT_ID, messages.nextButtonText, false);
		return composite;
	}

}
