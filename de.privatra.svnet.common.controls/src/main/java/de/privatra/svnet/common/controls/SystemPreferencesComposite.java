package de.privatra.svnet.common.controls;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.service.IPropertyService;

import java.util.HashMap;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Proxy settings form placed inside another composite. Fields are injected from the given context
 * in the constructor, so the widgets exist as soon as construction returns.
 */
public class SystemPreferencesComposite extends Composite {

	private static final long serialVersionUID = 1L;

	private static final int SPAN_2 = 2;
	/**
	 * Upper limit on the number of characters in each text field.
	 */
	private static final Integer MAXFIELDLEN = 50;

	@Inject
	private IStylingEngine styleEngine;

	@Inject
	private MPart part;

	@Inject
	private IEventBroker eventBroker;

	@Inject
	private IPropertyService appPreferences;

	@Inject @Translation
	private SystemPreferencesViewMessages messages;

	@Inject
	private IUiUtils uiUtils;

	private Text sslProxyField;
	private Text sslPortField;
	private Text userNameField;
	private Text passwordField;
	private Button btnProxySystemSettings;
	private Button btnProxyEnabled;

	public SystemPreferencesComposite(Composite parent, int style, IEclipseContext context) {
		super(parent, style);
		// Injects the annotated fields and then runs the @PostConstruct createContent. Every
		// getter and setter below needs the widgets built there, so none may run before this call
		// returns.
		ContextInjectionFactory.inject(this, context);
	}

	/**
	 * @return the current value of the proxy enabled field
	 */
	public boolean getUseProxy() {
		return btnProxyEnabled.getSelection();
	}

	public void setUseProxy(boolean enableProxy) {
		// Button.setSelection sends no Selection event, so buttonSelected does not run: the part
		// is not marked dirty and field enablement is not refreshed.
		btnProxyEnabled.setSelection(enableProxy);
	}

	/**
	 * @return the current value of the use proxy system settings field
	 */
	public boolean getUseSystemProxySettings() {
		return btnProxySystemSettings.getSelection();
	}

	public void setUseSystemProxySettings(boolean useSystemProxySettings) {
		btnProxySystemSettings.setSelection(useSystemProxySettings);
	}

	/**
	 * @return current value of the proxy field
	 */
	public String getProxyHostName() {
		return sslProxyField.getText();
	}

	/**
	 * Set the value in the proxy host field for display on the form
	 * @param hostName
	 */
	public void setProxyHostName(String hostName) {
		// Text.setText fires the Modify listener, so this marks the part dirty and posts a
		// state-change event. The value must not be null; SWT rejects a null text.
		sslProxyField.setText(hostName);
	}

	/**
	 * @return the current value of the proxy port field
	 */
	public String getProxyPort() {
		return sslPortField.getText();
	}

	/**
	 * Set the value in the proxy port field for display on the form
	 * @param port
	 */
	public void setProxyPort(String port) {
		sslPortField.setText(port);
	}

	/**
	 * @return the current value of the username field
	 */
	public String getUserName() {
		return userNameField.getText();
	}

	/**
	 * Set the value in the username field for display on the form
	 * @param userName
	 */
	public void setUserName(String userName) {
		userNameField.setText(userName);
	}

	/**
	 * @return the current value of the password field
	 */
	public String getPassword() {
		return passwordField.getText();
	}

	/**
	 * Set the value in the password field for display on the form
	 * @param password
	 */
	public void setPassword(String password) {
		passwordField.setText(password);
	}

	/**
	 * set the focus on the proxy host field
	 */
	public void setFocusOnProxyHost(){
		// Does nothing if the field was never created or is already disposed.
		if (sslProxyField != null && !sslProxyField.isDisposed()) {
			this.sslProxyField.setFocus();
		}
	}

	/**
	 * Set focus on System Proxy Field
	 */
	public void setFocusProxyField() {
		sslProxyField.setFocus();
	}

	/**
	 *
	 * Get all composite data as HashMap in order to persist the data.
	 * @return HashMap with data.
	 */
	public HashMap<String, String> getCompositeData() {
		// Keys match those read in setCurrentFormValues, so the map can be stored and later shown
		// again. Checkbox states are stored as the strings "true" and "false".
		HashMap<String,String> result = new HashMap<String, String>();
		result.put("proxySSL", this.getProxyHostName());
		result.put("proxyPort", this.getProxyPort() + "");
		result.put("proxyUsername", this.getUserName());
		result.put("proxyPassword", this.getPassword());
		result.put("proxyProxiesEnabled", getUseProxy() ? "true" : "false");
		result.put("proxySystemProxiesEnabled", getUseSystemProxySettings() ? "true" : "false");
		return result;
	}

