/*
 * Builds the form in which the user picks two documents to upload, and hands the chosen paths and
 * a document type to whoever reads the form. A scrolled panel holds a header, an icon row, a
 * four-column upload grid and notes on file size, file type and sending. Each "..." button opens a
 * file dialog. A chosen file marks the part dirty, broadcasts a state change, shows only the file
 * name and keeps the full path in a field. getFormData and isValid both read those stored paths
 * together with the combo text, so neither returns anything useful until createContent has built
 * the widgets.
 */
package de.privatra.svnet.common.controls.premium.upload;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.common.client.IAppPreferences;
import de.privatra.svnet.common.IValidatable;
import de.privatra.svnet.common.controls.AbstractFormView;
import de.privatra.svnet.common.controls.DirtyListener;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.controls.premium.PremiumUiUtils;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings({ "restriction", "nls" })
public class PremiumRegistrationUploadView extends AbstractFormView implements IValidatable {
	
	// The upload grid fills two rows of four cells: option label, path text, "..." button, then
	// the combo in row one and an info label in row two.
	private static final int NUMBER_OF_COLUMNS = 4;
	private static final int HORIZONTAL_INDENT_20 = 20;
	private static final int BUTTON_WIDTH = 200;
	private static final int NUMBER_2 = 2;
	private static final int CONTENT_SPAN = 1;
	// CONTENT_MARGIN pads the outer panel, and CONTENT_WIDTH fixes the width hint of the centred
	// detail panel.
	private static final int CONTENT_MARGIN = 20;
	private static final int CONTENT_WIDTH = 800;

	@Inject
	private MPart part;

	@Inject
	private IEventBroker eventBroker;

	@Inject
	private IStylingEngine styleEngine;

	@Inject
	private IUiUtils uiUtils;
	
	@Inject
	private IAppPreferences appPreferences;

	@Inject
	@Translation
	private PremiumRegistrationUploadViewMessages messages;
	
	private Text idText;
	private Text bnrText;
	private Combo idCombo;
	// Full paths returned by the file dialog, set only in the button handlers, so text typed
	// straight into idText or bnrText never reaches these fields or the model.
	private String idUri;
	private String bnrUri;

	/**
	 * This method initialises the contentPanel and the contentDetailPanel
	 * 
	 * @param parent
	 */
	@PostConstruct
	public void createContent(Composite parent) {
		// The form is wrapped in a ScrolledComposite so that it can scroll when the part is
		// smaller than the form's preferred size.
		final ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledComposite.setShowFocusedControl(true);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);

		// main content panel
		final Composite contentPanel = new Composite(scrolledComposite, SWT.NONE);
		GridLayoutFactory.swtDefaults().numColumns(1).margins(CONTENT_MARGIN, CONTENT_MARGIN).applyTo(contentPanel);
		scrolledComposite.setContent(contentPanel);
		styleEngine.setClassname(contentPanel, "swt_form_panel");

		// content detail panel
		final Composite contentDetailPanel = new Composite(contentPanel, SWT.NONE);
		GridLayoutFactory.swtDefaults().numColumns(1).applyTo(contentDetailPanel);

		// The detail panel is centred and does not grab space, so with the 800 width hint it stays
		// a fixed-width column inside a wider part.
		final GridData contentDetailPanelGridData = new GridData(SWT.CENTER, SWT.TOP, false, false, CONTENT_SPAN, CONTENT_SPAN);
		contentDetailPanelGridData.widthHint = CONTENT_WIDTH;
		contentDetailPanel.setLayoutData(contentDetailPanelGridData);

		createContentDetails(contentDetailPanel);

		// The minimum size is taken from the fully built panel, so this must run after
		// createContentDetails or the scrollbars would not cover the added widgets.
		scrolledComposite.setMinSize(contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		contentPanel.pack();
	}

