package de.privatra.svnet.common.controls.dialogs;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modifizierter Dialog ohne Abbrechen-Button.
 */
public class SinglePageSingleButtonDialog extends MultipageDialog {
	private static final Logger LOG = LoggerFactory.getLogger(SinglePageSingleButtonDialog.class);

	private Button finishButton;

	/**
	 * Optional: if nothing is injected, messages stays null and getFinishButtonText throws
	 * NullPointerException.
	 */
	@Inject
	@Optional
	@Translation
	private SinglePageSingleButtonDialogMessages messages;

	/**
	 * Instantiates a new single page single button dialog.
	 *
	 * @param parentShell
	 *            the parent shell
	 * @param wizard
	 *            the wizard
	 * @param contextToSet
	 *            the context used for injection
	 */
	public SinglePageSingleButtonDialog(Shell parentShell, IWizard wizard, IEclipseContext contextToSet) {
		super(parentShell, wizard);
		setBlockOnOpen(false);
		// Injection runs after the superclass constructor, so messages is still null while that
		// constructor runs.
		ContextInjectionFactory.inject(this, contextToSet);

		LOG.debug("Created Dialog.");
	}

	/**
	 * Creates the button bar with a single button.
	 */
	protected Control createButtonBar(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// create a layout with spacing and margins appropriate for the font size.
		final GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = false;
		// Must be a GridLayout, because createButton adds a column to the parent layout for each
		// button.
		composite.setLayout(layout);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
		data.grabExcessHorizontalSpace = true;
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());

		// Add the buttons to the button bar.
		createButtonsForButtonBar(composite);
		return composite;
	}

	public void updateButtons() {
		// Throws NullPointerException if called before the button bar has been created.
		boolean canFinish = getWizard().canFinish();

		finishButton.setEnabled(canFinish);

	}

	/**
	 * Create the finish button.
	 *
	 * @param parent
	 *            the parent composite
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// FINISH_ID routes a click to finishPressed, which also notifies the close listeners.
		finishButton = createButton(parent, IDialogConstants.FINISH_ID, getFinishButtonText(), true);
		getShell().setDefaultButton(finishButton);

		if (parent.getDisplay().getDismissalAlignment() == SWT.RIGHT) {
			// moveBelow(null) makes the button the last child. With a single button the order
			// stays the same.
			finishButton.moveBelow(null);
		}

	}

	/**
	 * Gets the finish button text.
	 *
	 * @return the finish button text
	 */
	public String getFinishButtonText() {
		return messages.okButtonText;
	}

}
