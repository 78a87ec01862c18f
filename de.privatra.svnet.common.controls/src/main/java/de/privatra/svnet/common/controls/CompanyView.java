/*
 * Builds the company settings form and turns its contents back into a CompanyViewInput. Once
 * injection has supplied the input, createContent lays out name, street, postal code and place
 * fields in a three-column grid inside a scrolled panel. When the input has a
 * getVorschlagRechnungsanschrift() value and istAdminOderVertreter() is true, it adds a second
 * block with a checkbox and editable street, number, postal code and place fields. getFormData
 * checks that every shown field is filled, copies the second block back into the input and
 * attaches the company fields as UserInputData. resetView reloads the widgets from the input, and
 * isDeleteFuntionAllowed asks a remote service and a parameter each time it runs.
 */
package de.privatra.svnet.common.controls;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.controls.form.helper.FieldInputCheckHelper;
import de.privatra.svnet.common.data.CompanyViewInput;
import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.persistence.model.Premiumregistrierung;
import de.privatra.svnet.common.persistence.services.IParamService;
import de.privatra.svnet.common.rest.interfaces.IPremiumregistrierungService;
import de.privatra.svnet.common.rest.request.PremiumregistrierungRequest;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.common.util.PremiumaktivierungsUtil;

import java.util.List;
import java.util.function.Supplier;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Declares its own injected styleEngine, eventBroker, viewEl and part fields, and the methods here
 * use those; getPart and isDirty are overridden to read the local part.
 */
public class CompanyView extends AbstractFormView {

	/** Logger */
	private static final Logger LOG = LoggerFactory.getLogger(CompanyView.class);

	/**
	 * The shell that is active at injection time; it becomes the parent of the error dialog.
	 */
	@Inject
	@Named(IServiceConstants.ACTIVE_SHELL)
	private Shell parentShell;

	@Inject
	private IStylingEngine styleEngine;

	@Inject
	@Translation
	private CompanyViewMessages messages;

	@Inject
	private IEventBroker eventBroker;
	
	@Inject
	protected IConfigurationElement viewEl;
	
	@Inject
	private MPart part;

	private Text nameField;
	private Text streetField;
	private Text postalCodeField;
	private Text placeField;
	private Button acceptConditions;
	private Text vorschlagRechnungsanschriftStrasse;
	private Text vorschlagRechnungsanschriftHausnr;
	private Text vorschlagRechnungsanschriftPlz;
	private Text vorschlagRechnungsanschriftOrt;

	/**
	 * Set by setInput before createContent runs; createContent, resetView, getFormData and
	 * isDeleteFuntionAllowed all dereference it without a null check, so a view built without an
	 * "input" context value cannot work.
	 */
	private CompanyViewInput input;

	/** Eclipse-Context */
	@Inject
	private IEclipseContext context;
	
	/**	WebProxy-Service */
	@Inject
	private IWebProxyService webProxyService;

	/** UI-Utils */
	@Inject
	private IUiUtils uiUtils;
	
	/** Parameter service */
	@Inject
	private IParamService paramService;
	
	/**
	 * Character limits for the text fields; MAXLEN_PLZ, for example, stops the postal code field
	 * at 5 characters.
	 */
	private static final int MAXLEN_FIRMA = 50;
	private static final int MAXLEN_STR = 33;
	private static final int MAXLEN_ORT = 34;
	private static final int MAXLEN_PLZ = 5;
	private static final int HINT_SPAN = 3;
	private static final int TEXT_WIDTH = 600;
	/**
	 * Width hints for the street field in the second block; the choice between the two is made in
	 * erstelleVorschlagRechnungsanschrift.
	 */
	private static final int STREET_FIELD_WIDTH_RAP = 242;
	private static final int STREET_FIELD_WIDTH_RCP = 250;
	private static final int STREETNO_FIELD_WIDTH = 30;
	private static final int DEFAULTFIELDSPAN = 2;
	private static final int DEFAULTFIELDWITH = 300;
	private static final int PLACEHOLDERHEIGHT = 30;
	private static final int PLACEHOLDERHORIZONTALSPAN = 3;
	private static final int TOTALSPAN = 3;
	/**
	 * Compared, ignoring case, with uiUtils.getStyleAttachment().
	 */
	private static final String RCP = "_rcp";
	/**
	 * Created in createContent; validateNotEmptyField and showErrorText both open their errors
	 * through it.
	 */
	private BaseMessageDialog messageDialog;
	private FieldInputCheckHelper fieldInputCheckHelper;
	/**
	 * Each get() call builds a new helper, so every view instance owns its own
	 * FieldInputCheckHelper.
	 */
	private static final Supplier<FieldInputCheckHelper> FIELD_INPUT_CHECK_HELPER_FACT = FieldInputCheckHelper::new;
	
