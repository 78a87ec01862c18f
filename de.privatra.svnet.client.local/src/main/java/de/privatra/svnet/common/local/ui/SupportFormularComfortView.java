/*
 * Builds a support contact form as an Eclipse e4 view in a scrollable panel. It pre-fills company
 * and user data from the client session, lets the user attach one log file and up to three
 * screenshots, and packs the entries into a SupportFormularData. createView builds the widgets,
 * lays them out through initGroup, then calls translate and resetView before it wires the
 * attachment buttons. Attachments are tracked by full path in four String fields, apart from the
 * short file names shown in the read-only text fields. Edits mark the part dirty, resetView clears
 * that state again, and isValid checks required fields on top of getFormData.
 */
package de.privatra.svnet.common.local.ui;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.app.controller.SendSupportFormularActionMessages;
import de.privatra.svnet.common.IValidatable;
import de.privatra.svnet.common.SupportFormularData;
import de.privatra.svnet.common.controls.AbstractFormView;
import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.rest.JsonFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Kontaktformular für den Support.
 * 
 **/
@SuppressWarnings("restriction")
public class SupportFormularComfortView extends AbstractFormView implements IValidatable {

	private static final Logger LOG = LoggerFactory.getLogger(SupportFormularComfortView.class);

	@Inject
	private MPart mpart;
	@Inject
	@Translation
	private SupportFormularComfortMessages messages;
	@Inject
	@Translation
	private SendSupportFormularActionMessages actionMessages;
	@Inject
	private MDirtyable dirtyable;
	@Inject
	private IStylingEngine styleEngine;
	@Inject
	private IEventBroker eventBroker;
	@Inject
	private IUiUtils uiUtils;
	@Inject
	private IClientSession clientSession;
	/**
	 * Optional injection, so this may be null when no shell is active; it is the parent of every
	 * file dialog and error dialog opened by this view.
	 */
	@Inject
	@Optional
	@Named(IServiceConstants.ACTIVE_SHELL)
	Shell parentShell;

	/**
	 * Configuration element of this view; getName reads its "name" attribute.
	 */
	@Inject
	protected IConfigurationElement viewEl;

	/**
	 * Width hint in pixels applied by initGroup to every group, so all groups line up at the same
	 * width; LABEL_WIDTH is the hint for ordinary field labels in the first column.
	 */
	private static final int GROUPING_WIDTH = 650;
	private static final int LABEL_WIDTH = 200;

	/**
	 * The request text area is made this many lines tall: with a line height of 15 px the height
	 * hint becomes 5 × 15 = 75 px.
	 */
	private static final int INITIAL_MULTILINE_ROWS = 5;
	/**
	 * Each group uses a three-column grid: label, input, and a third cell used by delete buttons,
	 * spacer composites or a spanning label.
	 */
	private static final int LAYOUT_COLUMN_COUNT = 3;

	/**
	 * Screenshot limit in bytes: 2097152 = 2 × 1024 × 1024, checked against File.length() in the
	 * screenshot selection listeners.
	 */
	private static final long MAX_SCREENSHOT_UPLOADSIZE = 2097152l;
	/**
	 * Log file limit in bytes: 10485760 = 10 × 1024 × 1024, checked in showLogInfo.
	 */
	private static final long MAX_LOGFILE_UPLOADSIZE = 10485760l;

	/**
	 * Root widget of the view; setEnabled starts its recursive walk here.
	 */
	private ScrolledComposite scSupportFormular;

	private Group groupHeader;

	private Group groupBetriebsnummer;

	private Group groupContact;

	private Group groupVersion;

	private Group groupRequest;

	private Group groupData;

	private Group groupFooter;

	private Label lblFaq;
	private Label lblRequired;
	private Label lblRequiredFields;
	private Label lblBetriebsnummer;
	/**
	 * Display-only labels, not input fields; resetView fills them from the session objects.
	 */
	private Label txtBetriebsnummer;
	private Label lblFirmenname;
	private Label txtFirmenname;
	private Label lblContactInfo;
	private Label lblVorname;
	private Label lblName;
	private Label lblMail;
	private Label lblPhone;
	private Label lblVersion;
	private Label lblOs;
	private Label lblRequest;
	private Label lblDataInfo;
	private Label lblLog;
	private Label lblScreenshot;
	private Label lblFooter;

	/**
	 * Items are not fixed here; translate fills them by splitting a translated string at ";".
	 */
	private Combo comboVersion;
	private Combo comboOs;

	private Button btnSearchLog;
	private Button btnLogDelete;
	private Button btnSearchScreenshot1;
	private Button btnScreenshotDelete1;
	private Button btnSearchScreenshot2;
	private Button btnScreenshotDelete2;
	private Button btnSearchScreenshot3;
	private Button btnScreenshotDelete3;

	private Text txtVorname;
	private Text txtName;
	private Text txtMail;
	private Text txtPhone;
	private Text txtRequest;
	private Text txtLog;
	private Text txtScreenshot1;
	private Text txtScreenshot2;
	private Text txtScreenshot3;

	/**
	 * Full path of each attachment, or null when none is attached. The text fields only show the
	 * bare file name, so getFormData reads these fields, not the text. The delete buttons and
	 * resetView set them back to null.
	 */
	private String txtLogFullPath = null;
	private String txtScreenFullPath1 = null;
	private String txtScreenFullPath2 = null;
	private String txtScreenFullPath3 = null;

