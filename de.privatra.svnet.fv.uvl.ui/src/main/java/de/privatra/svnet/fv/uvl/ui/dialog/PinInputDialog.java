package de.privatra.svnet.fv.uvl.ui.dialog;

import de.privatra.svnet.common.RegexMatchHelper;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Eingabedialog zur Pineingabe.
 */
public class PinInputDialog extends InputDialog {
	private static final long serialVersionUID = 9149752916311124394L;

	private Listener pinRetrievedListener;

	/**
	 * Instanziert ein PinInputDialog.
	 *
	 * @param pinRetrievedListener
	 *            Wird mit der eingegebenen PIN benachrichtigt
	 * @param parentShell
	 *            Das Eltern-Shell
	 * @param dialogTitle
	 *            Der Titel des Dialogs
	 * @param dialogMessage
	 *            Der Titel der Eingabezeile
	 * @param invalidInputMessage
	 *            Die Meldung im Falle einer nicht akzeptierten Eingabe
	 */
	public PinInputDialog(final Listener pinRetrievedListener, final Shell parentShell, final String dialogTitle,
			final String dialogMessage, final String invalidInputMessage) {
		super(parentShell, dialogTitle, dialogMessage, "",
				getPinValidator(invalidInputMessage));

		this.pinRetrievedListener = pinRetrievedListener;
	}

	/**
	 * Current thread doesn't block on this!
	 */
	@Override
	public int open() {
		// Verhindern, dass der Thread blockiert wird.
		setBlockOnOpen(false);
		return super.open();
	}

	@Override
	public boolean close() {
		// The listener fires only when the dialog closes with OK. event.data carries the entered
		// text, and Cancel closes without notifying it.
		if (getReturnCode() == OK) {
			final Event event = new Event();
			event.data = getValue();
			event.doit = true;
			pinRetrievedListener.handleEvent(event);
		}
		
		return super.close();
	}

	/**
	 * Liefert den Validator für die PIN.
	 *
	 * @return Der Validator
	 */
	private static IInputValidator getPinValidator(final String validationErrorText) {
		return new IInputValidator() {
			private static final long serialVersionUID = -867708433842303754L;

			public String isValid(String newText) {
				// While this returns a message, InputDialog shows it and keeps OK disabled. Null
				// marks the text as valid.
				if (!RegexMatchHelper.matches(newText, RegexMatchHelper.RegexPatternEnum.MITGLIED_UV_PIN)) {
					return validationErrorText;
				}

				return null;
			}
		};
	}
}
