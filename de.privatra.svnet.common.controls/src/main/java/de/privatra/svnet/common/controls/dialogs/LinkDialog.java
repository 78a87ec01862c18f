/*
 * Message dialog whose message area is built by the injected UI utilities and can show an extra
 * hyperlink beneath the message. For the inactive kinds the buttons start disabled. Clicking a
 * link or pressing Enter on it enables them and notifies the registered hyperlink listeners.
 * Callers pass the link through open(kind, title, message, url, linkDisplayText), which stores the
 * URL and display text before the base open builds the message area that reads them.
 */
package de.privatra.svnet.common.controls.dialogs;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.l10n.DialogMessages;
import de.privatra.application.e4.utils.IUiUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class LinkDialog extends BaseMessageDialog {

	private static final long serialVersionUID = 1L;

	// OK- und Abbrechen-Button, beide sichtbar und aktiv
	public static final int QUESTION_WITH_CANCEL = 6;
	// Nur OK-Button, inaktiv bis der Link geöffnet wurde
	public static final int QUESTION_WITH_CANCEL_INACTIVE = 66;
	// Nur OK-Button, inaktiv bis der Link geöffnet wurde
	public static final int OK_ONLY_INACTIVE = 7;
	// Nur OK-Button, anwählbar
	public static final int OK_ONLY = 8;

	/**
	 * The first argument is the URL and the second is the visible text, so url "u" and text "t"
	 * give an anchor to u that displays t.
	 */
	private static final String LINK_URL_PATTERN = "<a href=\"%1$s\" target=\"_blank\">%2$s</a>";

	private IUiUtils uiUtils;

	/**
	 * When false, linkText is shown as given without an anchor, and the link control is created
	 * even if no URL is set.
	 */
	private boolean isUrlLink = true;

	private String linkText;

	private String linkUrl;

	/**
	 * Each listener receives a fresh Event with no data every time the link is activated.
	 */
	private List<Listener> clickListeners = new ArrayList<Listener>();

	/**
	 * When non-null and non-empty, these labels replace the kind-based defaults for every kind.
	 */
	private String[] buttonLabels;

	private KeyAdapter keyHandler = new KeyAdapter() {
		private static final long serialVersionUID = 1L;

		@Override
		public void keyPressed(KeyEvent e) {
			super.keyPressed(e);

			// Only Enter and keypad Enter count as opening the link, and other keys are ignored.
			if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
				handleLinkOpened();
			}
		}
	};

	private MouseAdapter mouseHandler = new MouseAdapter() {

		private static final long serialVersionUID = 1L;

		@Override
		public void mouseUp(MouseEvent e) {
			// Any mouse button release on the control counts as opening the link.
			super.mouseUp(e);

			handleLinkOpened();
		}
	};

	public LinkDialog(Shell parentShell, IUiUtils uiUtils) {
		super(parentShell);
		this.uiUtils = uiUtils;
	}

	public LinkDialog(Shell parentShell, IUiUtils uiUtils, boolean isUrlLink) {
		this(parentShell, uiUtils);
		this.isUrlLink = isUrlLink;
	}

	public LinkDialog(Shell parentShell, IUiUtils uiUtils, String[] buttonLabels) {
		this(parentShell, uiUtils);
		this.buttonLabels = buttonLabels;
	}

	/**
	 * Aktiviere Buttons, wenn auf Link geklickt oder Tastatur Enter gedrückt wird.
	 */
	private void handleLinkOpened() {

		// The first button is expected to exist, but the second one is absent when only the OK
		// label is used, hence the null check.
		Button button = getButton(0);
		button.setEnabled(true);
		Button cancelButton = getButton(1);
		if (cancelButton != null) {
			cancelButton.setEnabled(true);
		}

		// Informiere alle gebundenen Listener
		for (Listener listener : clickListeners) {
			Event event = new Event();
			listener.handleEvent(event);
		}
	}

	public void addHyperLinkListener(Listener listener) {
		clickListeners.add(listener);
	}

	public void removeHyperLinkListener(Listener listener) {
		clickListeners.remove(listener);
	}


	/** {@inheritDoc} */
	@Override
	protected void customizeButton(Button button) {
		super.customizeButton(button);
		// Both inactive kinds disable every button passed here, and handleLinkOpened enables them
		// later.
		if (kind == OK_ONLY_INACTIVE || kind == QUESTION_WITH_CANCEL_INACTIVE) {
			// make button inactive per default
			button.setEnabled(false);
		}
		// Returning early skips the cancel-hiding rule below.
		if (kind == QUESTION_WITH_CANCEL) {
			// keep cancel button visible
			return;
		}
		// This only applies to the remaining kinds, such as QUESTION_WITH_CANCEL_INACTIVE given
		// custom labels that include the cancel label: that button is created but hidden.
		if (kind != OK_ONLY && kind != OK_ONLY_INACTIVE && button.getText().equals(DialogMessages.cancelLabel)) {
			button.setVisible(false);
		}
	}

	protected String[] getButtonLabels(int kind) {
		String[] buttonLabelsResult;

		if (buttonLabels != null && buttonLabels.length > 0) {
			buttonLabelsResult = buttonLabels;
		}
		else {
			// For example, kind 6 or any kind not listed here gets both OK and Cancel.
			switch (kind) {
			case OK_ONLY_INACTIVE:
			case OK_ONLY:
			case QUESTION_WITH_CANCEL_INACTIVE:
				buttonLabelsResult = new String[] { DialogMessages.okLabel };
				break;
			default:
				buttonLabelsResult = new String[] { DialogMessages.okLabel, DialogMessages.cancelLabel };
			}
		}

		return buttonLabelsResult;
	}

	/**
	 * Erzeuge das Control innerhalb des Message Bereichs
	 */
	protected Control createMessageArea(Composite parent) {
		// create image
		Image image = getImage();
		if (image != null) {
			imageLabel = new Label(parent, SWT.NULL);
			image.setBackground(imageLabel.getBackground());
			imageLabel.setImage(image);
			addAccessibleListeners(imageLabel, image);
			GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.BEGINNING).applyTo(imageLabel);
		}

		// Without a message, neither the text area nor the extra link is created.
		if (message == null) {
			return parent;
		}

		// create message
		Composite textArea = new Composite(parent, SWT.NONE);
		textArea.setLayout(new GridLayout(1, true));

		// The message itself is rendered as a link control, so it can contain anchors.
		Control messageLabel = uiUtils.createUiLink(textArea, getMessageLabelStyle(), message, getFailedOpeningLinkListener());
		// Clicking an anchor inside the message also enables the buttons, but only when the
		// message text contains href=.
		if (message.contains("href=")) { //$NON-NLS-1$
			messageLabel.addMouseListener(mouseHandler);
		}

		// The width hint is the JFace minimum message width, converted from dialog units to
		// pixels.
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false)
				.hint(convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH), SWT.DEFAULT)
				.applyTo(messageLabel);

		// Link nur erzeugen, wenn nicht URL-Link oder URL gesetzt
		if (isUrlLink && linkUrl == null) {
			// Returning here leaves the buttons of the inactive kinds disabled unless the message
			// itself contains an anchor.
			return parent;
		}

		String linkTextFormatted;
		if (isUrlLink) {
			// The cast spreads the array into the two format arguments instead of passing it as a
			// single argument.
			linkTextFormatted = String.format(LINK_URL_PATTERN, (Object[]) new String[] { linkUrl, linkText });
		}
		else {
			linkTextFormatted = linkText;
		}
		
		Control ctrlAddLink = createLinkControl(textArea, linkTextFormatted);
		// Both a mouse and a key handler are attached, so either a click or Enter on the link
		// enables the buttons.
		ctrlAddLink.addMouseListener(mouseHandler);
		ctrlAddLink.addKeyListener(keyHandler);
		uiUtils.setTestId(ctrlAddLink, "dialoglink");

		return parent;

	}
	
	/**
	 * Erzeugt das Link-Control im Textbereich.
	 *
	 * @param textArea der Textbereich
	 * @param hyperLinkText der anzuzeigende Linktext
	 * 
	 * @return das erzeugte Control
	 */
	protected Control createLinkControl(Composite textArea, String hyperLinkText) {
		// This is an overridable hook, and subclasses can supply a different control for the extra
		// link.
		return uiUtils.createUiLink(textArea, getMessageLabelStyle(), hyperLinkText, getFailedOpeningLinkListener());
	}
	
	protected Listener getFailedOpeningLinkListener(){
		// A new listener is created per call, so each link control has its own cached bundle.
		return new FailedOpeningLinkListener(getParentShell());
	}

	public boolean open(int kind, String title, String message, String url, String linkDisplayText) {
		// These fields must be set before the base open runs, because createMessageArea reads them
		// while building the dialog.
		this.linkUrl = url;
		this.linkText = linkDisplayText;
		return open(kind, title, message);
	}

	protected int getShellStyle() {
		// The style has a title but no close or resize flags, and it blocks input to the rest of
		// the application while open.
		return SWT.TITLE | SWT.APPLICATION_MODAL | getDefaultOrientation();
	}

	/**
	 * Dialog soll dauerhaft geöffnet bleiben
	 */
	protected boolean canHandleShellCloseEvent() {
		return false;
	}


	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// Child controls do not inherit the shell background.
		shell.setBackgroundMode(SWT.INHERIT_NONE);
	}
}
