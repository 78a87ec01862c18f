/*
 * Message dialog that shows the same caller-given button labels for every dialog kind. The labels
 * are fixed when the dialog is constructed.
 */
package de.privatra.svnet.common.controls.dialogs;

import de.privatra.application.e4.dialog.BaseMessageDialog;

import org.eclipse.swt.widgets.Shell;

/**
 * Message dialog whose buttons carry the given labels instead of the default ones of the dialog kind.
 * The return code is the index of the pressed button (0 = first label).
 */
public class LabeledBaseMessageDialog extends BaseMessageDialog {

	private static final long serialVersionUID = 1L;

	private final String[] buttonLabels;

	public LabeledBaseMessageDialog(Shell parentShell, String... buttonLabels) {
		super(parentShell);
		this.buttonLabels = buttonLabels;
	}

	/** {@inheritDoc} */
	@Override
	protected String[] getButtonLabels(int kind) {
		// The kind argument is ignored. The array passed to the constructor is returned as is, so
		// its order decides each button's index.
		return buttonLabels;
	}
}
