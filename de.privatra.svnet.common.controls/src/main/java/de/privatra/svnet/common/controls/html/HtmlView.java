package de.privatra.svnet.common.controls.html;

import de.privatra.common.client.IAppPreferences;
import de.privatra.svnet.common.IView;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.form.BrowserFactory;
import de.privatra.svnet.common.controls.form.IBrowserDelegate;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Allgemeine View welche HTML anzeigen kann
 *
 */
public class HtmlView implements IView {
    /** Logger */
    private static final Logger LOG = LoggerFactory.getLogger(HtmlView.class);

    /** Der IBrowserDelegate */
    protected IBrowserDelegate browserDelegate;
    /** Der EclipseContext */
    @Inject
    protected IEclipseContext context;
    /** Der EclipseContext des HTML Bereichs */
    protected IEclipseContext htmlContext;
    /** Das ViewElement */
    @Inject
    protected IConfigurationElement viewEl;
    /** Die App Preferences */
    @Inject
    protected IAppPreferences prefs;
    /** Flag welches steuert, ob sich auf der View lokal navigieren lässt */
    private boolean followLocalLinks = false;
    /** Flag welches anzeigt, ob die Seite vollständig geladen ist */
    private boolean formLoaded = false;

    @Inject
    protected IEventBroker eventBroker;

    @Override
    public String getName() {
        return this.viewEl.getAttribute("name"); //$NON-NLS-1$
    }

    /**
     * Prüft ob der Browser die Seite bereits geladen hat und der Inhalt angezeigt werden darf. (Notwendig z.B. für die
     * PreviewView)
     * @return <code>true</code> Wenn die Seite geladen ist, sonst <code>false</code>.
     */
    public boolean isHtmlLoaded() {
        return this.formLoaded;
    }


    /**
     * Erzeugt den Browser und zeigt darin den Inhalt der View an, aus einer URL oder aus den HTML Providern
     * @param parent Der Parent auf welchem der Content erezugt werden soll
     */
    @PostConstruct
    protected void createContent(Composite parent) {
        LOG.debug("createContent"); //$NON-NLS-1$

        try {
            // A child context per view makes the browser delegate visible to this view's browser
            // and providers only. It is disposed in preDestroy.
            this.htmlContext = this.context.createChild("HtmlViewBrowserContext"); //$NON-NLS-1$
            this.browserDelegate = BrowserFactory.createBrowser(this.htmlContext, parent, this.getInitWithFunctions());
            // Der Browser Delegate muss für die Übertragung der Daten zwischen dem Browser und der Java seite
            // eingebunden werden.
            this.htmlContext.set(IBrowserDelegate.class, this.browserDelegate);

            // Runs when a page has finished loading. It sets the loaded flag and sends the view
            // itself as event data, synchronously, on the opened topic.
            this.browserDelegate.addCompleteListener((Listener & Serializable) event -> {
                LOG.info("Form loaded!"); //$NON-NLS-1$

                HtmlView.this.formLoaded = true;
                event.data = HtmlView.this;
                HtmlView.this.eventBroker.send("de/privatra/svnet/common/controls/view/opened", event); //$NON-NLS-1$
            });

            // Vetoes every link navigation unless followLocalLinks is set.
            this.browserDelegate.addLinkListener((Listener & Serializable) event -> {
                if (!HtmlView.this.followLocalLinks) {
                    event.doit = false;
                }
            });

            // Called only after both listeners are registered, so completion of the first page is
            // not missed.
            this.openView(this.viewEl);

        } catch (Exception ex) {
            // Any failure while building the browser or the first page surfaces as this one
            // SvnetException.
            SvnetException svnetEx = new SvnetException("Es konnte kein Inhalt f\u00fcr das Formularbereich erzeugt werden.", ex, this); //$NON-NLS-1$
            svnetEx.setId("1422287700561"); //$NON-NLS-1$
            throw svnetEx;
        }
    }

    /**
     * @return <code>true</code> Wenn die Funktionen initiel gesetzt werden sollen, sonst <code>false</code>
     */
    protected boolean getInitWithFunctions() {
        return false;
    }

