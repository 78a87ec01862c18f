/*
 * Builds the wizard page that shows a technical error. Its title is the suggestion's error text,
 * and below it sit a scrolling group with the suggested solution and a contact group. The contact
 * group holds hotline text, a consent checkbox and two support hints. The suggestion, the
 * translated messages and the styling engine all come from injection. createControl sets the
 * title, then builds the hint panel and the bottom panel, in that order, into one grid-layout base
 * panel. Page completion follows the checkbox: it starts checked and the page complete, and
 * unchecking it marks the page incomplete.
 */
package de.privatra.svnet.common.controls.wizards.techerror;

import de.privatra.svnet.common.persistence.model.IExceptionLoesungsVorschlag;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wizardseite zur Anzeige von technischen Fehlern und deren Lösungsvorschlägen.
 * 
 */
public class TechErrorPage extends WizardPage {
    private static final Logger LOG = LoggerFactory.getLogger(TechErrorPage.class);
    
    /**
     * Width hint in pixels for both support hint texts, so the wrapping Text widgets get a fixed
     * preferred width instead of the width of their unwrapped text.
     */
    protected static final int INFO_FIELD_WIDTH = 250;

    /**
     * The hint group never shrinks below 120 pixels in the grid layout and asks for 200 when space
     * allows.
     */
    private static final int HINTGROUP_MIN_HEIGHT = 120;
    private static final int HINTGROUP_DEFAULT_HEIGHT = 200;

    @Inject
    @Optional
    private IEclipseContext context;

    /**
     * Set only through the constructor; supplies every group header and hint text on the page.
     */
    private TechErrorPageMessages messages;

    @Inject
    @Optional
    private IStylingEngine styleEngine;

    /**
     * Taken from the wizard's pages context; when it is null, the title and hint text fall back to
     * empty strings.
     */
    @Inject
    @Optional
    private IExceptionLoesungsVorschlag loesungsvorschlag;

    /**
     * Standard constructor
     */
    @Inject
    public TechErrorPage(@Translation @Optional TechErrorPageMessages messages) {
        // The page name passed here identifies the page within its wizard.
        super("TechErrorPage");
        this.messages = messages;
    }

    @Override
    public void createControl(final Composite parent) {
        Composite basePanel = new Composite(parent, SWT.NONE);
        // Zero spacing keeps the hint group and the contact group flush against each other.
        GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(basePanel);
        basePanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        String title = "";
        if (loesungsvorschlag != null) {
            title = loesungsvorschlag.getFehlerText();
        }
        setTitle(title);

        // In the one-column grid, creation order is display order, so the hint group lands above
        // the contact group.
        creatHintPanel(basePanel);
        createBottomPanel(basePanel);

        basePanel.pack();

        // A JFace wizard page must hand its top control to setControl before the wizard can show
        // it.
        setControl(basePanel);
    }

