// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.application.e4.dialog;

import de.privatra.application.e4.l10n.DialogMessages;

import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A JFace message dialog that is created with its shell only and gets kind, title and message when
 * it is opened, so one instance can be opened several times. The kinds are those of
 * {@link MessageDialog} ({@code ERROR} 1, {@code INFORMATION} 2, {@code QUESTION} 3, {@code WARNING}
 * 4, {@code CONFIRM} 5, {@code QUESTION_WITH_CANCEL} 6); subclasses may add their own. Button
 * {@code i} has the id {@code i}, and pressing it sets the return code to that id and closes the
 * dialog, so the first button (OK, Yes) gives {@code Window.OK}. With {@code setBlockOnOpen(false)}
 * the open methods return at once and the outcome is read in an overridden {@link #close()}.
 */
public class BaseMessageDialog extends IconAndMessageDialog {

    /** Kind of the dialog, set by {@link #open(int, String, String)}. */
    protected int kind = MessageDialog.NONE;

    private String title;

    public BaseMessageDialog(Shell parentShell) {
        super(parentShell);
    }

    /**
     * Opens the dialog.
     *
     * @param kind kind of the dialog, chooses image and buttons
     * @param title title of the shell
     * @param message the message
     * @return whether the first button was pressed (always {@code true} when not blocking)
     */
    public boolean open(int kind, String title, String message) {
        this.kind = kind;
        this.title = title;
        this.message = message;
        setReturnCode(OK);
        return open() == 0;
    }

    public void openError(String title, String message) {
        open(MessageDialog.ERROR, title, message);
    }

    public void openInformation(String title, String message) {
        open(MessageDialog.INFORMATION, title, message);
    }

    public void openWarning(String title, String message) {
        open(MessageDialog.WARNING, title, message);
    }

    /**
     * @return whether Yes was pressed
     */
    public boolean openQuestion(String title, String message) {
        return open(MessageDialog.QUESTION, title, message);
    }

    /**
     * @return whether OK was pressed
     */
    public boolean openConfirm(String title, String message) {
        return open(MessageDialog.CONFIRM, title, message);
    }

    /**
     * @param kind kind of the dialog
     * @return the button texts, left to right
     */
    protected String[] getButtonLabels(int kind) {
        switch (kind) {
        case MessageDialog.QUESTION:
            return new String[] { DialogMessages.yesLabel, DialogMessages.noLabel };
        case MessageDialog.QUESTION_WITH_CANCEL:
            return new String[] { DialogMessages.yesLabel, DialogMessages.noLabel, DialogMessages.cancelLabel };
        case MessageDialog.CONFIRM:
            return new String[] { DialogMessages.okLabel, DialogMessages.cancelLabel };
        default:
            return new String[] { DialogMessages.okLabel };
        }
    }

    /**
     * Hook called for each button that {@link #createButtonsForButtonBar(Composite)} creates.
     *
     * @param button the new button
     */
    protected void customizeButton(Button button) {
        // nothing to change by default
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        if (title != null) {
            shell.setText(title);
        }
    }

    @Override
    protected Image getImage() {
        switch (kind) {
        case MessageDialog.NONE:
            return null;
        case MessageDialog.ERROR:
            return getErrorImage();
        case MessageDialog.WARNING:
            return getWarningImage();
        case MessageDialog.QUESTION:
        case MessageDialog.QUESTION_WITH_CANCEL:
        case MessageDialog.CONFIRM:
            return getQuestionImage();
        default:
            return getInfoImage();
        }
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        createMessageArea(parent);
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        composite.setLayout(layout);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.horizontalSpan = 2;
        composite.setLayoutData(data);
        return composite;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        String[] labels = getButtonLabels(kind);
        for (int i = 0; i < labels.length; i++) {
            Button button = createButton(parent, i, labels[i], i == 0);
            customizeButton(button);
        }
    }

    @Override
    protected void buttonPressed(int buttonId) {
        setReturnCode(buttonId);
        close();
    }

    /**
     * Lets screen readers name the image (error, warning, information or question).
     *
     * @param label the label showing the image
     * @param image the image
     */
    protected void addAccessibleListeners(Label label, final Image image) {
        label.getAccessible().addAccessibleListener(new AccessibleAdapter() {
            @Override
            public void getName(AccessibleEvent event) {
                String key = null;
                if (image == getErrorImage()) {
                    key = "error"; //$NON-NLS-1$
                } else if (image == getWarningImage()) {
                    key = "warning"; //$NON-NLS-1$
                } else if (image == getInfoImage()) {
                    key = "info"; //$NON-NLS-1$
                } else if (image == getQuestionImage()) {
                    key = "question"; //$NON-NLS-1$
                }
                if (key != null) {
                    event.result = JFaceResources.getString(key);
                }
            }
        });
    }
}
