/*
 * Builds an e4 view for editing proxy settings, loading stored values into a
 * SystemPreferencesComposite when it is created. The injected ProxyViewController loads, saves and
 * applies those settings, and the composite holds the form state that all three buttons read or
 * overwrite. Back reloads the stored values and switches to the login perspective. The test button
 * saves and applies the form values, checks backend availability through ILoginDSService and
 * reports the result in a dialog. Apply saves, applies and then switches perspectives.
 */
package de.privatra.svnet.common.local.ui;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.controls.SystemPreferencesComposite;
import de.privatra.svnet.common.local.controller.ProxyViewController;
import de.privatra.svnet.common.local.ui.l10n.ProxyMessages;
import de.privatra.svnet.common.service.ILoginDSService;

import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ProxyView {

	private static final int SPAN_4 = 4;
	private static final int GRID_SPAN_3 = 3;
	private static final int NUM_COLUMNS_3 = 3;
	private static final int NUM_COLUMNS_4 = 4;
	private static final int HORIZONTAL_SPAN_4 = 4;
	@Inject
	@Optional
	@Named(IServiceConstants.ACTIVE_SHELL)
	Shell parentShell;
	@Inject
	private MApplication application;
	@Inject
	private IEclipseContext context;
	@Inject
	private EModelService modelService;
	@Inject
	private EPartService partService;

	/**
	 * Created hidden in createContent with the password-mismatch text; no code shown here makes it
	 * visible.
	 */
	private Label errorHintLabel;

	@Inject
	private IStylingEngine styleEngine;
	@Inject
	private ILoginDSService loginDSService;

	@Inject
	@Translation
	private ProxyMessages messages;

	private static final int WIDTH_10 = 10;
	private static final int HEIGHT_8 = 8;
	private static final int MARGIN_5 = 5;

	/**
	 * Created in createContent, so getFormData and setFormData need that method to have run first,
	 * or they throw a NullPointerException.
	 */
	private SystemPreferencesComposite compositeSystemPreferences;

	/**
	 * Initialer
	 * Formulardatencontroller für die zu erzeugende Ansicht.
	 */
	private ProxyViewController proxyViewController = new ProxyViewController();


	/**
	 * Returns whatever the composite reports, which is the same object the buttons hand to
	 * proxyViewController.save.
	 */
	public Object getFormData() {

		return compositeSystemPreferences.getCompositeData();
	}

	/**
	 * Only keys present in formData change a field, so a missing key leaves the current value in
	 * place; a null formData throws a NullPointerException at the first containsKey.
	 */
	public void setFormData(final Properties formData) {

		// The "proxySSL" entry supplies the host name field.
		if (formData.containsKey("proxySSL")) {
			compositeSystemPreferences.setProxyHostName(formData
					.getProperty("proxySSL"));
		}

		if (formData.containsKey("proxyPort")) {
			compositeSystemPreferences.setProxyPort(formData
					.getProperty("proxyPort"));
		}

		if (formData.containsKey("proxyUsername")) {
			compositeSystemPreferences.setUserName(formData
					.getProperty("proxyUsername"));
		}

		if (formData.containsKey("proxyPassword")) {
			compositeSystemPreferences.setPassword(formData
					.getProperty("proxyPassword"));
		}

		if (formData.containsKey("proxyProxiesEnabled")) {
			// Only the exact, case-sensitive string "true" enables the flag, so "TRUE" or "yes"
			// sets it to false rather than leaving it unchanged.
			compositeSystemPreferences.setUseProxy(("true").equals(formData
					.getProperty("proxyProxiesEnabled")));
		}

		if (formData.containsKey("proxySystemProxiesEnabled")) {
			compositeSystemPreferences.setUseSystemProxySettings(("true")
					.equals(formData
							.getProperty("proxySystemProxiesEnabled")));
		}
	}

	@PostConstruct
	protected void createContent(Composite parent) {
		// Replaces the instance made by the field initializer with one built from the injected
		// context, so the controller gets its own dependencies injected before load and save are
		// called.
		proxyViewController = ContextInjectionFactory.make(
				ProxyViewController.class, this.context);
		GridLayout gridLayout = GridLayoutFactory.fillDefaults()
				.numColumns(1).create();
		parent.setLayout(gridLayout);

		Composite contentPanel = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(contentPanel);
		GridData gd = new GridData(GridData.FILL_BOTH);
		contentPanel.setLayoutData(gd);

		Composite layoutPanel = new Composite(contentPanel, SWT.NONE);
		GridLayoutFactory.swtDefaults().applyTo(layoutPanel);
		gd = new GridData(GridData.FILL_BOTH);
		// Spans three columns even though contentPanel's grid has the single default column.
		gd.horizontalSpan = GRID_SPAN_3;
		layoutPanel.setLayoutData(gd);

		/*
		 * Error hint information label.
		 */
		errorHintLabel = new Label(layoutPanel, SWT.NONE);
		errorHintLabel
				.setText(messages.errKennwortUngleich);
		errorHintLabel.setVisible(false);
		gd = new GridData();
		gd.horizontalAlignment = SWT.CENTER;
		gd.verticalAlignment = GridData.END;
		errorHintLabel.setLayoutData(gd);
		styleEngine.setClassname(errorHintLabel, "errorLabel");

		Composite centerPanel = new Composite(layoutPanel, SWT.FLAT);
		gd = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		centerPanel.setLayoutData(gd);
		GridLayoutFactory.swtDefaults().margins(WIDTH_10, HEIGHT_8)
				.applyTo(centerPanel);
		styleEngine.setClassname(centerPanel, "loginPanel");


		Label headerLabel = new Label(centerPanel, SWT.NONE);
		headerLabel.setText(messages.headerLabelText);
		gd = new GridData(SWT.CENTER, SWT.END,
				true, false);
		headerLabel.setLayoutData(gd);
		styleEngine.setClassname(headerLabel, "RegistrationHeaderText");

		// Scrolls the form inside the centered login panel; expanding in both directions lets the
		// content fill the viewport until it reaches the minimum size set below.
		ScrolledComposite sc = new ScrolledComposite(centerPanel, SWT.H_SCROLL | SWT.V_SCROLL);
		sc.setLayout(new GridLayout());
		sc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		sc.setShowFocusedControl(true);

		Composite formPanel = new Composite(sc, SWT.NONE);

		// Four columns, so the preferences composite and the button row below both span the full
		// width with horizontalSpan 4.
		GridLayoutFactory.swtDefaults().numColumns(NUM_COLUMNS_4)
				.margins(MARGIN_5, HEIGHT_8).applyTo(formPanel);

		gd = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		formPanel.setLayoutData(gd);
		styleEngine.setClassname(formPanel, "loginPanelContent");

		compositeSystemPreferences = new SystemPreferencesComposite(formPanel,
				SPAN_4, context);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = HORIZONTAL_SPAN_4;
		compositeSystemPreferences.setLayoutData(gd);

		// Runs after compositeSystemPreferences exists, because setFormData writes into it.
		final Properties automaticData = proxyViewController.load();
		setFormData(automaticData);

		/*
		 * Button panel
		 */

		createButtonComposite(formPanel);

		// Set only after the button row is added, so computeSize includes the buttons; computed
		// earlier, the minimum size would leave them out of the scrollable area.
		sc.setContent(formPanel);
		sc.setMinSize(formPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));

	}

	// ***********************
	// Button Composite
	// ***********************

	private void createButtonComposite(final Composite parent) {

		// Three columns hold the back, test and apply buttons side by side in one row.
		Composite registerPanel = new Composite(parent, SWT.NONE);
		int numCols = NUM_COLUMNS_3;
		GridLayout gridLayout = GridLayoutFactory.swtDefaults()
				.numColumns(numCols).create();
		registerPanel.setLayout(gridLayout);
		GridData gd = new GridData(SWT.CENTER,
				SWT.BEGINNING, false, false);
		// Spans all four columns of formPanel so the button row sits centered below the
		// preferences composite.
		gd.horizontalSpan = NUM_COLUMNS_4;
		registerPanel.setLayoutData(gd);
		styleEngine.setClassname(registerPanel,
				"loginPanelContent");


		// Button back

		Button backButton = new Button(registerPanel, SWT.FLAT);
		backButton.setText(messages.btnBack);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		backButton.setLayoutData(gd);
		styleEngine.setClassname(backButton, "darkBG");

		backButton.addSelectionListener(new SelectionListener() {

			private static final long serialVersionUID = 1L;

			@Override
			public void widgetSelected(final SelectionEvent event) {

				// Standardwerte aus den Settings laden
				setFormData(proxyViewController.load());

				// zur Login-Perspektive wechseln
				MPerspective element = (MPerspective) modelService.find(
						"de.privatra.svnet.app.perspective.Login",
						application);
				// Finds the perspective by its model id within the application model and makes it
				// current.
				partService.switchPerspective(element);

			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent event) {

				// nothing on this event
			}

		});

		//Button Proxy value test

		Button proxyCheckButton = new Button(registerPanel, SWT.FLAT);
		proxyCheckButton.setText("Proxyverbindung testen");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		proxyCheckButton.setLayoutData(gd);
		styleEngine.setClassname(proxyCheckButton, "darkBG");

		proxyCheckButton.addSelectionListener(new SelectionListener() {

			private static final long serialVersionUID = 1L;

			@Override
			public void widgetSelected(final SelectionEvent event) {

				BaseMessageDialog bmd = new BaseMessageDialog(parentShell);
				// Not blocking, so the open calls below return without waiting for the user to
				// close the dialog.
				bmd.setBlockOnOpen(false);

				// Saves the form values before applying them, so the availability check runs with
				// the settings as they are on screen; saving also keeps them stored after the
				// test.
				proxyViewController.save(compositeSystemPreferences
						.getCompositeData());
				proxyViewController.setProxySettings();

				try {
					if (loginDSService.isAvailable(context)){
						bmd.openInformation(messages.sysPrefH2, "Verbindung zum Backend war erfolgreich.");
					} else {
						bmd.openError(messages.sysPrefH2, messages.proxyCheckSuccess);
					}
				} catch (Exception e){
					bmd.openError("Fehler", messages.proxyCheckFailed);
				}
				// Runs after the success branch, the failure branch and any caught exception, so
				// the proxy configuration is always reset and reapplied once the check has
				// finished.
				proxyViewController.resetProxySettings();
				proxyViewController.setProxySettings();
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent event) {

			}

		});


		// Button apply

		Button saveProxySettingsButton = new Button(registerPanel, SWT.FLAT);
		saveProxySettingsButton.setText(messages.btnUebernehmen);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		saveProxySettingsButton.setLayoutData(gd);
		styleEngine.setClassname(saveProxySettingsButton,
				"darkBG");

		saveProxySettingsButton.addSelectionListener(new SelectionListener() {

			private static final long serialVersionUID = 1L;

			@Override
			public void widgetSelected(final SelectionEvent e) {

				// Saves first so that setProxySettings applies the values just taken from the
				// form.
				proxyViewController.save(compositeSystemPreferences
						.getCompositeData());

				proxyViewController.setProxySettings();

				MPerspective element = (MPerspective) modelService.find(
						"de.privatra.svnet.app.perspective.Login",
						application);
				partService.switchPerspective(element);

			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {

				// nothing on this event

			}

		});

	}

}