    protected void creatHintPanel(Composite parent) {
        Group hintGroup = new Group(parent, SWT.NONE);
        hintGroup.setLayout(new FillLayout());
        hintGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Reads back the GridData just set, to add the minimum and preferred heights.
        GridData gdHintGroup = (GridData) hintGroup.getLayoutData();
        gdHintGroup.minimumHeight = HINTGROUP_MIN_HEIGHT;
        gdHintGroup.heightHint = HINTGROUP_DEFAULT_HEIGHT;
        hintGroup.setText(messages.errorHintHeader);
        styleEngine.setClassname(hintGroup, "dialogGroup");

        // Scrolled composite
        final ScrolledComposite sc = new ScrolledComposite(hintGroup, SWT.V_SCROLL);
        sc.setLayout(new FillLayout(SWT.VERTICAL));
        sc.setExpandHorizontal(true);
        sc.setExpandVertical(true);

        final Composite hintPane = new Composite(sc, SWT.NONE);
        hintPane.setLayout(new FillLayout());
        sc.setContent(hintPane);
        // On each resize, the minimum size is computed at the current client-area width. For
        // example, at 300 pixels wide the hint text wraps to that width, and its wrapped height
        // becomes the minimum height, so a vertical bar appears only if that height exceeds the
        // viewport.
        sc.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                // Resize events can still arrive while the page is being torn down; stopping here
                // avoids touching disposed widgets.
                if (hintGroup.isDisposed()) {
                    return;
                }

                hintGroup.layout();
                Rectangle r = sc.getClientArea();
                sc.setMinSize(hintPane.computeSize(r.width, SWT.DEFAULT));
                sc.layout();
            }
        });

        String hint = "";
        if (loesungsvorschlag != null) {
            hint = loesungsvorschlag.getLoesungsvorschlag();
        }
        Text hintField = new Text(hintPane, SWT.WRAP | SWT.FLAT);
        hintField.setEditable(false);
        hintField.setText(hint);
        styleEngine.setClassname(hintField, "groupText");
        // Packs the content once so it has a size before the first resize event recomputes it.
        sc.getContent().pack();
    }

    protected void createBottomPanel(Composite parent) {
        // Panel fuer die Partnerinformationen und das Kontrollkaestchen.
        final Group partnerGroup = new Group(parent, SWT.NONE);
        partnerGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        partnerGroup.setText(messages.contactPerson);
        styleEngine.setClassname(partnerGroup, "dialogGroup");
        partnerGroup.setLayout(new FillLayout());
        // Both scroll bars are enabled, and vertical expansion is off, so the content keeps its
        // computed height.
        final ScrolledComposite sc = new ScrolledComposite(partnerGroup, SWT.H_SCROLL | SWT.V_SCROLL);
        sc.setLayout(new FillLayout());
        sc.setExpandHorizontal(true);
        sc.setExpandVertical(false);
        final Composite contentPane = new Composite(sc, SWT.NONE);
        // Two columns: the checkbox sits beside the first support hint, while the hotline text and
        // the second hint span both columns.
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(contentPane);

        sc.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                if (contentPane.isDisposed()) {
                    return;
                }

                contentPane.layout();
                // Unlike the hint panel, this uses the unconstrained preferred size, so the
                // horizontal bar appears once the viewport is narrower than that preferred width.
                sc.setMinSize(contentPane.computeSize(SWT.DEFAULT, SWT.DEFAULT));
                sc.layout();
            }
        });

        // Partnerinformationen
        final Text address = new Text(contentPane, SWT.WRAP);
        address.setEditable(false);
        GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        gd.horizontalSpan = 2;
        address.setLayoutData(gd);
        StringBuilder addressText = new StringBuilder();
        // The two hotline parts are joined with no separator, so any space or line break must be
        // part of the message texts.
        addressText.append(messages.techErrorHotlineText1);
        addressText.append(messages.techErrorHotlineText2);

        address.setText(addressText.toString());
        styleEngine.setClassname(address, "groupText");

        // Kontrollkaestchen
        final Button agreeSendDataCP = new Button(contentPane, SWT.CHECK);
        agreeSendDataCP.setLayoutData(new GridData(SWT.LEFT, SWT.BEGINNING, false, false));
        agreeSendDataCP.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Unchecking the box marks the page incomplete; checking it again restores
                // completion.
                setPageComplete(agreeSendDataCP.getSelection());
            }

        });
        // Setting the selection in code does not fire the selection listener, so completion is set
        // explicitly at the end of this method.
        agreeSendDataCP.setSelection(true);

        // 1. Hinweistext
        final Text supportHint = new Text(contentPane, SWT.WRAP);
        supportHint.setEditable(false);
        styleEngine.setClassname(supportHint, "groupText");
        supportHint.setText(messages.supportHint);
        // Each control gets a new GridData, because a layout data object belongs to a single
        // control.
        gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        gd.widthHint = INFO_FIELD_WIDTH;
        supportHint.setLayoutData(gd);

        // 2. Hinweistext
        final Text supportHint2 = new Text(contentPane, SWT.WRAP);
        supportHint2.setEditable(false);
        styleEngine.setClassname(supportHint2, "groupText");
        supportHint2.setText(messages.supportHint2);
        gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        gd.widthHint = INFO_FIELD_WIDTH;
        gd.horizontalSpan = 2;
        supportHint2.setLayoutData(gd);

        contentPane.pack();
        sc.setMinSize(contentPane.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        sc.setContent(contentPane);

        // Matches the pre-checked checkbox, so the page starts complete.
        setPageComplete(true);
    }

}
