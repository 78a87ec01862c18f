/*
 * Shows the errors of a RueckMeldung, or its warnings when it has no errors, as a vertically
 * scrolled list of rows inside an Eclipse part. A tracker object injected into the window context
 * calls loadData when the active RueckMeldung changes. It also re-marks rows when the active field
 * info changes, so the view follows the window rather than its own part. Each row carries widget
 * data keys (fieldId, controltype, isEvenRow, markrow). getDefaultClass turns these into a CSS
 * class name, and setItemAndChildrenCss applies it to the row and all its descendants. Clicking a
 * row's text publishes a copy of its entry into the window context, and its details button opens a
 * non-blocking dialog with help text looked up for the field.
 */
package de.privatra.svnet.fv.common.ui;

import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.help.HelpService;
import de.privatra.svnet.common.help.input.HelpViewData;
import de.privatra.svnet.common.model.ActiveControlInfo;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.rest.response.RueckmeldungsFehlerWarnungInfos;
import de.privatra.svnet.fv.common.ui.wizards.FormErrorHintDialog;

import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fehleransicht
 * 
 */
public class ErrorView {

    /** Loggen der Fehleransicht. */
    private static final Logger LOG = LoggerFactory.getLogger(ErrorView.class);

    /** Die ID des Parts. */
    public static final String ID = "de.privatra.svnet.app.partstack.fehlersystem.ErrorView";

    /** Die Wertigkeit des Farbwechsels zwischen den einzelnen Elements. */
    private static final int COLORCHANGE_MOD = 2;

    /** Composite für ScrollableArea. */
    private ScrolledComposite sc;

    /** Style-Engine für die Fehleransicht. */
    @Inject
    private IStylingEngine engine;

    /** Der Eclipse Context. */
    @Inject
    private IEclipseContext context;

    /** Der Partservice. */
    @Inject
    private EPartService partService;

    /** Der Part der View. */
    @Inject
    private MPart part;

    /** Text-Zuordnungen des View */
    @Inject
    @Translation
    private ErrorViewMessages messages;

    /** Helpdienst */
    @Inject
    private HelpService helpService;

    /** Die aktuelle Shell */
    @Inject
    @Named("activeShell")
    private Shell shell;

    /** Aktuelle Rückmeldung */
    private RueckMeldung currentRueckmeldung;

    /** Tracker für Änderungen im Fensterkontext */
    private ErrorViewContextTracker errorViewContextTracker;

    /**
     * Context of the window passed to createContent. The tracker is injected into it, markFields
     * writes into it and dispose uninjects from it, so it must stay the same object for the view's
     * lifetime.
     */
    private IEclipseContext windowContext;

    /**
     * Builds only the empty scrolled container, because rows are created later by loadData. The
     * tracker is injected last, so sc already exists when the tracker's injected methods are first
     * called with the window's current values.
     */
    @PostConstruct
    void createContent(Composite parent, MWindow window) {
        LOG.info("PostConstruct ErrorView. Instanz: {}", this);
        part.setLabel(messages.partLabel);
        // With vertical scrolling only and expand horizontal, the content is sized to the viewport
        // width, so labels wrap instead of scrolling sideways.
        sc = new ScrolledComposite(parent, SWT.V_SCROLL);
        sc.setExpandHorizontal(true);
        sc.setExpandVertical(true);
        sc.setLayout(new FillLayout(SWT.VERTICAL));

        windowContext = window.getContext();
        errorViewContextTracker = new ErrorViewContextTracker();
        // Tracker im Fensterkontext registrieren
        ContextInjectionFactory.inject(errorViewContextTracker, windowContext);
    }

