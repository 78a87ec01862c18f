/*
 * Builds and fills an Eclipse e4 form for a premium registration or an address change. It shows
 * read-only user and original company data, editable first and last names, a phone password, a
 * billing address, and a terms checkbox with a download link. createContent creates every widget
 * once after injection. setInput, injected under the name "input", writes into those widgets and
 * stores the model, so it can only succeed after createContent has run; getFormData later reads
 * that model. Edits mark the part dirty through DirtyListener, isValid checks the starred fields
 * plus the checkbox flag, and getFormData copies the current field texts into a new content
 * object.
 */
package de.privatra.svnet.common.controls.registration;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.IValidatable;
import de.privatra.svnet.common.controls.AbstractFormView;
import de.privatra.svnet.common.controls.DirtyListener;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.controls.ViewValidationConstants;
import de.privatra.svnet.common.controls.dialogs.FailedOpeningLinkListener;
import de.privatra.svnet.common.model.PremiumBenutzer;
import de.privatra.svnet.common.model.PremiumFirma;
import de.privatra.svnet.common.persistence.model.Firma;
import de.privatra.svnet.common.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Formularansicht für Email, Vor und Nachname, Rechnungsanschrift.
 */
@SuppressWarnings("PMD.ExcessiveImports")
public class PremiumregistrationView extends AbstractFormView implements IValidatable {

    private static final Logger LOG = LoggerFactory
            .getLogger(PremiumregistrationView.class);

    /**
     * The part whose dirty flag is set on every edit and on each checkbox toggle; its object is
     * also the source of the state-change event data.
     */
    @Inject
    private MPart part;

    @Inject
    private IEventBroker eventBroker;

    /**
     * Shell handed to FailedOpeningLinkListener for the terms link created in createAcceptedField.
     */
    @Inject
    @Named(IServiceConstants.ACTIVE_SHELL)
    Shell parentShell;

    @Inject
    private IStylingEngine styleEngine;

    @Inject
    @Translation
    private PremiumRegistrationViewMessages messages;

    /**
     * Provides the download link for the terms PDF, the link widget, the test id and the style
     * attachment that selects the street field width.
     */
    @Inject
    protected IUiUtils uiUtils;

    private Text emailField;
    private Text lastnameField;
    private Text firstnameField;
    private Text userNameTextField;

    /**
     * Read-only copy of the original company address, filled from getOrginalfirma in setInput and
     * read back unchanged by getFormData.
     */
    private Text originalCompanyNameField;
    private Text originalCompanyStreetField;
    private Text originalCompanyPostalCodeField;
    private Text originalCompanyPlaceField;

    private Text bnrField;

    /**
     * Billing address; name and number are read-only, while street, house number, postal code and
     * place are editable and carry a DirtyListener.
     */
    private Text companyNameField;
    private Text streetField;
    private Text streetNoField;
    private Text postalCodeField;
    private Text placeField;

    private Text telefonPasswortField;

    private Label headerLabel;

    private Button checkButton;

    /**
     * Mirrors the checkbox only because both start false and setInput resets both together; the
     * listener flips this flag rather than reading the button state.
     */
    private boolean vertragsbedingungenAkzeptiert;

    /**
     * Null until setInput runs; getFormData dereferences it to copy the address-change flag.
     */
    private PremiumregistrationViewContent model;

    private static final int CONTENT_WIDTH = 900;

    private static final int CONTENT_SPAN_2 = 2;
    private static final int CONTENT_SPAN_4 = 4;

    private static final int H2_LABEL_WIDTH = 250;
    private static final int MIN_LABEL_WIDTH = 200;
    private static final int INDENT_10 = 10;
    private static final int DEFAULT_FIELD_WIDTH = 250;

