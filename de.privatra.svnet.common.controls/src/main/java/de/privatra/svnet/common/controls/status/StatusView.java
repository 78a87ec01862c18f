/*
 * Builds an SWT page that shows the current user's account data and premium status from an
 * injected StatusViewModel. The @PostConstruct method creates a scrolled container and calls
 * createContentDetails, which replaces the inner panel. If the model holds a UserStatusViewModel,
 * that method adds a header and a grid of user data, then picks one block by the user's role
 * string. The standard role gets message counters with info buttons, the representative, premium
 * and admin roles get premium status details, and the inactive role gets two notes. setInput must
 * have stored the model before createContent runs, because createContentDetails reads it straight
 * away.
 */
package de.privatra.svnet.common.controls.status;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.IView;
import de.privatra.svnet.common.persistence.model.PREMIUMREGISTRIERUNGSTATUS;
import de.privatra.svnet.common.persistence.model.SVNETROLLE;
import de.privatra.svnet.common.persistence.services.IParamService;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Die StatusView dient dazu dem Nutzer seinen Premiumstatus anzuzeigen.
 */
public class StatusView implements IView {
    
    /**
     * Column count of the standard-view grid: a caption, a value and an info button per row, with
     * the closing info text spanning all three.
     */
    private static final int STATUS_COLUMN_NUMBER = 3;
    
    /**
     * Span given to the status and duration labels so each fills both columns of the two-column
     * premium detail composite.
     */
    private static final int STATUS_GRID_SPAN = 2;
    
    /**
     * Column count (equal widths) of the composite holding the user data; the inner
     * user-information composite spans all of them.
     */
    private static final int CONTENT_COLUMN_NUMBER = 3;
    
    /**
     * Two columns in the user-information grid: a caption label followed by its read-only Text.
     */
    private static final int CONTENT_VERTRETER_GRID_WIDTH = 2;
    
    /**
     * Used twice: as the horizontal span of the premium detail composite in its parent and as that
     * composite's own column count.
     */
    private static final int WIDTH_PREMIUMSTATUS_DETAIL = 2;
    
    /**
     * Pixel indent used in the standard view, and also as the height hint of the spacer composites
     * in the inactive view.
     */
    private static final int INDENT = 10;
    
    /**
     * Width hint of the read-only Text fields in the user-information grid.
     */
    private static final int STATUS_NAME_LABEL_WIDTH = 400;
    
    /**
     * Width hint of the caption labels in the second and third rows of the standard view.
     */
    private static final int STATUS_TOPIC_WIDTH = 380;
    
    /**
     * Width hint of the first user-information caption and of the value labels in the standard
     * view.
     */
    private static final int STATUS_WIDTH = 220;
    
    /**
     * Width hint of the empty spacer composites in the inactive view.
     */
    private static final int CONTENT_WITH = 800;
    
    /**
     * Base CSS class name; each use appends uiutils.getStyleAttachment(), so the final class
     * depends on that suffix.
     */
    private static final String STYLE_H2 = "status_view_h2";
    
    /**
     * Shell taken from the context under "activeShell"; it is the parent of every info dialog
     * opened by the buttons.
     */
    @Inject
    @Named("activeShell")
    private Shell parentShell;
    
    @Inject
    private IStylingEngine styleEngine;
    
    /**
     * Translated texts for all captions, status strings and dialog contents.
     */
    @Inject
    @Translation
    private StatusViewMessages messages;
    
    @Inject
    private IUiUtils uiutils;
    
    /**
     * Read only when building the standard view, to fill the maximum-message count into the info
     * dialog text.
     */
    @Inject
    private IParamService paramService;
    
    /**
     * Set only by setInput and read when the content is built; getModel returns it.
     */
    private StatusViewModel model;
    
    /**
     * Created once in createContent; only its content panel is swapped afterwards.
     */
    private ScrolledComposite scrolledComposite;
    
    /**
     * Current inner panel; createContentDetails disposes it and builds a new one.
     */
    private Composite contentPanel;
    