    /**
     * Lädt die Daten.
     * 
     * @param input
     *            Die Rueckmeldungsdaten.
     */
    public void loadData(final RueckMeldung input) {
        // Identity comparison: passing the same object again does nothing, even if its contents
        // have changed. A different but equal object rebuilds the whole list.
        if (currentRueckmeldung == input) {
            return;
        }
        // Stored before the null and disposal checks, so hasErrors and hasWarnings reflect the
        // latest input even when no rows are built.
        currentRueckmeldung = input;

        // Alten Content schließen
        if ((sc != null) && (sc.getContent() != null)) {
            // The previous content pane and all its rows are disposed before a new one is created.
            // The resize listener registered for it then returns early because it checks
            // isDisposed.
            sc.getContent().dispose();
            if (!sc.isDisposed()) {
                sc.setContent(null);
            }
        }

        // A null input leaves the view empty, since the old rows were already removed above.
        if ((input == null) || (sc == null) || sc.isDisposed())
            return;

        final Composite contentPane = new Composite(sc, SWT.NONE);
        sc.setContent(contentPane);
        contentPane.setLayout(new FillLayout(SWT.VERTICAL));

        // gesamtIdx counts rows to alternate styling. With COLORCHANGE_MOD 2, rows 0, 2 and 4 get
        // isEvenRow true and rows 1 and 3 get false.
        int gesamtIdx = 0;
        // Errors take precedence: when the input has any errors, its warnings are not shown at
        // all.
        if (input.hasErrors()) {
            int l = input.getFehler().size();
            for (int i = 0; i < l; i++) {
                final RueckmeldungsFehlerWarnungInfos error = input.getFehler().get(i);
                // The header format receives the 1-based position and the total; for example, the
                // second of three errors gets the arguments 2 and 3.
                final String headerText = String.format(messages.errorCountHeader, i + 1, l);
                final Composite createdComp = createContentElement(contentPane, headerText, error, gesamtIdx % COLORCHANGE_MOD == 0);
                // CSS is applied after the row and its children exist, because
                // setItemAndChildrenCss only walks controls that are already created.
                setItemAndChildrenCss(createdComp);
                gesamtIdx++;
            }
        } else if (input.hasWarnings()) {
            int l = input.getWarnungen().size();
            for (int i = 0; i < l; i++) {
                final RueckmeldungsFehlerWarnungInfos warning = input.getWarnungen()
                        .get(i);
                final String headerText = String.format(messages.warnCountHeader, i + 1, l);
                final Composite createdComp = createContentElement(contentPane, headerText, warning, gesamtIdx % COLORCHANGE_MOD == 0);
                setItemAndChildrenCss(createdComp);
                gesamtIdx++;
            }
        }

        // A new listener is added to sc on each rebuild. Listeners from earlier loads stay
        // registered but return at once, because their content pane is disposed.
        sc.addControlListener(new ControlAdapter() {
            @Override
            public void controlResized(ControlEvent e) {
                if (contentPane.isDisposed()) {
                    return;
                }
                contentPane.layout();
                Rectangle r = sc.getClientArea();
                // The height is computed for the current client width so wrapped labels get their
                // real height. The result becomes the minimum size that drives the vertical
                // scrollbar.
                sc.setMinSize(contentPane.computeSize(r.width, SWT.DEFAULT));
                sc.layout();
            };
        });

        // Same sizing as in the resize listener, done once here so the new rows are sized without
        // waiting for a resize event.
        contentPane.layout();

        Rectangle r = sc.getClientArea();
        sc.setMinSize(contentPane.computeSize(r.width, SWT.DEFAULT));
        sc.layout();
    }

    /**
     * @return <i>true</i>, wenn Warnungen vorhanden sind, sonst <i>false</i>.
     */
    public boolean hasWarnings() {
        // Reflects the last input given to loadData, including one for which no rows were built
        // because sc was missing or disposed.
        if ((currentRueckmeldung != null) && currentRueckmeldung.hasWarnings()) {
            return true;
        }
        return false;
    }

    /**
     * @return <i>true</i>, wenn Fehler vorhanden sind, sonst <i>false</i>.
     */
    public boolean hasErrors() {
        if ((currentRueckmeldung != null) && currentRueckmeldung.hasErrors()) {
            return true;
        }
        return false;
    }

