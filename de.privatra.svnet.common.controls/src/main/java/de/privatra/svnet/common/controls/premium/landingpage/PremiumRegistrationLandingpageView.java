/*
 * Builds a scrollable, read-only SWT page of localized text that introduces registration for
 * premium actions before one is selected. Values passed to setInput are kept in fields and read
 * once by createContent, which the container runs after injection. createContent wraps a
 * fixed-width detail panel in a ScrolledComposite and hands the labels to createContentDetails.
 * That method fills message templates with the maximum report count and submission time, adds a
 * block of dates and extra months only when a premium action is present, and ends with three icons
 * added through PremiumUiUtils.
 */
package de.privatra.svnet.common.controls.premium.landingpage;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.IView;
import de.privatra.svnet.common.controls.premium.PremiumUiUtils;
import de.privatra.svnet.common.persistence.model.Premiumaktion;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Enthält den Text der Landingpage der Premiumaktionen.
 *
 * Dies ist die Seite, die angezeigt wird, bevor der Benutzer eine Premiumaktion
 * selektiert
 *
 */
@SuppressWarnings("restriction")
public class PremiumRegistrationLandingpageView implements IView {

    /** Anzahl der Icons pro Zeile. */
    private static final int ICON_GRID = 3;

    /** Einrückung für Bullet-List. */
    private static final int INDENT_5 = 5;

    /** Einrückung für Bullet-List. */
    private static final int INDENT_15 = 15;

    /** Einrückung für Bullet-List. */
    private static final int INDENT_30 = 30;

    /**
     * Hardgecodete Anzahl an Pixeln für die Maximalbreite des Labels im Fließtext.
     */
    private static final int CONTENT_WIDTH = 800;

    /** Alignment */
    private static final int SWT_HORIZONTAL_CONTENT_ALIGNMENT = 16384;

    /**
     * Argument for the placeholders of line2 and mark3; stays null until setInput runs.
     */
    private Integer maxMeldungen;

    /**
     * Argument for the placeholders of line5 and step2.
     */
    private Integer zeitZumEinreichen;

    /**
     * Decides whether createContentDetails adds the premium action block; null leaves the block
     * out.
     */
    private Premiumaktion premiumaktion;

    /**
     * Localized texts; each field is either plain text or a format template for one label.
     */
    @Inject
    @Translation
    private PremiumRegistrationLandingpageViewMessages messages;

    /**
     * Assigns CSS class names to widgets, so their look comes from the stylesheet rather than from
     * code.
     */
    @Inject
    private IStylingEngine styleEngine;

    /**
     * Supplies the suffix appended to the CSS class name of the premium action text.
     */
    @Inject
    private IUiUtils uiutils;

    @Override
    public String getName() {
        // Constant name that does not depend on the injected input.
        return "PremiumRegistrationLandingpageView.pvc";
    }

    /**
     * Speichert die Eingangsdaten.
     *
     * @param maxMeldungen
     *            Maximale Anzahl an Meldungen
     * @param zeitZumEinreichen
     *            Zeit, die zum einreichen zur Verfügung steht
     * @param premiumaktion
     *            Ermittelte Premiumaktion
     */
    @Inject
    @Optional
    public void setInput(@Named("maxMeldungen") final Integer maxMeldungen, @Named("zeitZumEinreichen") final Integer zeitZumEinreichen,
            @Named("premiumaktion") final Premiumaktion premiumaktion) {
        // Because the method is @Optional, the container skips it when the three named values
        // cannot all be resolved, and the fields then stay null, which String.format later
        // receives for its placeholders. Injection runs before @PostConstruct, so createContent
        // sees these values, but a later re-injection only updates the fields and leaves the
        // labels already built unchanged.
        this.maxMeldungen = maxMeldungen;
        this.zeitZumEinreichen = zeitZumEinreichen;
        this.premiumaktion = premiumaktion;
    }