	/**
	 * Mirrors the last value passed to setEnabled(boolean) and is returned by isEnabled; starts as
	 * true.
	 */
	private boolean maskEnabled = true;

	/**
	 * Reaktion auf Änderungen an den Eingaben in den Eingabefeldern. Das Formular wird {@link MDirtyable dirty} gesetzt
	 * und informiert über den Event-Broker andere interessierte Elemente, dass sich der Zustand geändert hat.
	 *
	 * @param event
	 */
	private void modifyEvent(Event event) {
		// Only the change from clean to dirty sends the event; further edits while the part is
		// already dirty send nothing. So listeners get one notification per transition, and
		// resetView is what makes the part clean again.
		if (!dirtyable.isDirty()) {
			dirtyable.setDirty(true);
			// The view itself is placed in the event data so receivers can tell which form changed
			// state.
			event.data = this;
			eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", event);
		}
	}

	/**
	 * Creates the UI hierarchy for the view.
	 * 
	 * @param parent
	 *            Parent <code>Composite</code> of the view
	 */
	@PostConstruct
	public void createView(Composite parent) {

		// Both scrollbars are enabled, and showing the focused control scrolls a field into view
		// when it gets focus by keyboard.
		scSupportFormular = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		scSupportFormular.setShowFocusedControl(true);
		GridLayoutFactory.fillDefaults().applyTo(scSupportFormular);
		styleEngine.setClassname(scSupportFormular, "swt_form_panel");

		// Content panel that holds all groups; it only becomes visible once setContent is called
		// on the scrolled composite further down.
		final Composite compSupportFormular = new Composite(scSupportFormular, SWT.NONE);
		GridLayoutFactory.swtDefaults().applyTo(compSupportFormular);
		// has to expand horizontally; otherwise Styling (background color) does not work ...
		GridData gdCompSupportFormular = new GridData(GridData.FILL_BOTH);
		compSupportFormular.setLayoutData(gdCompSupportFormular);
		// INHERIT_DEFAULT makes the children draw over the styled background instead of their own.
		compSupportFormular.setBackgroundMode(SWT.INHERIT_DEFAULT);

		groupHeader = new Group(compSupportFormular, SWT.NONE);
		// The link control returned here gets its layout data later (gdFaq), spanning all three
		// columns of the header grid.
		Control faq = uiUtils.createUiLink(groupHeader, 4,
				"Vor einer Kontaktaufnahme empfehlen wir, unter <a href=\"https://www.support-portal.example/faqs/\" target=\"_blank\">FAQ</a> (Fragen && Antworten) nachzusehen,",
				null);
		lblFaq = new Label(groupHeader, SWT.LEFT | SWT.WRAP);
		lblRequiredFields = new Label(groupHeader, SWT.LEFT | SWT.WRAP);

		groupBetriebsnummer = new Group(compSupportFormular, SWT.NONE);
		lblBetriebsnummer = new Label(groupBetriebsnummer, SWT.LEFT | SWT.WRAP);
		txtBetriebsnummer = new Label(groupBetriebsnummer, SWT.PUSH);
		lblFirmenname = new Label(groupBetriebsnummer, SWT.LEFT | SWT.WRAP);
		txtFirmenname = new Label(groupBetriebsnummer, SWT.PUSH);

		groupContact = new Group(compSupportFormular, SWT.NONE);
		lblContactInfo = new Label(groupContact, SWT.LEFT | SWT.WRAP);
		lblVorname = new Label(groupContact, SWT.LEFT | SWT.WRAP);
		txtVorname = new Text(groupContact, SWT.BORDER);
		lblName = new Label(groupContact, SWT.LEFT | SWT.WRAP);
		txtName = new Text(groupContact, SWT.BORDER);
		lblMail = new Label(groupContact, SWT.LEFT | SWT.WRAP);
		txtMail = new Text(groupContact, SWT.BORDER);
		lblPhone = new Label(groupContact, SWT.LEFT | SWT.WRAP);
		txtPhone = new Text(groupContact, SWT.BORDER);

		groupVersion = new Group(compSupportFormular, SWT.NONE);
		lblVersion = new Label(groupVersion, SWT.LEFT | SWT.WRAP);
		comboVersion = new Combo(groupVersion, SWT.READ_ONLY);
		// Empty filler for the third column of the version row, so the operating-system label
		// starts a new row; its height hint of 1 keeps it nearly invisible.
		Composite compositeComboVersion = new Composite(groupVersion, SWT.NONE);
		// Mausrad soll die Auswahl nicht ändern
		comboVersion.addListener(SWT.MouseWheel, new Listener() {
			@Override
			public void handleEvent(Event event) {
				event.doit = false;
			}
		});
		lblOs = new Label(groupVersion, SWT.LEFT | SWT.WRAP);
		comboOs = new Combo(groupVersion, SWT.READ_ONLY);
		// Same filler role as compositeComboVersion, for the operating-system row.
		Composite compositeComboOs = new Composite(groupVersion, SWT.NONE);
		// Mausrad soll die Auswahl nicht ändern
		comboOs.addListener(SWT.MouseWheel, new Listener() {
			@Override
			public void handleEvent(Event event) {
				event.doit = false;
			}
		});

		groupRequest = new Group(compSupportFormular, SWT.NONE);
		lblRequest = new Label(groupRequest, SWT.LEFT | SWT.WRAP);
		// Multi-line, wrapping input for the actual request text; its height is set below from
		// INITIAL_MULTILINE_ROWS.
		txtRequest = new Text(groupRequest, SWT.MULTI | SWT.WRAP | SWT.BORDER);

		groupData = new Group(compSupportFormular, SWT.NONE);
		lblDataInfo = new Label(groupData, SWT.LEFT | SWT.WRAP);
		lblLog = new Label(groupData, SWT.LEFT | SWT.WRAP);
		// Read-only: the field is only filled through the file dialog and emptied through the
		// delete button.
		txtLog = new Text(groupData, SWT.BORDER | SWT.READ_ONLY);
		styleEngine.setClassname(txtLog, "readonly");
		btnSearchLog = new Button(groupData, SWT.PUSH | SWT.LEFT);
		btnSearchLog.setText(messages.btnSearch);
		btnLogDelete = new Button(groupData, SWT.PUSH | SWT.ARROW);
		btnLogDelete.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		btnLogDelete.setText(messages.btnDelete);
		lblScreenshot = new Label(groupData, SWT.LEFT | SWT.WRAP);
		txtScreenshot1 = new Text(groupData, SWT.BORDER | SWT.READ_ONLY);
		styleEngine.setClassname(txtScreenshot1, "readonly");
		btnSearchScreenshot1 = new Button(groupData, SWT.PUSH | SWT.LEFT);
		btnSearchScreenshot1.setText(messages.btnSearch);
		btnScreenshotDelete1 = new Button(groupData, SWT.PUSH | SWT.ARROW);
		btnScreenshotDelete1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		btnScreenshotDelete1.setText(messages.btnDelete);
		// The second and third screenshot rows start in the first column again, because the
		// previous row already filled all three cells with text, search button and delete button.
		txtScreenshot2 = new Text(groupData, SWT.BORDER | SWT.READ_ONLY);
		styleEngine.setClassname(txtScreenshot2, "readonly");
		btnSearchScreenshot2 = new Button(groupData, SWT.PUSH | SWT.LEFT);
		btnSearchScreenshot2.setText(messages.btnSearch);
		btnScreenshotDelete2 = new Button(groupData, SWT.PUSH | SWT.ARROW);
		btnScreenshotDelete2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		btnScreenshotDelete2.setText(messages.btnDelete);
		txtScreenshot3 = new Text(groupData, SWT.BORDER | SWT.READ_ONLY);
		styleEngine.setClassname(txtScreenshot3, "readonly");
		btnSearchScreenshot3 = new Button(groupData, SWT.PUSH | SWT.LEFT);
		btnSearchScreenshot3.setText(messages.btnSearch);
		btnScreenshotDelete3 = new Button(groupData, SWT.PUSH | SWT.ARROW);
		btnScreenshotDelete3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		btnScreenshotDelete3.setText(messages.btnDelete);

		groupFooter = new Group(compSupportFormular, SWT.NONE);
		lblFooter = new Label(groupFooter, SWT.LEFT | SWT.WRAP);

		// Gives every direct Group child its three-column grid and default widths. This must run
		// before the specific GridData below, because those setLayoutData calls replace the
		// defaults initGroup assigns to single labels and texts.
		for (Control ctrl : compSupportFormular.getChildren()) {
			if (ctrl instanceof Group) {
				initGroup((Group) ctrl);
			}
		}

		// Header, info and section labels span all three columns so that their long wrapping text
		// is not squeezed into the 200 px label column.
		GridData gdFaq = new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1);
		faq.setLayoutData(gdFaq);

