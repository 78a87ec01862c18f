package de.privatra.svnet.fv.common.ui;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.form.IBrowserDelegate;
import de.privatra.svnet.common.controls.form.SwtBrowser;
import de.privatra.svnet.common.help.HelpService;
import de.privatra.svnet.common.help.input.HelpViewData;
import de.privatra.svnet.common.model.ActiveControlInfo;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Die Hilfe-View
 * 
 */
public class HelpView {

    /** Loggen des HilfeView. */
    private static final Logger LOG = LoggerFactory.getLogger(HelpView.class);

    /** Id der Help-View. */
    public static final String ID = "de.privatra.svnet.common.controls.form.help.HelpView";

    /** Standard Margin */
    protected static final int DEFAULT_MARGIN = 5;

    /** Der Hilfe-Service, benötigt für das Laden der Hilfe-Daten. */
    @Inject
    private HelpService helpService;

    /** Umsetzung des Parts der Hilfeview */
    @Inject
    private MPart part;

    /** Texte für die Hilfeview */
    @Inject
    @Translation
    private HelpViewMessages messages;

    /** Trackerklasse für den Help-View */
    private HelpContextTracker helpTrackerinstance = new HelpContextTracker();

    /** Der BrowserDelegate. */
    private IBrowserDelegate bdelegate;

    /**
     * Kept so preDestroy can uninject the tracker from the same context it was injected into.
     */
    private IEclipseContext windowContext;

    /**
     * Erzeugt den Content der Hilfeansicht.
     * 
     * @param parent
     *            Der übergeordnete Container.
     * @param window
     *            Das Fenster, in dessen Kontext der Tracker registriert wird.
     */
    @PostConstruct
    public void createContent(Composite parent, MWindow window) {
        LOG.info("PostConstruct HelpView. Instanz: {}", this);
        Composite contentPanel = new Composite(parent, SWT.NONE);
        contentPanel.setLayout(new FillLayout());
        bdelegate = initBrowser(contentPanel);
        part.setLabel(messages.partLabel);

        windowContext = window.getContext();
        // Registered in the window context so field-focus events from every part in the window
        // reach the tracker.
        ContextInjectionFactory.inject(helpTrackerinstance, windowContext);
    }

    @PreDestroy
    public void preDestroy() {
        LOG.info("PreDestroy HelpView. Instanz: {}", this);
        // Guards the case where createContent never ran, for example when creation failed earlier.
        if (windowContext != null && helpTrackerinstance != null) {
            ContextInjectionFactory.uninject(helpTrackerinstance, windowContext);
        }
        LOG.info("PreDestroy HelpView beendet. Instanz: {}", this);
    }

    /**
     * Creates the IBrowserDelegate and initializes it.
     * 
     * @param parent
     * @return the IBrowserDelegate.
     */
    protected IBrowserDelegate initBrowser(Composite parent) {
        // The browser delegate is the only channel this view uses to display help.
        IBrowserDelegate browserDelegate = new SwtBrowser();
        browserDelegate.createContent(parent, null);
        return browserDelegate;
    }

    /**
     * Aufgerufen wenn die Sprache geänder wurde so dass diese direkt angepasst
     * werden.
     * 
     * @param newMessages
     *            die zeugehoerigen Messages-Properties
     */
    @Inject
    @Optional
    private void getNotifiedErrorViewMessages(ErrorViewMessages newMessages) {
        part.setLabel(newMessages.partLabel);
    }

    private class HelpContextTracker {
        /**
         * Die Methode, die von dem {@link IEventBroker} aufgerufen wird, um
         * Daten an dem View zu übergeben.
         * 
         * @param aci
         *            Die Daten, die als Input für die Formularansicht
         *            verwendet wird.
         * @param currentContext
         *            Aktueller Context, wird gebraucht, um ein ev. Bundle aus
         *            dem Controller zu ermitteln.
         */
        @Inject
        @Optional
        public void setPartInput(@UIEventTopic("activePartActiveField") ActiveControlInfo aci,
                @Active IEclipseContext currentContext) {
            // The UIEventTopic delivers this on the UI thread, so the browser can be updated
            // directly.
            LOG.debug("Zeige Hilfe für Feld: {}", aci);

            // Events that arrive after the browser is disposed are ignored.
            if ((bdelegate == null) || bdelegate.isDisposed()) {
                return;
            }

            MPart mpart = currentContext.getActive(MPart.class);
            if (mpart == null) {
                LOG.debug("Kein aktiver MPart");
                return;
            }
            MElementContainer<MUIElement> container = mpart.getParent();
            // Only fields of parts in the contentPartStack update the help. Focus elsewhere, such
            // as this view itself, leaves the page unchanged.
            if (!"contentPartStack".equals(container.getElementId())) {
                LOG.debug("Nicht im Content Partstack: {}", container);
                return;
            }

            // A null event value still queries the service, with an empty input id.
            String helpId = "";
            if (aci != null) {
                helpId = aci.getFieldHelpId();
            }

            HelpViewData hvd = new HelpViewData();
            hvd.setInputId(helpId);

            // Bundle des aktiven Controllers an den HelpService übergeben
            IBaseController baseController = currentContext.get(IBaseController.class);
            // Without an active controller the data carries no bundle.
            if (baseController != null) {
                Bundle bundle = FrameworkUtil.getBundle(baseController.getClass());
                hvd.setBundle(bundle);
            }

            try {
                String htmlHelpContent = helpService.getHelpContentAsHtml(hvd);
                // A null result keeps the previously shown page.
                if (htmlHelpContent != null) {
                    LOG.debug("Hilfetext an Browser Control senden: {}", htmlHelpContent);
                    bdelegate.showPage(htmlHelpContent);
                } else {
                    LOG.debug("Help content 'null'");
                }
            } catch (Exception ex) {
                // Any failure is wrapped in an SvnetException with a fixed id and rethrown to the
                // event delivery.
                SvnetException svnetEx = new SvnetException("Es konnte kein Inhalt für den Hilfebereich erzeugt werden.",
                        ex, this);
                svnetEx.setId("1407331589697"); //$NON-NLS-1$
                throw svnetEx;
            }
        }
    }

}
