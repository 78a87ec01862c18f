/*
 * Builds the application header as two stacked rows: a thin styled strip, then a row with the logo
 * on the left and the user name and a button toolbar on the right. The toolbar buttons come from
 * "de.privatra.svnet.headerbutton" extensions: each controller is created, injected from the
 * Eclipse context, and then asked to add its ToolItem. init fills the userNameLabel and tb fields,
 * which the login and logout event handlers later update. The handlers check for null and disposed
 * widgets, so an event that arrives before init or after disposal has no effect. A login shows the
 * session user and the toolbar, and a logout clears the label and hides the toolbar.
 */
package de.privatra.svnet.common.controls.header;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.controls.Translator;
import de.privatra.svnet.common.persistence.model.IBenutzer;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.ui.menu.MToolControl;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.osgi.framework.wiring.BundleWiring;
import org.osgi.service.event.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Klasse zum erzeugen des Headers
 */
public class Header {
    /**
     * Der Logger
     */
    private static final Logger LOG = LoggerFactory.getLogger(Header.class);
    /**
     * Der Abstand des Users von der rechten Seite
     */
    private static final int USER_LABEL_RIGHT_MARGIN = 20;
    /**
     * Der Abstand des Headers vom rechten Rand und linken Rand
     */
    private static final int MARGIN_HORIZONTAL = 5;
    /**
     * Der Abstand des Headers vom oberen und unteren Rand
     */
    private static final int MARGIN_VERTICAL = 4;
    /**
     * Die Anzahl der Spalten
     */
    private static final int NUM_COLUMNS = 2;

    /**
     * UI Component Definitionen
     */
    private Composite fillingComposite = null;
    /**
     * Stays null until init runs; the login handler sets it to the session user's text, and the
     * logout handler clears it.
     */
    private CLabel userNameLabel = null;
    /**
     * Created hidden in init and made visible only by a login event.
     */
    private ToolBar tb = null;

    /**
     * Optional injection: when no ILogoProvider service is present, this stays null and the logo
     * label shows no image.
     */
    @Inject
    @Optional
    ILogoProvider logoProvider;
    @Inject
    IEclipseContext context;

    @Inject
    IStylingEngine styleEngine;
    @Inject
    IExtensionRegistry registry;
    @Inject
    IClientSession clientSession;

