/*
 * Builds an Eclipse e4 view where a user checks stored account data, edits the email address and
 * asks for reactivation. On construction, createContent nests composites around a scrolled
 * two-column form, and setInput then fills it from the IBenutzer and IFirma objects held in the
 * injected context. The email field carries a DirtyListener and a listener that restyles it once
 * it has text. Pressing the button builds a UserInputData from the stored company number, the
 * typed email and the stored user name, and passes it to UserViewController.saveReactivation. Only
 * when that returns true does the view switch to the login perspective.
 */
package de.privatra.svnet.app.views;

import de.privatra.svnet.common.controls.DirtyListener;
import de.privatra.svnet.common.controls.controller.UserViewController;
import de.privatra.svnet.common.controls.form.helper.FieldInputCheckHelper;
import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.IFirma;

import java.text.SimpleDateFormat;
import java.util.function.Supplier;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class UserViewReactivate {
	
	private static final int HORIZONTALSPAN_2 = 2;
	private static final int WIDTHHINT_150 = 150;
	private static final int WIDTHHINT_600 = 600;
	private static final int NUM_COLUMNS_2 = 2;
	private static final int HEIGHT = 8;
	private static final int GRID_SPAN_3 = 3;
	private static final int MARGIN5 = 5;
	private static final Integer MAXLEN_EMAIL = 100;
	/**
	 * Each get call runs the constructor reference and returns a new helper; only one is taken, at
	 * the end of createContent.
	 */
	private static final Supplier<FieldInputCheckHelper> FIELD_INPUT_CHECK_HELPER_FACT = FieldInputCheckHelper::new;
	
	@Inject
	private IStylingEngine styleEngine;
	
	@Inject
	private MPart part;
	
	@Inject
	private IEventBroker eventBroker;
	
	@Inject
	private EPartService partService;
	
	@Inject
	private MApplication application;
	
	@Inject
	private EModelService modelService;
	
	@Inject @Translation
	private UserViewReactivateMessages messages;
	
	private Text emailField;
	private Label statusField;
	private Label companyField;
	private Label companyNumberField;
	private Label errorHintLabel;
	
	@Inject
	private IEclipseContext context;
	
	/**
	 * Built in createContent from this view's own context, so it sees the same IBenutzer and
	 * IFirma as the form.
	 */
	private UserViewController userViewController;
	
	private FieldInputCheckHelper fieldInputCheckHelper;
	
	private ScrolledComposite sc;
	
	/**
	 * Works only after createContent has run; before that emailField is null and this throws a
	 * NullPointerException.
	 */
	public void setFocusEmailField() {
		emailField.setFocus();
	}
	
	@PostConstruct
	private void createContent(Composite parent) {
		
		// ContextInjectionFactory.make creates the controller and injects its dependencies from
		// this view's context.
		userViewController = ContextInjectionFactory.make(UserViewController.class, context);
		
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(parent);
		
		// add panel to hold all content (used as a kind of wrapper for view data)
		Composite contentPanel = new Composite(parent, SWT.None);
		GridLayoutFactory.fillDefaults().applyTo(contentPanel);
		GridData gd = new GridData(GridData.FILL_BOTH);
		contentPanel.setLayoutData(gd);
		
		Composite layoutPanel = new Composite(contentPanel, SWT.None);
		GridLayoutFactory.swtDefaults().applyTo(layoutPanel);
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = GRID_SPAN_3;
		layoutPanel.setLayoutData(gd);

		errorHintLabel = new Label(layoutPanel, SWT.None);
		errorHintLabel.setText(this.messages.errorhintdifferent);
		// A hidden SWT control still takes up its cell in a GridLayout, so the form keeps its
		// place whether or not the hint is shown.
		errorHintLabel.setVisible(false);
		gd = new GridData();
		gd.horizontalAlignment = SWT.CENTER;
		gd.verticalAlignment = SWT.END;
		errorHintLabel.setLayoutData(gd);
		styleEngine.setClassname(errorHintLabel, "errorLabel");
		
		// Create a centered panel for the form
		Composite centerPanel = new Composite(layoutPanel, SWT.FLAT);
		gd = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		centerPanel.setLayoutData(gd);
		GridLayoutFactory.swtDefaults().margins(HEIGHT, HEIGHT).applyTo(centerPanel);
		styleEngine.setClassname(centerPanel, "loginPanel");
		
		Label headerLabel = new Label(centerPanel, SWT.None);
		headerLabel.setText(this.messages.checkuserdata);
		gd = new GridData(SWT.CENTER, SWT.END, true, false);
		headerLabel.setLayoutData(gd);
		styleEngine.setClassname(headerLabel, "RegistrationHeaderText");
		
		sc = new ScrolledComposite(centerPanel, SWT.V_SCROLL | SWT.H_SCROLL);
		sc.setLayout(new GridLayout());
		sc.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		// Scrolls the form so that a focused control, such as the email field, is brought into
		// view.
		sc.setShowFocusedControl(true);
		Composite formPanel = new Composite(sc, SWT.None);
		GridLayoutFactory.swtDefaults().numColumns(NUM_COLUMNS_2).margins(MARGIN5, HEIGHT).applyTo(formPanel);
		gd = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		formPanel.setLayoutData(gd);
		styleEngine.setClassname(formPanel, "loginPanelContent");
		
		createUserDataSection(formPanel);
		sc.setContent(formPanel);
		// The minimum size is the form's preferred size, so scrollbars appear once the view gets
		// smaller than that. It must be computed after createUserDataSection, or the children
		// would not count.
		sc.setMinSize(formPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		// Must follow createUserDataSection because it writes into the field widgets. Setting the
		// email text fires both modify listeners, so a prefilled non-empty address is styled
		// "valid_content" at once.
		setInput();
		
		// Assigned after setInput, which is fine because only the button handler reads it, and
		// that cannot fire before createContent returns.
		fieldInputCheckHelper = FIELD_INPUT_CHECK_HELPER_FACT.get();
	}
	
	/**
	 * The two-column grid is filled in creation order, which is why the filler labels matter. The
	 * header spans row 1, the fillers at 169 and 172 leave row 2 blank, and email, state, company
	 * name and company number fill rows 3 to 6. The fillers at 231 and 233 leave row 7 blank, and
	 * the button spans row 8.
	 */
	private void createUserDataSection(Composite parent) {
		
		final int totalSpan = HORIZONTALSPAN_2;
		final int fieldWidth = 300; 
		
		Label h2 = new Label(parent, SWT.WRAP);
		GridData gd = new GridData();
		gd.horizontalSpan = totalSpan;
		gd.widthHint = WIDTHHINT_600;
		h2.setLayoutData(gd);
		h2.setText(this.messages.userviewreactivatetxt);
		styleEngine.setClassname(h2, "loginPanelContent");

		// empty labels as grid fillers
		Label l = new Label(parent, SWT.None);
		
		// Email
		l = new Label(parent, SWT.None);
		l = new Label(parent, SWT.None);
		gd = new GridData();
		gd.horizontalSpan = 1;
		l.setLayoutData(gd);
		l.setText(this.messages.userViewEmail + ":");
		styleEngine.setClassname(l, "loginPanelContent");
		
		gd = new GridData();
		gd.horizontalSpan = 1;
		gd.widthHint = fieldWidth;
		emailField = new Text(parent, SWT.FLAT | SWT.BORDER);
		// The Text widget refuses input beyond 100 characters.
		emailField.setTextLimit(MAXLEN_EMAIL);
		emailField.setLayoutData(gd);
		// Both listeners run on every change to the text, including the programmatic one made in
		// setInput.
		emailField.addModifyListener(new DirtyListener(this.part, this.eventBroker));
		emailField.addModifyListener(new FieldStateListener());
		
		l = new Label(parent, SWT.None);
		gd = new GridData();
		gd.horizontalSpan = 1;
		l.setLayoutData(gd);
		l.setText(this.messages.userViewState + ":");
		styleEngine.setClassname(l, "loginPanelContent");
		
		gd = new GridData();
		gd.horizontalSpan = 1;
		gd.widthHint = fieldWidth;
		statusField = new Label(parent, SWT.None);
		statusField.setLayoutData(gd);
		styleEngine.setClassname(statusField, "loginPanelContent");
		
		l = new Label(parent, SWT.None);
		gd = new GridData();
		gd.horizontalSpan = 1;
		l.setLayoutData(gd);
		l.setText(this.messages.userViewCompanyName + ":");
		styleEngine.setClassname(l, "loginPanelContent");
		
		gd = new GridData();
		gd.horizontalSpan = 1;
		gd.widthHint = fieldWidth;
		companyField = new Label(parent, SWT.FLAT);
		companyField.setLayoutData(gd);
		styleEngine.setClassname(companyField, "loginPanelContent");

		l = new Label(parent, SWT.None);
		gd = new GridData();
		gd.horizontalSpan = 1;
		l.setLayoutData(gd);
		l.setText(this.messages.userViewCompanyNumber + ":");
		styleEngine.setClassname(l, "loginPanelContent");
		
		gd = new GridData();
		gd.horizontalSpan = 1;
		gd.widthHint = fieldWidth;
		companyNumberField = new Label(parent, SWT.None);
		companyNumberField.setLayoutData(gd);
		styleEngine.setClassname(companyNumberField, "loginPanelContent");

		l = new Label(parent, SWT.None);
		
		l = new Label(parent, SWT.None);

		// Save button
		final Button resetPasswordButton = new Button(parent, SWT.FLAT);
		resetPasswordButton.setText(this.messages.userviewreactivatebutton);
		gd = new GridData();
		gd.horizontalSpan = HORIZONTALSPAN_2;
		gd.widthHint = WIDTHHINT_150;
		resetPasswordButton.setLayoutData(gd);
		styleEngine.setClassname(resetPasswordButton, "darkBG");
		
		resetPasswordButton.addSelectionListener(new SaveButtonActionListener());
	
	}
	
	private class SaveButtonActionListener extends SelectionAdapter {
		
		private static final long serialVersionUID = 1L;

		@Override
		public void widgetSelected(SelectionEvent e) {
			
			// If the context holds no IBenutzer, the getBnr call below throws a
			// NullPointerException.
			IBenutzer orgBenutzer = UserViewReactivate.this.context.get(IBenutzer.class);
			
			// Each with pairs a setter with a label/input pair from the helper. Only the email
			// passes its widget. The company number and user name pass null, take their values
			// from the stored user, and so cannot be changed here.
			final UserInputData userInputData = UserInputData.UserInputForRegDataBuilder.createBuilder()
					.with(
							UserInputData::setBetriebsnummer,
							UserViewReactivate.this.fieldInputCheckHelper.defineFieldLabelInputPair(
									UserViewReactivate.this.messages.userViewCompanyNumber, null, orgBenutzer.getBnr()))
					.with(
							UserInputData::setEmail,
							UserViewReactivate.this.fieldInputCheckHelper.defineFieldLabelInputPair(
									UserViewReactivate.this.messages.userViewEmail, 
									UserViewReactivate.this.emailField,
									UserViewReactivate.this.emailField.getText()))
					.with(
							UserInputData::setBenutzername,
							UserViewReactivate.this.fieldInputCheckHelper.defineFieldLabelInputPair(
									"lblUserName", null, orgBenutzer.getName()))
					.build();
			
			// When saveReactivation returns false nothing happens here and the view stays open.
			if (UserViewReactivate.this.userViewController.saveReactivation(userInputData)) {
				// The lookup uses a fixed perspective id inside the application model.
				final MPerspective element = (MPerspective) UserViewReactivate.this.modelService.find("de.privatra.svnet.app.perspective.Login", UserViewReactivate.this.application);
				UserViewReactivate.this.partService.switchPerspective(element);					
			}
		}
	}

	/**
	 * Requires both IBenutzer and IFirma in the context and the widgets already built. An accept
	 * timestamp wins over gesendet, and both are formatted as "dd.MM.yyyy HH:mm" into the message
	 * pattern. If both are null, the status label keeps its previous text. Because the method is
	 * public it can be called again, and each call rewrites the email and fires its listeners.
	 */
	public void setInput() {
		final IBenutzer benutzer = context.get(IBenutzer.class);
	    final IFirma firma = context.get(IFirma.class);
		
		emailField.setText(benutzer.getEmail());
		companyNumberField.setText(benutzer.getBnr());
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		if(benutzer.getAccept() != null)
			statusField.setText(String.format(this.messages.activatedsince, sdf.format(benutzer.getAccept().getTime())));
		else if(benutzer.getGesendet() != null)
			statusField.setText(String.format(this.messages.registeredsince, sdf.format(benutzer.getGesendet().getTime())));
		companyField.setText(firma.getName1());	
	}

	/**
	 * Only ever adds the "valid_content" class. Clearing the field afterwards does not remove it.
	 */
	private class FieldStateListener implements ModifyListener {
		private static final long serialVersionUID = 2863230779247193768L;

		@Override
		public void modifyText(ModifyEvent event) {
			// The cast holds because this listener is registered only on emailField.
			final Text textField = (Text) event.widget;
			if (textField.getText().isEmpty() == false) {
				// field has content - adjust style
				styleEngine.setClassname(textField, "valid_content");
			}
		}
	}
}
