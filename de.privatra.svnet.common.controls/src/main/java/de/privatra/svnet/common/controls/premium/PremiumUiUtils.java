/*
 * Builds the header row shared by the premium registration pages: a five-column SWT grid with
 * three status icons joined by two arrows, and a caption centred under each icon. Callers pass the
 * icon URIs, and these also set each caption's colour, because a URI containing the inactive
 * marker turns its caption gray. The public URI constants give an active and an inactive variant
 * of each step. The class holds only constants and one static method and cannot be instantiated.
 */
package de.privatra.svnet.common.controls.premium;

import de.privatra.svnet.common.controls.addons.ImageGenerator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Utilities für alle UI bezogenen Objekte, die im Premium Bereich verwendet werden.
 * 
 */
public class PremiumUiUtils {

    /**
     * Icon URIs loaded through ImageGenerator. Each step has an active variant and an inactive one
     * whose path contains the marker that addIconGrid checks.
     */
    public static final String STATUS_IMAGE_PRINTER = "platform:/plugin/de.privatra.svnet.common.controls/icons/48/printer_48_normal.png";

    public static final String STATUS_IMAGE_UPLOAD = "platform:/plugin/de.privatra.svnet.common.controls/icons/48/contract2_48_arrow_up_normal.png";

    public static final String STATUS_IMAGE_DONE = "platform:/plugin/de.privatra.svnet.common.controls/icons/48/round_48_normal.png";

    public static final String STATUS_IMAGE_PRINTER_INACTIVE =
        "platform:/plugin/de.privatra.svnet.common.controls/icons/48/printer_48_inaktiv.png";

    public static final String STATUS_IMAGE_UPLOAD_INACTIVE =
        "platform:/plugin/de.privatra.svnet.common.controls/icons/48/contract2_48_arrow_up_inaktiv.png";

    public static final String STATUS_IMAGE_DONE_INACTIVE =
        "platform:/plugin/de.privatra.svnet.common.controls/icons/48/round_48_inaktiv.png";

    /**
     * Arrow drawn between the icons; it is private because addIconGrid always supplies it for both
     * arrows.
     */
    private static final String STATUS_ARROW = "platform:/plugin/de.privatra.svnet.common.controls/icons/arrow_right_32.png";

    /**
     * Minimum width in pixels of the whole icon grid; the download view also uses 800 as the width
     * of its detail column.
     */
    public static final int CONTENT_WIDTH = 800;

    /**
     * Column count: icon, arrow, icon, arrow, icon.
     */
    private static final int ICON_GRID_5 = 5;

    /**
     * Rows each arrow spans, so it sits beside both the icon row and the caption row.
     */
    private static final int VERTICAL_SPAN = 2;

    /**
     * Substring that marks an icon URI as inactive; its presence turns the matching caption gray.
     */
    private static final String INAKTIV_STRING = "inaktiv";

    private PremiumUiUtils() {

    }