    /**
     * Initialisiert die Ansicht.
     * 
     * @param parent
     *            Benötigter Parent Composite.
     */
    @PostConstruct
    public void createContent(Composite parent) {
        // Both scroll directions are allowed, and expanding horizontally and vertically lets the
        // panel grow to fill the view when the view is larger than the minimum size.
        scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        scrolledComposite.setShowFocusedControl(true);
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);
        
        // Content is built at once, so the model has to be injected before this point.
        createContentDetails();
    }
    
    /**
     * Rebuilds the whole inner panel from the current model. With no UserStatusViewModel the panel
     * stays empty apart from its style.
     */
    private void createContentDetails() {
        // alte Inhalte entfernen sonst bleiben die inhalte erhalten obwohl die view einfach neu gezeichnet wird...
        if (this.contentPanel != null) {
            this.contentPanel.dispose();
        }
        
        // neu
        contentPanel = new Composite(scrolledComposite, SWT.NONE);
        // The panel is a child of the scrolled composite and has to be set as its content to be
        // scrolled.
        scrolledComposite.setContent(contentPanel);
        // One column, so the header, the user-data grid and the role-specific block stack
        // vertically in that order.
        contentPanel.setLayout(new GridLayout(1, true));
        styleEngine.setClassname(contentPanel, "swt_form_panel");
        
        if (model.getUserStatusViewModel() != null) {
            createUserStatusViewContent(contentPanel, model.getUserStatusViewModel());
        }
        
        // The minimum size is taken once all rows are in place, so scroll bars appear when the
        // view is smaller than them.
        scrolledComposite.setMinSize(contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        
        // Sets the panel to its preferred size after the minimum size has been recorded.
        contentPanel.pack();
    }
    
    /**
     * Setzt das Model.
     * 
     * @param statusViewModel
     *            StatusViewModel das die anzuzeigenden Daten der StatusView beinhaltet.
     */
    @Inject
    @Optional
    public void setInput(@Named("input") StatusViewModel statusViewModel) {
        // Only stores the model; the displayed widgets keep showing the model as it was when
        // createContentDetails last ran.
        this.model = statusViewModel;
    }
    
    @Override
    public String getName() {
        // Fixed identifier returned through IView.
        return "statusview";
    }
    
    /**
     * Adds the header and user data, then compares the role string against the toString() of each
     * SVNETROLLE constant. A role matching none of the five constants gets the header and user
     * data only. The role block is added to parent, not to the three-column composite, so it sits
     * on its own row below the user data.
     */
    private void createUserStatusViewContent(Composite parent, UserStatusViewModel userStatusViewModel) {
        Label headerLabel = new Label(parent, SWT.NONE);
        headerLabel.setText(messages.userStatusHeadline);
        styleEngine.setClassname(headerLabel, "swt_form_h1");
        
        // Its only child is the user-information composite, which spans all three columns.
        Composite contentPanelComposite = new Composite(parent, SWT.NONE);
        contentPanelComposite.setLayout(new GridLayout(CONTENT_COLUMN_NUMBER, true));
        
        createUserInformation(contentPanelComposite, messages, userStatusViewModel);
        
        if (userStatusViewModel.getBenutzer().getRolle().equals(SVNETROLLE.STANDARD.toString())) {
            createStandardView(parent, userStatusViewModel);
        } else if (userStatusViewModel.getBenutzer().getRolle().equals(SVNETROLLE.VERTRETER.toString())
                || userStatusViewModel.getBenutzer().getRolle().equals(SVNETROLLE.PREMIUMNUTZER.toString())
                || userStatusViewModel.getBenutzer().getRolle().equals(SVNETROLLE.ADMIN.toString())) {
            
            createPremiumStatusDetailsContent(parent, userStatusViewModel);
            
        } else if (userStatusViewModel.getBenutzer().getRolle().equals(SVNETROLLE.STANDARD_INAKTIV.toString())) {
            createInactiveView(parent);
        }
    }

	/**
	 * All four children go straight into parent, one per row of its single-column grid. The two
	 * empty composites, each CONTENT_WITH wide and INDENT high, act as vertical spacers before
	 * each note.
	 */
	private void createInactiveView(Composite parent) {
		Composite infoComposite = new Composite(parent, SWT.NONE);
		infoComposite.setLayoutData(new GridData(CONTENT_WITH, INDENT));
		Label info = new Label(parent, SWT.NONE);
		info.setText(messages.userStatusInaktivInfo);
		styleEngine.setClassname(info, STYLE_H2 + uiutils.getStyleAttachment());
		
		Composite infoComposite2 = new Composite(parent, SWT.NONE);
		infoComposite2.setLayoutData(new GridData(CONTENT_WITH, INDENT));
		
		Label info2 = new Label(parent, SWT.WRAP);
		info2.setText(messages.userStatusInaktivInfo2);
	}
    
    /**
     * Nothing is added when there is no premium status. Otherwise a two-column composite receives
     * the status line and, only while the premium status is active, the duration line.
     */
    private void createPremiumStatusDetailsContent(Composite contentPanelComposite, UserStatusViewModel userStatusViewModel) {
        if (userStatusViewModel.getPremiumstatus() != null) {
            
            Composite composite = new Composite(contentPanelComposite, SWT.NONE);
            composite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, WIDTH_PREMIUMSTATUS_DETAIL, 1));
            composite.setLayout(new GridLayout(WIDTH_PREMIUMSTATUS_DETAIL, false));

            createStatusText(userStatusViewModel, composite);
            
            /**
             * Ausgabe der Laufzeit des Premiumstatus
             */
            GridData gridData = new GridData();
            gridData.widthHint = STATUS_NAME_LABEL_WIDTH;
            
            // The same test as the successful case in createStatusText: an activation date is
            // present and the expiry lies after now. So the duration appears exactly when the
            // status reads as successful. An expiry at or before the current instant shows no
            // duration.
            if (userStatusViewModel.getPremiumstatus() != null && userStatusViewModel.getPremiumstatus().getAktiviertAm() != null
                    && userStatusViewModel.getPremiumstatus().getGueltigBis().after(new Date())) {
                createDurationText(userStatusViewModel, composite);
            }
        }
    }
    
    /**
     * Builds the text as the duration caption, a space, the creation date, " - " and the expiry
     * date. Both dates are formatted as two-digit day, two-digit month and four-digit year,
     * separated by dots. The start shown is getErstelltAm, not the activation date that the caller
     * tests.
     */
    private void createDurationText(UserStatusViewModel userStatusViewModel, Composite parent) {
        Label status = new Label(parent, SWT.NONE);
        styleEngine.setClassname(status, STYLE_H2 + uiutils.getStyleAttachment());
        StringBuilder text = new StringBuilder();
        text.append(messages.userStatusLaufzeit).append(" ");
        text.append(new SimpleDateFormat("dd.MM.yyyy").format(userStatusViewModel.getPremiumstatus().getErstelltAm()));
        text.append(" - ");
        text.append(new SimpleDateFormat("dd.MM.yyyy").format(userStatusViewModel.getPremiumstatus().getGueltigBis()));
        status.setText(text.toString());
        GridData statusGridData = new GridData();
        statusGridData.horizontalSpan = STATUS_GRID_SPAN;
        status.setLayoutData(statusGridData);
    }
    
    /**
     * Chooses one of three suffixes after the status caption. The premium status is successful
     * when it has an activation date and its expiry lies in the future. Otherwise it is in
     * progress when a last registration exists whose status is none of the four FEHLGESCHLAGEN
     * variants. In every other case, meaning no registration or a failed one, it is not
     * successful.
     */
    private void createStatusText(UserStatusViewModel userStatusViewModel, Composite parent) {
        Label status = new Label(parent, SWT.NONE);
        styleEngine.setClassname(status, STYLE_H2 + uiutils.getStyleAttachment());
        
        StringBuilder statusText = new StringBuilder();
        statusText.append(messages.userStatusFreiStatus).append(" ");
        if (userStatusViewModel.getPremiumstatus() != null && userStatusViewModel.getPremiumstatus().getAktiviertAm() != null
                && userStatusViewModel.getPremiumstatus().getGueltigBis().after(new Date())) {
            statusText.append(messages.userStatusFreiStatusErfolgreich);
        } else {
            if (userStatusViewModel.getLastPremiumregistrierungForBnr() != null
                    && !(userStatusViewModel.getLastPremiumregistrierungForBnr().getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN))
                    && !(userStatusViewModel.getLastPremiumregistrierungForBnr().getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN_HINWEIS_AUSSTEHEND))
                    && !(userStatusViewModel.getLastPremiumregistrierungForBnr().getStatus().equals(PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN_PP))
                    && !(userStatusViewModel.getLastPremiumregistrierungForBnr().getStatus().equals(
                            PREMIUMREGISTRIERUNGSTATUS.FEHLGESCHLAGEN_PP_HINWEIS_AUSSTEHEND))) {
                statusText.append(messages.userStatusFreiStatusInBearbeitung);
            } else {
                statusText.append(messages.userStatusFreiStatusNichtErfolgreich);
            }
        }
        status.setText(statusText.toString());
        GridData statusGridData = new GridData();
        statusGridData.horizontalSpan = STATUS_GRID_SPAN;
        status.setLayoutData(statusGridData);
    }
    
    /**
     * Always shows the standard info line. Only when premium is active does it add a three-column
     * grid with three rows: the message counter, other BNR and multiple users. Each row has an
     * info button, and a closing info text spans the full width.
     */
    private void createStandardView(Composite contentPanel, UserStatusViewModel model) {
        Label info = new Label(contentPanel, SWT.NONE);
        info.setText(messages.userStatusNormalInfo);
        styleEngine.setClassname(info, STYLE_H2 + uiutils.getStyleAttachment());
        
        if (model.isPremiumAktive()) {
            Composite composite = new Composite(contentPanel, SWT.NONE);
            GridLayout gridLayout = new GridLayout(STATUS_COLUMN_NUMBER, false);
            composite.setLayout(gridLayout);
            
            Label meldungen = new Label(composite, SWT.NONE);
            GridData meldungenGridData = new GridData();
            meldungenGridData.verticalIndent = INDENT;
            meldungen.setLayoutData(meldungenGridData);
            meldungen.setText(messages.userStatusNormalMeldungen);
            styleEngine.setClassname(meldungen, STYLE_H2 + uiutils.getStyleAttachment());
            
            Label meldungenAnzahl = new Label(composite, SWT.NONE);
            // Shows the sent count against the model's maximum, e.g. 3 and 10 give "3 / 10 "
            // followed by the "sent" text.
            meldungenAnzahl.setText(model.getAnzahlMeldungen() + " / " + model.getMaxMeldungen() + " " + messages.userStatusNormalMeldungenGesendet);
            GridData meldungenAnzahlGridData = new GridData();
            meldungenAnzahlGridData.verticalIndent = INDENT;
            meldungenAnzahlGridData.horizontalIndent = INDENT;
            meldungenAnzahlGridData.widthHint = STATUS_WIDTH;
            meldungenAnzahl.setLayoutData(meldungenAnzahlGridData);
            styleEngine.setClassname(meldungenAnzahl, STYLE_H2 + uiutils.getStyleAttachment());
            
            Button meldungenInfoButton = new Button(composite, SWT.FLAT);
            meldungenInfoButton.setText(messages.userStatusInfoButton);
            GridData buttonLayoutData = new GridData();
            buttonLayoutData.verticalIndent = INDENT;
            meldungenInfoButton.setLayoutData(buttonLayoutData);
            // The dialog text is formatted once, while the view is built. The value of parameter
            // "Regstelle.maxMeldungen" goes in as the first format argument, so it can differ from
            // model.getMaxMeldungen() shown in the counter.
            meldungenInfoButton.addSelectionListener(getInfoButtonSelectionListenerMultipleUsers(messages.userStatusInformationHeadline, String.format(
                    messages.userStatusNormalMeldungenInfo, paramService.getParameter("Regstelle.maxMeldungen").getWert())));
            
            Label otherBnr = new Label(composite, SWT.NONE);
            GridData otherBnrGridData = new GridData();
            otherBnrGridData.widthHint = STATUS_TOPIC_WIDTH;
            otherBnrGridData.verticalIndent = INDENT;
            otherBnr.setLayoutData(otherBnrGridData);
            otherBnr.setText(messages.userStatusNormalBnr);
            styleEngine.setClassname(otherBnr, STYLE_H2 + uiutils.getStyleAttachment());
            
            Label otherBnrStatus = new Label(composite, SWT.NONE);
            // The second and third rows always show the not-available text as their value; only
            // their dialog texts differ.
            otherBnrStatus.setText(messages.userStatusNotAvailable);
            otherBnrStatus.setLayoutData(meldungenAnzahlGridData);
            styleEngine.setClassname(otherBnrStatus, STYLE_H2 + uiutils.getStyleAttachment());
            
            Button bnrInfoButton = new Button(composite, SWT.FLAT);
            bnrInfoButton.setText(messages.userStatusInfoButton);
            bnrInfoButton.setLayoutData(buttonLayoutData);
            bnrInfoButton.addSelectionListener(getInfoButtonSelectionListenerMultipleUsers(messages.userStatusInformationHeadline, messages.userStatusNormalInfo2));
            
            Label multipleUsers = new Label(composite, SWT.NONE);
            multipleUsers.setText(messages.userStatusNormalMehrereBenutzer);
            multipleUsers.setLayoutData(otherBnrGridData);
            styleEngine.setClassname(multipleUsers, STYLE_H2 + uiutils.getStyleAttachment());
            
            Label multipeUsersStatus = new Label(composite, SWT.NONE);
            multipeUsersStatus.setText(messages.userStatusNotAvailable);
            multipeUsersStatus.setLayoutData(meldungenAnzahlGridData);
            styleEngine.setClassname(multipeUsersStatus, STYLE_H2 + uiutils.getStyleAttachment());

            Button multipeUsersButton = new Button(composite, SWT.NONE);
            multipeUsersButton.setText(messages.userStatusInfoButton);
            multipeUsersButton.setLayoutData(buttonLayoutData);
            multipeUsersButton.addSelectionListener(getInfoButtonSelectionListenerMultipleUsers(messages.userStatusInformationHeadline, messages.userStatusNormalInfo3));

            Label infoText = new Label(composite, SWT.NONE);
            infoText.setText(messages.userStatusInfo);
            GridData infoTextLayoutData = new GridData();
            // Spanning all three columns puts the info text on its own row below the three button
            // rows.
            infoTextLayoutData.horizontalSpan = STATUS_COLUMN_NUMBER;
            infoText.setLayoutData(infoTextLayoutData);
        }
    }

    /**
     * Returns a listener that opens an information dialog on the injected shell on every click.
     * Headline and message are captured when the listener is created. All three info buttons of
     * the standard view use it.
     */
    private SelectionAdapter getInfoButtonSelectionListenerMultipleUsers(final String headline, final String message) {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent selectionEvent) {
                BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
                messageDialog.openInformation(headline, message);
            }
        };
    }

    /**
     * Erstellt die UserInformation
     * 
     * @param contentPanelComposite
     * @param messages
     * @param model
     */
    private void createUserInformation(Composite contentPanelComposite, StatusViewMessages messages, UserStatusViewModel model) {
        
        // Spans all three columns of the parent and lays out caption and read-only value in two
        // columns.
        Composite composite = new Composite(contentPanelComposite, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, CONTENT_COLUMN_NUMBER, 1));
        composite.setLayout(new GridLayout(CONTENT_VERTRETER_GRID_WIDTH, false));
        
        // One width hint for all four Text fields. labelGridData is set only on the first caption,
        // and since a grid column takes its widest entry, that caption widens the whole caption
        // column to at least STATUS_WIDTH.
        GridData textGridData = new GridData();
        textGridData.horizontalAlignment = SWT.LEFT;
        textGridData.widthHint = STATUS_NAME_LABEL_WIDTH;
        GridData labelGridData = new GridData();
        labelGridData.widthHint = STATUS_WIDTH;
        
        /**
         * Benutzername
         */
        Label label = new Label(composite, SWT.NONE);
        label.setText(messages.userStatusBenutzer);
        label.setLayoutData(labelGridData);
        
        Text nameText = new Text(composite, SWT.NONE);
        // The full name is shown only when first and last name are both non-null and non-empty;
        // otherwise getName() is used. For example, an empty first name falls back to getName().
        if ("".equals(model.getBenutzer().getVorname()) || model.getBenutzer().getVorname() == null || "".equals(model.getBenutzer().getNachname())
                || model.getBenutzer().getNachname() == null) {
            nameText.setText(model.getBenutzer().getName());
        } else {
            nameText.setText(model.getBenutzer().getVorname() + " " + model.getBenutzer().getNachname());
        }
        // Not editable, but the text can still be selected and copied.
        nameText.setEditable(false);
        nameText.setLayoutData(textGridData);
        
        /**
         * Firmenname
         */
        new Label(composite, SWT.NONE).setText(messages.userStatusFirma);
        Text firmaText = new Text(composite, SWT.NONE);
        firmaText.setText(model.getFirmenName());
        firmaText.setLayoutData(textGridData);
        firmaText.setEditable(false);
        
        /**
         * BNR
         */
        new Label(composite, SWT.NONE).setText(messages.userStatusBnr);
        Text bnrText = new Text(composite, SWT.NONE);
        bnrText.setText(model.getBenutzer().getBnr());
        bnrText.setEditable(false);
        bnrText.setLayoutData(textGridData);
        
        /**
         * Benutzerstatus
         */
        new Label(composite, SWT.NONE).setText(messages.userStatusBenutzerstatus);
        Text statusText = new Text(composite, SWT.NONE);
        statusText.setLayoutData(textGridData);
        statusText.setEditable(false);
        // Maps the role to a status text. A role matching none of the constants leaves the field
        // empty.
        if (model.getBenutzer().getRolle().equals(SVNETROLLE.STANDARD.toString())) {
            statusText.setText(messages.userStatusNormal);
        } else if (model.getBenutzer().getRolle().equals(SVNETROLLE.VERTRETER.toString())) {
            statusText.setText(messages.userStatusVertreter);
        } else if (model.getBenutzer().getRolle().equals(SVNETROLLE.PREMIUMNUTZER.toString())) {
            String freischaltung;
            // Only the exact string "1" counts as unlocked; any other value, null included, shows
            // the waiting text.
            if ("1".equals(model.getBenutzer().getPremiumfreischaltung())) {
                freischaltung = " " + messages.userFreischaltung;
            } else {
                freischaltung = " " + messages.userFreischaltungWartet;
            }
            statusText.setText(messages.userStatusPremiumbenutzer + freischaltung);
        } else if (model.getBenutzer().getRolle().equals(SVNETROLLE.ADMIN.toString())) {
            statusText.setText(messages.userStatusAdmin);
        } else if (model.getBenutzer().getRolle().equals(SVNETROLLE.STANDARD_INAKTIV.toString())) {
            statusText.setText(messages.userStatusInaktiv);
        }
    }
    
    /**
     * Returns the model stored by setInput, or null if none was injected.
     */
    public StatusViewModel getModel() {
        return model;
    }
}
