/*
 * Builds the SWT premium registration status screen inside a scrolled area, drawing from a view
 * model. Eclipse calls createContent after injection, and that method creates the scroller and
 * then calls createContentDetails. createContentDetails can be called again later to rebuild the
 * content from the current model. The model comes through the optional setInput injection. Until
 * one is supplied, a default model with a null guid is used, so only the headline and info text
 * appear. Status cells and the hint list are added only when the model's guid is non-empty.
 */
package de.privatra.svnet.common.controls.premium.status;

import de.privatra.svnet.common.IView;
import de.privatra.svnet.common.controls.addons.ImageGenerator;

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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Klasse die das Aussehen der Premium-Registrierungsstatus-View beinhaltet
 * 
 *
 */
public class PremiumRegistrationstatusView implements IView {

	private static final Logger LOG = LoggerFactory.getLogger(PremiumRegistrationstatusView.class);

	/** StylingEngine */
	@Inject
	private IStylingEngine styleEngine;

	/**
	 * E4 Messages
	 */
	@Inject
	@Translation
	private PremiumRegistrationstatusViewMessages messages;

	/**
	 * Anzahl der Spalten
	 */
	private static final int STATUS_COLUMN_NUMBER = 5;
	/**
	 * Breite einer Statusspalte
	 */
	private static final int STATUS_COLUMN_WIDTH = 110;
	/**
	 * Höhe einer Statusspalte
	 */
	private static final int STATUS_COLUMN_HEIGHT = 180;

	/**
	 * Anzahl der Spalten, über die sich die Hinweise erstrecken
	 */
	private static final int GRID_SIZE_HINTS = 4;

	/**
	 * Anzahl der Spalten innerhalb der Hinweisliste
	 */
	private static final int GRID_SIZE_HINTS_ROWS = 2;

	/**
	 * Die Contentbreite auf die sich bezogen wird
	 */
	private static final int CONTENT_WIDTH = 800;

	/** View-Model */
	private PremiumRegistrationstatusViewModel model = new PremiumRegistrationstatusViewModel();

	/**
	 * Composite für den Inhalt innerhalb des ScrolledComposite
	 */
	private Composite contentPanel;

	/**
	 * Panel welches die Scrollbar enthält
	 */
	private ScrolledComposite scrolledComposite;

	/**
	 * Einstiegspunkt von eclipse
	 * 
	 * @param parent
	 *            parent composite
	 */
	@PostConstruct
	public void createContent(final Composite parent) {
		// Both scrollbars are enabled, and the expand flags stretch the content to fill the
		// viewport whenever the viewport is larger than the minimum size set at the end of
		// createContentDetails.
		this.scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		// Scrolls automatically so that a control receiving focus stays visible.
		this.scrolledComposite.setShowFocusedControl(true);
		this.scrolledComposite.setExpandHorizontal(true);
		this.scrolledComposite.setExpandVertical(true);

		createContentDetails();
	}

