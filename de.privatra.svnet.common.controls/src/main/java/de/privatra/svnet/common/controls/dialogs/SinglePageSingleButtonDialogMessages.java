/*
 * Holds the translated OK button text that the single-button dialog injects and shows on its
 * finish button.
 */
package de.privatra.svnet.common.controls.dialogs;

/**
 * L10N class
 */
public class SinglePageSingleButtonDialogMessages {

	public String okButtonText;
}
