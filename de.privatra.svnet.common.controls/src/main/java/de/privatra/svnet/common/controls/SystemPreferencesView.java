/*
 * Builds an Eclipse 4 form part for editing proxy settings: two checkboxes and four text fields in
 * a two-column grid inside a scrolled panel, filled from the injected property service when the
 * part is constructed. Every edit marks the part dirty and sends the statechanged event with this
 * view as the event data. Toggling a checkbox also enables or disables the text fields and calls
 * HttpProxyService. getFormData returns the widget values under the same keys that
 * setCurrentFormValues reads, and resetView clears everything and reports a clean state.
 */
package de.privatra.svnet.common.controls;

import de.privatra.application.e4.proxy.HttpProxyService;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.service.IPropertyService;

import java.util.HashMap;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The view/ UI Element to modify the proxy preferences of the Application.
 * include handling methods for creating and checking data.
 */
public class SystemPreferencesView extends AbstractFormView {


	/**
	 * Character limit for each of the four text fields, so none of them accepts more than 50
	 * characters.
	 */
	private static final Integer MAXFIELDLEN = 50;

	@Inject private IStylingEngine styleEngine;
	@Inject private MPart part;
	@Inject private IEventBroker eventBroker;
	@Inject private IPropertyService propertyService;
	@Inject @Translation private SystemPreferencesViewMessages messages;
	/**
	 * Configuration element of this view; getName reads its name attribute.
	 */
	@Inject protected IConfigurationElement viewEl;
	@Inject private IUiUtils uiUtils;

	private Text sslProxyField;
	private Text sslPortField;
	private Text userNameField;
	private Text passwordField;
	private Button btnProxySystemSettings;
	private Button btnProxyEnabled;

	/**
	 * Set focus on System Proxy Field
	 */
	public void setFocusProxyField() {
		sslProxyField.setFocus();
	}

	/**
	 * Runs after field injection, so styleEngine, messages and the other injected services are
	 * already set; parent is the container supplied by the injection context.
	 */
	@PostConstruct
	private void createContent(Composite parent) {
		ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		sc.setShowFocusedControl(true);
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);

		int numColumns = 2;
		int totalSpan = 2;
		Composite contentPanel = new Composite(sc, SWT.NONE);
		sc.setContent(contentPanel);
		GridLayoutFactory.swtDefaults().numColumns(2).applyTo(contentPanel);

		styleEngine.setClassname(contentPanel, "swt_form_panel");

