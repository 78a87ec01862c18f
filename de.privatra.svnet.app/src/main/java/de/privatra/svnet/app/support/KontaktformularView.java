/*
 * Builds a scrollable contact form of grouped labels, text fields and an OS combo, tracks whether
 * the user has edited it, and hands out its contents as ContactFormData. createView lays out the
 * controls and wires the text fields to modifyEvent, which marks the part dirty and posts a
 * state-changed event. translate fills all texts from injected messages and runs again whenever
 * the translation changes. getFormData trims the fields, and isValid checks the required ones.
 * resetView clears the fields and the dirty flag and posts the same event, while setEnabled walks
 * the control tree and remembers the state that isEnabled reports.
 */
package de.privatra.svnet.app.support;

import de.privatra.svnet.common.ContactFormData;
import de.privatra.svnet.common.IValidatable;
import de.privatra.svnet.common.controls.AbstractFormView;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KontaktformularView extends AbstractFormView implements IValidatable {
	
	private final static Logger LOG = LoggerFactory.getLogger(KontaktformularView.class);
	
	//dependency injection
	@Inject
	private MPart mpart;
	@Inject @Translation
	private KontaktformularMessages messages;
	@Inject
	private MDirtyable dirtyable;
	@Inject
	private IStylingEngine styleEngine;
	@Inject
	private IEventBroker eventBroker;
	@Inject
	protected IConfigurationElement viewEl;
	
	//constants
	private final static int GROUPING_WIDTH = 650;
	private final static int LABEL_WIDTH = 200;
	/**
	 * Multiline fields start at this many text lines; the height hint is this count times the
	 * summary field's line height.
	 */
	private final static int INITIAL_MULTILINE_ROWS = 5;
	/**
	 * Each group has two columns, so a label and its input share a row; the contact info label
	 * spans both.
	 */
	private final static int LAYOUT_COLUMN_COUNT = 2;
	
	//ui components
	private ScrolledComposite scContactFormular;
	private Group groupHeader, groupFooter, groupRequired, groupOs, groupContact, groupRequest;
	private Label lblOs, lblHeader, lblFooter, lblRequired, lblContactInfo, lblName, lblMail, lblBetriebsnummer,
		lblTopicSummary, lblRequest;
	private Combo comboOs;
	private Text txtName, txtBetriebsnummer, txtMail, txtTopicSummary, txtRequest;
	
	//inner variables
	private boolean maskEnabled = true;
	
	/**
	 * Only the first edit after a clean state sets dirty and posts the event, so further typing
	 * sends nothing until resetView clears the flag. The view travels as event data so receivers
	 * know which form changed.
	 */
	private void modifyEvent(Event event) {
		if(!dirtyable.isDirty()) {
			dirtyable.setDirty(true);
			event.data = this;
			eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", event);
		}
	}
	
	/**
	 * Order matters here. Controls are created before the group loop so initGroup sees them as
	 * children. The special layout data comes afterwards so it replaces the generic hints.
	 * translate runs before pack so the computed size reflects the real texts.
	 */
	@PostConstruct
	public void createView(Composite parent) {
		
		//create parent scrolled composite
		scContactFormular = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		scContactFormular.setShowFocusedControl(true);
		GridLayoutFactory.fillDefaults().applyTo(scContactFormular);
		styleEngine.setClassname(scContactFormular, "swt_form_panel");
		
		//create content panel surrounding the scrolled composite
		Composite compContactFormular = new Composite(scContactFormular, SWT.NULL);
		GridLayoutFactory.swtDefaults().applyTo(compContactFormular);
		GridData gdCompContactFormular = new GridData(GridData.FILL_BOTH);
		compContactFormular.setLayoutData(gdCompContactFormular);
		// Children with no background of their own inherit this panel's background.
		compContactFormular.setBackgroundMode(SWT.INHERIT_DEFAULT);
	
		//creating UI controls
		groupHeader = new Group(compContactFormular, SWT.NULL);
		lblHeader = new Label(groupHeader, SWT.WRAP | SWT.LEFT);
		groupRequired = new Group(compContactFormular, SWT.NULL);
		lblRequired = new Label(groupRequired, SWT.LEFT);
		groupOs = new Group(compContactFormular, SWT.NULL);
		lblOs = new Label(groupOs, SWT.WRAP | SWT.LEFT);
		comboOs = new Combo(groupOs, SWT.NULL);
		groupContact = new Group(compContactFormular, SWT.NULL);
		lblContactInfo = new Label(groupContact, SWT.WRAP | SWT.LEFT);
		lblName = new Label(groupContact, SWT.WRAP | SWT.LEFT);
		txtName = new Text(groupContact, SWT.BORDER);
		lblMail = new Label(groupContact, SWT.WRAP | SWT.LEFT);
		txtMail = new Text(groupContact, SWT.BORDER);
		lblBetriebsnummer = new Label(groupContact, SWT.WRAP | SWT.LEFT);
		txtBetriebsnummer = new Text(groupContact, SWT.BORDER);
		groupRequest = new Group(compContactFormular, SWT.NULL);
		lblTopicSummary = new Label(groupRequest, SWT.WRAP | SWT.LEFT);
		txtTopicSummary = new Text(groupRequest, SWT.MULTI | SWT.WRAP | SWT.BORDER);
		lblRequest = new Label(groupRequest, SWT.WRAP | SWT.LEFT);
		txtRequest = new Text(groupRequest, SWT.MULTI | SWT.WRAP | SWT.BORDER);
		groupFooter = new Group(compContactFormular, SWT.NULL);
		lblFooter = new Label(groupFooter, SWT.WRAP | SWT.LEFT);
		
		//generic initialisation for all Group(s)
		for(Control ctrl : compContactFormular.getChildren()) {
			if(ctrl instanceof Group) {
				initGroup((Group)ctrl);
			}
		}
		
		//Special controls
		lblContactInfo.setLayoutData(new GridData(SWT.FILL, SWT.LEFT, true, false, 2, 1));
		GridData gdTopSum = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Example: with a 15-pixel line height the hint is 5 * 15 = 75 pixels.
		gdTopSum.heightHint = INITIAL_MULTILINE_ROWS * this.txtTopicSummary.getLineHeight();
		txtTopicSummary.setLayoutData(gdTopSum);
		GridData gdRequest = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Using the summary field's line height gives both multiline fields the same starting
		// height.
		gdRequest.heightHint = INITIAL_MULTILINE_ROWS * this.txtTopicSummary.getLineHeight();
		txtRequest.setLayoutData(gdRequest);
		
		//listeners
		this.txtName.addListener(SWT.Modify, event -> modifyEvent(event));
		this.txtBetriebsnummer.addListener(SWT.Modify, event -> modifyEvent(event));
		this.txtMail.addListener(SWT.Modify, event -> modifyEvent(event));
		this.txtTopicSummary.addListener(SWT.Modify, event -> modifyEvent(event));
		this.txtRequest.addListener(SWT.Modify, event -> modifyEvent(event));
		
		//do a generic translation
		translate(messages);
		
		//register created composite as main content
		scContactFormular.setContent(compContactFormular);
		compContactFormular.pack();
		
		LOG.debug("Kontaktformular erzeugt");
	}
	
	/**
	 * Applies the two-column grid and a 650-pixel width hint to the group. Each ordinary label
	 * then gets a 200-pixel width, and each text field fills the rest of its row. The header,
	 * footer and required-fields labels keep their default layout data. Combos get none.
	 */
	private void initGroup(Group grp) {
		grp.setLayout(new GridLayout(LAYOUT_COLUMN_COUNT, false));
		
		GridData gd = new GridData();
		gd.widthHint = GROUPING_WIDTH;
		grp.setLayoutData(gd);
		
		for(Control ctrl : grp.getChildren()) {
			if(ctrl instanceof Label) {
				if (!ctrl.equals(lblRequired) && !ctrl.equals(lblHeader) && !ctrl.equals(lblFooter)) {
					GridData gdLbl = new GridData();
					gdLbl.widthHint = LABEL_WIDTH;
					ctrl.setLayoutData(gdLbl);
				}
			}
			else if(ctrl instanceof Text) {
				ctrl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			}
		}
	}
	
	/**
	 * returns the name attribute of the related view contribution
	 */
	public String getName() {
		// A missing attribute yields null.
		return this.viewEl.getAttribute("name");
	}
	
	public void resetFocus() {
		// Guards against calls before createView or after the widgets were disposed.
		if(groupOs==null || groupOs.isDisposed()) return;
		this.groupOs.setFocus();
	}
	
	@Inject
	public void translate(@Translation KontaktformularMessages newMessages) {
		setControlTextSafe(lblHeader, newMessages.lblHeader);
		setControlTextSafe(groupRequired, newMessages.groupRequired);
		setControlTextSafe(lblRequired, newMessages.lblRequiredFields);
		setControlTextSafe(groupOs, newMessages.groupOs);
		setControlTextSafe(lblOs, newMessages.lblOs);
		
		setControlTextSafe(groupContact, newMessages.groupContact);
		setControlTextSafe(lblContactInfo, newMessages.lblContactInfo);
		setControlTextSafe(lblName, newMessages.lblName);
		setControlTextSafe(lblMail, newMessages.lblMail);
		setControlTextSafe(lblBetriebsnummer, newMessages.lblBetriebsnummer);
		
		setControlTextSafe(groupRequest, newMessages.groupRequest);
		setControlTextSafe(lblTopicSummary, newMessages.lblTopicSummary);
		setControlTextSafe(lblRequest, newMessages.lblRequest);;
		
		// The combo message is a semicolon-separated list, and each part becomes one item.
		setControlTextSafe(comboOs, newMessages.comboOs);
		
		setControlTextSafe(lblFooter, newMessages.lblFooter);
	}
	
	private boolean isNotReady(Widget widget) {
		if(widget==null || widget.isDisposed()) {
			return true;
		}
		return false;
	}
	
	private void setControlTextSafe(Label lbl, String newText) {
		if(isNotReady(lbl)) return;
		lbl.setText(newText);
	}
	
	private void setControlTextSafe(Group grp, String newText) {
		if(isNotReady(grp)) return;
		grp.setText(newText);
	}
	
	private void setControlTextSafe(Combo combo, String newText) {
		if(isNotReady(combo)) return;
		// String.split drops trailing empty parts, so "A;B;" also yields two items.
		combo.setItems(newText.split(";"));
	}

	@Override
	public void resetView() {
		this.txtBetriebsnummer.setText("");
		this.txtMail.setText("");
		this.txtName.setText("");
		// Clears the shown OS text; the combo items stay as they are.
		this.comboOs.setText("");
		this.txtRequest.setText("");
		this.txtTopicSummary.setText("");
		//we have to reset the dirty flag
		this.dirtyable.setDirty(false);
		// A fresh Event carries this view as data because no widget event exists here; receivers
		// see the dirty flag already cleared.
		Event event = new Event();
		event.data = this;
		eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", event );
		
		resetFocus();
	}

	@Override
	public Object getFormData() {
		// Every value is trimmed, so whitespace-only input becomes an empty string.
		ContactFormData konform = new ContactFormData();
		
		konform.setBetriebsnummer(this.txtBetriebsnummer.getText().trim());
		konform.setMail(this.txtMail.getText().trim());
		konform.setName(this.txtName.getText().trim());
		konform.setOs(this.comboOs.getText().trim());
		konform.setRequest(this.txtRequest.getText().trim());
		konform.setTopicSummary(this.txtTopicSummary.getText().trim());
		
		return konform;
	}

	/**
	 * Prüft, ob Betriebsnummer, Mail, Name und Anfrage ausgefüllt wurden.
	 */
	@Override
	public boolean isValid() {
		// Because getFormData trims, input made only of spaces counts as empty here; OS and topic
		// summary are not checked.
		ContactFormData cfd = (ContactFormData) getFormData();
		if(cfd.getBetriebsnummer()==null || cfd.getBetriebsnummer().isEmpty()) return false;
		if(cfd.getMail()==null || cfd.getMail().isEmpty()) return false;
		if(cfd.getName()==null || cfd.getName().isEmpty()) return false;
		if(cfd.getRequest()==null || cfd.getRequest().isEmpty()) return false;
		return true;
	}

	@Override
	/**
	 * Sets the enabling status of the complete form.
	 * 
	 * @see de.privatra.svnet.common.controls.AbstractFormView#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		// The walk starts at the scrolled composite, so every text, combo and button below it
		// switches; labels and groups keep their state.
		setEnabled(this.scContactFormular, enabled);
		// isEnabled reports this flag rather than querying the widgets.
		this.maskEnabled = enabled;
	}
	
	/**
	 * helper method for setting the enabling of a complete eclipse ui control element and its dependend sub elements
	 * @param ctrl
	 * @param enabled
	 */
	private void setEnabled(Control ctrl, boolean enabled) {
		// Composites are only descended into, never disabled, so the scrolled composite and its
		// scroll bars stay usable while inputs are locked.
		if(ctrl instanceof Text || ctrl instanceof Combo || ctrl instanceof Button) {
			ctrl.setEnabled(enabled);
		}
		if(ctrl instanceof Composite) {
			Composite comp = (Composite) ctrl;
			for(Control ctrlSub : comp.getChildren()) {
				setEnabled(ctrlSub, enabled);
			}
		}
	}

	/**
	 * Retrieves the status of the enabling status of this view.
	 * 
	 * @see de.privatra.svnet.common.controls.AbstractFormView#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		return this.maskEnabled;
	}

	@Override
	public MPart getPart() {
		return this.mpart;
	}

	@Override
	public boolean isDirty() {
		// A missing dirtyable counts as clean.
		if(this.dirtyable!=null && this.dirtyable.isDirty()) return true;
		return false;
	}
	
}