    /**
     * Erzeugt den Inhalt der Premiumaktionen.
     *
     * Dies ist die Seite, die angezeigt wird, bevor der Benutzer eine Premiumaktion
     * selektiert
     *
     * @param parent
     *            The parent composite the content of this view will be appended to
     */
    @PostConstruct
    public void createContent(final Composite parent) {
        // Both scroll bars are requested; with expand horizontal and vertical the content fills
        // the viewport, and bars appear only when the viewport becomes smaller than the minimum
        // size set at the end.
        final ScrolledComposite scrolledComposite = new ScrolledComposite(parent,
                                                                          SWT.H_SCROLL |
                                                                                  SWT.V_SCROLL);
        scrolledComposite.setShowFocusedControl(true);
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);
        final Composite contentPanel = new Composite(scrolledComposite, SWT.NONE);
        final GridLayout gridLayout = new GridLayout(1, true);
        // setContent ties the scrolled composite to this panel, which must be its direct child.
        scrolledComposite.setContent(contentPanel);
        contentPanel.setLayout(gridLayout);
        styleEngine.setClassname(contentPanel, "swt_form_panel");

        final Composite contentDetailPanel = new Composite(contentPanel, SWT.NONE);
        // Five pixels between rows and columns of the single-column detail layout.
        GridLayoutFactory.swtDefaults()
        .numColumns(1)
        .spacing(INDENT_5, INDENT_5)
        .applyTo(contentDetailPanel);
        // Horizontal alignment is given as a raw SWT value. The panel is top-aligned and grabs no
        // extra space, so the widthHint of 800 pixels fixes its width and the wrapping labels
        // inside break their lines within it.
        final GridData contentDetailPanelGridData = new GridData(SWT_HORIZONTAL_CONTENT_ALIGNMENT, SWT.TOP, false, false, 1, 1);
        contentDetailPanelGridData.widthHint = CONTENT_WIDTH;
        contentDetailPanel.setLayoutData(contentDetailPanelGridData);
        createContentDetails(contentDetailPanel);

        // Computed after every child exists, so the minimum size covers all labels; computed
        // earlier, it would be too small and the scroll bars could not reach the whole text.
        scrolledComposite.setMinSize(contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }

    /**
     * Erzeugt den Inhalt der Premiumaktionen.
     *
     * @param contentPanel
     *            Panel, in das die Inhalte eingefügt werden
     */
    private void createContentDetails(final Composite contentPanel) {
        // Each widget is appended to the single-column grid in creation order, so the order of the
        // code below is the top-to-bottom order on screen.
        GridData gridDataCenter;

        gridDataCenter = new GridData();
        gridDataCenter.grabExcessHorizontalSpace = false;
        gridDataCenter.grabExcessVerticalSpace = false;
        gridDataCenter.horizontalAlignment = SWT.LEFT;
        final Label headerLabel = new Label(contentPanel, SWT.NONE);
        headerLabel.setText(messages.headline);
        headerLabel.setLayoutData(gridDataCenter);

        styleEngine.setClassname(headerLabel, "swt_form_h1");

        final Label line2 = new Label(contentPanel, SWT.WRAP);
        // SWT.WRAP with a widthHint of 770 lets the label break lines; without a width hint, a
        // wrapping label is sized to its full single-line text.
        line2.setText(String.format(messages.line2, maxMeldungen));
        final GridData gridDataCenterLine2 = new GridData();
        gridDataCenterLine2.widthHint = 770;
        line2.setLayoutData(gridDataCenterLine2);

        final Label line3 = new Label(contentPanel, SWT.WRAP);
        line3.setText(messages.line3);
        final GridData gridDataCenterLine3 = new GridData();
        gridDataCenterLine3.widthHint = 770;
        gridDataCenterLine3.verticalIndent = INDENT_5;
        line3.setLayoutData(gridDataCenterLine3);

        // Nested composite for the bullet list, indented 15 pixels. Its vertical RowLayout stacks
        // the three marks, and only mark2 gets a fixed width of 770 pixels so that its text wraps.
        final Composite list = new Composite(contentPanel, SWT.NONE);
        GridData listGridData = new GridData();
        listGridData.horizontalAlignment = SWT_HORIZONTAL_CONTENT_ALIGNMENT;
        listGridData.verticalIndent = INDENT_5;
        listGridData.horizontalIndent = INDENT_15;
        list.setLayoutData(listGridData);
        list.setLayout(new RowLayout(SWT.VERTICAL | SWT.WRAP));
        final Label mark1Label = new Label(list, SWT.WRAP);
        mark1Label.setText(messages.mark1);

        final Label mark2Label = new Label(list, SWT.WRAP);
        final RowData layoutDataMark2Label = new RowData();
        layoutDataMark2Label.width = 770;
        mark2Label.setText(messages.mark2);
        mark2Label.setLayoutData(layoutDataMark2Label);

        final Label mark3Label = new Label(list, SWT.WRAP);
        // Uses maxMeldungen again, so line2 and this bullet show the same number.
        mark3Label.setText(String.format(messages.mark3, maxMeldungen));

        final Label line4 = new Label(contentPanel, SWT.WRAP);
        line4.setText(messages.line4);
        final GridData gridDataCenterLine4 = new GridData();
        gridDataCenterLine4.grabExcessHorizontalSpace = true;
        gridDataCenterLine4.grabExcessVerticalSpace = false;
        // Horizontal alignment is given as a raw SWT value; with grab set, the label may take the
        // free width of the column.
        gridDataCenterLine4.horizontalAlignment = 64;
        gridDataCenterLine4.verticalIndent = INDENT_5;
        gridDataCenterLine4.widthHint = 770;
        line4.setLayoutData(gridDataCenterLine4);


        // The whole block is left out when no premium action was injected, and the labels below
        // then follow line4 directly.
        if (premiumaktion != null) {
            GridData gridDataAktionHead;

            gridDataAktionHead = new GridData();
            gridDataAktionHead.grabExcessHorizontalSpace = false;
            gridDataAktionHead.grabExcessVerticalSpace = false;
            gridDataAktionHead.horizontalAlignment = SWT.LEFT;
            final Label aktionHeaderLabel = new Label(contentPanel, SWT.WRAP);
            aktionHeaderLabel.setText(messages.aktionHeadline);
            aktionHeaderLabel.setLayoutData(gridDataAktionHead);

            styleEngine.setClassname(aktionHeaderLabel, "swt_form_h1");

            final Label aktionen = new Label(contentPanel, SWT.WRAP);
            // Template arguments in order: start date, end date, then the action's label. Both
            // dates use two-digit day and month and a four-digit year, separated by dots.
            final String premiumText = String.format(messages.premiumaktionText,
                                                     new SimpleDateFormat("dd.MM.yyyy").format(premiumaktion.getVon()),
                                                     new SimpleDateFormat("dd.MM.yyyy").format(premiumaktion.getBis()),
                                                     premiumaktion.getAktionsbezeichung());
            aktionen.setText(premiumText);
            // The class name is built from a fixed prefix plus the suffix from uiutils, so the
            // styling depends on a stylesheet rule that matches the combined name.
            styleEngine.setClassname(aktionen, "Premiumaktion" + uiutils.getStyleAttachment());
            final GridData gridDataCenterAktionen = new GridData();
            gridDataCenterAktionen.grabExcessHorizontalSpace = true;
            gridDataCenterAktionen.grabExcessVerticalSpace = false;
            gridDataCenterAktionen.horizontalAlignment = 64;
            gridDataCenterAktionen.verticalIndent = INDENT_5;
            aktionen.setLayoutData(gridDataCenterAktionen);

            final Label aktionen2 = new Label(contentPanel, SWT.WRAP);
            Date maxLaufzeit = premiumaktion.getMaximaleLaufzeit();
            // When a maximum runtime exists, it is formatted into premiumaktionZusatzzeit2 with a
            // leading space; otherwise the value is an empty string. premiumaktionZusatzzeit1 then
            // receives the extra months first and this suffix second, so with no maximum the
            // sentence ends after the months part.
            String maxLaufzeitStr = maxLaufzeit != null ?
                    " " + String.format(messages.premiumaktionZusatzzeit2, new SimpleDateFormat("dd.MM.yyyy").format(maxLaufzeit)) : "";

            String premiumaktionLaufzeit = String.format(messages.premiumaktionZusatzzeit1, premiumaktion.getAnzahlZusatzmonate(), maxLaufzeitStr);
            aktionen2.setText(premiumaktionLaufzeit);
            final GridData gridDataCenterAktionen2 = new GridData();
            gridDataCenterAktionen2.grabExcessHorizontalSpace = true;
            gridDataCenterAktionen2.grabExcessVerticalSpace = false;
            gridDataCenterAktionen2.horizontalAlignment = 64;
            // A fixed height of 30 pixels limits the visible height, however the text wraps.
            gridDataCenterAktionen2.heightHint = 30;
            aktionen2.setLayoutData(gridDataCenterAktionen2);
        }

        final Label line5 = new Label(contentPanel, SWT.LEFT);
        // zeitZumEinreichen also fills step2, so both labels show the same submission time.
        line5.setText(String.format(messages.line5, zeitZumEinreichen));
        // FILL_BOTH is partly overridden here. Horizontal grab is turned off and alignment is set
        // to left, while vertical grab stays on and the height hint reuses INDENT_30 as 30 pixels.
        final GridData gridDataCenterLine5 = new GridData(GridData.FILL_BOTH);
        gridDataCenterLine5.grabExcessHorizontalSpace = false;
        gridDataCenterLine5.grabExcessVerticalSpace = true;
        gridDataCenterLine5.heightHint = INDENT_30;
        gridDataCenterLine5.horizontalAlignment = SWT.LEFT;
        line5.setLayoutData(gridDataCenterLine5);

        // Each step label gets its own GridData, since SWT layout data objects must not be shared
        // between controls. All three use the same 15-pixel indent and 770-pixel width.
        final GridData listGridData2 = new GridData();
        listGridData2.horizontalIndent = INDENT_15;
        listGridData2.widthHint = 770;
        final Label step1Label = new Label(contentPanel, SWT.WRAP);
        step1Label.setText(messages.step1);
        step1Label.setLayoutData(listGridData2);
        final GridData step2GridData = new GridData();
        step2GridData.horizontalIndent = INDENT_15;
        step2GridData.widthHint = 770;
        final Label step2Label = new Label(contentPanel, SWT.WRAP);
        step2Label.setText(String.format(messages.step2, zeitZumEinreichen));
        step2Label.setLayoutData(step2GridData);
        final Label step3Label = new Label(contentPanel, SWT.WRAP);
        step3Label.setText(messages.step3);
        final GridData step3GridData = new GridData();
        step3GridData.horizontalIndent = INDENT_15;
        step3GridData.widthHint = 770;
        step3Label.setLayoutData(step3GridData);

        // FILL_BOTH with horizontal grab, but vertical grab turned off, so this label stretches
        // across the column without taking spare height.
        final Label line7 = new Label(contentPanel, SWT.LEFT);
        final GridData gridDataCenterLine7 = new GridData(GridData.FILL_BOTH);
        gridDataCenterLine7.grabExcessHorizontalSpace = true;
        gridDataCenterLine7.grabExcessVerticalSpace = false;
        line7.setText(messages.line7);
        line7.setLayoutData(gridDataCenterLine7);

        // Grid of ICON_GRID equal-width columns, left-aligned and at least 770 pixels wide.
        final Composite iconGrid = new Composite(contentPanel, SWT.NONE);
        final GridLayout iconGridLayout = new GridLayout(ICON_GRID, true);
        iconGrid.setLayout(iconGridLayout);
        final GridData iconGridLayoutData = new GridData();
        iconGridLayoutData.grabExcessHorizontalSpace = true;
        iconGridLayoutData.grabExcessVerticalSpace = false;
        iconGridLayoutData.horizontalAlignment = SWT.LEFT;
        iconGridLayoutData.minimumWidth = 770;
        iconGrid.setLayoutData(iconGridLayoutData);

        // The icons are resolved from platform:/plugin URIs inside this bundle. Each icon pairs
        // with the message text at the same position, so icon1 to icon3 must stay in the order of
        // the three paths.
        PremiumUiUtils.addIconGrid(contentPanel, "platform:/plugin/de.privatra.svnet.common.controls/icons/48/printer_48_normal.png",
                                   "platform:/plugin/de.privatra.svnet.common.controls/icons/48/contract2_48_arrow_up_normal.png",
                                   "platform:/plugin/de.privatra.svnet.common.controls/icons/48/round_48_normal.png", messages.icon1,
                                   messages.icon2, messages.icon3);
    }
}