	/**
	 * Runs after all field and method injection, including setInput, so input is available here.
	 */
	@PostConstruct
	private void createContent(Composite parent) {

		messageDialog = new BaseMessageDialog(parentShell);
		// The dialog is non-blocking, so openError returns at once and validation code continues
		// straight to its return.
		messageDialog.setBlockOnOpen(false);

		ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        sc.setShowFocusedControl(true);

		// content panel inside the scrolled composite
		Composite contentPanel = new Composite(sc, SWT.NONE);
		sc.setContent(contentPanel);
		// Three columns per row: each label takes 1 column and each field takes DEFAULTFIELDSPAN =
		// 2, so label plus field fill one row.
		GridLayoutFactory.swtDefaults().numColumns(TOTALSPAN).applyTo(contentPanel);
		styleEngine.setClassname(contentPanel, "swt_form_panel");
			
		Label h1 = new Label(contentPanel, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalSpan = TOTALSPAN;
		h1.setLayoutData(gd);
		h1.setText(messages.companySettingsHeader);
		styleEngine.setClassname(h1, "swt_form_h1");
		
		Label h2 = new Label(contentPanel, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = TOTALSPAN;
		h2.setLayoutData(gd);
		h2.setText(messages.companyDataHeader);
		styleEngine.setClassname(h2, "swt_form_h2");
		
		Label l = new Label(contentPanel, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 1;
		l.setLayoutData(gd);
		l.setText(messages.companyNameText + ":");
		
		gd = new GridData();
		gd.horizontalSpan = DEFAULTFIELDSPAN;
		gd.widthHint = DEFAULTFIELDWITH;
		nameField = new Text(contentPanel, SWT.BORDER);
		nameField.setTextLimit(MAXLEN_FIRMA);
		nameField.setLayoutData(gd);
		// Listeners are attached before setText, and SWT sends a modify event on setText, so the
		// initial value already passes through them; a non-empty loaded name gets the
		// "valid_content" class this way.
		nameField.addModifyListener(new DirtyListener(part, eventBroker));
		nameField.addModifyListener(new FieldStateListener());
		nameField.setText(input.getCompanyData().getName1());
				
		l = new Label(contentPanel, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 1;
		l.setLayoutData(gd);
		l.setText(messages.companyAddressText + ":");
		
		gd = new GridData();
		gd.horizontalSpan = DEFAULTFIELDSPAN;
		gd.widthHint = DEFAULTFIELDWITH;
		streetField = new Text(contentPanel, SWT.BORDER | SWT.FLAT);
		streetField.setTextLimit(MAXLEN_STR);
		streetField.setLayoutData(gd);
		streetField.addModifyListener(new DirtyListener(part, eventBroker));
		streetField.addModifyListener(new FieldStateListener());
		streetField.setText(input.getCompanyData().getStrasse());
		
		l = new Label(contentPanel, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 1;
		l.setLayoutData(gd);
		l.setText(messages.companyPostalCodeText + ":");
		
		gd = new GridData();
		gd.horizontalSpan = DEFAULTFIELDSPAN;
		gd.widthHint = DEFAULTFIELDWITH;
		// Created through uiUtils with the pattern "[0-9]*" and limited to MAXLEN_PLZ characters.
		postalCodeField = uiUtils.createMaskedText(contentPanel, 8390656, "[0-9]*");
		postalCodeField.setTextLimit(MAXLEN_PLZ);
		postalCodeField.setLayoutData(gd);
		postalCodeField.addModifyListener(new DirtyListener(part, eventBroker));
		postalCodeField.addModifyListener(new FieldStateListener());
		postalCodeField.setText(input.getCompanyData().getPlz());
		
		l = new Label(contentPanel, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 1;
		l.setLayoutData(gd);
		l.setText(messages.companyPlaceText + ":");
		
		gd = new GridData();
		gd.horizontalSpan = DEFAULTFIELDSPAN;
		gd.widthHint = DEFAULTFIELDWITH;
		placeField = new Text(contentPanel, SWT.BORDER | SWT.FLAT);
		placeField.setTextLimit(MAXLEN_ORT);
		placeField.setLayoutData(gd);
		placeField.addModifyListener(new DirtyListener(part, eventBroker));
		placeField.addModifyListener(new FieldStateListener());
		placeField.setText(input.getCompanyData().getOrt());
		
		// Empty spacer MINUS nothing else: a 30-pixel-high composite spanning all three columns
		// that separates the company block from what follows.
		Composite placeholder = new Composite(contentPanel, SWT.NULL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = PLACEHOLDERHEIGHT;
		gd.horizontalSpan = PLACEHOLDERHORIZONTALSPAN;
		placeholder.setLayoutData(gd);
		
		// Calls the overridden isDeleteFuntionAllowed, which makes a remote request, so building
		// the form waits for that call; the hint label appears only when it returns false.
		if (!isDeleteFuntionAllowed()){
			l = new Label(contentPanel, SWT.WRAP);
			gd = new GridData();
			gd.horizontalSpan = TOTALSPAN;
			gd.widthHint = TEXT_WIDTH;
			l.setLayoutData(gd);
			l.setText(messages.deletebuttonnotactivehint);
		}
		
		// Vorschlag fuer Rechnungsanschrift (nur fuer Admin und Vertreter relevant)
		if (input.getVorschlagRechnungsanschrift() != null) {
			// resetView and getFormData use the same two conditions, so the second-block widgets
			// are touched only when they were created here.
			if (input.istAdminOderVertreter()) {
				erstelleVorschlagRechnungsanschrift(contentPanel);
			}
		}
		
		// set a minimum size for the scrolled content
        sc.setMinSize(contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        
        // let the content fill the available space
        sc.setExpandHorizontal(true);
        sc.setExpandVertical(true);
		contentPanel.pack();
		
		// Created last; getFormData needs it through retrieveUserInputDataForFirma, so getFormData
		// must not run before createContent.
		this.fieldInputCheckHelper = FIELD_INPUT_CHECK_HELPER_FACT.get();
	}
	
	/**
	 * Adds a spacer, a heading, the checkbox and the rows of the second block; it is called only
	 * when getVorschlagRechnungsanschrift() is non-null and istAdminOderVertreter() is true.
	 */
	private void erstelleVorschlagRechnungsanschrift(Composite contentPanel) {
		
		Composite placeholder;
		GridData gd;
		Label h2;
		Label l;
		placeholder = new Composite(contentPanel, SWT.NULL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = PLACEHOLDERHEIGHT;
		gd.horizontalSpan = PLACEHOLDERHORIZONTALSPAN;
		placeholder.setLayoutData(gd);
		
		h2 = new Label(contentPanel, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = TOTALSPAN;
		h2.setLayoutData(gd);
		h2.setText(messages.vorschlagRechnungsanschriftHeader);
		styleEngine.setClassname(h2, "swt_form_h2");
		
		acceptConditions = new Button(contentPanel, SWT.CHECK);
		acceptConditions.setText(messages.vorgeschlageneRechnungsanschrifVerwenden);
		// Checked only when getAnschriftVerwenden() equals "1"; any other value, null included,
		// leaves it unchecked without an exception.
		acceptConditions.setSelection("1".equals(input.getVorschlagRechnungsanschrift().getAnschriftVerwenden()));
		acceptConditions.addSelectionListener(new DirtySelectionListener(part, eventBroker));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = TOTALSPAN;
        acceptConditions.setLayoutData(gd);
        getStyleEngine().setClassname(acceptConditions, "white");
		
		l = new Label(contentPanel, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 1;
		l.setLayoutData(gd);
		l.setText(messages.companyNameText + ":");
		
		gd = new GridData();
		gd.horizontalSpan = DEFAULTFIELDSPAN;
		gd.widthHint = DEFAULTFIELDWITH;
		// Shows the company name read-only and disabled; it is a local variable, so it is never
		// validated or written back.
		Text vorschlagRechnungsanschriftName = new Text(contentPanel, SWT.BORDER);
		vorschlagRechnungsanschriftName.setTextLimit(MAXLEN_FIRMA);
		vorschlagRechnungsanschriftName.setLayoutData(gd);
		vorschlagRechnungsanschriftName.addModifyListener(new DirtyListener(part, eventBroker));
		vorschlagRechnungsanschriftName.addModifyListener(new FieldStateListener());
		vorschlagRechnungsanschriftName.setText(input.getCompanyData().getName1());
		vorschlagRechnungsanschriftName.setEditable(false);
		vorschlagRechnungsanschriftName.setEnabled(false);
		
		l = new Label(contentPanel, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 1;
		l.setLayoutData(gd);
		l.setText(messages.companyAddressText2 + ":");
		
		gd = new GridData();
		gd.horizontalSpan = 1;
		// Width example: a style attachment of "_RCP" or "_rcp" gives 250 pixels, while null or
		// any other value gives 242; the null check runs before equalsIgnoreCase.
		gd.widthHint =
			uiUtils.getStyleAttachment() != null && uiUtils.getStyleAttachment().equalsIgnoreCase(RCP) ? STREET_FIELD_WIDTH_RCP : STREET_FIELD_WIDTH_RAP;
		vorschlagRechnungsanschriftStrasse = new Text(contentPanel, SWT.BORDER | SWT.FLAT);
		vorschlagRechnungsanschriftStrasse.setTextLimit(MAXLEN_STR);
		vorschlagRechnungsanschriftStrasse.setLayoutData(gd);
		vorschlagRechnungsanschriftStrasse.addModifyListener(new DirtyListener(part, eventBroker));
		vorschlagRechnungsanschriftStrasse.addModifyListener(new FieldStateListener());
		vorschlagRechnungsanschriftStrasse.setText(input.getVorschlagRechnungsanschrift().getStrasse());
		
		// The house number takes the third column of the street row, so label 1 + street 1 +
		// number 1 fill the three columns.
		gd = new GridData(768, 1040, false, false);
		gd.horizontalSpan = 1;
		gd.widthHint = STREETNO_FIELD_WIDTH;		
		vorschlagRechnungsanschriftHausnr = new Text(contentPanel, SWT.BORDER | SWT.FLAT);
		vorschlagRechnungsanschriftHausnr.setTextLimit(ViewValidationConstants.MAXLENGTH_10);
		vorschlagRechnungsanschriftHausnr.setLayoutData(gd);
		vorschlagRechnungsanschriftHausnr.addModifyListener(new DirtyListener(part, eventBroker));
		vorschlagRechnungsanschriftHausnr.addModifyListener(new FieldStateListener());
		vorschlagRechnungsanschriftHausnr.setText(input.getVorschlagRechnungsanschrift().getHausnummer());
		
		l = new Label(contentPanel, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 1;
		l.setLayoutData(gd);
		l.setText(messages.companyPostalCodeText + ":");
		
		gd = new GridData();
		gd.horizontalSpan = DEFAULTFIELDSPAN;
		gd.widthHint = DEFAULTFIELDWITH;
		vorschlagRechnungsanschriftPlz = uiUtils.createMaskedText(contentPanel, 8390656, "[0-9]*");
		vorschlagRechnungsanschriftPlz.setTextLimit(MAXLEN_PLZ);
		vorschlagRechnungsanschriftPlz.setLayoutData(gd);
		vorschlagRechnungsanschriftPlz.addModifyListener(new DirtyListener(part, eventBroker));
		vorschlagRechnungsanschriftPlz.addModifyListener(new FieldStateListener());
		vorschlagRechnungsanschriftPlz.setText(input.getVorschlagRechnungsanschrift().getPlz());
		
		l = new Label(contentPanel, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 1;
		l.setLayoutData(gd);
		l.setText(messages.companyPlaceText + ":");
		
		gd = new GridData();
		gd.horizontalSpan = DEFAULTFIELDSPAN;
		gd.widthHint = DEFAULTFIELDWITH;
		vorschlagRechnungsanschriftOrt = new Text(contentPanel, SWT.BORDER | SWT.FLAT);
		vorschlagRechnungsanschriftOrt.setTextLimit(MAXLEN_ORT);
		vorschlagRechnungsanschriftOrt.setLayoutData(gd);
		vorschlagRechnungsanschriftOrt.addModifyListener(new DirtyListener(part, eventBroker));
		vorschlagRechnungsanschriftOrt.addModifyListener(new FieldStateListener());
		vorschlagRechnungsanschriftOrt.setText(input.getVorschlagRechnungsanschrift().getOrt());		
	}

	@Inject
	@Optional
	private void setInput(@Named("input") CompanyViewInput input) {
		this.input = input;
	}

	@Override
	public String getName() {
		return viewEl.getAttribute("name");
	}

	@Override
	public void resetView() {
		nameField.setText(input.getCompanyData().getName1());
		streetField.setText(input.getCompanyData().getStrasse());
		postalCodeField.setText(input.getCompanyData().getPlz());
		placeField.setText(input.getCompanyData().getOrt());
		
		if (input.getVorschlagRechnungsanschrift() != null) {
			if (input.istAdminOderVertreter()) {
				vorschlagRechnungsanschriftStrasse.setText(input.getVorschlagRechnungsanschrift().getStrasse());
				vorschlagRechnungsanschriftHausnr.setText(input.getVorschlagRechnungsanschrift().getHausnummer());
				vorschlagRechnungsanschriftPlz.setText(input.getVorschlagRechnungsanschrift().getPlz());
				vorschlagRechnungsanschriftOrt.setText(input.getVorschlagRechnungsanschrift().getOrt());
			}
		}
		
		part.setDirty(false);
		eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", null);
	}

	@Override
	public Object getFormData() {
		if (!validateNotEmptyField(nameField, "Firmenname")) {
			return null;
		}
		if (!validateNotEmptyField(streetField, "Adresse")) {
			return null;
		}
		if (!validateNotEmptyField(postalCodeField, "PLZ")) {
			return null;
		}
		if (!validateNotEmptyField(placeField, "Ort")) {
			return null;
		}
		
		if (input.getVorschlagRechnungsanschrift() != null) {
			if (input.istAdminOderVertreter()) {
				if (!validateNotEmptyField(vorschlagRechnungsanschriftStrasse, "Rechnungsanschrift Straße")) {
					return null;
				}
				if (!validateNotEmptyField(vorschlagRechnungsanschriftHausnr, "Rechnungsanschrift Hausnummer")) {
					return null;
				}
				if (!validateNotEmptyField(vorschlagRechnungsanschriftPlz, "Rechnungsanschrift PLZ")) {
					return null;
				}
				if (!validateNotEmptyField(vorschlagRechnungsanschriftOrt, "Rechnungsanschrift Ort")) {
					return null;
				}
			
				input.getVorschlagRechnungsanschrift().setHausnummer(vorschlagRechnungsanschriftHausnr.getText());
				input.getVorschlagRechnungsanschrift().setOrt(vorschlagRechnungsanschriftOrt.getText());
				input.getVorschlagRechnungsanschrift().setPlz(vorschlagRechnungsanschriftPlz.getText());
				input.getVorschlagRechnungsanschrift().setStrasse(vorschlagRechnungsanschriftStrasse.getText());
				
				// Written back in the same "1"/"0" form that createContent read the checkbox state
				// from.
				input.getVorschlagRechnungsanschrift().setAnschriftVerwenden(acceptConditions.getSelection() ? "1" : "0");
			}
		}
		
		// The company name, street, PLZ and place are not copied into getCompanyData(); they reach
		// the caller only as the UserInputData built from the widgets.
		input.setInputData(retrieveUserInputDataForFirma());
		
		return input;
	}
	
	/**
	 * A disposed field counts as empty and is not focused. The label is passed as the format
	 * argument to messages.errorDialogMessage, and false tells getFormData to stop.
	 */
	private boolean validateNotEmptyField(Text field, String label) {
		if (field.isDisposed() || field.getText().isEmpty()) {
			if (!field.isDisposed()) {
				field.setFocus();
			}
			String messageWithLabel = String.format(messages.errorDialogMessage, label);
			messageDialog.openError(messages.errorDialogHeader, messageWithLabel);
			return false;
		}
		return true;
	}

	@Override
	public MPart getPart() {
		return part;
	}

	/**
	 * Does nothing; isEnabled reports true in every case.
	 */
	@Override
	public void setEnabled(boolean enable) {

	}

	@Override
	public boolean isEnabled() {
		return true;
	}
	
	@Override
    public void resetFocus() {
        // Guarded because this can be called before createContent has made the field or after the
        // widget is disposed.
        if( nameField != null && !nameField.isDisposed() ) {
            nameField.setFocus();
        }
    }
	
	/**
	 * ModifyListener to call on field changes.
	 */
	private class FieldStateListener implements ModifyListener {

		private static final long serialVersionUID = 2863230779247193768L;
		
		/**
		 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
		 */
		@Override
		public void modifyText(ModifyEvent event) {
			// The cast holds because this listener is only added to Text widgets. It only adds the
			// class: clearing a field does not remove "valid_content" here.
			Text textField = (Text) event.widget;
			if (!textField.getText().isEmpty()) {
				styleEngine.setClassname(textField, "valid_content");
			}
		}
	}

	/**
	 * Reads the dirty flag that the DirtyListener instances and resetView work with on this
	 * class's own part.
	 */
	@Override
	public boolean isDirty() {
		if (part != null && part.isDirty()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Starts from true and switches to false in two cases: the service returns a non-empty list of
	 * open premium registrations for the company's Bnr, or PremiumaktivierungsUtil.isActive
	 * rejects the "Regstelle.startdatum" parameter value. Any exception is logged and the value
	 * reached so far is returned, so a failure before either check yields true.
	 */
	@Override
	public boolean isDeleteFuntionAllowed() {
		String akt = "Regstelle.startdatum";
		boolean isDeleteAllowed = true;
		// try-with-resources closes the proxy whether the checks succeed or throw.
		try (IWebProxy webProxy = webProxyService.createWebProxy(context)) {
			IPremiumregistrierungService premiumregservice = webProxy.getContract(IPremiumregistrierungService.class);
			PremiumregistrierungRequest request = new PremiumregistrierungRequest();
			request.setBnr(input.getCompanyData().getBnr());
			RestResponse response = premiumregservice.getOpenPremiumregistrationForBnr(request);
			// A null data payload skips the list check and leaves the result unchanged.
			if(response.getData() != null) {
				List<Premiumregistrierung> alle = JSonMapper.fromJSON(new TypeReference<List<Premiumregistrierung>>() {
					},response.getData());
				if(alle != null && !alle.isEmpty()) {
					isDeleteAllowed = false;
				}
			}
			// Runs even when the list check has already set false; the result is false if either
			// check fails.
			String regstelleStartDatum = paramService.getParameter(akt).getWert();
			if (!PremiumaktivierungsUtil.isActive(regstelleStartDatum)) {
				isDeleteAllowed = false;
			}
			
		} catch (Exception e) {
			LOG.error("Fehler beim Laden und Prüfen für Premiumregistrierung oder beim Prüfen des Reg Startdatums", e);
		}
		
		return isDeleteAllowed;
	}

	/**
	 * Null until createContent has run.
	 */
	public FieldInputCheckHelper getFieldInputCheckHelper() {
		return fieldInputCheckHelper;
	}

	/**
	 * Uses the same non-blocking dialog and header as the field validation.
	 */
	public void showErrorText(String errorText) {
		this.messageDialog.openError(messages.errorDialogHeader, errorText);
	}

	/**
	 * Pairs each company label with its Text widget through the helper and builds the
	 * UserInputData setters from those pairs; the second-block fields are not included.
	 */
	private UserInputData retrieveUserInputDataForFirma() {
		return UserInputData.UserInputForRegDataBuilder.createBuilder()
			.with(UserInputData::setFirmenname, this.fieldInputCheckHelper.defineFieldLabelInputPair(messages.companyNameText, nameField))
			.with(UserInputData::setStrasse, this.fieldInputCheckHelper.defineFieldLabelInputPair(messages.companyAddressText, streetField))
			.with(UserInputData::setPlz, this.fieldInputCheckHelper.defineFieldLabelInputPair(messages.companyPostalCodeText, postalCodeField))
			.with(UserInputData::setOrt, this.fieldInputCheckHelper.defineFieldLabelInputPair(messages.companyPlaceText, placeField)).build();
	}
}