	// Adds the children in order, because each parent uses a GridLayout and the order of creation
	// sets their placement: header, icon grid, info text, upload grid, then three indented notes.
	private void createContentDetails(final Composite contentPanel) {
		final GridData gridDataCenter = new GridData();
		gridDataCenter.grabExcessHorizontalSpace = true;
		gridDataCenter.grabExcessVerticalSpace = false;
		gridDataCenter.horizontalAlignment = SWT.LEFT;

		final Label headerLabel = new Label(contentPanel, SWT.NONE);
		headerLabel.setText(messages.headline);
		headerLabel.setLayoutData(gridDataCenter);
		styleEngine.setClassname(headerLabel, "swt_form_h1");
		
		PremiumUiUtils.addIconGrid(contentPanel,
				"platform:/plugin/de.privatra.svnet.common.controls/icons/48/printer_48_inaktiv.png",
			"platform:/plugin/de.privatra.svnet.common.controls/icons/48/contract2_48_arrow_up_normal.png",
		"platform:/plugin/de.privatra.svnet.common.controls/icons/48/round_48_inaktiv.png", messages.icon1, messages.icon2,
		messages.icon3);
		final GridData line2GridData = new GridData();
		line2GridData.horizontalIndent = HORIZONTAL_INDENT_20;
		final Label line2 = new Label(contentPanel, SWT.WRAP);
		line2.setText(messages.info);
		line2.setLayoutData(line2GridData);
		
		final GridData uploadGridLayoutData = new GridData();
		// The upload grid is indented twice as far as the info text, at 40 pixels.
		uploadGridLayoutData.horizontalIndent = 2 * HORIZONTAL_INDENT_20;
		final Composite uploadGrid = new Composite(contentPanel, SWT.NONE);
		final GridLayout uploadGridLayout = new GridLayout(NUMBER_OF_COLUMNS, false);
		uploadGrid.setLayout(uploadGridLayout);
		uploadGrid.setLayoutData(uploadGridLayoutData);
		
		// Both path fields use this GridData, which gives each a fixed 200-pixel width.
		final GridData textGridData = new GridData();
		textGridData.minimumWidth = BUTTON_WIDTH;
		textGridData.widthHint = BUTTON_WIDTH;

		new Label(uploadGrid, SWT.NONE).setText(messages.option1Label);
		idText = new Text(uploadGrid, SWT.BORDER | SWT.FLAT);
		idText.setLayoutData(textGridData);
		idText.setText("");
		final Button idButton = new Button(uploadGrid, SWT.NONE);
		idButton.setText("...");
		idButton.addSelectionListener(new SelectionAdapter() {
			private static final long serialVersionUID = 8461833400872900608L;

			@Override
			public void widgetSelected(SelectionEvent e) {
				// A null result, returned when the dialog is cancelled, leaves the field, the path
				// and the dirty state unchanged.
				final String filepath = uiUtils.openFileDialog(uploadGrid);
				if (filepath != null) {
					part.setDirty(true);
					//send dirty event
					Event event = new Event();
					if(part.getObject() instanceof SwtView)
					{
						event.data=((SwtView)part.getObject()).getObject();
					}
					// IEventBroker.send delivers synchronously, and event.data holds the SwtView's
					// object, or null when the part's object is not an SwtView.
					eventBroker.send("de/privatra/svnet/common/controls/view/statechanged",event);
					// The display keeps only the text after the last separator, so
					// "C:\docs\id.pdf" shows "id.pdf", and a path with neither separator gives
					// lastIndexOf -1 + 1 = 0 and shows whole.
					if (filepath.contains("\\")) {
						idText.setText(filepath.substring(filepath.lastIndexOf("\\") + 1));
					} else {
						idText.setText(filepath.substring(filepath.lastIndexOf("/") + 1));
					}
					idUri = filepath;
				}
			}
		});
		idText.addModifyListener(new DirtyListener(part, eventBroker));
		
		idCombo = new Combo(uploadGrid, SWT.NONE);
		idCombo.setItems(new String[] { messages.option1, messages.option2 });
		idCombo.addModifyListener(new DirtyListener(part, eventBroker));
		// Index 1 preselects option2, the second item, so the combo starts with a value that
		// isValid accepts.
		idCombo.select(1);
		
		new Label(uploadGrid, SWT.NONE).setText(messages.option3Label);
		bnrText = new Text(uploadGrid, SWT.BORDER | SWT.FLAT);
		bnrText.setText("");
		bnrText.addModifyListener(new DirtyListener(part, eventBroker));
		bnrText.setLayoutData(textGridData);
		final Button bnrButton = new Button(uploadGrid, SWT.NONE);
		bnrButton.setText("...");
		bnrButton.addSelectionListener(new SelectionAdapter() {
			private static final long serialVersionUID = -6076448304247073735L;

			@Override
			public void widgetSelected(SelectionEvent e) {
				final String filepath = uiUtils.openFileDialog(uploadGrid);
				if (filepath != null) {
					part.setDirty(true);
					//send dirty event
					Event event = new Event();
					if(part.getObject() instanceof SwtView)
					{
						event.data=((SwtView)part.getObject()).getObject();
					}
					eventBroker.send("de/privatra/svnet/common/controls/view/statechanged",event);
					if (filepath.contains("\\")) {
						bnrText.setText(filepath.substring(filepath.lastIndexOf("\\") + 1));
					} else {
						bnrText.setText(filepath.substring(filepath.lastIndexOf("/") + 1));
					}
					bnrUri = filepath;
				}
			}
		});
		
		final Label idInfo = new Label(uploadGrid, SWT.NONE);
		idInfo.setText(messages.option3);
		
		final Label infoDateigroesseLabel = new Label(contentPanel, SWT.NONE);
		// The limit shown comes from the "Regstelle.dokumente.maxMB" preference and is inserted
		// into the message's format pattern, so the text names the same limit key the controller
		// checks.
		infoDateigroesseLabel.setText(String.format(messages.infoDateigroesse, appPreferences.getValue("Regstelle.dokumente.maxMB")));
		final GridData infoDateigroesseGridData = new GridData();
		infoDateigroesseGridData.horizontalIndent = HORIZONTAL_INDENT_20;
		infoDateigroesseGridData.verticalIndent = HORIZONTAL_INDENT_20;
		infoDateigroesseLabel.setLayoutData(infoDateigroesseGridData);
		
		final Label infoDateitypLabel = new Label(contentPanel, SWT.NONE);
		infoDateitypLabel.setText(messages.mimeTypeNotAllowed);
		final GridData infoDateitypGridData = new GridData();
		infoDateitypGridData.horizontalIndent = HORIZONTAL_INDENT_20;
		infoDateitypLabel.setLayoutData(infoDateitypGridData);
		
		final Label infoSendenLabel = new Label(contentPanel, SWT.NONE);
		infoSendenLabel.setText(messages.infoSenden);
		final GridData infoSendenGridData = new GridData();
		infoSendenGridData.horizontalIndent = HORIZONTAL_INDENT_20;
		infoSendenLabel.setLayoutData(infoSendenGridData);
	}