		GridData gdRequired = new GridData(SWT.FILL, SWT.LEFT, true, false, 3, 1);
		lblRequiredFields.setLayoutData(gdRequired);

		GridData gdContactLabel = new GridData(SWT.FILL, SWT.LEFT, true, false, 3, 1);
		lblContactInfo.setLayoutData(gdContactLabel);

		GridData gdDataLabel = new GridData(SWT.FILL, SWT.LEFT, true, false, 3, 1);
		lblDataInfo.setLayoutData(gdDataLabel);

		GridData gdLogLabel = new GridData(SWT.FILL, SWT.LEFT, true, false, 3, 1);
		lblLog.setLayoutData(gdLogLabel);

		GridData gdScreenshotLabel = new GridData(SWT.FILL, SWT.LEFT, true, false, 3, 1);
		lblScreenshot.setLayoutData(gdScreenshotLabel);

		GridData gdTxtBetriebsnummer = new GridData();
		gdTxtBetriebsnummer.horizontalAlignment = SWT.BEGINNING | SWT.FILL;
		gdTxtBetriebsnummer.horizontalSpan = 2;
		gdTxtBetriebsnummer.grabExcessHorizontalSpace = true;
		// Narrow fixed hint of 80 px for the company number, while the company name below fills
		// both remaining columns.
		gdTxtBetriebsnummer.widthHint = 80;
		txtBetriebsnummer.setLayoutData(gdTxtBetriebsnummer);

		GridData gdTxtFirmenname = new GridData();
		gdTxtFirmenname.horizontalAlignment = SWT.FILL;
		gdTxtFirmenname.horizontalSpan = 2;
		gdTxtFirmenname.grabExcessHorizontalSpace = true;
		txtFirmenname.setLayoutData(gdTxtFirmenname);