		// The top heading spans both grid columns so it sits on its own row.
		Label header = new Label(contentPanel, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		header.setLayoutData(gd);
		header.setText(messages.sysPrefH1);
		styleEngine.setClassname(header, "swt_form_h1");

		createSystemPreferencesDataSection(contentPanel);

		// An empty composite, 40 pixels high and spanning both columns, adds space below the last
		// field.
		int placeholderHeight = 40;
		Composite placeholder = new Composite(contentPanel, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = placeholderHeight;
		gd.horizontalSpan = 2;
		placeholder.setLayoutData(gd);
		// The minimum size is the panel's preferred size, so the scrolled composite shows
		// scrollbars once the part is smaller than the form instead of squeezing the fields.
		sc.setMinSize(contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		contentPanel.pack();
	}

	/**
	 * Handling if user enables/disables system proxy or if it enables/disables proxy at all
	 *
	 * @param event
	 */
	private void buttonSelected(Event event) {
		// Field enablement is recomputed first so the text fields match the new system-settings
		// checkbox before listeners are notified.
		enableDisableFields();
		// marks the form dirty
		part.setDirty(true);
		// Called with the property service, not with the checkbox values from this form.
		HttpProxyService.setProxySettings(propertyService);
		// Subscribers to the statechanged topic receive this view as the event data; send delivers
		// synchronously, so they run before this method returns.
		event.data = this;
		eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", event);
	}

	/**
	 * Runs on every Modify event of the four text fields, including those raised by setText while
	 * the form is being filled.
	 */
	private void modifyText(Event event) {
		part.setDirty(true);
		event.data = this;
		eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", event);
	}

	/**
	 * Method creates all UI Elements for proxy preferences
	 * @param parent
	 */
	private void createSystemPreferencesDataSection(Composite parent) {
		Label l;
		GridData gd;
		int totalSpan = 2;

		// Section Header
		Label h2 = new Label(parent, SWT.NULL);
		// The section header spans totalSpan (2) columns; every label and control below spans one,
		// so each row holds one label and its control.
		gd = new GridData();
		gd.horizontalSpan = totalSpan;
		h2.setLayoutData(gd);
		h2.setText(messages.sysPrefH2);
		styleEngine.setClassname(h2, "swt_form_h2");

		// Field: Enable proxy
		l = new Label(parent, SWT.NULL);
		gd = new GridData();
		gd.horizontalSpan = 1;
		l.setLayoutData(gd);
		l.setText(messages.enableProxy);
		btnProxyEnabled = new Button(parent, SWT.CHECK);
		btnProxyEnabled.addListener(SWT.Selection, event -> this.buttonSelected(event));

		// Field: Use System Proxy Settings
		l = new Label(parent, SWT.NULL);
		gd = new GridData();
		gd.horizontalSpan = 1;
		l.setLayoutData(gd);
		l.setText(messages.useSystemProxySettings);
		btnProxySystemSettings = new Button(parent, SWT.CHECK);
		btnProxySystemSettings.addListener(SWT.Selection, event -> this.buttonSelected(event));

		// Field: SSL Proxy Host name
		l = new Label(parent, SWT.NULL);
		gd = new GridData();
		gd.horizontalSpan = 1;
		l.setLayoutData(gd);
		l.setText(messages.sslProxy);

		int fieldWidth = 300;
		gd = new GridData();
		gd.horizontalSpan = 1;
		gd.widthHint = fieldWidth;
		sslProxyField = new Text(parent, SWT.BORDER | SWT.FLAT);
		sslProxyField.setTextLimit(MAXFIELDLEN);
		sslProxyField.setLayoutData(gd);
		sslProxyField.addListener(SWT.Modify, event -> this.modifyText(event));


		//**** Field: SSL Port ****
		l = new Label(parent, SWT.NULL);
		gd = new GridData();
		gd.horizontalSpan = 1;
		l.setLayoutData(gd);
		l.setText(messages.sslPort);
		gd = new GridData();
		gd.horizontalSpan = 1;
		gd.widthHint = fieldWidth;
		// Created through the UI utility with the pattern [0-9]*, which also matches an empty
		// string; the port is kept as text and never parsed.
		sslPortField = this.uiUtils.createMaskedText(parent, 8390656, "[0-9]*");
		sslPortField.setTextLimit(MAXFIELDLEN);
		sslPortField.setLayoutData(gd);
		sslPortField.addListener(SWT.Modify, event -> this.modifyText(event));



		//**** Field Username ****
		l = new Label(parent, SWT.NULL);
		gd = new GridData();
		gd.horizontalSpan = 1;
		l.setLayoutData(gd);
		l.setText(messages.sysPrefUsername);
		gd = new GridData();
		gd.horizontalSpan = 1;
		gd.widthHint = fieldWidth;
		userNameField = new Text(parent, SWT.BORDER | SWT.FLAT);
		userNameField.setTextLimit(MAXFIELDLEN);
		userNameField.setLayoutData(gd);
		userNameField.addListener(SWT.Modify, event -> this.modifyText(event));


		//**** Field Password ****
		l = new Label(parent, SWT.NULL);
		gd = new GridData();
		gd.horizontalSpan = 1;
		l.setLayoutData(gd);
		l.setText(messages.sysPrefPasswort);
		gd = new GridData();
		gd.horizontalSpan = 1;
		gd.widthHint = fieldWidth;
		// SWT.PASSWORD masks the typed characters on screen; getText still returns the plain text.
		passwordField = new Text(parent, SWT.BORDER | SWT.PASSWORD | SWT.FLAT);
		passwordField.setTextLimit(MAXFIELDLEN);
		passwordField.setLayoutData(gd);
		passwordField.addListener(SWT.Modify, event -> this.modifyText(event));

		// Filling the fields calls setText, which raises Modify events that mark the part dirty;
		// clearing dirty afterwards makes a freshly opened form start clean. Moving the clear
		// above this call would leave the form dirty on open.
		setCurrentFormValues();
		enableDisableFields();
		part.setDirty(false);
	}


	@Override
	public String getName() {
		// Returns the name attribute of the injected configuration element, or null when it has
		// none.
		return viewEl.getAttribute("name");
	}

	/* (non-Javadoc)
	 * @see de.privatra.svnet.common.controls.AbstractFormView#resetFocus()
	 */
	@Override
	public void resetFocus() {
		// The null and disposal checks make a focus reset before content creation, or after
		// disposal, do nothing.
		if (sslProxyField != null && !sslProxyField.isDisposed()) {
			this.sslProxyField.setFocus();
		}
	}

	/* (non-Javadoc)
	 * @see de.privatra.svnet.common.controls.AbstractFormView#resetView()
	 */
	@Override
	public void resetView() {
		// reset fields
		sslPortField.setText("");
		// Each setText raises a Modify event that marks the part dirty and sends statechanged; the
		// dirty flag is cleared again below.
		sslProxyField.setText("");
		userNameField.setText("");
		passwordField.setText("");
		// setSelection raises no Selection event, so neither buttonSelected nor HttpProxyService
		// runs here; enableDisableFields is called directly instead.
		btnProxyEnabled.setSelection(false);
		btnProxySystemSettings.setSelection(false);
		enableDisableFields();
		// reset form
		part.setDirty(false);
		// setEnabled is overridden to do nothing, so this call leaves the widgets enabled.
		this.setEnabled(false);
		// notify listeners about the state change
		Event event = new Event();
		// A new Event carries this view so listeners see the final clean state after the per-field
		// notifications.
		event.data = this;
		eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", event);
	}

	@Override
	public Object getFormData() {
		// Keys match those read in setCurrentFormValues, and booleans are stored as the strings
		// true or false, so a saved map reloads into the same checkbox states.
		HashMap<String, String> result = new HashMap<>();
		result.put("proxySSL", sslProxyField.getText());
		result.put("proxyPort", sslPortField.getText());
		result.put("proxyUsername", userNameField.getText());
		result.put("proxyPassword", passwordField.getText());
		result.put("proxyProxiesEnabled", btnProxyEnabled.getSelection() ? "true" : "false");
		result.put("proxySystemProxiesEnabled", btnProxySystemSettings.getSelection() ? "true" : "false");
		return result;
	}

	/* (non-Javadoc)
	 * @see de.privatra.svnet.common.controls.AbstractFormView#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enable) {
		// intentionally does nothing
	}

	/* (non-Javadoc)
	 * @see de.privatra.svnet.common.controls.AbstractFormView#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		// Always reports enabled, consistent with the no-op setEnabled.
		return true;
	}

	/* (non-Javadoc)
	 * @see de.privatra.svnet.common.controls.AbstractFormView#getPart()
	 */
	@Override
	public MPart getPart() {
		return part;
	}

	/* (non-Javadoc)
	 * @see de.privatra.svnet.common.controls.AbstractFormView#isDirty()
	 */
	@Override
	public boolean isDirty() {
		// A missing part counts as not dirty.
		if (part != null) {
			if (part.isDirty()) {
				return true;
			}
		}
		return false;
	}

	private void setCurrentFormValues() {
		// Only the exact string true checks the box; null, True or any other value leaves it
		// unchecked.
		if ("true".equals(propertyService.getProperty("proxyProxiesEnabled"))) {
			btnProxyEnabled.setSelection(true);
		} else {
			btnProxyEnabled.setSelection(false);
		}

		if ("true".equals(propertyService.getProperty("proxySystemProxiesEnabled"))) {
			btnProxySystemSettings.setSelection(true);
		} else {
			btnProxySystemSettings.setSelection(false);
		}

		// A null property becomes an empty field; getProperty is called twice per key, once for
		// the test and once for the value.
		if (propertyService.getProperty("proxySSL") != null) {
			sslProxyField.setText(propertyService.getProperty("proxySSL"));
		} else {
			sslProxyField.setText("");
		}

		if (propertyService.getProperty("proxyPort") != null) {
			sslPortField.setText(propertyService.getProperty("proxyPort"));
		} else {
			sslPortField.setText("");
		}

		if (propertyService.getProperty("proxyUsername") != null) {
			userNameField.setText(propertyService.getProperty("proxyUsername"));
		} else {
			userNameField.setText("");
		}

		if (propertyService.getProperty("proxyPassword") != null) {
			passwordField.setText(propertyService.getProperty("proxyPassword"));
		} else {
			passwordField.setText("");
		}
		// Enablement follows the loaded system-settings checkbox; setSelection raised no Selection
		// event, so nothing else would update the fields.
		enableDisableFields();
	}

	private void enableDisableFields() {
		// With the system-settings box checked, all four fields are disabled whatever Enable proxy
		// says; for example enabled=true and system=true still disables the host field.
		if (btnProxySystemSettings.getSelection()) {
			sslProxyField.setEnabled(false);
			sslPortField.setEnabled(false);
			userNameField.setEnabled(false);
			passwordField.setEnabled(false);
		} else {
			sslProxyField.setEnabled(true);
			sslPortField.setEnabled(true);
			userNameField.setEnabled(true);
			passwordField.setEnabled(true);
		}
	}
}
