/*
 * Builds the closing screen of the premium registration: a scrollable panel holding a centred
 * column with a headline, a row of three icons with captions, and wrapped hint texts. Texts come
 * from the injected translated messages, and look is set through CSS class names on the styling
 * engine. The day count and the flag from setInput are injected before the @PostConstruct method
 * runs, and createContent reads them only once. Later changes therefore do not rebuild the labels.
 */
package de.privatra.svnet.common.controls.premium.uploadcomplete;

import de.privatra.svnet.common.IView;
import de.privatra.svnet.common.controls.premium.PremiumUiUtils;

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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Diese {@link PremiumRegistrationUploadCompleteView} zeigt, als Abschluss des
 * Premium-Registrierungsprozesses, dem Benutzer wichtige Infos darüber an, dass er nun die Unterlagen uploaden,
 * und per Post an die Regstelle zuschicken muss, damit er als Premium-Nutzer freigeschaltet werden kann.
 */
public class PremiumRegistrationUploadCompleteView implements IView {

    /**
     * INDENT_5 is the gap in pixels above each hint text; CONTENT_MARGIN is the margin on all four
     * sides of the content panel.
     */
    private static final int INDENT_5 = 5;
    private static final int CONTENT_MARGIN = 20;

    /** Wie viele Tage gilt der Vertrauensvorschuss. */
    private Integer vertrauensvorschussInTagen;

    /** Gibt an, ob es sich bei der Premium-Registrierung um eine mit Vertrauensvorschuss handelt. */
    private Boolean registrierungMitVertraunsvorschuss;

    @Inject
    private IStylingEngine styleEngine;

    /**
     * An instance for the current locale is injected, and each label reads the field of the same
     * name.
     */
    @Inject
    @Translation
    private PremiumRegistrationUploadCompleteViewMessages messages;

    /**
     * Both values are taken from the context by name, and either may be null. Only an exact TRUE
     * flag adds the lines that carry the day count.
     */
    @Inject
    @Optional
    public void setInput(
    		@Named("vertrauensvorschussInTagen") Integer vertrauensvorschussInTagen,
    		@Named("registrierungMitVertraunsvorschuss") Boolean registrierungMitVertraunsvorschuss) {
    	this.vertrauensvorschussInTagen = vertrauensvorschussInTagen;
    	this.registrierungMitVertraunsvorschuss = registrierungMitVertraunsvorschuss;
    }


	/**
	 * Runs once after injection, so styleEngine, messages and the input values are already set.
	 */
	@PostConstruct
    public void createContent(Composite parent) {

        // With both expand flags on, the content stretches to fill the viewport when there is
        // room. Scroll bars appear only when the viewport is smaller than the minimum size set
        // below.
        ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        scrolledComposite.setShowFocusedControl(true);
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);

        Composite contentPanel = new Composite(scrolledComposite, SWT.NONE);

        GridLayoutFactory
            .swtDefaults()
            .numColumns(1)
            .margins(CONTENT_MARGIN, CONTENT_MARGIN)
            .applyTo(contentPanel);

        scrolledComposite.setContent(contentPanel);
        styleEngine.setClassname(contentPanel, "swt_form_panel");

        // A nested panel forms the text column, so the outer panel keeps its margins while this
        // column is sized on its own.
        Composite contentDetailPanel = new Composite(contentPanel, SWT.NONE);

        GridLayoutFactory.swtDefaults().numColumns(1).applyTo(contentDetailPanel);

        // Centred and not grabbing space, with an 800 pixel width hint, so the column stays 800
        // wide in the middle however wide the view gets.
        GridData contentDetailPanelGridData = new GridData(SWT.CENTER, SWT.TOP, false, false, 1, 1);
        contentDetailPanelGridData.widthHint = 800;

        contentDetailPanel.setLayoutData(contentDetailPanelGridData);

        createContentDetails(contentDetailPanel);
        // The minimum size is measured only after createContentDetails has added every label, so
        // the scroll area covers the full content.
        scrolledComposite.setMinSize(contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        contentPanel.pack();

    }


