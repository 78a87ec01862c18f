/*
 * Prints the current content of the injected SwtView on selection. It does this only when the
 * view's wrapped object implements IPrintPdf and reports itself printable. The work runs inside
 * BusyIndicator.showWhile, so a busy cursor shows on the event's display until printCurrent
 * returns.
 */
package de.privatra.svnet.common.controls.listeners;

import de.privatra.svnet.common.controls.IPrintPdf;
import de.privatra.svnet.common.controls.SwtView;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrintAction extends SelectionAdapter {

    private static final Logger LOG = LoggerFactory
            .getLogger(PrintAction.class);

    @Inject
    @Optional
    EPartService partService;

    @Inject
    @Optional
    SwtView swtView;

    private static final long serialVersionUID = 6193218156982857728L;

    @Override
    public void widgetSelected(SelectionEvent e) {

        BusyIndicator.showWhile(e.display, new Runnable() {

            @Override
            public void run() {

                LOG.debug("Print button: widgetSelected() selected.");
                IPrintPdf pdfView = null;
                // If the object is not an IPrintPdf, pdfView stays null and nothing is printed.
                if (swtView.getObject() instanceof IPrintPdf) {
                    pdfView = (IPrintPdf) swtView.getObject();
                }
                // Both conditions must hold. An IPrintPdf whose isPrintable() returns false is
                // skipped silently, with no message to the user.
                if (pdfView != null && pdfView.isPrintable()) {
                    pdfView.printCurrent();
                }
            }

        });

    }

}
