/*
 * Opens, reuses and closes content parts in "contentPartStack" and adjusts the help, error,
 * message and menu stacks around them. openView compares the requested element's category with
 * that of the selected part and sends a toolbar category event on a change. Unless OPEN_NEW_FORM
 * is passed, it focuses a matching existing part; otherwise it may close the category's parts and
 * calls createPart. createPart injects the element's view controller in a child context, then
 * reuses the dashboard part or creates a content part, and turns a deleted user or a changed role
 * into a logout. The Eclipse context carries each part's configuration element and the active
 * RueckMeldung, which drives the error stack.
 */
package de.privatra.svnet.app.controller;

import de.privatra.application.e4.addons.minmax.AbstractMinMaxAddon;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.controls.controller.DefaultPartViewController;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.service.internal.UserDeletedException;
import de.privatra.svnet.common.service.internal.UserRoleChangedException;
import de.privatra.svnet.common.util.ExtensionUtil;
import de.privatra.svnet.fv.common.ui.HtmlFormView;
import de.privatra.svnet.fv.common.ui.controller.IShowErrorView;

import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.osgi.service.event.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PartViewController extends DefaultPartViewController implements IShowErrorView {
    private static final Logger LOG = LoggerFactory.getLogger(PartViewController.class);

    public static final String NO_SUMMARY_PAGE = "NO_SUMMARY_PAGE";



    /**
     * Name attribute of the menu element that openDefaultView looks up and opens.
     */
    private static final String DEFAULT_VIEW_ID = "informationen";
    /**
     * Element id that marks the shared dashboard part; getOrCreateDashboard reuses it, and
     * activePartChanged never shows help for it.
     */
    private static final String DASHBOARD_PARTDESCRIPTOR = "dashboardPartDescriptor";

    /**
     * {@inheritDoc}
     */
    @Override
    @PostConstruct
    protected void createPartViewController() {
        // Puts a null RueckMeldung into this context before the base setup;
        // showErrorView(RueckMeldung) listens on this key and ignores null.
        context.set(RueckMeldung.class, null);
        super.createPartViewController();
    }

    /**
     * {@inheritDoc}
     */
    public void openDefaultView() {
        // The default view is the menu element named "informationen" from the "de.privatra.svnet.menu"
        // extension point.
        final IConfigurationElement element = ExtensionUtil.getElementFromNameAttribute("de.privatra.svnet.menu", registry, DEFAULT_VIEW_ID);
        openView(element);
    }

    /**
     * Oeffnet eine neue View.
     *
     * @param requestedElement menu_branch extension point
     * @param initParameters
     */
    public void openView(final IConfigurationElement requestedElement, final Map<String, ?> initParameters) {

        // The category name selects the already open content parts that belong to the same
        // category.
        final String newCategory = ExtensionUtil.findCategoryName(requestedElement);

        LOG.debug("openView for Category '{}'", newCategory);

        final MPart[] viewsForCategory = findContentPartsForCategory(newCategory);

        boolean categoryChanged = false;

        // If the stack is missing, no category check is done and categoryChanged stays false, so
        // only a part with the same name can be refocused below.
        final MPartStack partStack = (MPartStack) modelService.find("contentPartStack", window);

        if (partStack != null){
            final MPart mpart = (MPart) partStack.getSelectedElement();
            // No selected part, or one without a configuration element in its context, counts as a
            // change from no category.
            if (mpart != null && mpart.getContext() != null && mpart.getContext().get(IConfigurationElement.class) != null){
                final IConfigurationElement selectedContentIce = mpart.getContext().get(IConfigurationElement.class);
                final String selectedCategory = ExtensionUtil.findCategoryName(selectedContentIce);
                final String requestedCategory = ExtensionUtil.findCategoryName(requestedElement);
                // Example: the selected part is in category A and the requested element in B, so
                // the event is sent and the loop below focuses the first open part of B instead of
                // matching by name.
                if (!requestedCategory.equals(selectedCategory)) {
                    LOG.debug("Category Change");
                    categoryChanged = true;

                    //Kategorie wurde geändert --> Toolbarkategorie wird getriggert.
                    eventBroker.send("de/privatra/svnet/common/toolbar/category/selected", requestedElement);
                }
            } else {
                LOG.debug("Category Change (None before)");
                categoryChanged = true;
                //Kategorie wurde geändert --> Toolbarkategorie wird getriggert.
                eventBroker.send("de/privatra/svnet/common/toolbar/category/selected", requestedElement);
            }

        }

        // Soll eine neue View erzwungen werden, wird keine bestehende View fokussiert.
        if (!initParameters.containsKey("OPEN_NEW_FORM")){
            // After a category change the first part found gets focus; otherwise only a part whose
            // element has the same name attribute does. A match returns without creating a part.
            for (final MPart mpart : viewsForCategory) {
                final IConfigurationElement iceToCheck = mpart.getContext().get(IConfigurationElement.class);
                // If Category has been changed, set focus on first part
                if (categoryChanged  || iceToCheck.getAttribute("name").equals(requestedElement.getAttribute("name"))){
                    setFocus(iceToCheck);
                    return;
                }
            }
        }

        // Each open part of the category is closed only after askIfViewClose agrees; a refusal
        // aborts the open, and parts already closed in this loop stay closed.
        if (isOnlyOneViewPerCategory()) {
            for (final MPart mpart : viewsForCategory) {
                if (!askIfViewClose(mpart)){
                    return;
                }
                closeView(mpart);
            }
        }

        final MPart activatedPart = createPart(requestedElement, initParameters);

        LOG.debug("Activated {}", activatedPart);
        // Focus is set by the requested element, not by the returned part, so this also runs when
        // createPart returned null.
        setFocus(requestedElement);
    }

    /**
     * Erzeugt einen Part anhand des Konfigurationselements.
     *
     * Ist dieser Part ein Dashboard (menuBranch oder category), dann wird ein Part mit der ElementID {@link #DASHBOARD_PARTDESCRIPTOR} verwendet. Existiert dieser
     * Part bereits, so wird nur das Konfigurationselement in seinem Context ersetzt.
     *
     * @param configElement
     *            the config element
     * @param initParameters
     *            the init parameters
     * @return the m part
     */
    protected MPart createPart(final IConfigurationElement configElement, final Map<String, ?> initParameters) {
        // Start time for the duration logged when the method ends.
        final long start = System.currentTimeMillis();
        LOG.debug("Erzeuge Part: {}", configElement.getAttribute("name"));
        final MPerspective perspective = modelService.getActivePerspective(window);
        LOG.debug("Aktive Perspektive: {}", perspective.getLabel());

        // Looked up in the active perspective, not the window; if it is absent, no part is created
        // and null is returned.
        final MElementContainer<MUIElement> partStack = (MElementContainer<MUIElement>) modelService.find("contentPartStack",
                perspective);

        boolean redirect = false;
        boolean logout = false;
        // Set to 1 for a deleted user and 2 for a changed role; this value goes to handleLogout.
        int logoutMessage = 0;
        // ViewController initialisieren
        try {
            if (configElement.getAttribute("view_controller") != null) {
                LOG.debug("View Controller gefunden: {}", configElement.getAttribute("view_controller"));
                final Object viewController = configElement.createExecutableExtension("view_controller");
                LOG.debug("View Controller erzeugt: {}", viewController);

                if (viewController != null) {
                    // The controller is stored in the outer context under its class name, but
                    // injected from a child context that also holds the configuration element.
                    context.set(viewController.getClass().getName(), viewController);
                    final IEclipseContext viewContext = context.createChild("Partview " + configElement.getAttribute("name"));
                    viewContext.set(IConfigurationElement.class, configElement);
                    ContextInjectionFactory.inject(viewController, viewContext);
                    if (viewController instanceof IBaseController) {
                        // A true result from setDataToView counts as a redirect and skips part
                        // creation below.
                        redirect = ((IBaseController) viewController).setDataToView();
                    }
                }
            } else {
                LOG.debug("Kein View Controller gesetzt f\u00fcr {}", configElement.getAttribute("name"));
            }
        } catch (final Exception e) {
            // Only the direct cause is checked; any other failure is logged and part creation
            // still goes ahead.
            if (e.getCause() instanceof UserDeletedException) {
                logout = true;
                logoutMessage = 1;
            } else if (e.getCause() instanceof UserRoleChangedException) {
                logout = true;
                logoutMessage = 2;
            } else {
                LOG.error("Fehler beim Erzeugen des View Controllers:", e);
            }
        }

        MPart mpart = null;
        if (partStack != null && !redirect && !logout) {
            // Elements named menuBranch or category share one dashboard part; every other element
            // gets a new content part labelled by buildTabLabel.
            if ("menuBranch".equals(configElement.getName()) || "category".equals(configElement.getName())) {
                mpart = getOrCreateDashboard(partStack, configElement);
            } else {
                mpart = partService.createPart("contentPartDescriptor");
                String newLabel = buildTabLabel(configElement);
                mpart.setLabel(newLabel);
            }


            mpart.setParent(partStack);
            // The handler is subscribed to context events with the part, its element and the init
            // parameters before showPart runs, since showing the part is what creates its context.
            eventBroker.subscribe("org/eclipse/e4/ui/model/ui/Context/context/*", new PartCreateionEventHandler(mpart, configElement, (Map) initParameters));

            try {
                partService.showPart(mpart, EPartService.PartState.ACTIVATE);
            } catch (final Exception e) {
                // Die eigentliche Ursache liegt drei Ebenen tief verschachtelt
                final Throwable rootCause = e.getCause() != null && e.getCause().getCause() != null
                        ? e.getCause().getCause().getCause() : null;
                if (rootCause instanceof UserDeletedException) {
                    logout = true;
                    logoutMessage = 1;
                } else if (rootCause instanceof UserRoleChangedException) {
                    logout = true;
                    logoutMessage = 2;
                } else {
                    LOG.error("Fehler beim Erzeugen des View Controllers:", e);
                }
            }

        }
        // Runs after all part work, so failures from controller creation and from showPart both
        // end here.
        if (logout) {
            handleLogout(logoutMessage);
        }
        // mpart is null here after a redirect, a logout or a missing stack.
        LOG.info("Ansicht erzeugt. Dauer: {} Ansicht: {}", Long.valueOf(System.currentTimeMillis() - start), mpart);
        return mpart;
    }

    /**
     * Gets the or create dashboard.
     */
    private MPart getOrCreateDashboard(MElementContainer<MUIElement> partStack, IConfigurationElement configElement){
        LOG.debug("getOrCreateDashboard: {}, Objekt: {}", configElement.getAttribute("name"), configElement);
        //Dashboard schon vorhanden?
        for (MUIElement mui : partStack.getChildren()) {
            if (!(mui instanceof MPart)){
                continue;
            }
            MPart mpart = (MPart) mui;
            if (DASHBOARD_PARTDESCRIPTOR.equals(mpart.getElementId())){
                IEclipseContext partContext = mpart.getContext();
                IConfigurationElement ice = partContext.get(IConfigurationElement.class);
                LOG.debug("ConfigurationElement des Parts: {}, Objekt: {}", ice.getAttribute("name"), ice);
                if (!ice.equals(configElement)){
                    LOG.debug("Geändertes IConfigurationElement. Setze neu in Context: {}", configElement.getAttribute("name"));
                    partContext.set(IConfigurationElement.class, configElement);
                }
                return mpart;
            }
        }
        // The new part has no parent yet; createPart assigns the stack.
        return partService.createPart(DASHBOARD_PARTDESCRIPTOR);
    }

    /**
     * Zeigt die Fehler View an
     */
    @Inject
    @Optional
    public void showErrorView(final RueckMeldung rueckMeldung) {
        // Called by injection whenever RueckMeldung changes in the context; null, as set at
        // creation or when the error view stops rendering, does nothing.
        LOG.debug("Active Rueckmeldung: {}", rueckMeldung);
        if (rueckMeldung != null) {
            showErrorView();
        }
    }

    /**
     * Zeigt das Fehlersystem an (Part + Part Stack)
     */
	public void showErrorView() {
        // Without the error stack nothing is shown; a minimized stack is restored by dropping its
        // "Minimized" tag.
        final MUIElement mErrorStack = modelService.find("de.privatra.svnet.app.partstack.fehlersystem",
                window);

        if (mErrorStack == null) {
            return;
        } else if (mErrorStack.getTags().contains("Minimized")) {
            mErrorStack.getTags().remove("Minimized");
        }

        // The active part is read before the error part is shown as VISIBLE, and its layout is
        // recomputed afterwards through activePartChanged.
        final MPart activeView = context.getActive(MPart.class);

        final MPart errorPart = partService.findPart("de.privatra.svnet.app.partstack.fehlersystem.ErrorView");

        if (errorPart != null) {
            LOG.debug("Show error part: {}", errorPart);
            final MPart shownPart = partService.showPart(errorPart, EPartService.PartState.VISIBLE);

            LOG.debug("shownPart: {}", shownPart);
        }

        if (activeView != null) {
            activePartChanged(activeView);
        }
    }

    /**
     * Wird die Fehler-View nicht mehr gerendert, so wird deren Part Stack ausgeblendet und die Rueckmeldung im Context zurueckgesetzt.
     *
     * @param event
     *            the event
     */
    @Inject
    @Optional
    private void subscribeVisibilityChanged(@UIEventTopic("org/eclipse/e4/ui/model/ui/UIElement/toBeRendered/*") final Event event) {
        // get the element that changed
        final MUIElement changedObj = (MUIElement) event.getProperty("ChangedElement");
        // Acts only when the error view's toBeRendered turns false. It then hides the parent stack
        // and clears RueckMeldung in the active leaf context.
        if (changedObj instanceof MPart
                && "de.privatra.svnet.app.partstack.fehlersystem.ErrorView".equals(changedObj.getElementId())
                && !((Boolean) event.getProperty("NewValue")).booleanValue()) {
            changedObj.getParent().setVisible(false);
            context.getActiveLeaf().set(RueckMeldung.class, null);
            return;
        }
    }

    /**
     * Wird das aktuelle Part ausgetauscht, so wird die View geupdated.
     *
     * @param activePart
     *            the active part
     */
    @Inject
    @Optional
    public void activePartChanged(@Active final MPart activePart) {
        LOG.debug("Recognize Part Change: {}", activePart);
        // Called by injection with the active part, and directly from showErrorView.
        if (activePart == null) {
            return;
        }

        final MElementContainer<MUIElement> container = activePart.getParent();

        // Parts outside contentPartStack leave the layout unchanged.
        if (!"contentPartStack".equals(container.getElementId())) {
            return;
        }
        final boolean isDashboard = DASHBOARD_PARTDESCRIPTOR.equals(activePart.getElementId());
        final IConfigurationElement currentIce = activePart.getContext().get(IConfigurationElement.class);
        final String helpAttribute = currentIce.getAttribute("help");
        // Help applies only to non-dashboard parts whose element has help set to "true".
        final boolean maskWithHelp = "true".equals(helpAttribute) && !isDashboard;

        final MUIElement mhelpStack = modelService.find("de.privatra.svnet.app.partstack.help", window);
        final MUIElement mErrorStack = modelService.find("de.privatra.svnet.app.partstack.fehlersystem", window);
        final MUIElement mMessages = modelService.find("de.privatra.svnet.app.partsashcontainer.messages", window);

        LOG.debug("Relayout mMessages: {}", mMessages);

        // The help and error stacks are used without null checks in this block, so they must exist
        // whenever the messages container does.
        if (mMessages != null) {

            mhelpStack.setVisible(maskWithHelp && !mhelpStack.getTags().contains("Minimized"));
            LOG.debug("HelpView sichtbar? Wert: {}", mhelpStack.isVisible());

            final RueckMeldung rueckMeldung = context.getActive(RueckMeldung.class);

            // Example: a help mask with a RueckMeldung holding only warnings and an error stack
            // that is not minimized shows the error stack; with no RueckMeldung it is hidden.
            final boolean errorPartVisible = rueckMeldung != null && (rueckMeldung.hasErrors() || rueckMeldung.hasWarnings());

            final boolean isErrorStackToShow = maskWithHelp && errorPartVisible
                    && !mErrorStack.getTags().contains("Minimized");

            mErrorStack.setVisible(isErrorStackToShow);
            LOG.debug("ErrorView sichtbar? Wert: {}", mErrorStack.isVisible());

            // The messages container is shown only while at least one of the two stacks inside it
            // is visible.
            mMessages.setVisible(maskWithHelp && (mhelpStack.isVisible() || mErrorStack.isVisible()));
            LOG.debug("Messages Element sichtbar? Wert: {}", mMessages.isVisible());

        }

        final MUIElement mMenu = modelService.find("de.privatra.svnet.app.partstack.menu", window);
        if (mMenu != null) {
            // The menu stack is minimized whenever an HtmlFormView is shown. Otherwise it is
            // restored, unless it carries the tag for manual minimizing.
            if (activePart.getObject() instanceof SwtView
                    && ((SwtView) activePart.getObject()).getObject() instanceof HtmlFormView) {
                mMenu.getTags().add("Minimized");
            } else if (!mMenu.getTags().contains(AbstractMinMaxAddon.MANUALLY_MINIMIZED)) {
                mMenu.getTags().remove("Minimized");
            }
        }
    }

    /**
     * Blendet Ribbon und Breadcrumbs nach dem Login ein.
     *
     * @param event
     *            the event
     */
    @Inject
    @Optional
    private void subscribeTopicUserLogin(@UIEventTopic("de/privatra/svnet/authorization/userlogin") final Event event) {
        // Without a window no elements can be looked up.
        if (window == null) {
            return;
        }
        final Object ribbonRaw = modelService.find("de.privatra.svnet.app.toolcontrol.ribbon", window);
        // A null result or a non-UI element is skipped, so a missing ribbon or breadcrumb bar does
        // not stop the other from being shown.
        if (ribbonRaw instanceof MUIElement) {
            final MUIElement ribbon = ((MUIElement) ribbonRaw);
            ribbon.setVisible(true);
        }

        final Object breadcrumbsRaw = modelService.find("de.privatra.svnet.app.toolcontrol.breadcrumbs", window);
        if (breadcrumbsRaw instanceof MUIElement) {
            final MUIElement breadcrumbs = ((MUIElement) breadcrumbsRaw);
            breadcrumbs.setVisible(true);

        }
    }

    /**
     * Blendet Breadcrumbs und Ribbon nach dem Logout aus.
     *
     * @param event
     *            the event
     */
    @Inject
    @Optional
    private void subscribeTopicUserLogut(@UIEventTopic("de/privatra/svnet/authorization/userlogout") final Event event) {
        // Mirrors the login handler, hiding the breadcrumbs first and then the ribbon.
        if (window == null) {
            return;
        }
        final Object breadcrumbsRaw = modelService.find("de.privatra.svnet.app.toolcontrol.breadcrumbs", window);
        if (breadcrumbsRaw instanceof MUIElement) {
            final MUIElement breadcrumbs = ((MUIElement) breadcrumbsRaw);
            breadcrumbs.setVisible(false);
        }

        final Object ribbonRaw = modelService.find("de.privatra.svnet.app.toolcontrol.ribbon", window);
        if (ribbonRaw instanceof MUIElement) {
            final MUIElement ribbon = ((MUIElement) ribbonRaw);
            ribbon.setVisible(false);
        }

    }

}