    /**
     * The street field width depends on the style attachment: 200 when it equals RCP, otherwise
     * 192.
     */
    private static final int STREET_FIELD_WIDTH_RAP = 192;
    private static final int STREET_FIELD_WIDTH_RCP = 200;
    private static final int STREET_NOT_FIELD_WIDTH = 30;
    private static final int REQUIRED_FIELD_INDENT = 30;

    /**
     * First argument is the link target, second the visible link text.
     */
    private static final String LINK_PATTERN =
            "<a href=\"%1$s\" target=\"_blank\">%2$s</a>";

    /**
     * Compared case-insensitively with uiUtils.getStyleAttachment() when sizing the street field.
     */
    private static final String RCP = "_rcp";

    /**
     * Konstruktor
     */
    public PremiumregistrationView() {
        super();
    }

    /**
     * Creates the header and the detail grid inside a scrolled composite; all Text fields and the
     * checkbox exist only after this call.
     */
    @PostConstruct
    public void createContent(final Composite parent) {

        // Both scroll bars plus expand in both directions let the form shrink below its natural
        // size and scroll instead of clipping.
        final ScrolledComposite sc = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
        sc.setShowFocusedControl(true);
        sc.setExpandHorizontal(true);
        sc.setExpandVertical(true);

        final Composite contentPanel = new Composite(sc, SWT.NONE);
        sc.setContent(contentPanel);

        GridLayoutFactory.swtDefaults().numColumns(1).applyTo(contentPanel);
        styleEngine.setClassname(contentPanel, "swt_form_panel");

        headerLabel = new Label(contentPanel, SWT.NONE);
        headerLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false,
                1, 1));
        // Provisional header text; setInput replaces it depending on whether the input is an
        // address change.
        headerLabel.setText(messages.headlineAdresswechsel);
        styleEngine.setClassname(headerLabel, "swt_form_h1");



        final Composite contentDetailPanel = new Composite(contentPanel, SWT.NONE);
        GridLayoutFactory.swtDefaults().numColumns(2).applyTo(contentDetailPanel);
        final GridData contentDetailPanelGridData =
                new GridData(SWT.CENTER, SWT.TOP, false, false, 1, 1);
        // Fixes the detail panel at 900 pixels wide, centred horizontally in the single-column
        // content panel.
        contentDetailPanelGridData.widthHint = CONTENT_WIDTH;
        contentDetailPanel.setLayoutData(contentDetailPanelGridData);

        createContentDetails(contentDetailPanel);

        // The minimum size is computed only after createContentDetails has added all rows, so the
        // scroll bars appear as soon as the view is smaller than the full form.
        sc.setMinSize(contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        contentPanel.pack();

        LOG.debug("PremiumregistrationView wurde erzeugt");
    }

    @Inject
    @Optional
    public void setInput(@Named("input") final PremiumregistrationViewContent input) {

        // Kept so getFormData can copy the address-change flag back into the result.
        model = input;
        // ist Adresswechsel
        if (input.isAddressWechsel()) {
            // Address change shows headlineAdresswechsel, any other input
            // premiumRegistrationHeader.
            headerLabel.setText(messages.headlineAdresswechsel);
        } else {
            headerLabel.setText(messages.premiumRegistrationHeader);
        }

        emailField.setText(input.getBenutzer().getEmail());
        lastnameField.setText(input.getBenutzer().getNachname());
        firstnameField.setText(input.getBenutzer().getVorname());
        // Evaluated after both names are written, so the name fields become read-only exactly when
        // the input supplies both a first and a last name.
        final boolean editable = getNameFieldsEnabled();
        lastnameField.setEnabled(editable);
        firstnameField.setEnabled(editable);


        originalCompanyNameField.setText(input.getOrginalfirma().getName1());
        // The original street is set both as tooltip and, further down, as text of the same
        // read-only field.
        originalCompanyStreetField.setToolTipText(input.getOrginalfirma().getStrasse());
        originalCompanyPostalCodeField.setText(input.getOrginalfirma().getPlz());
        originalCompanyPlaceField.setText(input.getOrginalfirma().getOrt());

        bnrField.setText(input.getFirma().getBnr());

        companyNameField.setText(input.getFirma().getName());
        streetField.setText(input.getFirma().getStrasse());
        originalCompanyStreetField.setText(input.getOrginalfirma().getStrasse());
        streetNoField.setText(input.getFirma().getHausnummer());
        postalCodeField.setText(input.getFirma().getPlz());
        placeField.setText(input.getFirma().getOrt());

        telefonPasswortField.setText(input.getTelefonPasswort());

        userNameTextField.setText(input.getUsername());

        // Resets acceptance on every new input; flag and checkbox must change together, because
        // the listener only toggles the flag.
        this.vertragsbedingungenAkzeptiert = false;
        checkButton.setSelection(false);
    }

    @Override
    public boolean isValid() {
        // Checks the six starred fields in order and stops at the first empty one; house number
        // and e-mail are not checked. Acceptance of the terms is required in every case.
        boolean valid = true;
        valid = valid && checkMandatoryValid(firstnameField);
        valid = valid && checkMandatoryValid(lastnameField);
        valid = valid && checkMandatoryValid(telefonPasswortField);
        //Firmenadresse
        valid = valid && checkMandatoryValid(streetField);
        valid = valid && checkMandatoryValid(postalCodeField);
        valid = valid && checkMandatoryValid(placeField);

        if (!vertragsbedingungenAkzeptiert) {
            valid = false;
        }

        return valid;
    }

    public boolean isVertragsbedingungenAkzeptiert() {
        return vertragsbedingungenAkzeptiert;
    }

    private boolean checkMandatoryValid(final Text field) {
        // Whitespace counts as empty: "  " fails and " a " passes.
        if ((field.getText() != null) && !field.getText().trim().isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Decides whether the name fields may be edited. Missing or disposed fields give false.
     * Otherwise the result is true unless both texts are non-empty, e.g. first "Anna", last ""
     * gives true.
     */
    private boolean getNameFieldsEnabled() {
        if ((lastnameField == null) || lastnameField.isDisposed() ||
                (firstnameField == null) || firstnameField.isDisposed()) {
            return false;
        }
        final String firstName = firstnameField.getText();
        final String lastName = lastnameField.getText();

        // Unlike checkMandatoryValid, this uses isEmpty without trim, so a name of only spaces
        // counts as set.
        final boolean allNamesSet =
                ((lastName != null) && !lastName.isEmpty() &&
                        (firstName != null) && !firstName.isEmpty());
        return !allNamesSet;
    }

    /**
     * Erzeugt den Inhaltsbereich.
     *
     * @param contentPanel
     */
    private void createContentDetails(final Composite contentPanel) {

        // The detail panel has two columns, so each header label lands in the left column and the
        // panel created right after it in the right column.
        final Label h2 = new Label(contentPanel, SWT.NONE);
        h2.setText(messages.companyDataHeader);

        final GridData h2companyGridData =
                new GridData(SWT.LEFT, SWT.TOP, false, false);
        h2companyGridData.verticalIndent = INDENT_10;
        h2companyGridData.horizontalIndent = INDENT_10;
        h2companyGridData.minimumWidth = H2_LABEL_WIDTH;
        h2.setLayoutData(h2companyGridData);

        // Panel order here fixes the visual order: company, user, phone password, billing address,
        // terms, required-field hint.
        createCompanyDetailsPanel(contentPanel);

        final GridData h2userDataHeaderGridData =
                new GridData(SWT.LEFT, SWT.TOP, false, false);
        h2userDataHeaderGridData.verticalIndent = INDENT_10;
        h2userDataHeaderGridData.horizontalIndent = INDENT_10;
        h2userDataHeaderGridData.minimumWidth = H2_LABEL_WIDTH;
        final Label h2userDataHeader = new Label(contentPanel, SWT.WRAP);
        h2userDataHeader.setLayoutData(h2userDataHeaderGridData);
        h2userDataHeader.setText(messages.userDataHeader);

        createUserDetails(contentPanel);

        final Label h2phonePasswordHeader = new Label(contentPanel, SWT.WRAP);

        final GridData h2telefonGridData =
                new GridData(SWT.LEFT, SWT.TOP, false, false);
        h2telefonGridData.verticalIndent = INDENT_10;
        h2telefonGridData.horizontalIndent = INDENT_10;
        h2telefonGridData.minimumWidth = H2_LABEL_WIDTH;
        h2phonePasswordHeader.setLayoutData(h2telefonGridData);
        h2phonePasswordHeader.setText(messages.phonePasswordHeader);

        createPhonePassword(contentPanel);

        final Label h2rechnungsanschrift = new Label(contentPanel, SWT.NONE);
        final GridData h2GridData =
                new GridData(SWT.LEFT, SWT.TOP, false, false);
        h2GridData.verticalIndent = INDENT_10;
        h2GridData.horizontalIndent = INDENT_10;
        h2GridData.minimumWidth = H2_LABEL_WIDTH;
        h2rechnungsanschrift.setLayoutData(h2GridData);
        h2rechnungsanschrift.setText(messages.rechnungsanschrift);

        createRechnungsanschriftDetails(contentPanel);

        // Feld für Akzeptanz der AGBs
        createAcceptedField(contentPanel);

        // Legend for the "*" appended to the labels of the fields isValid checks.
        final Label requiredField = new Label(contentPanel, SWT.NONE);
        final GridData requiredFieldGridData = new GridData();
        requiredFieldGridData.verticalIndent = REQUIRED_FIELD_INDENT;
        requiredFieldGridData.horizontalSpan = CONTENT_SPAN_4;
        requiredField.setLayoutData(requiredFieldGridData);
        requiredField.setText(messages.requiredField);
        styleEngine.setClassname(requiredField, "small_text");
    }

    private void createAcceptedField(final Composite contentPanel) {

        final Composite content = new Composite(contentPanel, SWT.NONE);
        // Spans both columns and two rows, so the terms line sits below the header/panel pairs.
        content.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 2, 2));
        content.setLayout(new GridLayout(CONTENT_SPAN_4, false));

        // The checkbox, the first text, the link composite and the second text fill the four
        // columns of this row in that order.
        checkButton = new Button(content, SWT.CHECK);
        checkButton.addSelectionListener(new SelectionAdapter() {

            private static final long serialVersionUID = -7134014498784063911L;

            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Flips the field instead of reading getSelection, which keeps it consistent only
                // while setInput resets both to false.
                vertragsbedingungenAkzeptiert = !vertragsbedingungenAkzeptiert;
                part.setDirty(true);

                // View-Status geändert
                final Event changeEvent = new Event();
                // The event data is the SwtView's object when the part holds an SwtView, otherwise
                // it stays null.
                final Object view = part.getObject();
                if (view instanceof SwtView) {
                    changeEvent.data = ((SwtView) view).getObject();
                }
                // IEventBroker.send delivers synchronously, so subscribers see the new validity
                // before the listener returns.
                eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", changeEvent);
            }
        });

        final Label label1 = new Label(content, SWT.NONE);
        label1.setText(messages.vertragMessagePart1);

        // Link zur Agb
        try {
            // Loads the PDF bundled in the controls plug-in through the platform URL scheme and
            // reads it fully into memory.
            final URL url = new URL(
                    "platform:/plugin/de.privatra.svnet.common.controls/documents" +
                            "/AGB_Premium-Nutzungssantrag.pdf");
            final InputStream inputStream = url.openStream();
            final byte[] byteArray = IOUtils.getByteArray(inputStream);
            // The timestamp prefix keeps each download name distinct, e.g. time 123 gives
            // "123_AGB_Premium-Nutzungssantrag.pdf".
            final String linkUrl = uiUtils.getDownloadLink(byteArray,
                    new StringBuilder().append(new Date().getTime())
                            .append("_AGB_Premium-Nutzungssantrag.pdf").toString()).toString();

            // Own one-column composite to host the link control, so it occupies a single cell of
            // the four-column row.
            final Composite label = new Composite(content, SWT.NONE);
            label.setLayout(new GridLayout(1, false));
            final Control ctrlAddLink =
                    uiUtils.createUiLink(label, SWT.WRAP,
                            String.format(LINK_PATTERN, linkUrl, messages.vertrag),
                            new FailedOpeningLinkListener(parentShell));
            uiUtils.setTestId(ctrlAddLink, "dialoglink");
            styleEngine.setClassname(ctrlAddLink,
                    "premium-download-link");
            inputStream.close();
        } catch (final IOException x) {
            // If reading the PDF fails, only the error is logged; the row then shows the checkbox
            // and both texts without the link.
            LOG.error("Fehler beim erstellen des Downloadlinks", x);
        }

        final Label label2 = new Label(content, SWT.NONE);
        label2.setText(messages.vertragMessagePart2);
    }

    private void createPhonePassword(final Composite contentPanel) {
        final Composite leftPanel = new Composite(contentPanel, SWT.NONE);
        // Two-column panel: starred label on the left, phone password field on the right.
        leftPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL, GridData.FILL_VERTICAL, false, false));
        GridLayoutFactory.swtDefaults().numColumns(2).applyTo(leftPanel);

        final Label label = new Label(leftPanel, SWT.NONE);
        final GridData gd = new GridData();
        gd.widthHint = MIN_LABEL_WIDTH;
        label.setLayoutData(gd);
        label.setText(new StringBuilder().append(messages.phonePasswordHeader).append("*").toString());

        final GridData gdField = new GridData();
        gdField.horizontalSpan = 1;
        gdField.widthHint = DEFAULT_FIELD_WIDTH;
        telefonPasswortField = new Text(leftPanel, SWT.BORDER | SWT.FLAT);
        // The length limit is enforced by the Text widget itself, so isValid only needs to test
        // for emptiness.
        telefonPasswortField.setTextLimit(ViewValidationConstants.MAXLENGTH_12);
        telefonPasswortField.setLayoutData(gdField);
        telefonPasswortField.addModifyListener(new DirtyListener(part, eventBroker));
    }

    private void createUserDetails(final Composite parent) {

        final Composite leftPanel = new Composite(parent, SWT.NONE);
        leftPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL, GridData.FILL_VERTICAL, false, false));
        GridLayoutFactory.swtDefaults().numColumns(CONTENT_SPAN_2).applyTo(leftPanel);

        final Label userLabel = new Label(leftPanel, SWT.NONE);
        final GridData userGridData = new GridData();
        userGridData.widthHint = MIN_LABEL_WIDTH;
        userLabel.setLayoutData(userGridData);
        userLabel.setText(messages.userName);

        final GridData userNameTextFieldGridData = new GridData();
        userNameTextFieldGridData.widthHint = DEFAULT_FIELD_WIDTH;
        userNameTextField = new Text(leftPanel, SWT.BORDER | SWT.FLAT);
        // The user name is display-only and has no DirtyListener; getFormData does not read it
        // back.
        userNameTextField.setEditable(false);
        userNameTextField.setEnabled(false);
        userNameTextField.setLayoutData(userNameTextFieldGridData);

        Label l = new Label(leftPanel, SWT.NONE);
        GridData gd = new GridData();
        gd.widthHint = MIN_LABEL_WIDTH;
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        l.setText(messages.userViewEmail);

        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.widthHint = DEFAULT_FIELD_WIDTH;
        emailField = new Text(leftPanel, SWT.BORDER | SWT.FLAT);
        emailField.setTextLimit(ViewValidationConstants.MAXLENGTH_100);
        emailField.setLayoutData(gd);
        // E-mail is read-only but still carries a DirtyListener, so programmatic changes through
        // setText also mark the part dirty.
        emailField.setEnabled(false);
        emailField.setEditable(false);
        emailField.addModifyListener(new DirtyListener(part, eventBroker));

        l = new Label(leftPanel, SWT.NONE);
        l.setLayoutData(new GridData());
        l.setText(new StringBuilder().append(messages.userViewFirstname).append("*").toString());
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.widthHint = DEFAULT_FIELD_WIDTH;
        firstnameField = new Text(leftPanel, SWT.BORDER | SWT.FLAT);
        firstnameField.setTextLimit(ViewValidationConstants.MAXLENGTH_50);
        firstnameField.setLayoutData(gd);
        firstnameField.addModifyListener(new DirtyListener(part, eventBroker));

        l = new Label(leftPanel, SWT.NONE);
        gd = new GridData();
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        l.setText(new StringBuilder().append(messages.userViewLastname).append("*").toString());
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.widthHint = DEFAULT_FIELD_WIDTH;
        lastnameField = new Text(leftPanel, SWT.BORDER | SWT.FLAT);
        lastnameField.setTextLimit(ViewValidationConstants.MAXLENGTH_50);
        lastnameField.setLayoutData(gd);
        lastnameField.addModifyListener(new DirtyListener(part, eventBroker));

        // Vorname, Nachname nur änderbar, solange nicht beide gesetzt sind
        final boolean nameFieldsEnabled = getNameFieldsEnabled();
        firstnameField.setEnabled(nameFieldsEnabled);
        lastnameField.setEnabled(nameFieldsEnabled);
    }

    /**
     * Details der ursprünglichen Firmenanschrift (nicht änderbar)
     * 
     * @param parent
     */
    private void createCompanyDetailsPanel(final Composite parent) {
        final Composite rightPanel = new Composite(parent, SWT.NONE);
        rightPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL, GridData.FILL_VERTICAL, false, false));

        // Three columns so each label takes one column and each field spans the other two,
        // matching the billing panel where the street row needs all three.
        final int totalSpan = 3;
        GridLayoutFactory.swtDefaults().numColumns(totalSpan).applyTo(rightPanel);

        Label l = new Label(rightPanel, SWT.NONE);
        GridData gd = new GridData();
        gd.horizontalSpan = 1;
        gd.widthHint = MIN_LABEL_WIDTH;
        l.setLayoutData(gd);
        l.setText(messages.companyBnr);

        gd = new GridData();
        gd.horizontalSpan = CONTENT_SPAN_2;
        gd.widthHint = DEFAULT_FIELD_WIDTH;
        bnrField = new Text(rightPanel, SWT.BORDER | SWT.FLAT);
        // Shown but neither editable nor enabled, so the user cannot change it; getFormData still
        // copies its text.
        bnrField.setEditable(false);
        bnrField.setEnabled(false);
        bnrField.setLayoutData(gd);

        l = new Label(rightPanel, SWT.NONE);
        gd = new GridData();
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        l.setText(messages.companyName);

        gd = new GridData();
        gd.horizontalSpan = CONTENT_SPAN_2;
        gd.widthHint = DEFAULT_FIELD_WIDTH;
        originalCompanyNameField = new Text(rightPanel, SWT.BORDER | SWT.FLAT);
        originalCompanyNameField.setEditable(false);
        originalCompanyNameField.setEnabled(false);
        originalCompanyNameField.setLayoutData(gd);

        l = new Label(rightPanel, SWT.NONE);
        gd = new GridData();
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        l.setText(messages.companyStreet);

        gd = new GridData();
        gd.horizontalSpan = CONTENT_SPAN_2;
        gd.widthHint = DEFAULT_FIELD_WIDTH;
        originalCompanyStreetField = new Text(rightPanel, SWT.BORDER | SWT.FLAT);
        originalCompanyStreetField.setEditable(false);
        originalCompanyStreetField.setEnabled(false);
        originalCompanyStreetField.setLayoutData(gd);

        l = new Label(rightPanel, SWT.NONE);
        gd = new GridData();
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        l.setText(messages.companyPostalcode);

        gd = new GridData();
        gd.horizontalSpan = CONTENT_SPAN_2;
        gd.widthHint = DEFAULT_FIELD_WIDTH;
        originalCompanyPostalCodeField = new Text(rightPanel, SWT.BORDER | SWT.FLAT);
        originalCompanyPostalCodeField.setEditable(false);
        originalCompanyPostalCodeField.setEnabled(false);
        originalCompanyPostalCodeField.setLayoutData(gd);

        l = new Label(rightPanel, SWT.NONE);
        gd = new GridData();
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        l.setText(messages.companyPlace);

        gd = new GridData();
        gd.horizontalSpan = CONTENT_SPAN_2;
        gd.widthHint = DEFAULT_FIELD_WIDTH;
        originalCompanyPlaceField = new Text(rightPanel, SWT.BORDER | SWT.FLAT);
        originalCompanyPlaceField.setEditable(false);
        originalCompanyPlaceField.setEnabled(false);
        originalCompanyPlaceField.setLayoutData(gd);
    }

    /**
     * Details für die änderbare Rechnungsanschrift
     * 
     * @param parent
     */
    private void createRechnungsanschriftDetails(final Composite parent) {

        final Composite rightPanel = new Composite(parent, SWT.NONE);
        rightPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL, GridData.FILL_VERTICAL, false, false));

        final int totalSpan = 3;
        GridLayoutFactory.swtDefaults().numColumns(totalSpan).applyTo(rightPanel);

        Label l = new Label(rightPanel, SWT.NONE);
        GridData gd = new GridData();
        gd.widthHint = MIN_LABEL_WIDTH;
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        l.setText(messages.companyName);

        gd = new GridData();
        gd.horizontalSpan = CONTENT_SPAN_2;
        gd.widthHint = DEFAULT_FIELD_WIDTH;
        companyNameField = new Text(rightPanel, SWT.BORDER | SWT.FLAT);
        // The billing company name is read-only, unlike the starred address fields that follow.
        companyNameField.setEditable(false);
        companyNameField.setEnabled(false);
        companyNameField.setLayoutData(gd);

        l = new Label(rightPanel, SWT.NONE);
        gd = new GridData(GridData.FILL_HORIZONTAL, GridData.FILL_VERTICAL, false, false);
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        l.setText(new StringBuilder().append(messages.companyStreet).append("*").toString());

        gd = new GridData(GridData.FILL_HORIZONTAL, GridData.FILL_VERTICAL, false, false);
        gd.horizontalSpan = 1;
        // Null or any attachment other than "_rcp" (ignoring case) gives 192; "_RCP" gives 200.
        final int streetWidth = ((uiUtils.getStyleAttachment() != null) && uiUtils
                .getStyleAttachment().equalsIgnoreCase(RCP)) ? STREET_FIELD_WIDTH_RCP
                : STREET_FIELD_WIDTH_RAP;
        gd.widthHint = streetWidth;
        // Street and house number each take one column, together filling the two field columns
        // used by the other rows.
        streetField = new Text(rightPanel, SWT.BORDER | SWT.FLAT);
        streetField.setTextLimit(ViewValidationConstants.MAXLENGTH_100);
        streetField.setLayoutData(gd);
        streetField.addModifyListener(new DirtyListener(part, eventBroker));

        gd = new GridData(GridData.FILL_HORIZONTAL, GridData.FILL_VERTICAL, false, false);
        gd.horizontalSpan = 1;
        gd.widthHint = STREET_NOT_FIELD_WIDTH;
        streetNoField = new Text(rightPanel, SWT.BORDER | SWT.FLAT);
        streetNoField.setTextLimit(ViewValidationConstants.MAXLENGTH_10);
        streetNoField.setLayoutData(gd);
        streetNoField.addModifyListener(new DirtyListener(part, eventBroker));

        l = new Label(rightPanel, SWT.NONE);
        gd = new GridData();
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        l.setText(new StringBuilder().append(messages.companyPostalcode).append("*").toString());

        gd = new GridData();
        gd.horizontalSpan = CONTENT_SPAN_2;
        gd.widthHint = DEFAULT_FIELD_WIDTH;
        postalCodeField = new Text(rightPanel, SWT.BORDER | SWT.FLAT);
        postalCodeField.setTextLimit(ViewValidationConstants.MAXLENGTH_10);
        postalCodeField.setLayoutData(gd);
        postalCodeField.addModifyListener(new DirtyListener(part, eventBroker));

        l = new Label(rightPanel, SWT.NONE);
        gd = new GridData();
        gd.horizontalSpan = 1;
        l.setLayoutData(gd);
        l.setText(new StringBuilder().append(messages.companyPlace).append("*").toString());

        gd = new GridData();
        gd.horizontalSpan = CONTENT_SPAN_2;
        gd.widthHint = DEFAULT_FIELD_WIDTH;
        placeField = new Text(rightPanel, SWT.BORDER | SWT.FLAT);
        placeField.setTextLimit(ViewValidationConstants.MAXLENGTH_50);
        placeField.setLayoutData(gd);
        placeField.addModifyListener(new DirtyListener(part, eventBroker));
    }

    @Override
    public String getName() {
        // This view supplies no name.
        return null;
    }

    @Override
    public void resetView() {
        // Only clears the dirty flag; field values and the acceptance flag stay as they are.
        part.setDirty(false);
    }

    @Override
    public Object getFormData() {
        // Builds a new content object from the current widget texts rather than updating the
        // stored model, so unsaved edits appear in the result.
        final PremiumregistrationViewContent vc = new PremiumregistrationViewContent();
        // Requires setInput to have run first, because model is read here.
        vc.setAddressWechsel(model.isAddressWechsel());

        final PremiumBenutzer premiumBenutzer = new PremiumBenutzer();
        premiumBenutzer.setEmail(emailField.getText());
        premiumBenutzer.setNachname(lastnameField.getText());
        premiumBenutzer.setVorname(firstnameField.getText());
        // The phone password is stored both on the user object and on the content object.
        premiumBenutzer.setTelefonpasswort(telefonPasswortField.getText());
        vc.setBenutzer(premiumBenutzer);

        final PremiumFirma firma = new PremiumFirma();
        firma.setBnr(bnrField.getText());
        firma.setHausnummer(streetNoField.getText());
        firma.setName(companyNameField.getText());
        firma.setOrt(placeField.getText());
        firma.setPlz(postalCodeField.getText());
        firma.setStrasse(streetField.getText());
        vc.setFirma(firma);

        // The original company is rebuilt from the read-only fields, so it returns what setInput
        // showed.
        final Firma orginalFirma = new Firma();
        orginalFirma.setName1(originalCompanyNameField.getText());
        orginalFirma.setStrasse(originalCompanyStreetField.getText());
        orginalFirma.setPlz(originalCompanyPostalCodeField.getText());
        orginalFirma.setOrt(originalCompanyPlaceField.getText());

        vc.setOrginalfirma(orginalFirma);

        vc.setTelefonPasswort(telefonPasswortField.getText());

        return vc;
    }

    @Override
    public void setEnabled(final boolean enable) {
        // nix
    }

    @Override
    public boolean isEnabled() {
        // Always reports enabled, consistent with setEnabled ignoring its argument.
        return true;
    }

    @Override
    public void resetFocus() {
        // The first name field is the first editable field of the user section.
        firstnameField.setFocus();
    }
}