    /**
     * Initialiesiert den Header
     *
     * @param parent Der Parent
     */
    @PostConstruct
    public void init(Composite parent) {

        // This outer composite grabs space in both directions and stacks its rows in one column
        // with no margins or spacing.
        fillingComposite = new Composite(parent, SWT.NONE);
        fillingComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
                | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL));

        GridLayoutFactory.swtDefaults().numColumns(1).margins(0, 0).spacing(0, 0).applyTo(fillingComposite);

        Composite headerCompositeMiddle = new Composite(fillingComposite, 4);

        // The GridData heightHint set below is what fixes the strip at 10 pixels; the grid layout
        // applies that hint when it lays out the row.
        headerCompositeMiddle.setSize(0, 10);

        GridLayoutFactory.swtDefaults().numColumns(NUM_COLUMNS).margins(0, 0).spacing(0, 0).applyTo(headerCompositeMiddle);

        // INHERIT_NONE keeps child widgets from inheriting this composite's background, which is
        // set through the CSS class.
        headerCompositeMiddle.setBackgroundMode(SWT.INHERIT_NONE);
        GridData gdHeaderCompositeMiddle = new GridData(SWT.FILL, SWT.FILL, true, false);
        gdHeaderCompositeMiddle.heightHint = 10;
        headerCompositeMiddle.setLayoutData(gdHeaderCompositeMiddle);
        styleEngine.setClassname(headerCompositeMiddle, "head_design_lower"); //$NON-NLS-1$

        Composite headerCompositeLower = new Composite(fillingComposite, 4);
        // The two columns hold the logo in the first cell and the right-hand composite in the
        // second.
        GridLayoutFactory.swtDefaults().numColumns(NUM_COLUMNS).margins(MARGIN_HORIZONTAL, MARGIN_VERTICAL).applyTo(headerCompositeLower);
        headerCompositeLower.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        headerCompositeLower.setBackgroundMode(SWT.INHERIT_NONE);
        styleEngine.setClassname(headerCompositeLower, "head_design_upper"); //$NON-NLS-1$

        GridData logoGridData = new GridData(SWT.LEFT, SWT.TOP, false, false);
        Label logo = createAndSetLogo(headerCompositeLower);
        logo.setLayoutData(logoGridData);

        // Create composite for the right side of the header
        Composite headerRightComposite = new Composite(headerCompositeLower, 4);
        GridLayout headerRightLayout = new GridLayout(2, false);
        headerRightLayout.marginHeight = 0;
        headerRightLayout.marginWidth = 0;
        headerRightComposite.setLayout(headerRightLayout);
        // Grabbing the extra horizontal space and aligning right pushes the user label and the
        // toolbar to the right edge.
        headerRightComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, true, false));

        // Create User Label
        userNameLabel = new CLabel(headerRightComposite, SWT.RIGHT);
        userNameLabel.setRightMargin(USER_LABEL_RIGHT_MARGIN);
        GridData gd = new GridData(SWT.RIGHT, SWT.TOP, true, false);
        userNameLabel.setLayoutData(gd);
        // Before login the session may hold no user; createUserIdText then returns an empty
        // string.
        IBenutzer user = (IBenutzer) clientSession.getValue("SESSION_BENUTZER"); //$NON-NLS-1$
        userNameLabel.setText(createUserIdText(user));
        styleEngine.setClassname(userNameLabel, "header_username"); //$NON-NLS-1$

        // Buttons nur zeigen wenn User gesetzt ist (zu Beginn unsichtbar)
        tb = new ToolBar(headerRightComposite, SWT.RIGHT);
        tb.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));
        // Hidden at start; only subscribeTopicUserLogin makes it visible.
        tb.setVisible(false);
        // Register Toolbar Buttons
        IConfigurationElement[] elements = registry.getConfigurationElementsFor("de.privatra.svnet.headerbutton"); //$NON-NLS-1$
        // Each contribution is handled in its own try block, so a failing controller is logged and
        // the remaining buttons are still created.
        for (IConfigurationElement element : elements) {
            try {
                BundleWiring bw = Translator.getBundleWiring(element);
                // A controller class that does not implement ICreateButton throws
                // ClassCastException here, which is caught below.
                ICreateButton icb = (ICreateButton) element.createExecutableExtension("controller"); //$NON-NLS-1$
                // Injection runs before createButton so that the controller's injected fields are
                // ready when it builds its item.
                ContextInjectionFactory.inject(icb, context);
                ToolItem button = icb.createButton(styleEngine, tb, element);
                // Stores the contributing bundle's class loader on the item; a null return from
                // createButton makes this call throw, and that is logged like any other failure.
                button.setData("l10n.classloader", bw.getClassLoader()); //$NON-NLS-1$
            } catch (Exception ex) {
                LOG.error("Fehler bei Erzeugung eines Header Buttons.", ex); //$NON-NLS-1$
            }
        }
    }

    /**
     * Erzeugt den Anzeigetext des Benutzers
     * @param user Der Benutzer
     * @return Name und Benutzernummer, oder einen leeren Text ohne Benutzer
     */
    private String createUserIdText(IBenutzer user) {
        // A null user, as before login, gives an empty label.
        if (user == null) {
            return ""; //$NON-NLS-1$
        }
        // For a user named "Admin" with number 7, this gives "Admin (7)"; String.valueOf turns a
        // null name into "null".
        return new StringBuilder(String.valueOf(user.getName())).append(" (").append(user.getBnr()).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /**
     * Erzeugt das Logo
     * @param parent Der Parent
     */
    private Label createAndSetLogo(Composite parent) {
        Label logo = new Label(parent, SWT.NONE);
        styleEngine.setClassname(logo, "header-logo"); //$NON-NLS-1$
        // Without a provider, the label keeps only its CSS class and no image.
        if (this.logoProvider != null) {
            // The stream is closed when the block ends; the Image has already read its data by
            // then and stays valid.
            try (InputStream is = logoProvider.openLogoStream()) {
                Image image = new Image(parent.getDisplay(), is);
                logo.setImage(image);
                logo.setBackground(null);
                //unser logo muss disposed bzw. zerstört werden , sonst gibt es eine Ressourcen Leak
                logo.addDisposeListener(new DisposeListener() {

                    private static final long serialVersionUID = -8341889774076481720L;

                    @Override
                    public void widgetDisposed(DisposeEvent event) {
                        Label lbl = (Label) event.widget;
                        Image img = lbl.getImage();
                        // The check skips an image that is already disposed, so a second dispose
                        // call cannot happen here.
                        if (img != null && !img.isDisposed()) {
                            img.dispose();
                        }

                    }
                });

            } catch (IOException inner) {
                // Covers errors from opening or closing the stream; the label is still returned,
                // without an image.
                LOG.error("Fehler beim Laden des Logopfades", inner); //$NON-NLS-1$
            }
        } else {
            LOG.info("Kein ILogoProvider Service entdeckt."); //$NON-NLS-1$
        }
        return logo;
    }

    /**
     * Reagiert auf <code>UIEvents/Widget</code>
     * @param event Das Ereignis
     */
    @Inject
    @Optional
    private void subscribeTopicWidgetChanged(@UIEventTopic("org/eclipse/e4/ui/model/ui/UIElement/widget/*") final org.osgi.service.event.Event event) { //$NON-NLS-1$

        // The handler receives every widget change in the model, so it first filters for tool
        // controls.
        Object changedObj = event.getProperty("ChangedElement"); //$NON-NLS-1$

        if (!(changedObj instanceof MToolControl)) {
            return;
        }

        MToolControl mtc = (MToolControl) changedObj;

        // Reacts only to the tool control whose object is this Header instance.
        if (mtc.getObject() == this) {

            if (mtc.getWidget() instanceof Composite) {
                Composite comp = (Composite) mtc.getWidget();
                // Removes the context menu from the composite that hosts this header.
                comp.setMenu(null);
            }
        }
    }

    /**
     * Reagiert auf <code>userlogin</code>
     * @param event Das Ereignis
     */
    @Inject
    @Optional
    private void subscribeTopicUserLogin(@UIEventTopic("de/privatra/svnet/authorization/userlogin") final org.osgi.service.event.Event event) { //$NON-NLS-1$
        // The toolbar check is nested, so the toolbar is shown only when the label still exists.
        if (userNameLabel != null && !userNameLabel.isDisposed()) {
            IBenutzer user = (IBenutzer) clientSession.getValue("SESSION_BENUTZER"); //$NON-NLS-1$
            userNameLabel.setText(createUserIdText(user));
            if (tb != null && !tb.isDisposed()) {
                tb.setVisible(true);
            }
        }
    }

    /**
     * Reagiert auf <code>userlogout</code>
     * @param event Das Ereignis
     */
    @Inject
    @Optional
    private void subscribeTopicUserLogut(@UIEventTopic("de/privatra/svnet/authorization/userlogout") final org.osgi.service.event.Event event) { //$NON-NLS-1$
        // Unlike login, the label and the toolbar are handled independently here.
        if (userNameLabel != null && !userNameLabel.isDisposed()) {
            userNameLabel.setText(""); //$NON-NLS-1$
        }
        if (tb != null && !tb.isDisposed()) {
            tb.setVisible(false);
        }
    }
}
