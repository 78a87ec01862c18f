/*
 * Controls how content views open, gain focus and close inside the window's content part stack,
 * and keeps the application's exit confirmation text up to date. openView and openDetailsView
 * collect the open content parts of the requested category. Before a dirty part is discarded they
 * ask through askIfViewClose, then create a part through createPart and activate it through
 * setFocus. createPart attaches the configuration element and initial parameters to the new part's
 * context with a one-shot PartCreateionEventHandler once that context is set. A part listener
 * registered at construction mirrors part activation onto the view contexts. handleLogout runs
 * when a focus event fails with a deleted-user or changed-role cause.
 */
package de.privatra.svnet.common.controls.controller;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.manager.IPerspectiveController;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.controls.Translator;
import de.privatra.svnet.common.service.internal.UserDeletedException;
import de.privatra.svnet.common.service.internal.UserRoleChangedException;
import de.privatra.svnet.common.util.ExtensionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.commands.MHandlerContainer;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.IPartListener;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultPartViewController implements IPartViewController {

	private static final Logger LOG = LoggerFactory.getLogger(DefaultPartViewController.class);

	@Inject
	protected MWindow window;

	@Inject
	protected EModelService modelService;

	@Inject
	protected EPartService partService;

	@Inject
	protected IEventBroker eventBroker;

	@Inject
	protected IEclipseContext context;

	@Inject
	@Named("org.eclipse.e4.core.locale")
	protected Locale currentLocale;

	@Inject
	protected IExtensionRegistry registry;

	@Inject
	@Optional
	private IPerspectiveController perspectiveController;

	@Inject
	@Optional
	private MApplication application;

	@Inject
	@Translation
	protected DefaultPartViewControllerMessages messages;

	@Inject
	@Named("activeShell")
	private Shell parentShell;

	/**
	 * Message selector passed to handleLogout for the changed-role case; handleLogout treats 1 as
	 * a deleted user and any other value, including this 2, as a changed role.
	 */
	protected static final int LOGOUT_MESSAGE= 2;

	@Inject
	protected IUiUtils uiUtils;

	/**
	 * When true, openView closes every open content part of the requested category before it
	 * creates a new one, so a category normally holds a single view.
	 */
	private boolean onlyOneViewPerCategory = true;

	/**
	 * Recomputes the exit confirmation text on every subscribed UI element event and every own
	 * view event, so the text follows the dirty state of the parts; on the login perspective null
	 * clears the confirmation.
	 */
	protected EventHandler handleExitConfirmationNeeded = new EventHandler() {
		@Override
		public void handleEvent(Event event) {
			// Environment vorbereiten
			MPerspective activePerspective = modelService.getActivePerspective(window);
			String perspectiveId = activePerspective.getElementId();

			// Wenn die aktive Perspective die Login-Perspective ist, sollte
			// der Benutzer niemals eine Exit-Bestätigung erhalten
			if ("de.privatra.svnet.app.perspective.Login".equals(perspectiveId)) {
				uiUtils.setExitConfirmation(null);
			} else if (partService.getDirtyParts().isEmpty()) {
				// Wenn kein einziger MPart dirty ist, wird nicht gefragt, ob
				// man gehen will, aber man wird auf jeden Fall darauf hingewiesen,
				// dass der Kunde sich ausloggen sollte.
				uiUtils.setExitConfirmation(messages.exitAppMessage);
			} else {
				if ("RAP".equals(uiUtils.getEnvironment())) {
					// Wenn mindestens ein MPart dirty ist, wird gefragt,
					// ob man wirklich gehen möchte. Der Hinweis ist abhängig
					// von der Umgebung, in der die Applikation läuft
					// (Browser vs. PC)
					uiUtils.setExitConfirmation(messages.exitDirtyBrowserMessage);
				} else {
					uiUtils.setExitConfirmation(messages.exitDirtyAppMessage);
				}
			}
		}
	};

	/**
	 * Initialisiert den Controller nach der Injection
	 */
	@PostConstruct
	protected void createPartViewController() {

		// Both keys are reset at startup; itsgSelectedContentPart is later filled by
		// checkActiveContentPartChanged.
		context.set("activePartActiveField", null);

		context.set("itsgSelectedContentPart", null);

		// Exit-Bestätigungs-Handler registrieren
		this.eventBroker.subscribe(
				"org/eclipse/e4/ui/model/ui/UIElement/*",
				this.handleExitConfirmationNeeded);
		// Eigene View-Events hören
		this.eventBroker.subscribe(
				"de/privatra/svnet/common/controls/view/*",
				this.handleExitConfirmationNeeded);

		// Ties the part lifecycle to the view contexts: activated, brought-to-top and visible
		// parts activate their view context, while deactivated and hidden parts deactivate it.
		this.partService.addPartListener(new IPartListener() {

			@Override
			public void partActivated(MPart part) {
				activate(part);
			}

			@Override
			public void partBroughtToTop(MPart part) {
				activate(part);
			}

			@Override
			public void partDeactivated(MPart part) {
				deactivate(part);
			}

			@Override
			public void partHidden(MPart part) {
				deactivate(part);
			}

			@Override
			public void partVisible(MPart part) {
				activate(part);
			}

			private void activate(MPart part) {
				Object obj = part.getObject();
				if (obj instanceof SwtView) {
					SwtView view = (SwtView) obj;
					IEclipseContext iec = view.getViewContext();
					// The active child is read from the view context's grandparent; activating
					// only when it differs avoids re-activating a context that is already active.
					IEclipseContext iecActive = iec.getParent().getParent().getActiveChild();
					if (iecActive != iec) {
						iec.activate();
					}
				}

			}

			private void deactivate(MPart part) {
				Object obj = part.getObject();
				if (obj instanceof SwtView) {
					SwtView view = (SwtView) obj;
					IEclipseContext iec = view.getViewContext();
					IEclipseContext iecActive = iec.getParent().getParent().getActiveChild();
					// Deactivates only when this view's context is the active one, so hiding a
					// background part does not take activation away from another view.
					if (iecActive != null && iecActive == iec) {
						iec.deactivate();
					}
				}
			}
		});

	}

	/**
	 * Unsubscribing the handler removes it from both topics it was subscribed to in
	 * createPartViewController.
	 */
	@PreDestroy
	public void preDestroy() {
		// Exit-Bestätigungs-Handler deregistrieren
		this.eventBroker.unsubscribe(this.handleExitConfirmationNeeded);
	}

	@Override
	public void openView(IConfigurationElement requestedElement) {
		// Delegates with an empty mutable map, so the created part's context always receives a
		// non-null initial parameter map.
		this.openView(requestedElement, new HashMap<String, Object>());
	}

	@Override
	public void openView(IConfigurationElement requestedElement, Map<String, ?> map) {
		String newCategory = ExtensionUtil.findCategoryName(requestedElement);
		LOG.debug("openView for Category '{}'", newCategory);

		MPart[] parts = findContentPartsForCategory(newCategory);

		// A category change is detected against the part selected in contentPartStack. A different
		// category, or no selected part that carries a configuration element, sends the
		// category-selected event synchronously with the requested element. No event is sent when
		// the stack is not found.
		boolean categoryChanged = false;
		// Über Category Änderungen benachrichtigen
		MPartStack partStack = (MPartStack) modelService.find("contentPartStack", window);
		if(partStack != null) {
			MPart mpart = (MPart) partStack.getSelectedElement();
			if(mpart != null
					&& mpart.getContext() != null
					&& mpart.getContext().get(IConfigurationElement.class) != null) {
				IConfigurationElement selectedContentIce = mpart.getContext().get(IConfigurationElement.class);
				String selectedCategory = ExtensionUtil.findCategoryName(selectedContentIce);
				String requestedCategory = ExtensionUtil.findCategoryName(requestedElement);
				if (!requestedCategory.equals(selectedCategory)) {
					LOG.info("Category Change");
					categoryChanged = true;
					eventBroker.send("de/privatra/svnet/common/toolbar/category/selected", requestedElement);
				}
			}else{
				LOG.info("Category Change (None before)");
				categoryChanged = true;
				eventBroker.send("de/privatra/svnet/common/toolbar/category/selected", requestedElement);
			}
		}

		// Wenn passender Part schon vorhanden, nehme diesen
		for (MPart mpart : parts) {
			IConfigurationElement iceToCheck = mpart.getContext().get(IConfigurationElement.class);

			// After a category change, the first open part of the new category is focused whatever
			// its name; otherwise only a part with the same name attribute is reused. Example:
			// switching from category A to B while B's part X is open focuses X even when Y was
			// requested.
			if(categoryChanged || iceToCheck.getAttribute("name").equals(requestedElement.getAttribute("name"))) {
				setFocus(iceToCheck);
				return;
			}

		}

		// Closing stops at the first dirty part whose close the user declines; parts already
		// closed in this loop stay closed and no new view is opened.
		if(onlyOneViewPerCategory) {
			// Bestehende Views der Kategorie schließen, sofern der Benutzer
			// bei ungespeicherten Änderungen zustimmt
			for (MPart part : parts) {
				if(!askIfViewClose(part)) {
					return;
				}
				closeView(part);
			}
		}

		// nur wirkliche Content-Views berücksichtigen
		if (!"viewEntry".equals(requestedElement.getName())) {
			return;
		}
		// Create a new part for the composite
		MPart activatedPart = createPart(requestedElement, map);

		LOG.debug("Created part", activatedPart);
		setFocus(requestedElement);
	}

	@Override
	public void openDetailsView(IConfigurationElement requestedElement, Map<String, ?> map) {
		String newCategory = ExtensionUtil.findCategoryName(requestedElement);
		LOG.debug("openView for Category '{}'", newCategory);

		MPart[] parts = findContentPartsForCategory(newCategory);

		// Nur wirkliche Content-Views berücksichtigen
		if (!"viewEntry".equals(requestedElement.getName())) {
			return;
		}
		// Prüfen ob der Inhalt schon mal hier war
		boolean doOpen = true;
		// Unlike openView, parts with the same name are closed and reopened, so the details view
		// starts with the new parameters; parts with other names in the category stay open.
		for (MPart mpart : parts) {
			IConfigurationElement iceToCheck = mpart.getContext().get(IConfigurationElement.class);

			// Wenn passender Part schon vorhanden, schließe diesen, sofern
			// der Benutzer zustimmt
			if(iceToCheck.getAttribute("name").equals(requestedElement.getAttribute("name"))) {
				if(askIfViewClose(mpart)) {
					closeView(mpart);
				} else {
					// Wenn man verneint hat, nicht neu öffnen, einfach in Ruhe lassen
					doOpen = false;
				}
			}
		}
		// doOpen turns false if the user keeps any matching dirty part; in that case no part is
		// created and focus does not move.
		if(doOpen) {
			// Create a new part for the composite
			MPart activatedPart = createPart(requestedElement, map);

			LOG.debug("Created part", activatedPart);
			setFocus(requestedElement);
		}
	}

	@Override
	public void openDefaultView() {
		// Diese Methode soll von Webapplikationen überschrieben werden,
		// um eine Standardansicht erzeugen zu können.
		LOG.debug("DefaultPartViewController implementiert keine DefaultView");
	}

	/**
	 * Injected with the active part each time it changes; only parts whose parent is
	 * contentPartStack are recorded, so the last selected content part survives the activation of
	 * other parts.
	 */
	@Inject
	@Optional
	private void checkActiveContentPartChanged(@Active MPart activePart) {
		if (activePart == null) {
			return;
		}
		MElementContainer<MUIElement> container = activePart.getParent();
		if (!"contentPartStack".equals(container
				.getElementId())) {
			return;
		}

		context.set("itsgSelectedContentPart", activePart);
	}

	/**
	 * Creates the part from contentPartDescriptor inside the active perspective's
	 * contentPartStack, labels it and activates it. The configuration element and parameters are
	 * not set here. Instead, a handler subscribed before showPart catches the SET event for the
	 * part's context and stores them there.
	 */
	protected MPart createPart(
			IConfigurationElement configElement, Map<String, ?> initParameter) {
		MPerspective perspective = modelService.getActivePerspective(window);
		@SuppressWarnings("unchecked")
		MElementContainer<MUIElement> partStack = (MElementContainer<MUIElement>) modelService
				.find("contentPartStack", perspective);

		MPart mpart = partService.createPart("contentPartDescriptor");
		mpart.setParent(partStack);

		String newLabel = buildTabLabel(configElement);
		mpart.setLabel(newLabel);

		eventBroker.subscribe("org/eclipse/e4/ui/model/ui/Context/context/*",
				new PartCreateionEventHandler(mpart, configElement,
						initParameter));

		partService.showPart(mpart, EPartService.PartState.ACTIVATE);

		return mpart;
	}

	/**
	 * Nachfragen wenn der Benutzer dreckige Section verläßt
	 *
	 * @return <code>true</code> wenn Close der View akzeptiert wurde
	 */
	protected boolean askIfViewClose(MPart part) {
		// Clean parts close without asking; for a dirty part the part label fills the first format
		// specifier of the dialog title.
		if(!part.isDirty()) {
			return true;
		}
		BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
		return messageDialog.openQuestion(
				String.format(getDirtyFormDialogTitle(), part.getLabel()),
				getDirtyFormDialogText());
	}

	@Override
	public void closeView(MPart part) {
		partService.hidePart(part);
		// The closed event also reaches handleExitConfirmationNeeded through its view topic
		// subscription, so the exit text is recomputed after the part is hidden.
		eventBroker.send("de/privatra/svnet/common/controls/view/closed", part);
	}

	/**
	 * Findet geoeffnete Inhaltschichten die die uebergeben Kategorie
	 * repraesentieren.
	 *
	 * @param category
	 *            Kategorie auf die geprueft werden soll
	 * @return Array von gefundenen Parts
	 */
	protected MPart[] findContentPartsForCategory(String category) {
		Collection<MPart> parts = partService.getParts();
		List<MPart> filteredParts = new ArrayList<MPart>(parts.size());
		// Keeps only contentPartDescriptor parts whose context holds a configuration element, and
		// logs a warning for the others.
		for (MPart part : parts) {
			if (!"contentPartDescriptor".equals(part.getElementId())) {
				continue;
			}
			if (part.getContext() == null) {
				LOG.warn("MPart ohne Context: {}", part);
				continue;
			}
			IConfigurationElement viewConfigEl = part.getContext().get(IConfigurationElement.class);
			if (viewConfigEl == null) {
				LOG.warn("MPart ohne IConfigurationElement: {}", part);
				continue;
			}
			String openViewCategoryName = ExtensionUtil
					.findCategoryName(viewConfigEl);
			// An empty category matches every remaining part, so passing an empty string returns
			// all open content parts.
			if (!category.equals(openViewCategoryName) && !category.isEmpty()) {
				continue;
			}
			filteredParts.add(part);
		}
		return filteredParts.toArray(new MPart[filteredParts.size()]);
	}

	protected void setFocus(IConfigurationElement element) {

		Collection<MPart> mparts = partService.getParts();
		if(mparts == null || mparts.size() < 1) {
			return;
		}

		// Parts are matched by the identity of the configuration element in their context, so a
		// different element instance with equal attributes is not found. Only the first match is
		// activated and receives the focus event; the loop then breaks.
		for(MPart mpart : mparts) {
			IEclipseContext partContext = mpart.getContext();
			if(partContext == null) {
				continue;
			}

			IConfigurationElement viewConfigEl = partContext.get(IConfigurationElement.class);

			if(viewConfigEl == element) {
				partService.activate(mpart);
			}else{
				continue;
			}

			try{
				eventBroker.send("de/privatra/svnet/common/controls/view/focus",mpart);
			}catch(Exception e){

				// Failures from focus handlers arrive wrapped; the cause three levels down selects
				// between the deleted-user and changed-role logout, and other exceptions end
				// without further action.
				if(e.getCause().getCause().getCause() instanceof UserDeletedException){
					this.handleLogout(1);

				}else if(e.getCause().getCause().getCause() instanceof UserRoleChangedException){
					this.handleLogout(LOGOUT_MESSAGE);
				}

			}
			break;
		}
	}

	@Override
	public void handleLogout(int logoutMessage) {
		// Order of steps: open the informationen navigation node, announce the logout with an
		// empty property map, log out through uiUtils, then show the error dialog.
		openView(
				ExtensionUtil.findNavNodeExtension(
				registry, "informationen"));
 	    eventBroker.send(
 	    		"de/privatra/svnet/authorization/userlogout",
 	         new HashMap<String, Object>());
		uiUtils.logout();

		String headline;
		String body;
		// 1: Benutzer gelöscht, sonst: Rolle geändert
		if(logoutMessage == 1){
			headline = messages.userDeletedHeadline;
			body = messages.userDeletedBody;
		}else{
			headline = messages.userWrongRoleHeadline;
			body = messages.userWrongRoleBody;
		}

		BaseMessageDialog dialog = new BaseMessageDialog(parentShell);
		dialog.openError(headline, body);
	}

	/**
	 * Übersetzt den Namen des „viewEntry"-Knotens
	 *
	 * @param element
	 *            ConfigurationElement für den Übersetzt werden soll
	 * @return Übersetzter Label
	 */
	protected String translateElementName(IConfigurationElement element) {
		// Returns the name attribute localized from the l10n.menu bundle; on a missing resource
		// the raw name is used, and a null element or null name gives an empty string.
		if(element == null) {
			return "";
		}
		String label = element.getAttribute("name");
		try{
			return Translator.getLocalizedString("l10n.menu", element, label, currentLocale);
		}catch(MissingResourceException ex){
			LOG.warn("Fehler bei Übersetzung von Element. {} {} {}", element, label, ex);
		}
		if(label == null) {
			return "";
		}
		return label;
	}


	protected String getDirtyFormDialogTitle() {
		return messages.dirtyFormDialogTitle;
	}

	protected String getDirtyFormDialogText() {
		return messages.dirtyFormDialogMessage;
	}

	/**
	 * Erzeugt den Titel einer ContentLayer aus den ConfigurationElemente des View.
	 * Format: Kategorie : Top-Menu
	 *
	 * @param element ViewEntry
	 * @return Titel
	 */
	protected String buildTabLabel(IConfigurationElement element) {
		IConfigurationElement topMenuElement = ExtensionUtil.findMenuTop(element);
		String tabName = translateElementName(topMenuElement);

		IConfigurationElement categoryElement = ExtensionUtil.findCategoryElement(topMenuElement);
		String translatedCategoryName = translateElementName(categoryElement);

		// Example: a category translated to Sales and a top menu translated to Orders give "Sales
		// : Orders"; an untranslatable null element contributes an empty string on its side.
		return String.format("%s : %s", translatedCategoryName, tabName);
	}

	public boolean isOnlyOneViewPerCategory() {
		return onlyOneViewPerCategory;
	}

	public void setOnlyOneViewPerCategory(boolean onlyOneViewPerCategory) {
		this.onlyOneViewPerCategory = onlyOneViewPerCategory;
	}

	/**
	 * One-shot handler that holds the new part, its configuration element and its parameters until
	 * the part's context is created.
	 */
	protected class PartCreateionEventHandler implements EventHandler {

		private MPart mpart;
		private IConfigurationElement configElement;
		private Map<String, ?> initParameters;

		public PartCreateionEventHandler(MPart mpart,
				IConfigurationElement configElement, Map<String, ?> initParameters) {
			super();
			this.mpart = mpart;
			this.configElement = configElement;
			this.initParameters = initParameters;
		}

		@Override
		public void handleEvent(Event event) {
			Object origin = event.getProperty("ChangedElement");
			Object eventContext = event.getProperty("NewValue");
			// Accepts only SET events that place an IEclipseContext on a handler container; MPart
			// extends MHandlerContainer, so the setting of a part context passes these checks.
			if (!(origin instanceof MHandlerContainer)) {
				return;
			}
			if (!"SET".equals(event
					.getProperty("EventType"))) {
				return;
			}
			if (!(eventContext instanceof IEclipseContext)) {
				return;
			}
			MPart contextElement = ((IEclipseContext) eventContext).get(MPart.class);

			// The context is matched to this handler's part through the MPart stored in it. It
			// then receives the configuration element, which findContentPartsForCategory and
			// setFocus later read back, and the parameters under INITIAL_PARAMETERS_KEY.
			if (contextElement == mpart) {
				IEclipseContext eclipseContext = (IEclipseContext) eventContext;
				eclipseContext.set(IConfigurationElement.class, configElement);
				eclipseContext.set("INITIAL_PARAMETERS_KEY", initParameters);
			}

			// nachdem wir das gefangen haben deregistrieren wir uns
			eventBroker.unsubscribe(this);
		}
	}
}