    /**
     * Erzeugt innerhalb der Fehleransicht für die Warnungen und Fehler eine
     * Darstellungkomponente.
     * 
     * @param contentPane
     *            Der übergeordnete Container.
     * @param headerText
     *            Der Text des Headers.
     * @param feedback
     *            Der zu darzustellende Fehler oder die Warnung.
     * @param isEvenRow
     *            Dient als Indikator für den Wechsel der Render-Farbe der
     *            Zeile.
     * @return ein Composite, das die Informationen enthält.
     */
    private Composite createContentElement(final Composite contentPane,
            final String headerText, final RueckmeldungsFehlerWarnungInfos feedback,
            boolean isEvenRow) {
        // Each row is a one-column grid that stacks the header label, the message label and the
        // details button vertically.
        Composite ec = new Composite(contentPane, SWT.NONE);

        GridLayout layout = new GridLayout(1, true);
        ec.setLayout(layout);
        // markFeedback compares fieldId with the focused control's field id to choose which rows
        // to highlight.
        ec.setData("fieldId", feedback.getFeldName());
        ec.setData("controltype", "row");
        ec.setData("isEvenRow", isEvenRow);
        // Children inherit the row's background, so the row's CSS background shows behind its
        // labels.
        ec.setBackgroundMode(SWT.INHERIT_DEFAULT);

        Label header = new Label(ec, SWT.WRAP | SWT.LEFT);
        header.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1));
        header.setData("isHeader", true);
        header.setData("controltype", "header");
        header.setData("isEvenRow", isEvenRow);
        header.setText(headerText);

        Label text = new Label(ec, SWT.LEFT | SWT.WRAP);
        text.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1));
        // Typ 20 kennzeichnet eine Warnung
        if (feedback.getType() == 20) {
            text.setData("controltype", "warn");
        } else {
            text.setData("controltype", "error");
        }
        text.setData("isEvenRow", isEvenRow);
        text.setText(feedback.getText());
        // Releasing the mouse over the message text publishes this entry to the window context
        // through markFields.
        text.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e) {
                markFields(feedback);
            }
        });
        text.setCursor(ec.getDisplay().getSystemCursor(SWT.CURSOR_HAND));

        Button detailsButton = new Button(ec, SWT.NONE);
        detailsButton.setData("controltype", "button");
        detailsButton.setData("isEvenRow", isEvenRow);
        detailsButton.setText(messages.detailsButtonText);
        detailsButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The dialog gets this view's context. The steps below only choose the help id and
                // bundle used to fetch the hint text.
                FormErrorHintDialog errorHintDialog = new FormErrorHintDialog(context);
                HelpViewData helpViewData = new HelpViewData();
                String fieldName = feedback.getFeldName();
                // Finds a part whose SwtView wraps an IFormView. If there is none, the help lookup
                // uses the raw field name without a bundle.
                MPart swtViewPart = findFormView();
                if (swtViewPart != null) {
                    // The controller's OSGi bundle is passed to the help service with the input
                    // id. Without a controller, only a warning with memory figures and a stack
                    // trace is logged, and the bundle stays unset.
                    IBaseController viewController = swtViewPart.getContext().getActive(
                            IBaseController.class);
                    if (viewController == null) {
                        Runtime runtime = Runtime.getRuntime();
                        LOG.warn("Es konnte kein Controller für den aktuellen View geladen werden. Max Mem: {}, Free Mem: {}, Stacktrace: ",
                                runtime.maxMemory(), runtime.freeMemory(),
                                new Exception());
                    } else {
                        Bundle bundle = FrameworkUtil.getBundle(viewController.getClass());
                        helpViewData.setBundle(bundle);
                    }
                    SwtView view = (SwtView) swtViewPart.getObject();
                    // Only an IHtmlFormView can map a field id to a separate help id. Otherwise
                    // the field name itself is the help input.
                    if (view.getObject() instanceof IHtmlFormView) {
                        IHtmlFormView htmlFormView = (IHtmlFormView) view.getObject();
                        ActiveControlInfo aci = htmlFormView.getInfoByFieldId(fieldName);
                        if (aci.getFieldHelpId() != null) {
                            fieldName = aci.getFieldHelpId();
                        }
                    }
                }
                helpViewData.setInputId(fieldName);
                String helpContent = helpService.getHelpContent(helpViewData);
                // Missing or blank help content falls back to a fixed German hint text asking the
                // user to correct the error.
                if ((helpContent == null) || helpContent.trim().isEmpty()) {
                    helpContent = "Bitte korrigieren Sie den genannten Fehler.";
                }
                errorHintDialog.setHint(helpContent);
                errorHintDialog.setErrorText(feedback.getText());
                errorHintDialog.setTitle(messages.errorDetailsDialogHeader);
                // Die Navigation soll nicht auf dem Dialog blockiert werden
                errorHintDialog.setBlockOnOpen(false);
                errorHintDialog.open();
            }
        });
        return ec;
    }

    /**
     * Builds the class name from a prefix, the row state and the control type. A marked state wins
     * over even and odd. A control counts as marked if it or its direct parent has markrow set, so
     * the labels and button of a marked row are marked too. Example: a type 20 message label in an
     * unmarked even row gives errorview_evenwarn, and in a marked row it gives errorview_markwarn.
     */
    private String getDefaultClass(Control ctrl) {
        String css = "errorview_";
        boolean isMarkedRow = false;
        if ((ctrl.getData("markrow") != null) || (ctrl.getParent().getData("markrow") != null)) {
            isMarkedRow = true;
        }
        if (isMarkedRow) {
            css += "mark";
        } else if ((ctrl.getData("isEvenRow") != null) && (Boolean) ctrl.getData("isEvenRow")) {
            css += "even";
        } else {
            css += "odd";
        }

        if (ctrl.getData("controltype") != null) {
            css += ctrl.getData("controltype").toString();
        }

        LOG.debug("{}; {}", css, ctrl);
        return css;
    }

    /**
     * Restyles the control and then, recursively, every descendant, so a markrow change on a row
     * reaches its labels and button.
     */
    private void setItemAndChildrenCss(Control ctrl) {
        String cssClass = getDefaultClass(ctrl);
        engine.setClassname(ctrl, cssClass);
        if (!(ctrl instanceof Composite)) {
            return;
        }
        Composite composite = (Composite) ctrl;
        for (Control child : composite.getChildren()) {
            setItemAndChildrenCss(child);
        }
    }

    /**
     * Markiert die Felder, die von der Warnung/dem Fehler betroffen sind, in
     * der View, indem eine Kopie der Rückmeldung im Fensterkontext abgelegt
     * wird.
     * 
     * @param feedback
     *            die von dem Fehler/der Warnung betroffenen Felder.
     */
    protected void markFields(RueckmeldungsFehlerWarnungInfos feedback) {
        // Only the index, field name, text and type are copied into a fresh object, which is
        // published under the RueckmeldungsFehlerWarnungInfos key for readers of the window
        // context.
        RueckmeldungsFehlerWarnungInfos feedbackCopy = new RueckmeldungsFehlerWarnungInfos();
        feedbackCopy.setFeldIndex(feedback.getFeldIndex());
        feedbackCopy.setFeldName(feedback.getFeldName());
        feedbackCopy.setText(feedback.getText());
        feedbackCopy.setType(feedback.getType());

        // Before createContent has run there is no window context, and the click publishes
        // nothing.
        if (windowContext != null) {
            windowContext.set(RueckmeldungsFehlerWarnungInfos.class, feedbackCopy);
        }
    }

    /**
     * Returns the first matching part in the order partService.getParts yields them, or null.
     */
    private MPart findFormView() {
        MPart foundPart = null;
        for (MPart mpart : partService.getParts()) {
            if (!(mpart.getObject() instanceof SwtView)) {
                continue;
            }
            SwtView view = (SwtView) mpart.getObject();
            if (view.getObject() instanceof IFormView) {
                foundPart = mpart;
                break;
            }
        }
        return foundPart;
    }

    /**
     * After the content is disposed, the tracker is removed from the window context so that
     * loadData and markFeedback are no longer invoked for this view.
     */
    @PreDestroy
    private void dispose() {
        LOG.info("PreDestroy ErrorView. Instanz: {}", this);
        // Erst den Content, dann das ScrolledComposite disposen
        if (sc != null && !sc.isDisposed() && sc.getContent() != null) {
            sc.getContent().dispose();
            sc.setContent(null);
        }
        sc.dispose();
        ContextInjectionFactory.uninject(errorViewContextTracker, windowContext);
        LOG.info("PreDestroy ErrorView beendet. Instanz: {}", this);
    }

    /**
     * Aufgerufen wenn die Sprache geändert wurde so dass diese direkt angepasst
     * werden.
     * 
     * @param newLocale
     *            die neue Locale
     * @param newMessages
     *            die zeugehoerigen Messages-Properties
     */
    @Inject
    @Optional
    private void getNotifiedLocale(@Named("org.eclipse.e4.core.locale") Locale newLocale,
            ErrorViewMessages newMessages) {
        // Only the part label is set here; texts already shown in the rows are left as they are.
        part.setLabel(newMessages.partLabel);
    }

    /**
     * reicht Änderungen an Rückmeldungsobjekten an den View weiter
     */
    protected class ErrorViewContextTracker {

        /**
         * Nimmt ggf. neue RueckMeldungsobjekte auf.
         * 
         * @param rueckMeldung
         *            die Rückmeldung.
         */
        @Inject
        @Optional
        public void actOnRueckmeldungChange(@Active RueckMeldung rueckMeldung, IEclipseContext changedContext) {
            // Called on injection and again when the active RueckMeldung in the window context
            // changes. loadData's identity check ignores repeats of the same object.
            loadData(rueckMeldung);
        }

        /**
         * Markiert bei Änderung des Control-Focus die Zeilen, die zu dem
         * aktuell fokussierten Control gehören.
         * 
         * @param fieldInfo
         *            Repräsentiert das fokussierte Control.
         */
        @Inject
        @Optional
        public void markFeedback(@Active @Named("activePartActiveField") ActiveControlInfo fieldInfo) {
            // With null field info or a disposed container there is nothing to mark, and any
            // existing highlight stays in place.
            if ((fieldInfo == null) || (fieldInfo.getFieldId() == null)
                    || (sc == null) || sc.isDisposed()) {
                return;
            }

            // The children of sc hold its content pane. Each row is first unmarked if needed, then
            // marked if its fieldId equals the focused field id, so several rows sharing a field
            // can be marked at once.
            for (Control child : sc.getChildren()) {
                if (!(child instanceof Composite)) {
                    continue;
                }
                Composite contentPane = (Composite) child;
                for (Control feedbackControl : contentPane.getChildren()) {
                    boolean isMarked = feedbackControl.getData("markrow") != null;
                    // Unmarkieren oder markieren
                    if (isMarked) {
                        feedbackControl.setData("markrow", null);
                        setItemAndChildrenCss(feedbackControl);
                    }

                    String compFieldId = (String) feedbackControl.getData("fieldId");
                    if (fieldInfo.getFieldId().equals(compFieldId)) {
                        feedbackControl.setData("markrow", true);
                        setItemAndChildrenCss(feedbackControl);

                        Rectangle bounds = feedbackControl.getBounds();
                        Rectangle area = sc.getClientArea();
                        Point origin = sc.getOrigin();
                        // Scrolls by the least amount to bring the row into view: a row above the
                        // viewport is top-aligned and one below is bottom-aligned. Example:
                        // viewport height 200, origin 0, row at y 250 with height 60 gives origin
                        // 250 + 60 - 200 = 110.
                        if (origin.y > bounds.y) {
                            origin.y = Math.max(0, bounds.y);
                        }
                        if (origin.y + area.height < bounds.y + bounds.height) {
                            origin.y = Math.max(0, bounds.y + bounds.height - area.height);
                        }
                        // The horizontal offset is reset, since sc only scrolls vertically.
                        origin.x = 0;
                        sc.setOrigin(origin);
                    }
                }
            }
        }
    }

}