    /**
     * Erzeugt die Reihe mit den 3 Statusicons auf Kopfbereich der Seite und den Linien 1-3 des Status auf dem
     * Download bzw. Upload. Die Label und Iconpfade sind vorgegeben.
     * 
     * @param contentPanel
     *            contentPanel wo die UI Elemente hinzugefuegt werden sollen.
     * @param image1Uri
     *            Pfad zum 1. Bild
     * @param image2Uri
     *            Pfad zum 2. Bild
     * @param image3Uri
     *            Pfad zum 3. Bild
     * @param image1Text
     *            Text fuer 1. Icon
     * @param image2Text
     *            Text fuer 2. Icon
     * @param image3Text
     *            Text fuer 3. Icon
     */
    public static void addIconGrid(final Composite contentPanel,
                                   final String image1Uri,
                                   final String image2Uri,
                                   final String image3Uri,
                                   final String image1Text,
                                   final String image2Text,
                                   final String image3Text) {
        // The grid is added as the next child of contentPanel, so the caller's layout decides
        // where it appears among the other children.
        final Composite iconGrid = new Composite(contentPanel, SWT.NONE);
        final GridLayout iconGridLayout = new GridLayout(ICON_GRID_5, false);
        iconGrid.setLayout(iconGridLayout);
        final GridData iconGridLayoutData = new GridData();
        iconGridLayoutData.grabExcessHorizontalSpace = true;
        iconGridLayoutData.grabExcessVerticalSpace = false;
        iconGridLayoutData.horizontalAlignment = SWT.CENTER;
        // In SWT a GridData minimum size only applies when grab is enabled, so together with the
        // grab above this keeps the row at least 800 pixels wide.
        iconGridLayoutData.minimumWidth = CONTENT_WIDTH;
        iconGrid.setLayoutData(iconGridLayoutData);

        final GridData imageGridData = new GridData(SWT.CENTER, SWT.CENTER, true, true);

        // The first row fills columns 1 to 5 in order. Because the arrows span two rows, they also
        // take columns 2 and 4 of the second row.
        final Label imageLabelPrinter = new Label(iconGrid, SWT.NONE);
        imageLabelPrinter.setImage(ImageGenerator.getImage(iconGrid, image1Uri));
        imageLabelPrinter.setLayoutData(imageGridData);

        // This one GridData instance is set on both arrows, so any change to it affects both.
        final GridData arrwoGridData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
        arrwoGridData.verticalSpan = VERTICAL_SPAN;
        final Label imageArrow1 = new Label(iconGrid, SWT.NONE);
        imageArrow1.setImage(ImageGenerator.getImage(iconGrid, STATUS_ARROW));
        imageArrow1.setLayoutData(arrwoGridData);

        final Label imageLabelUpload = new Label(iconGrid, SWT.NONE);
        imageLabelUpload.setImage(ImageGenerator.getImage(iconGrid, image2Uri));
        imageLabelUpload.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

        final Label imageArrow2 = new Label(iconGrid, SWT.NONE);
        imageArrow2.setImage(ImageGenerator.getImage(iconGrid, STATUS_ARROW));
        imageArrow2.setLayoutData(arrwoGridData);

        final Label imageLabelDone = new Label(iconGrid, SWT.NONE);
        imageLabelDone.setImage(ImageGenerator.getImage(iconGrid, image3Uri));
        imageLabelDone.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

        final GridData labelGridData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
        // damit sich Arrow und Text schoen ausrichten und die Label zentrieren
        labelGridData.minimumWidth = 160;
        // Columns 2 and 4 are already taken by the arrows, so the three captions fall into columns
        // 1, 3 and 5, directly under their icons.
        final Label labelPrinter = new Label(iconGrid, SWT.CENTER);
        labelPrinter.setText(image1Text);
        labelPrinter.setLayoutData(labelGridData);

        // Example: STATUS_IMAGE_UPLOAD_INACTIVE ends in _inaktiv.png, so its caption turns gray,
        // while STATUS_IMAGE_UPLOAD keeps the default colour. The URIs must not be null, since
        // contains is called on each.
        if (image1Uri.contains(INAKTIV_STRING)) {
            labelPrinter.setForeground(contentPanel.getDisplay().getSystemColor(SWT.COLOR_GRAY));
        }

        final Label labelUpload = new Label(iconGrid, SWT.CENTER);
        labelUpload.setText(image2Text);

        // Each caption gets its own GridData with the same 160-pixel minimum, so the three text
        // columns together need at least 480 pixels.
        final GridData labelUploadGridData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
        labelUploadGridData.minimumWidth = 160;
        labelUpload.setLayoutData(labelUploadGridData);

        if (image2Uri.contains(INAKTIV_STRING)) {
            labelUpload.setForeground(contentPanel.getDisplay().getSystemColor(SWT.COLOR_GRAY));
        }

        final Label labelDone = new Label(iconGrid, SWT.CENTER);
        labelDone.setText(image3Text);

        final GridData labelDoneGridData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
        labelDoneGridData.minimumWidth = 160;
        labelDone.setLayoutData(labelDoneGridData);

        if (image3Uri.contains(INAKTIV_STRING)) {
            labelDone.setForeground(contentPanel.getDisplay().getSystemColor(SWT.COLOR_GRAY));
        }
    }

}