	@PostConstruct
	private void createContent() {
		// FillLayout lets the scrolled composite take the whole area of this composite.
		this.setLayout(new FillLayout());
		ScrolledComposite sc = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL);
		sc.setShowFocusedControl(true);
		// With both axes expanded, the content stretches to the visible area; scroll bars appear
		// only when the area is smaller than the minimum size set below.
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);

		Composite contentPanel = new Composite(sc, SWT.NONE);
		sc.setContent(contentPanel);
		// Two columns: each row is a label followed by its input.
		GridLayoutFactory.swtDefaults().numColumns(2).applyTo(contentPanel);

		styleEngine.setClassname(contentPanel, "swt_form_panel");

		createSystemPreferencesDataSection(contentPanel);

		// A 40 pixel blank row spanning both columns below the last field.
		int placeholderHeight = 40;
		Composite placeholder = new Composite(contentPanel, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = placeholderHeight;
		gd.horizontalSpan = 2;
		placeholder.setLayoutData(gd);
		// Computed only after every row, the placeholder included, exists. Computed earlier, the
		// minimum would be too small and lower rows could not be scrolled into view.
		sc.setMinSize(contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		contentPanel.pack();
	}

	/**
	 * Handling if user enables/disables system proxy or if it enables/disables proxy at all
	 *
	 * @param event
	 */
	private void buttonSelected(final Event event) {
		enableDisableFields();
		// marks the form dirty
		part.setDirty(true);
		// Subscribers get the parent composite as event data, not this composite.
		event.data = getParent();
		// send is synchronous, so subscribers run before this method returns.
		eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", event);
	}

	private void modifyText(final Event event) {
		part.setDirty(true);
		event.data = getParent();
		eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", event);
	}

	/**
	 * Method creates all UI Elements for proxy preferences
	 * @param parent
	 */
	private void createSystemPreferencesDataSection(Composite parent) {
		Label l;
		GridData gd;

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
		// The mask [0-9]* admits digits only, and also an empty field.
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
		passwordField = new Text(parent, SWT.BORDER | SWT.PASSWORD | SWT.FLAT);
		passwordField.setTextLimit(MAXFIELDLEN);
		passwordField.setLayoutData(gd);
		passwordField.addListener(SWT.Modify, event -> this.modifyText(event));

		// Loading stored values fires Modify on every text field, which marks the part dirty.
		// setDirty(false) must stay after these calls so that a newly opened form starts clean.
		setCurrentFormValues();
		enableDisableFields();
		part.setDirty(false);
	}

	/**
	 * Method will set the values read from the property service to the form in view.
	 */
	private void setCurrentFormValues() {
		// Only the exact string "true" checks the box; null or any other value clears it.
		if ("true".equals(appPreferences.getValue("proxyProxiesEnabled"))) {
			btnProxyEnabled.setSelection(true);
		} else {
			btnProxyEnabled.setSelection(false);
		}

		if ("true".equals(appPreferences.getValue("proxySystemProxiesEnabled"))) {
			btnProxySystemSettings.setSelection(true);
		} else {
			btnProxySystemSettings.setSelection(false);
		}

		// A missing value shows as an empty field. A non-null value must be a String, or the cast
		// throws ClassCastException.
		Object proxySsl = appPreferences.getValue("proxySSL");
		if (proxySsl != null) {
			sslProxyField.setText((String) proxySsl);
		} else {
			sslProxyField.setText("");
		}

		Object proxyPort = appPreferences.getValue("proxyPort");
		if (proxyPort != null) {
			sslPortField.setText((String) proxyPort);
		} else {
			sslPortField.setText("");
		}

		Object proxyUser = appPreferences.getValue("proxyUsername");
		if (proxyUser != null) {
			userNameField.setText((String) proxyUser);
		} else {
			userNameField.setText("");
		}

		Object proxyPassword = appPreferences.getValue("proxyPassword");
		if (proxyPassword != null) {
			passwordField.setText((String) proxyPassword);
		} else {
			passwordField.setText("");
		}
		enableDisableFields();
	}

	private void enableDisableFields() {
		// While system proxy settings are selected, the manual fields are disabled. Their text is
		// kept and still returned by the getters. The proxy-enabled box has no effect on
		// enablement.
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
