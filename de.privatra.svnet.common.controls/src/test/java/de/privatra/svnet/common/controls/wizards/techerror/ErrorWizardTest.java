/*
 * Builds the status reporter through the program's StatusReporterContextFunction and opens the
 * error wizard on a SvnetException that carries an id. A proxy for the solution service returns a
 * text built from its argument, so the wizard's text widgets prove the id was used for the lookup.
 * Pressing next twice sends the exception to the server, whose last received object is checked.
 * Reporting with SHOW then opens the wizard modally; a display filter presses the default button
 * of each new shell, and the restart shows up in opened.
 */
package de.privatra.svnet.common.controls.wizards.techerror;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.statusreporter.StatusReporter;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.app.StatusReporterContextFunction;
import de.privatra.svnet.common.ExceptionContainer;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.ControllerStandIn;
import de.privatra.svnet.common.persistence.model.IExceptionLoesungsVorschlag;
import de.privatra.svnet.common.persistence.services.IExceptionLoesungsVorschlagService;

/**
 * An unexpected exception as the workbench reports it: the status reporter of the program's
 * context function opens the error wizard with the solution text for the exception's id; going
 * on sends the exception to the server, and closing offers the restart.
 */
class ErrorWizardTest extends ControllerStandIn {

    /**
     * Walks the widget tree depth first and collects the text of every Text widget, skipping other
     * controls.
     */
    private static List<String> texts(Composite c) {
        List<String> texts = new ArrayList<>();
        for (Control child : c.getChildren()) {
            if (child instanceof Text) {
                texts.add(((Text) child).getText());
            } else if (child instanceof Composite) {
                texts.addAll(texts((Composite) child));
            }
        }
        return texts;
    }

    @Test
    void errorIsSentAndRestartOffered() throws Exception {
        IEclipseContext c = context();
        c.set(IUiUtils.class, stub(IUiUtils.class, (m, a) -> m.equals("restart") ? opened.add(m) : null));
        // The selected window hands out the test shell as its widget, so the wizard has a parent.
        MWindow window = stub(MWindow.class, (m, a) -> m.equals("getWidget") ? shell : null);
        c.set(MApplication.class, stub(MApplication.class, (m, a) -> m.equals("getSelectedElement") ? window : null));
        c.set(Display.class, display);
        c.set(IStylingEngine.class, stub(IStylingEngine.class, (m, a) -> null));
        // Every service method returns a solution whose text is "Loesung zu " plus the first
        // argument of the service call; its id is 0.
        c.set(IExceptionLoesungsVorschlagService.class, stub(IExceptionLoesungsVorschlagService.class,
                (m, a) -> stub(IExceptionLoesungsVorschlag.class, (n, b) -> n.equals("getLoesungsvorschlagId") ? 0L
                        : n.equals("getLoesungsvorschlag") ? "Loesung zu " + (a == null ? "unbekannt" : a[0]) : null)));

        SvnetException error = new SvnetException("Synchronisieren fehlgeschlagen", new IllegalStateException("kaputt"), this);
        // Both the solution lookup and the title of the reported dialog carry this id.
        error.setId("1471434366057");
        StatusReporter reporter = (StatusReporter) new StatusReporterContextFunction().compute(c);
        IStatus status = reporter.newStatus(IStatus.WARNING, "Fehler", error);

        // the wizard shows the solution of the exception's id; going on sends the exception
        TechErrorDialog dialog = new TechErrorDialog(shell, status, c);
        dialog.create();
        assertTrue(texts(dialog.getShell()).contains("Loesung zu 1471434366057"));
        // The second step sends the exception; the server keeps the whole container, cause
        // included.
        dialog.nextPressed();
        dialog.nextPressed();
        List<Object> received = stand.state().getReceived();
        assertEquals("kaputt", ((ExceptionContainer) received.get(received.size() - 1)).getException().getCause().getMessage());
        dialog.close();

        // the reporter's wizard, once closed, offers the restart (a blocking dialog the harness's timer cannot reach)
        Listener restartAnswer = e -> {
            if (e.widget instanceof Shell && e.widget != shell) {
                display.asyncExec(() -> {
                    Shell s = (Shell) e.widget;
                    if (!s.isDisposed() && s.getDefaultButton() != null) {
                        s.getDefaultButton().notifyListeners(SWT.Selection, new Event());
                    }
                });
            }
        };
        display.addFilter(SWT.Show, restartAnswer);
        reporter.report(status, StatusReporter.SHOW);
        flush();
        // The filter is removed so later dialogs in other tests are not answered automatically.
        display.removeFilter(SWT.Show, restartAnswer);
        // The recorded dialog title joins the status message, the exception id and the exception
        // message.
        assertEquals(List.of("Fehler(1471434366057) :: Synchronisieren fehlgeschlagen"), dialogs);
        assertEquals(List.of("restart"), opened);
    }
}