    /**
     * @param currentViewEl Die View welche erzeugt werden soll
     */
    protected void openView(IConfigurationElement currentViewEl) {
        try {
            final URL url = this.generateUrl(currentViewEl);
            // Reset before loading so isHtmlLoaded reports false until the complete listener fires
            // for the new page.
            this.formLoaded = false;

            // A URL from paramString takes precedence. paramClass providers are used only when no
            // URL is found.
            if (url != null) {
                this.browserDelegate.showPage(url);
            } else {
                this.browserDelegate.showPage(this.readContent(currentViewEl), currentViewEl);
            }
        } catch (IOException ex) {
            SvnetException svnetEx = new SvnetException("Es konnte kein Inhalt f\u00fcr das Formularbereich erzeugt werden.", ex, this); //$NON-NLS-1$
            svnetEx.setId("1422287642824"); //$NON-NLS-1$
            throw svnetEx;
        }
    }

    /**
     * @param newValue Setzt ob der Benutzer auf der Seite lokal navigieren darf
     */
    public void setFollowLocalLinks(boolean newValue) {
        this.followLocalLinks = newValue;
    }

    /**
     * @return <code>true</code> Wenn der Benutzer auf der Seite lokal navigieren darf, sonst <code>false</code>.
     */
    public boolean isFollowingLocalLinks() {
        return this.followLocalLinks;
    }

    /**
     * Ermittelt die URL aus dem ersten gesetzten <code>paramString</code> des extensionPoints.
     * @return Die URL, oder <code>null</code> wenn keine angegeben ist
     */
    protected URL generateUrl(final IConfigurationElement root) throws MalformedURLException {
        String plattformUrl = ""; //$NON-NLS-1$
        // The first paramString with a non-empty value wins. A preference stored under that value
        // as key replaces it. Otherwise the value itself must be a valid URL, or a
        // MalformedURLException ends in openView's catch.
        for (IConfigurationElement element : root.getChildren("paramString")) { //$NON-NLS-1$
            String path = element.getAttribute("value"); //$NON-NLS-1$
            if (path != null && !path.isEmpty()) {
                 //Wenn die Datei in den Preferences registriert ist
                 if (this.prefs.getValue(path) != null) {
                     plattformUrl = this.prefs.getValue(path).toString();
                 }
                 else {
                     plattformUrl = path;
                 }
                 return new URL(plattformUrl);
            }
        }
        return null;
    }

    /**
     * Läst den HTML Inhalt über extensionPoint einlesen.
     * @return Den Inhalt als String
     */
    protected String readContent(IConfigurationElement root) {
        final StringBuilder sb = new StringBuilder();

        // Each paramClass provider is created, injected from its own short-lived context, and its
        // output is appended in document order.
        for (final IConfigurationElement javaElement : root.getChildren("paramClass")) { //$NON-NLS-1$
            try {
                IHtmlProvider provider = (IHtmlProvider) javaElement.createExecutableExtension("value"); //$NON-NLS-1$
                // The hash code only makes the context name distinct. The context holds the
                // provider's own element, which DefaultHtmlProvider receives as root.
                IEclipseContext childContext = this.htmlContext.createChild("HtmlProviderContext " + provider.hashCode()); //$NON-NLS-1$
                childContext.set(IConfigurationElement.class, javaElement);
                ContextInjectionFactory.inject(provider, childContext);
                sb.append(provider.generateHtml());
                childContext.dispose();
            } catch (CoreException e) {
                SvnetException svnetEx = new SvnetException("Fehler beim ermitteln der HTML Daten", e, this); //$NON-NLS-1$
                svnetEx.setId("1429889240064"); //$NON-NLS-1$
                throw svnetEx;
            }
        }

        return sb.toString();
    }

    @PreDestroy
    public void preDestroy() {
        // Both fields stay null if createContent failed early, hence the checks. The context is
        // disposed before the delegate.
        if (this.htmlContext != null) {
            this.htmlContext.dispose();
        }
        if (this.browserDelegate != null) {
            this.browserDelegate.preDestroy();
        }
    }
}