	/**
	 * Oberfläche erzeugen
	 * 
	 */
	public void createContentDetails() {

		// Alte Elemente entsorgen
		if (contentPanel != null) {
			// Disposing the previous panel makes a repeated call replace the content instead of
			// stacking a second panel under the scroller. On the first call the field is still
			// null.
			contentPanel.dispose();
		}

		LOG.debug("PremiumRegistraionView content wird erzeugt");

		this.contentPanel = new Composite(scrolledComposite, SWT.NONE);
		// The scroller shows only the composite passed here, so the new panel must be registered
		// again on every rebuild.
		this.scrolledComposite.setContent(contentPanel);

		this.contentPanel.setLayout(new GridLayout(1, false));
		this.styleEngine.setClassname(this.contentPanel, "swt_form_panel");

		Composite contentPanelDetail = new Composite(contentPanel, SWT.NONE);
		// The grid has five columns. The headline and info span all five, so each status entry
		// then takes exactly one cell. A sixth entry would wrap to the next row.
		contentPanelDetail.setLayout(new GridLayout(STATUS_COLUMN_NUMBER, false));
		GridData contentDetailPanelGridData = new GridData(SWT.CENTER, SWT.TOP, false, false, 1, 1);
		// Keeps the detail panel at least 800 pixels wide, so narrowing the window produces a
		// horizontal scrollbar instead of squeezing the columns.
		contentDetailPanelGridData.minimumWidth = CONTENT_WIDTH;
		contentPanelDetail.setLayoutData(contentDetailPanelGridData);

		Label headerLabel = new Label(contentPanelDetail, SWT.NONE);
		GridData griddata = new GridData();
		griddata.horizontalAlignment = SWT.LEFT;
		griddata.horizontalSpan = STATUS_COLUMN_NUMBER;
		headerLabel.setLayoutData(griddata);

		headerLabel.setText(this.messages.premiumStatusHeadline);
		this.styleEngine.setClassname(headerLabel, "swt_form_h1");

		Label info = new Label(contentPanelDetail, SWT.NONE);
		info.setText(this.messages.premiumStatusInfo);
		GridData gridDataInfo = new GridData();
		gridDataInfo.horizontalAlignment = SWT.LEFT;
		gridDataInfo.horizontalSpan = STATUS_COLUMN_NUMBER;
		info.setLayoutData(gridDataInfo);

		// A model with a null or empty guid is treated as having no registration data. Only the
		// header and info are shown, and the entries and hints are skipped.
		if ((this.model.getGuid() != null) && !"".equals(this.model.getGuid())) {
			for (PremiumRegistrationstatusViewModelEntry entry : this.model.getStatusEntries()) {
				addStatusEntry(contentPanelDetail, entry);
			}

			// Hints continue in the same five-column grid after the entries. For example, five
			// entries fill row one, and then the hint heading (1 cell) plus the hint list (span 4)
			// fill row two.
			addHints(contentPanelDetail);
		}

		// The minimum size is taken from the panel's preferred size, and this must happen after
		// all children are added. Scrollbars appear once the viewport is smaller than this size.
		this.scrolledComposite.setMinSize(this.contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		this.contentPanel.pack();

		LOG.debug("PremiumRegistrationstatusView wurde erzeugt");
	}

	/**
	 * @param premiumRegistrationstatusViewModel
	 *            setzt das Model
	 */
	@Inject
	@Optional
	public void setInput(
			@Named("premiumRegistrationstatusViewModel") final PremiumRegistrationstatusViewModel premiumRegistrationstatusViewModel) {
		// This only swaps the reference. Nothing on screen changes until createContentDetails runs
		// again.
		this.model = premiumRegistrationstatusViewModel;
	}

	/**
	 * Fügt die Hinweise hinzu
	 * 
	 * @param container
	 */
	private void addHints(final Composite container) {

		// Hinweistext
		if (!this.model.getHints().isEmpty()) {

			Label hint = new Label(container, SWT.NONE);
			// The heading wording depends on whether cancellation reasons are being listed.
			if (this.model.isShowCancelReasons()) {
				hint.setText(this.messages.premiumStatusHintReasons);
			} else {
				hint.setText(this.messages.premiumStatusHint);
			}
			GridData gridDataHint = new GridData(SWT.RIGHT, SWT.TOP, true, true);
			gridDataHint.verticalIndent = 4;
			hint.setLayoutData(gridDataHint);

			Composite hintComposite = new Composite(container, SWT.NONE);
			hintComposite.setLayout(new GridLayout(GRID_SIZE_HINTS_ROWS, false));
			// The factory applies a fresh two-column layout with SWT default margins, replacing
			// the layout set on the previous line.
			GridLayoutFactory.swtDefaults().numColumns(2).applyTo(hintComposite);
			GridData compositeGridData = new GridData(SWT.TOP, SWT.LEFT, true, true);
			compositeGridData.horizontalSpan = GRID_SIZE_HINTS;
			hintComposite.setLayoutData(compositeGridData);

			for (String hintEntry : this.model.getHints()) {
				addHintRow(hintComposite, hintEntry);
			}
		}
	}

	/**
	 * Setzt eine Reihe für den Hinweis
	 * 
	 * @param hintComposite
	 * @param message
	 */
	private void addHintRow(final Composite hintComposite, final String message) {
		// Spalte 1: Punkt
		Label dot = new Label(hintComposite, SWT.NONE);
		GridData dotGridData = new GridData();
		// Top alignment keeps the dash level with the first line of a hint that wraps over several
		// lines.
		dotGridData.verticalAlignment = SWT.TOP;
		dot.setLayoutData(dotGridData);
		dot.setText("-");

		// Spalte 2: Hinweis
		Label hintLabel = new Label(hintComposite, SWT.WRAP);
		hintLabel.setText(message);
		GridData textGridData = new GridData();
		// A fixed width hint is what makes SWT.WRAP break long hint texts into several lines
		// instead of widening the grid.
		textGridData.widthHint = 440;
		hintLabel.setLayoutData(textGridData);

	}

	/**
	 * Setzt ein Status-Feld des Registrations-Status
	 * 
	 * @param parentComposite
	 * @param entry
	 */
	private void addStatusEntry(final Composite parentComposite, final PremiumRegistrationstatusViewModelEntry entry) {
		Composite composite = new Composite(parentComposite, SWT.NONE);
		composite.setLayout(new GridLayout(1, true));
		GridData compositeGridData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		// Every status cell is fixed at 110 by 180 pixels, so cells line up regardless of text
		// length.
		compositeGridData.widthHint = STATUS_COLUMN_WIDTH;
		compositeGridData.heightHint = STATUS_COLUMN_HEIGHT;
		composite.setLayoutData(compositeGridData);

		// Label für Symbol
		Label imageLabel = new Label(composite, SWT.NONE);
		GridData imageGridData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		imageGridData.grabExcessHorizontalSpace = true;
		imageGridData.verticalAlignment = SWT.CENTER;
		imageGridData.horizontalAlignment = SWT.CENTER;

		// The image is resolved through ImageGenerator from the entry's image URL, with the parent
		// composite passed along.
		imageLabel.setImage(ImageGenerator.getImage(parentComposite, entry.getImageUrl()));
		imageLabel.setLayoutData(imageGridData);

		// Label für Text
		Label textLabel = new Label(composite, SWT.WRAP);
		textLabel.setAlignment(SWT.CENTER);
		textLabel.setText(entry.getMessage());
		textLabel.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true));
		if (entry.isGrey()) {
			// Entries flagged grey show their main text in the system grey color. The sub-message
			// keeps the default color.
			textLabel.setForeground(composite.getDisplay().getSystemColor(SWT.COLOR_GRAY));
		}

		// Label für Unterzeile
		Label subTextLabel = new Label(composite, SWT.WRAP);
		subTextLabel.setText(entry.getSubMessage());
		subTextLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		// The view's name is the same localized headline shown at the top of the content.
		return this.messages.premiumStatusHeadline;
	}

	/**
	 * @return the model
	 */
	public PremiumRegistrationstatusViewModel getModel() {
		return this.model;
	}

}
