/*
 * Draws the first step of premium registration as a scrolling page. It shows a heading, the
 * three-step icon row with only the first step active, and a two-column block of option labels
 * with wrapping explanation texts. Injection supplies the styling engine, translated messages and
 * UI utilities before createContent runs as the post-construct hook. createContent builds the
 * scroll container and hands the page body to createContentDetails. All texts come from the
 * messages object, and CSS class names set through the styling engine decide the fonts.
 */
package de.privatra.svnet.common.controls.premium.download;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.IView;
import de.privatra.svnet.common.controls.premium.PremiumUiUtils;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Seite, die relevanten Daten fuer den Anlagenuload anzeigts. (Wenn nicht schon auf der <code>StatusView
 * </code> ).
 * 
 */
public class PremiumRegistrationDownloadView implements IView {

    /** Logger-object */
    private static final Logger LOG = LoggerFactory.getLogger(PremiumRegistrationDownloadView.class);

    /** Einrückung (pixel) */
    private static final int INDENT_5 = 5;

    /** Einrückung (pixel) */
    private static final int INDENT_20 = 20;

    /** Größe eines UI Elements über die komplette Breite. */
    private static final int CONTENT_SPAN = 1;

    /** Abstand links, Abstand rechts */
    private static final int CONTENT_MARGIN = 20;

    /** Breite der Elemente in Pixel. */
    private static final int CONTENT_WIDTH = 800;

    /** Breite der Infolabels in Pixel. */
    private static final int INFO_TEXT_WIDT = 500;

    /** Grid-Breite der Infolabels. */
    private static final int INFO_TEXT_GRID_WIDTH = 2;

    /** Manager to add css style via code. */
    @Inject
    private IStylingEngine styleEngine;

    /** Localization Service */
    @Inject
    @Translation
    private PremiumRegistrationDownloadViewMessages messages;

    /**
     * Supplies the suffix appended to the bold-font CSS class name.
     */
    @Inject
    protected IUiUtils uiUtils;

    /**
     * Content fuer <code>PremiumRegistrationDownloadView</code> zusammenbauen
     * 
     * @param parent
     *            Elternelement
     */
    @PostConstruct
    public void createContent(final Composite parent) {
        LOG.debug("Creating content for PremiumRegistrationDownloadView");
        // Scroll bars appear only when the part is smaller than the minimum size set at the end of
        // createContent.
        final ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
        scrolledComposite.setShowFocusedControl(true);
        // Expanding in both directions stretches the content to fill the viewport when the
        // viewport is larger than the minimum size.
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);

        final Composite contentPanel = new Composite(scrolledComposite, SWT.NONE);

        // One column with 20-pixel margins on the left and right as well as on the top and bottom.
        GridLayoutFactory.swtDefaults().numColumns(1).margins(CONTENT_MARGIN, CONTENT_MARGIN).applyTo(contentPanel);

        // The panel is a child of the ScrolledComposite and is registered here as the single
        // control it scrolls.
        scrolledComposite.setContent(contentPanel);

        styleEngine.setClassname(contentPanel, "swt_form_panel");

        final Composite contentDetailPanel = new Composite(contentPanel, SWT.NONE);

        GridLayoutFactory.swtDefaults().numColumns(1).applyTo(contentDetailPanel);

        // The detail column is fixed at 800 pixels wide, centred horizontally and pinned to the
        // top, which matches the icon grid's minimum width.
        final GridData contentDetailPanelGridData =
            new GridData(SWT.CENTER, SWT.TOP, false, false, CONTENT_SPAN, CONTENT_SPAN);
        contentDetailPanelGridData.widthHint = CONTENT_WIDTH;
        contentDetailPanel.setLayoutData(contentDetailPanelGridData);

        // The children must exist before the size is computed below; otherwise the minimum size
        // would be that of an empty panel and no scroll bars would appear.
        createContentDetails(contentDetailPanel);

        scrolledComposite.setMinSize(contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        contentPanel.pack();
    }