    /**
     * Erzeugt die UI-Komponenten der View (Überschrift, Icon-Leiste und Hinweistexte)
     * und setzt deren LayoutData.
     *
     * @param contentPanel
     */
    private void createContentDetails(Composite contentPanel) {
         // Despite the variable name, the headline is aligned left; it grabs spare width and sits
         // 20 pixels below the top.
         GridData gridDataCenter = new GridData();
        gridDataCenter.grabExcessHorizontalSpace = true;
        gridDataCenter.grabExcessVerticalSpace = false;
        gridDataCenter.horizontalAlignment = SWT.LEFT;
        gridDataCenter.verticalIndent = 20;

        // erste Headline
        Label headerLabel = new Label(contentPanel, SWT.NONE);
        headerLabel.setText(messages.headline);
        headerLabel.setLayoutData(gridDataCenter);

        styleEngine.setClassname(headerLabel, "swt_form_h1");

        // Each platform:/plugin URI points to an icon inside this bundle. The three icons are
        // passed in the same order as their captions icon1 to icon3.
        final String printer = "platform:/plugin/de.privatra.svnet.common.controls/icons/48/printer_48_inaktiv.png";
        final String upload = "platform:/plugin/de.privatra.svnet.common.controls/icons/48/contract2_48_arrow_up_inaktiv.png";
        final String roundNormal = "platform:/plugin/de.privatra.svnet.common.controls/icons/48/round_48_normal.png";
        PremiumUiUtils.addIconGrid(
        		contentPanel,
        		printer,
        		upload,
        		roundNormal,
        		messages.icon1,
        		messages.icon2,
        		messages.icon3);

        GridData line2GridData = new GridData();
        line2GridData.verticalIndent = INDENT_5;

        Label line2 = new Label(contentPanel, SWT.WRAP);
        line2.setText( messages.line2 );
        line2.setLayoutData(line2GridData);
        // The hint still takes effect after setLayoutData, because the label keeps this same
        // GridData object and the layout reads it when laying out. The 780 pixel width makes the
        // WRAP label break its lines.
        line2GridData.widthHint = 780;

        styleEngine.setClassname(line2, "swt_form_h2");

        // nur angezeigen, wenn es sich um eine mit Vertrauensvorschuss handelt
        if (Boolean.TRUE.equals(registrierungMitVertraunsvorschuss)) {
        	GridData line3GridData = new GridData();
        	line3GridData.verticalIndent = INDENT_5;
        	line3GridData.grabExcessHorizontalSpace = true;
        	// SWT uses minimumWidth only when grabExcessHorizontalSpace is true, which is why both
        	// are set here and for line5.
        	line3GridData.minimumWidth = 800;

        	Label line3 = new Label(contentPanel, SWT.WRAP);
        	// line3 and line4 are format patterns, and the same day count is passed into both.
        	line3.setText(String.format(messages.line3, vertrauensvorschussInTagen));
        	line3.setLayoutData(line3GridData);

        	GridData line4GridData = new GridData();
        	line4GridData.verticalIndent = INDENT_5;
        	line4GridData.widthHint = 800;

        	Label line4 = new Label(contentPanel, SWT.WRAP);
        	line4.setText( String.format(messages.line4, vertrauensvorschussInTagen));
        	line4.setLayoutData( line4GridData );
        }

        // Unlike line3 and line4, this closing hint is shown whether or not the flag is set.
        GridData line5GridData = new GridData();
        line5GridData.verticalIndent = INDENT_5;
        line5GridData.grabExcessHorizontalSpace = true;
        line5GridData.minimumWidth = 800;

        Label line5 = new Label(contentPanel, SWT.WRAP);
        line5.setText( messages.line5 );
        line5.setLayoutData( line5GridData );

    }


    public String getName() {
        return "PremiumRegistrationUploadCompleteView";
    }
}