	@Override
	public String getName() {
		return "PremiumRegistrationUploadView";
	}

	@Override
	public void resetView() {
		// Clears only the dirty flag; the chosen paths, field texts and combo selection stay as
		// they are.
		part.setDirty(false);
	}

	@Override
	public Object getFormData() {
		PremiumRegistrationUploadViewModel model = new PremiumRegistrationUploadViewModel();
		model.setBnrUri(bnrUri);
		model.setIdUri(idUri);
		model.setIdType(idCombo.getText());
		return model;
	}

	@Override
	public void setEnabled(boolean enable) {

	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void resetFocus() {
	}

	public boolean isValid() {
		// Valid only when both paths are non-blank and the combo text is option1 (exact match) or
		// option2 (case-insensitive), so a text typed freely into the combo fails unless it
		// matches one of these.
		boolean result = idUri != null && !"".equals(idUri.trim()) && bnrUri != null && !"".equals(bnrUri.trim());
		result = result && idCombo.getText() != null
				&& (idCombo.getText().equals(messages.option1) || idCombo.getText().equalsIgnoreCase(messages.option2));
		return result;
	}

	@Override
	public MPart getPart() {
		return this.part;
	}

	@Override
	public boolean isDirty() {
		// Null-safe: with no injected part the view counts as clean.
		if (part != null && part.isDirty()) {
			return true;
		}
		return false;
	}

}