    /**
     * Inhalt der Seite zeichnen
     * 
     * @param contentPanel
     *            Elternelement
     */
    private void createContentDetails(final Composite contentPanel) {
        // Header
        final GridData gridDataCenter = new GridData();
        // The heading takes the spare width but stays aligned to the left within it.
        gridDataCenter.grabExcessHorizontalSpace = true;
        gridDataCenter.grabExcessVerticalSpace = false;
        gridDataCenter.horizontalAlignment = SWT.LEFT;

        final Label headerLabel = new Label(contentPanel, SWT.NONE);
        headerLabel.setText(messages.headline);
        headerLabel.setLayoutData(gridDataCenter);
        // The swt_form_h1 class sets the heading font through CSS.
        styleEngine.setClassname(headerLabel, "swt_form_h1");

        // Iconreihe
        PremiumUiUtils.addIconGrid(contentPanel,
                                   PremiumUiUtils.STATUS_IMAGE_PRINTER,
                                   PremiumUiUtils.STATUS_IMAGE_UPLOAD_INACTIVE,
                                   PremiumUiUtils.STATUS_IMAGE_DONE_INACTIVE,
                                   messages.icon1,
                                   messages.icon2,
                                   messages.icon3);

        // Text
        final GridData textGridData = new GridData();
        // Den Text etwas einrücken
        textGridData.horizontalIndent = INDENT_5;
        // Grabbing space in both directions lets the intro label take up the spare room in the
        // one-column panel.
        textGridData.grabExcessHorizontalSpace = true;
        textGridData.grabExcessVerticalSpace = true;

        // The class name is boldfont followed by the suffix from uiUtils; for example, a suffix X
        // gives boldfontX. Every bold label below shares this name.
        final String fontstyle = new StringBuilder("boldfont").append(uiUtils.getStyleAttachment()).toString();

        final Label line2 = new Label(contentPanel, SWT.WRAP);
        line2.setText(messages.line2);
        line2.setLayoutData(textGridData);
        styleEngine.setClassname(line2, fontstyle);

        final Composite container1 = new Composite(contentPanel, SWT.NONE);
        // Two columns: an option label on the left and its explanation on the right.
        container1.setLayout(new GridLayout(2, false));

        // Each text label gets its own GridData. The 500-pixel width hint makes the WRAP labels
        // break lines at that width instead of widening the column. SWT.UP has the same value as
        // SWT.TOP, so the cells align to the top.
        final GridData infoTextGridData1 = new GridData(SWT.LEFT, SWT.UP, true, false);
        infoTextGridData1.widthHint = INFO_TEXT_WIDT;
        infoTextGridData1.horizontalIndent = INDENT_20;

        final GridData infoTextGridData2 = new GridData(SWT.LEFT, SWT.UP, true, false);
        infoTextGridData2.widthHint = INFO_TEXT_WIDT;
        infoTextGridData2.horizontalIndent = INDENT_20;

        final GridData infoTextGridData3 = new GridData(SWT.LEFT, SWT.UP, true, false);
        infoTextGridData3.widthHint = INFO_TEXT_WIDT;
        infoTextGridData3.horizontalIndent = INDENT_20;

        final GridData infoTextGridData4 = new GridData(SWT.LEFT, SWT.UP, true, false);
        infoTextGridData4.widthHint = INFO_TEXT_WIDT;
        infoTextGridData4.horizontalIndent = INDENT_20;

        // Option labels get only an indent, so their column is as wide as the longest option text.
        final GridData infoLabelTextGridData = new GridData(SWT.LEFT, SWT.UP, true, false);
        infoLabelTextGridData.horizontalIndent = INDENT_20;

        // Cells fill row by row: option1 and text1 form row 1, an empty label and text11 row 2,
        // option2 and text2 row 3, and another empty label and text21 row 4.
        final Label option1 = new Label(container1, SWT.NONE);
        option1.setText(messages.line3);
        option1.setLayoutData(infoLabelTextGridData);
        styleEngine.setClassname(option1, fontstyle);

        final Label text1 = new Label(container1, SWT.WRAP);
        text1.setLayoutData(infoTextGridData1);
        text1.setText(messages.line4);
        styleEngine.setClassname(text1, fontstyle);

        // This empty placeholder fills column 1 so that text11 lands in column 2 beneath text1.
        // Removing it would shift every later label by one cell.
        new Label(container1, SWT.NONE);

        // Unlike text1, this explanation gets no CSS class, so it keeps the default font; text21
        // below is the same.
        final Label text11 = new Label(container1, SWT.WRAP);
        text11.setLayoutData(infoTextGridData2);
        text11.setText(messages.line5);

        final Label option2 = new Label(container1, SWT.WRAP);
        option2.setText(messages.line6);
        final GridData infoLabelTextGridData2 = new GridData(SWT.LEFT, SWT.UP, true, false);
        infoLabelTextGridData2.horizontalIndent = INDENT_20;
        option2.setLayoutData(infoLabelTextGridData2);
        styleEngine.setClassname(option2, fontstyle);

        final Label text2 = new Label(container1, SWT.WRAP);
        text2.setLayoutData(infoTextGridData3);
        text2.setText(messages.line7);
        styleEngine.setClassname(text2, fontstyle);

        // A second placeholder that keeps text21 in column 2 beneath text2.
        new Label(container1, SWT.NONE);

        final Label text21 = new Label(container1, SWT.WRAP);
        text21.setLayoutData(infoTextGridData4);
        text21.setText(messages.line8);

    }

    /**
     * A fixed name equal to the class name, returned by every instance.
     */
    public String getName() {
        return "PremiumRegistrationDownloadView";
    }
}