		GridData gdTxtVorname = new GridData();
		gdTxtVorname.horizontalAlignment = SWT.FILL;
		gdTxtVorname.horizontalSpan = 2;
		gdTxtVorname.grabExcessHorizontalSpace = true;
		txtVorname.setLayoutData(gdTxtVorname);

		GridData gdTxtName = new GridData();
		gdTxtName.horizontalAlignment = SWT.FILL;
		gdTxtName.horizontalSpan = 2;
		gdTxtName.grabExcessHorizontalSpace = true;
		txtName.setLayoutData(gdTxtName);

		GridData gdTxtMail = new GridData();
		gdTxtMail.horizontalAlignment = SWT.FILL;
		gdTxtMail.horizontalSpan = 2;
		gdTxtMail.grabExcessHorizontalSpace = true;
		txtMail.setLayoutData(gdTxtMail);

		GridData gdTxtPhone = new GridData();
		gdTxtPhone.horizontalAlignment = SWT.FILL;
		gdTxtPhone.horizontalSpan = 2;
		gdTxtPhone.grabExcessHorizontalSpace = true;
		txtPhone.setLayoutData(gdTxtPhone);

		GridData gdComboVersion = new GridData();
		gdComboVersion.horizontalAlignment = SWT.BEGINNING | SWT.FILL;
		gdComboVersion.horizontalSpan = 1;
		gdComboVersion.grabExcessHorizontalSpace = true;
		gdComboVersion.widthHint = 130;
		comboVersion.setLayoutData(gdComboVersion);

		GridData gdCompositeComboVersion = new GridData();
		// Height hint of 1 px: the filler only takes a grid cell and adds almost no height.
		gdCompositeComboVersion.heightHint = 1;
		compositeComboVersion.setLayoutData(gdCompositeComboVersion);

		GridData gdComboOs = new GridData();
		gdComboOs.horizontalAlignment = SWT.BEGINNING | SWT.FILL;
		gdComboOs.horizontalSpan = 1;
		gdComboOs.grabExcessHorizontalSpace = true;
		gdComboOs.widthHint = 130;
		comboOs.setLayoutData(gdComboOs);

		GridData gdCompositeComboOs = new GridData();
		gdCompositeComboOs.heightHint = 1;
		compositeComboOs.setLayoutData(gdCompositeComboOs);

		GridData gdLblRequest = new GridData();
		gdLblRequest.horizontalAlignment = SWT.FILL;
		gdLblRequest.horizontalSpan = 3;
		lblRequest.setLayoutData(gdLblRequest);

		GridData gdRequest = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Height derives from the widget's own line height, so the area shows about five lines
		// whatever font is in use.
		gdRequest.heightHint = INITIAL_MULTILINE_ROWS * txtRequest.getLineHeight();
		txtRequest.setLayoutData(gdRequest);

		GridData gdTxtLog = new GridData();
		gdTxtLog.horizontalAlignment = SWT.FILL;
		gdTxtLog.horizontalSpan = 1;
		gdTxtLog.grabExcessHorizontalSpace = true;
		txtLog.setLayoutData(gdTxtLog);

		GridData gdTxtScreenshot1 = new GridData();
		gdTxtScreenshot1.horizontalAlignment = SWT.FILL;
		gdTxtScreenshot1.horizontalSpan = 1;
		gdTxtScreenshot1.grabExcessHorizontalSpace = true;
		txtScreenshot1.setLayoutData(gdTxtScreenshot1);

		GridData gdTxtScreenshot2 = new GridData();
		gdTxtScreenshot2.horizontalAlignment = SWT.FILL;
		gdTxtScreenshot2.horizontalSpan = 1;
		gdTxtScreenshot2.grabExcessHorizontalSpace = true;
		txtScreenshot2.setLayoutData(gdTxtScreenshot2);

		GridData gdTxtScreenshot3 = new GridData();
		gdTxtScreenshot3.horizontalAlignment = SWT.FILL;
		gdTxtScreenshot3.horizontalSpan = 1;
		gdTxtScreenshot3.grabExcessHorizontalSpace = true;
		txtScreenshot3.setLayoutData(gdTxtScreenshot3);

		// Every field reports changes through modifyEvent. These listeners exist before resetView
		// runs, so the setText calls in resetView also mark the part dirty, which is why resetView
		// ends with setDirty(false).
		txtBetriebsnummer.addListener(SWT.Modify, event -> modifyEvent(event));
		txtFirmenname.addListener(SWT.Modify, event -> modifyEvent(event));
		txtVorname.addListener(SWT.Modify, event -> modifyEvent(event));
		txtName.addListener(SWT.Modify, event -> modifyEvent(event));
		txtMail.addListener(SWT.Modify, event -> modifyEvent(event));
		txtPhone.addListener(SWT.Modify, event -> modifyEvent(event));
		txtRequest.addListener(SWT.Modify, event -> modifyEvent(event));
		txtLog.addListener(SWT.Modify, event -> modifyEvent(event));
		txtScreenshot1.addListener(SWT.Modify, event -> modifyEvent(event));
		txtScreenshot2.addListener(SWT.Modify, event -> modifyEvent(event));
		txtScreenshot3.addListener(SWT.Modify, event -> modifyEvent(event));

		// translate has to run before resetView: it fills the combo items, and resetView selects
		// index 0 of each combo.
		translate(messages);
		resetView();

