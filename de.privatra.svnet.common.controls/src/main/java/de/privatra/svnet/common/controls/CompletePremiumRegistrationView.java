/*
 * Builds a scrollable notice panel with a styled headline and two wrapping text lines. The first
 * text line embeds two integer settings read from the parameter service. createContent sets up the
 * scroll container and its single-column content composite, then hands the label creation to
 * createContentDetails. Only after that does it compute the minimum scroll size, so the size
 * reflects the finished labels.
 */
package de.privatra.svnet.common.controls;

import de.privatra.svnet.common.persistence.services.IParamService;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Eine Ansicht mit der Anzeige, das ein Vollpremium eingeführt werden muss
 */
public class CompletePremiumRegistrationView {

	/**
	 * Source of the two settings whose values are parsed as integers and inserted into the first
	 * text line.
	 */
	@Inject
	private IParamService paramService;

	/**
	 * Sprachressource
	 */
	@Inject
	@Translation
	private CompletePremiumRegistrationMessages messages;

	@Inject
	@Optional
	protected EPartService partService;

	/**
	 * Styling-Unterstützung für das Form Panel
	 */
	@Inject
	private IStylingEngine styleEngine;

	/**
	 * Vertical gap in pixels placed above each of the two text lines.
	 */
	private static final int INDENT_5 = 5;
	/**
	 * Preferred width in pixels for the first text line; because that label uses SWT.WRAP, its
	 * text breaks at this width.
	 */
	private static final int CONTENT_WIDTH = 650;

	/**
	 * Erzeugt die Ansicht
	 *
	 * @param parent
	 *            das Parent UI Control für die Anzeige
	 */
	@PostConstruct
	public void createContent(Composite parent) {

		// Both expand flags let the content fill the viewport whenever the viewport is larger;
		// scrollbars appear only once the viewport drops below the minimum size set at the end of
		// createContent.
		ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledComposite.setShowFocusedControl(true);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);

		Composite contentPanel = new Composite(scrolledComposite, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, true);

		scrolledComposite.setContent(contentPanel);
		contentPanel.setLayout(gridLayout);

		// CSS class name that the styling engine uses to style the whole panel.
		this.styleEngine.setClassname(contentPanel, "swt_form_panel");

		createContentDetails(contentPanel);

		// Must run after createContentDetails, because the preferred size is computed from the
		// labels already added; a 650 pixel first line gives a minimum width of at least 650, so a
		// narrower view scrolls horizontally instead of clipping.
		scrolledComposite.setMinSize(contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		contentPanel.pack();
	}

	/**
	 * Erzeugt die Elemente des Contents
	 *
	 * @param contentPanel
	 */
	private void createContentDetails(Composite contentPanel) {

		GridData gridDataCenter = new GridData();
		gridDataCenter.grabExcessHorizontalSpace = true;
		gridDataCenter.grabExcessVerticalSpace = false;
		gridDataCenter.horizontalAlignment = SWT.LEFT;

		Label headerLabel = new Label(contentPanel, SWT.NONE);
		headerLabel.setText(this.messages.headline);
		headerLabel.setLayoutData(gridDataCenter);

		this.styleEngine.setClassname(headerLabel, "swt_form_h1");

		// Both parameter values must be decimal integer strings: Integer.parseInt throws
		// NumberFormatException otherwise, and nothing here catches it, so it propagates out of
		// createContent.
		Integer frist = Integer.parseInt(this.paramService.getParameter("Regstelle.FristUnterlagen").getWert());
		Integer vVorschuss = Integer.parseInt(this.paramService.getParameter("Regstelle.VertrauensvorschussInTagen").getWert());

		// Linie 2
		Label line2 = new Label(contentPanel, SWT.LEFT | SWT.WRAP);
		// text1 is a format string; frist fills its first placeholder and vVorschuss its second,
		// so values 14 and 30 appear in that order.
		line2.setText(String.format(this.messages.text1, frist, vVorschuss));

		GridData gridDataCenterLine2 = new GridData();
		gridDataCenterLine2.grabExcessHorizontalSpace = true;
		gridDataCenterLine2.grabExcessVerticalSpace = false;
		gridDataCenterLine2.horizontalAlignment = SWT.LEFT;
		gridDataCenterLine2.verticalIndent = INDENT_5;
		gridDataCenterLine2.widthHint = CONTENT_WIDTH;

		line2.setLayoutData(gridDataCenterLine2);

		// Linie 3
		Label line3 = new Label(contentPanel, SWT.WRAP);
		line3.setText(this.messages.text2);

		// Unlike the first line, no widthHint is set, so this wrapping label takes its width from
		// the grid column.
		GridData gridDataCenterLine3 = new GridData();
		gridDataCenterLine3.grabExcessHorizontalSpace = true;
		gridDataCenterLine3.grabExcessVerticalSpace = false;
		gridDataCenterLine3.horizontalAlignment = SWT.LEFT;
		gridDataCenterLine3.verticalIndent = INDENT_5;

		line3.setLayoutData(gridDataCenterLine3);

	}
}