		// set the content for the Scrolled Composite
		scSupportFormular.setContent(compSupportFormular);

		// Packing fixes the content size from the preferred sizes computed above; the scrolled
		// composite uses that size to decide when scrollbars appear.
		compSupportFormular.pack();
		LOG.debug("Kontaktformular erzeugt");

		// Attachment handlers are wired only now, after the initial resetView; the log search goes
		// through showLogInfo, which shows a notice first.
		btnSearchLog.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				showLogInfo();
			}
		});

		btnLogDelete.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clearing the text fires a Modify event and thus marks the form dirty; the path
				// is reset so getFormData no longer attaches the log.
				txtLog.setText("");
				txtLogFullPath = null;
			}
		});

		btnSearchScreenshot1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String path;
				File fileReference;

				// The dialog returns null when the user cancels, and then nothing changes.
				FileDialog dialog = new FileDialog(parentShell, SWT.OPEN);
				dialog.setText("Bilddatei hochladen");
				path = dialog.open();

				if ((path != null) && (path != "")) {
					fileReference = new File(path);
					// A file over the limit is refused, and so is a path that is not a regular
					// file; for example 3,000,000 bytes is more than 2,097,152 and shows the
					// screenshot error. A missing file has length 0, so only the isFile test
					// rejects it.
					if ((fileReference.length() > MAX_SCREENSHOT_UPLOADSIZE) || (!fileReference.isFile())) {
						BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
						messageDialog.openError(actionMessages.errorReadTitle, actionMessages.errorReadMessageScreenshot);
					} else {
						// displayFiles shows the short name in the field and returns the full
						// path, which is kept for getFormData.
						txtScreenFullPath1 = displayFiles(fileReference, txtScreenshot1);
					}
				}
			}
		});

		btnScreenshotDelete1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				txtScreenshot1.setText("");
				txtScreenFullPath1 = null;
			}
		});

		// Same flow as the first screenshot slot, storing into the second slot's field and path.
		btnSearchScreenshot2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String path;
				File fileReference;

				FileDialog dialog = new FileDialog(parentShell, SWT.OPEN);
				dialog.setText("Bilddatei hochladen");
				path = dialog.open();

				if ((path != null) && (path != "")) {
					fileReference = new File(path);
					if ((fileReference.length() > MAX_SCREENSHOT_UPLOADSIZE) || (!fileReference.isFile())) {
						BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
						messageDialog.openError(actionMessages.errorReadTitle, actionMessages.errorReadMessageScreenshot);
					} else {
						txtScreenFullPath2 = displayFiles(fileReference, txtScreenshot2);
					}
				}
			}
		});

		btnScreenshotDelete2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				txtScreenshot2.setText("");
				txtScreenFullPath2 = null;
			}
		});

		// Same flow as the first screenshot slot, storing into the third slot's field and path.
		btnSearchScreenshot3.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String path;
				File fileReference;

				FileDialog dialog = new FileDialog(parentShell, SWT.OPEN);
				dialog.setText("Bilddatei hochladen");
				path = dialog.open();

				if ((path != null) && (path != "")) {
					fileReference = new File(path);
					if ((fileReference.length() > MAX_SCREENSHOT_UPLOADSIZE) || (!fileReference.isFile())) {
						BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
						messageDialog.openError(actionMessages.errorReadTitle, actionMessages.errorReadMessageScreenshot);
					} else {
						txtScreenFullPath3 = displayFiles(fileReference, txtScreenshot3);
					}
				}
			}
		});

		btnScreenshotDelete3.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				txtScreenshot3.setText("");
				txtScreenFullPath3 = null;
			}
		});
	}

	private Device getDisplay() {
		return null;
	}

	private void initGroup(Group grp) {
		// Columns are not forced to equal width, so the 200 px label column stays narrow and input
		// columns take the rest.
		grp.setLayout(new GridLayout(LAYOUT_COLUMN_COUNT, false));
		GridData gd = new GridData();
		gd.widthHint = GROUPING_WIDTH;
		grp.setLayoutData(gd);

		// Only direct children get defaults: labels get the fixed label width, and text fields
		// fill and grab horizontal space. Combos, buttons and composites keep what createView
		// gives them.
		for (Control ctrl : grp.getChildren()) {
			if (ctrl instanceof Label) {
				// The excluded labels are compared by identity with the view's fields; they are
				// meant to keep their own full-width layout instead of the label column width.
				if (!ctrl.equals(lblRequired) && (!ctrl.equals(lblFaq)) && (!ctrl.equals(lblFooter))) {
					GridData gdLbl = new GridData();
					gdLbl.widthHint = LABEL_WIDTH;
					ctrl.setLayoutData(gdLbl);
				}
			} else if (ctrl instanceof Text) {
				ctrl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			}
		}
	}

	/**
	 * Liefert den Namen der Ansicht aus der Konfiguration.
	 * 
	 * @return Name der Ansicht
	 */
	@Override
	public String getName() {
		// Returns whatever the configuration holds; if the attribute is absent,
		// IConfigurationElement yields null.
		return viewEl.getAttribute("name");
	}

	/**
	 * Wird aufgerufen um den Fokus zu setzen, i.d.R. wenn eine neue Ansicht aktiviert oder die Daten gelöscht wurden.
	 */
	@Override
	public void resetFocus() {
		// Guarded because this can be called through the framework after the widgets are gone;
		// focus goes to the contact group, whose first focusable child is the first-name field.
		if ((groupContact != null) && (!groupContact.isDisposed())) {
			groupContact.setFocus();
		}
	}

	/**
	 * Setzt die übersetzten Texte für Gruppen, Labels und Comboboxen der Ansicht.
	 * 
	 * @param newMessages
	 *            neu injizierte Texte
	 */
	@Inject
	public void translate(@Translation SupportFormularComfortMessages newMessages) {
		// As an @Inject method, e4 calls this when the translation object is first injected and
		// again when it changes; createView also calls it directly. On the first injection the
		// widgets do not exist yet, which is why every setter skips null or disposed widgets.
		setControlTextSafe(groupHeader, newMessages.groupHeader);
		setControlTextSafe(lblFaq, newMessages.lblFaq);
		setControlTextSafe(lblRequiredFields, newMessages.lblRequiredFields);
		setControlTextSafe(groupBetriebsnummer, newMessages.groupBetriebsnummer);
		setControlTextSafe(lblBetriebsnummer, newMessages.lblBetriebsnummer);
		setControlTextSafe(lblFirmenname, newMessages.lblFirmenname);
		setControlTextSafe(groupContact, newMessages.groupContact);
		setControlTextSafe(lblContactInfo, newMessages.lblContactInfo);
		setControlTextSafe(lblVorname, newMessages.lblVorname);
		setControlTextSafe(lblName, newMessages.lblName);
		setControlTextSafe(lblMail, newMessages.lblMail);
		setControlTextSafe(lblPhone, newMessages.lblPhone);
		setControlTextSafe(groupVersion, newMessages.groupVersion);
		setControlTextSafe(lblVersion, newMessages.lblVersion);
		setControlTextSafe(comboVersion, newMessages.comboVersion);
		setControlTextSafe(lblOs, newMessages.lblOs);
		setControlTextSafe(comboOs, newMessages.comboOs);
		setControlTextSafe(groupRequest, newMessages.groupRequest);
		setControlTextSafe(lblRequest, newMessages.lblRequest);
		setControlTextSafe(groupData, newMessages.groupData);
		setControlTextSafe(lblDataInfo, newMessages.lblDataInfo);
		setControlTextSafe(lblLog, newMessages.lblLog);
		setControlTextSafe(lblScreenshot, newMessages.lblScreenshot);
		setControlTextSafe(groupFooter, newMessages.groupFooter);
		setControlTextSafe(lblFooter, newMessages.lblFooter);
	}

	/**
	 * Testet ein Widget. Wiederholt auf NULL oder disposed zu testen bläht die Übersetzungsmethoden unnötig auf.
	 * 
	 * 
	 * @param widget
	 *            Widget das getestet werden soll
	 * @return true, wenn nicht vorhanden oder disposed, false d.h. Widget kann benutzt werden
	 */
	private boolean isNotReady(Widget widget) {
		// True means "do not touch": the widget is null because it was not created yet, or it is
		// disposed.
		if ((widget != null) && (!widget.isDisposed())) {
			return false;
		}
		return true;
	}

	/**
	 * Setzt sicher den Text für das Label, falls das Feld <code>lbl</code> verfügbar ist.
	 * 
	 * @param lbl
	 * @param newText
	 */
	private void setControlTextSafe(Label lbl, String newText) {
		if (isNotReady(lbl)) {
			return;
		}
		lbl.setText(newText);
	}

	/**
	 * Setzt sicher den Text für eine Group, falls das Feld <code>grp</code> verfügbar ist.
	 *
	 * @param grp
	 * @param newText
	 */
	private void setControlTextSafe(Group grp, String newText) {
		if (isNotReady(grp)) {
			return;
		}
		grp.setText(newText);
	}

	/**
	 * Setzt sicher den Text für ein Combobox
	 *
	 * @param combo
	 *            Feld, das verändert werden soll
	 * @param newText
	 *            Text kann für eine Combobox über ein Trennzeichen ";" mehrere Einträge enthalten
	 */
	private void setControlTextSafe(Combo combo, String newText) {
		if (isNotReady(combo)) {
			return;
		}
		// Each ";"-separated part becomes one item, e.g. "A;B;C" gives three entries. Setting
		// items replaces any earlier list and its selection.
		combo.setItems(newText.split(";"));
	}

	/**
	 * Setzt die Eingabefelder zurück und belegt Betriebsnummer, Firmenname und Kontaktdaten aus der Sitzung vor.
	 */
	@Override
	public void resetView() {
		// Clears every user-editable field and attachment; phone is cleared and not pre-filled
		// from the session, unlike first name, name and mail below.
		txtVorname.setText("");
		txtName.setText("");
		txtMail.setText("");
		txtPhone.setText("");
		txtRequest.setText("");
		txtLog.setText("");
		txtScreenshot1.setText("");
		txtScreenshot2.setText("");
		txtScreenshot3.setText("");
		txtLogFullPath = null;
		txtScreenFullPath1 = null;
		txtScreenFullPath2 = null;
		txtScreenFullPath3 = null;
		// Selects the first item of each combo, so a version and an OS are always chosen after a
		// reset; this needs translate to have filled the items.
		comboVersion.select(0);
		comboOs.select(0);

		// The session values are stored under these string keys and cast to the model interfaces;
		// the company number and first/last name/mail come from the user, the company name from
		// the firm.
		IBenutzer benutzer = (IBenutzer) clientSession.getValue("SESSION_BENUTZER");
		benutzer.getBnr();
		txtBetriebsnummer.setText(benutzer.getBnr());

		IFirma firma = (IFirma) clientSession.getValue("SESSION_FIRMA");
		firma.getName1();
		txtFirmenname.setText(firma.getName1());

		benutzer.getVorname();
		txtVorname.setText(benutzer.getVorname());
		benutzer.getNachname();
		txtName.setText(benutzer.getNachname());
		benutzer.getEmail();
		txtMail.setText(benutzer.getEmail());

		// Event für State-Bar absetzen ...
		Event event = new Event();
		event.data = this;
		eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", event);

		resetFocus();
		// Runs last so that the Modify events triggered by the setText calls above do not leave
		// the part dirty.
		dirtyable.setDirty(false);
	}

	@Override
	public Object getFormData() {
		// Text values are trimmed, so input made only of spaces becomes empty and fails isValid;
		// combo text is the currently selected item.
		SupportFormularData konform = new SupportFormularData();
		konform.setBetriebsnummer(txtBetriebsnummer.getText().trim());
		konform.setFirmenname(txtFirmenname.getText().trim());
		konform.setVorname(txtVorname.getText().trim());
		konform.setName(txtName.getText().trim());
		konform.setMail(txtMail.getText().trim());
		konform.setPhone(txtPhone.getText().trim());
		konform.setVersion(comboVersion.getText().trim());
		konform.setOs(comboOs.getText().trim());
		konform.setRequest(txtRequest.getText().trim());

		// Each attachment with a stored path becomes a JsonFile. If any one fails, the error is
		// logged and shown and the method returns null instead of partial data, so callers must
		// handle a null result.
		if (txtLogFullPath != null) {
			// JSON-File für die Logdatei erzeugen ...
			JsonFile logFile;
			try {
				logFile = loadIntoJsonFile(txtLogFullPath);
				konform.setLogFile(logFile);
			} catch (IOException ioe) {
				LOG.error("Datei einlesen fehlgeschlagen", ioe);
				BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
				messageDialog.openError(actionMessages.errorReadTitle, actionMessages.errorReadMessage);
				return null;
			}
		}

		if (txtScreenFullPath1 != null) {
			// JSON-File für den Screenshot erzeugen ...
			JsonFile screenFile1;
			try {
				screenFile1 = loadIntoJsonFile(txtScreenFullPath1);
				konform.setScreenFile1(screenFile1);
			} catch (IOException ioe) {
				LOG.error("Datei einlesen fehlgeschlagen", ioe);
				BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
				messageDialog.openError(actionMessages.errorReadTitle, actionMessages.errorReadMessage);
				return null;
			}
		}

		if (txtScreenFullPath2 != null) {
			// JSON-File für den Screenshot erzeugen ...
			JsonFile screenFile2;
			try {
				screenFile2 = loadIntoJsonFile(txtScreenFullPath2);
				konform.setScreenFile2(screenFile2);
			} catch (IOException ioe) {
				LOG.error("Datei einlesen fehlgeschlagen", ioe);
				BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
				messageDialog.openError(actionMessages.errorReadTitle, actionMessages.errorReadMessage);
				return null;
			}
		}

		if (txtScreenFullPath3 != null) {
			// JSON-File für den Screenshot erzeugen ...
			JsonFile screenFile3;
			try {
				screenFile3 = loadIntoJsonFile(txtScreenFullPath3);
				konform.setScreenFile3(screenFile3);
			} catch (IOException ioe) {
				LOG.error("Datei einlesen fehlgeschlagen", ioe);
				BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
				messageDialog.openError(actionMessages.errorReadTitle, actionMessages.errorReadMessage);
				return null;
			}
		}

		return konform;
	}

	/**
	 * Erzeugt zur Datei mit dem angegebenen Pfad ein {@link JsonFile} mit Name, Datei und MIME-Typ.
	 *
	 * @param path
	 * @return JSON-Dokument
	 * @throws IOException
	 *             wenn der MIME-Typ der Datei nicht ermittelt werden konnte.
	 */
	private JsonFile loadIntoJsonFile(String path) throws IOException {
		// The file content is not read here: the JsonFile holds the File reference, its name and
		// the probed MIME type.
		File file = new File(path);
		JsonFile json = new JsonFile();
		json.setName(file.getName());
		json.setDatei(file);
		// Files.probeContentType returns null when it cannot determine a type, so the MIME type
		// may be null; it throws IOException only on an I/O error.
		json.setMimeType(Files.probeContentType(file.toPath()));
		return json;
	}

	@Override
	public boolean isValid() {
		// Validation builds the full form data, attachments included, so a failing attachment also
		// shows its error dialog here.
		SupportFormularData cfd = (SupportFormularData) getFormData();

		// Required fields are company number, mail, name and request text; first name, phone,
		// version and OS are not checked.
		if ((cfd.getBetriebsnummer() == null) || cfd.getBetriebsnummer().isEmpty()) {
			// Betriebsnummer
			return false;
		}
		if ((cfd.getMail() == null) || cfd.getMail().isEmpty()) {
			// Mail
			return false;
		}
		if ((cfd.getName() == null) || cfd.getName().isEmpty()) {
			// Name
			return false;
		}
		if ((cfd.getRequest() == null) || cfd.getRequest().isEmpty()) {
			// Anfragetext
			return false;
		}

		return true;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Walks the whole widget tree from the scrolled composite and records the state so
		// isEnabled can report it without asking the widgets.
		setEnabled(scSupportFormular, enabled);
		maskEnabled = enabled;
	}

	/**
	 * Aktiviert bzw. deaktiviert Text-, Combo- und Button-Controls inkl. aller Sub-Controls.
	 * 
	 * @param ctrl
	 *            Basis-control
	 * @param enabled
	 *            true, wenn es aktiviert werden soll
	 */
	private void setEnabled(Control ctrl, boolean enabled) {
		// Only input widgets change state; labels and groups stay enabled so that their text
		// remains readable.
		if ((ctrl instanceof Text) || (ctrl instanceof Combo) || (ctrl instanceof Button)) {
			ctrl.setEnabled(enabled);
		}
		// Recursion reaches every nested composite, including the groups and the filler
		// composites.
		if (ctrl instanceof Composite) {
			Composite comp = (Composite) ctrl;
			for (Control ctrlSub : comp.getChildren()) {
				setEnabled(ctrlSub, enabled);
			}
		}
	}

	/**
	 * Prüft, ob das Formular aktiv ist.
	 * 
	 * @return true, wenn es aktiv ist, sonst false
	 */
	@Override
	public boolean isEnabled() {
		return maskEnabled;
	}

	/**
	 * Liefert den {@link MPart part} dieser Ansicht.
	 * 
	 * @return <code>MPart</code> der Ansicht
	 */
	@Override
	public MPart getPart() {
		return mpart;
	}

	/**
	 * Prüft, ob das Formular ungespeicherte Änderungen enthält.
	 * 
	 * @return true, wenn die Daten noch nicht gespeichert sind, sonst false.
	 */
	@Override
	public boolean isDirty() {
		// Guards against dirtyable not being injected; only an existing and dirty MDirtyable
		// counts as unsaved changes.
		if ((dirtyable != null) && dirtyable.isDirty()) {
			return true;
		}
		return false;
	}

	/**
	 * Zeigt den Hinweis zur Logdatei an und öffnet nach Bestätigung die Dateiauswahl.
	 */
	protected void showLogInfo() {

		// The user's home directory is the base for the default folder of the log file dialog
		// below.
		String userHome = System.getProperty("user.home");

		// The file selection is hooked into close(): it runs only when the information dialog is
		// closed with OK. Closing by any other button skips it, and super.close() is always called
		// at the end.
		BaseMessageDialog baseMessageDialog = new BaseMessageDialog(parentShell) {

			@Override
			public boolean close() {
				if (getReturnCode() == IDialogConstants.OK_ID) {
					String path;
					File fileReference;

					FileDialog dialog = new FileDialog(parentShell, SWT.OPEN);
					dialog.setText("Logdatei hochladen");
					// Filters offer the log file by exact name plus any .zip or .txt file.
					dialog.setFilterExtensions(new String[] { "svnet.log", "*.zip", "*.txt" });
					// The start folder is built with backslash separators under the user's home
					// directory.
					dialog.setFilterPath(userHome + "\\sv.net\\logs");
					path = dialog.open();

					if ((path != null) && (path != "")) {
						fileReference = new File(path);
						// Same check as for screenshots but with the 10 MiB log limit: oversized
						// files or paths that are not regular files show the log error message.
						if ((fileReference.length() > MAX_LOGFILE_UPLOADSIZE) || (!fileReference.isFile())) {
							BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
							messageDialog.openError(actionMessages.errorReadTitle,
									actionMessages.errorReadMessageLog);
						} else {
							txtLogFullPath = displayFiles(fileReference, txtLog);
						}
					}
				}
				return super.close();
			}

			@Override
			protected void createButtonsForButtonBar(Composite parent) {
				super.createButtonsForButtonBar(parent);
				Button ok = getButton(IDialogConstants.OK_ID);
				// The OK button is relabelled "Weiter", because pressing it continues to the file
				// selection.
				ok.setText("Weiter");
				setButtonLayoutData(ok);
			}
		};
		// Non-blocking, so openInformation returns at once and the file dialog runs later from
		// close().
		baseMessageDialog.setBlockOnOpen(false);
		baseMessageDialog.openInformation(messages.showLogInfoHeader, messages.showLogInfoText);
	}

	/**
	 * Kürzt den Dateinamen im Suchfeld auf den kurzen Namen ab.
	 *
	 * @param file
	 * @param auswahlFeld
	 * @return vollständiger Pfad der Datei
	 */
	public String displayFiles(File file, Text auswahlFeld) {

		// zum Datenversand aktuellen Pfad merken
		String filePath = file.toString();

		// Windows/Linux unterscheiden
		if (filePath.contains("\\")) {
			// The short name is the part after the last separator: "C:\logs\a.txt" shows "a.txt",
			// "/home/u/x.png" shows "x.png". Without any separator lastIndexOf gives -1, so the
			// substring starts at 0 and the whole path is shown.
			auswahlFeld.setText(filePath.substring(filePath.lastIndexOf("\\") + 1));
		} else {
			auswahlFeld.setText(filePath.substring(filePath.lastIndexOf("/") + 1));
		}
		// The unshortened path is returned so the caller can store it for getFormData.
		return filePath;
	}

}
