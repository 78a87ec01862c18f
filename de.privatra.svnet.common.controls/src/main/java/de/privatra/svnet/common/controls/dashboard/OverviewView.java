/*
 * Builds a scrollable dashboard of icon buttons from the "de.privatra.svnet.menu" extension point
 * and, right after creation, may open one premium-related dialog for the session user.
 * postConstruct stores the parent composite and window context first, because buildSummaryPage and
 * buildView need them. Later DI notifications rebuild the page for a new active element and
 * retranslate it on locale changes. buildSummaryPage gathers the entries below an element's path
 * and possibly the other categories. buildView then filters them by role, rights and attributes,
 * and createButton turns each remaining entry into a button that opens its view.
 * currentConfigurationPath and currentVisibleComposite remember the shown page between rebuilds.
 */
package de.privatra.svnet.common.controls.dashboard;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.ConfigurationElementComparator;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetConstants;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.Translator;
import de.privatra.svnet.common.controls.controller.AbstractAppStructureVisibilityController;
import de.privatra.svnet.common.controls.dialogs.LabeledBaseMessageDialog;
import de.privatra.svnet.common.controls.support.StaticUiUtils;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.Benutzerrechte;
import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.SVNETROLLE;
import de.privatra.svnet.common.persistence.services.IBNService;
import de.privatra.svnet.common.persistence.services.IParamService;
import de.privatra.svnet.common.rest.interfaces.IBenutzerService;
import de.privatra.svnet.common.rest.interfaces.IPremiumstatusService;
import de.privatra.svnet.common.rest.request.BenutzerRequest;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.common.util.ExtensionUtil;
import de.privatra.svnet.common.util.PremiumaktivierungsUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import lombok.SneakyThrows;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.osgi.service.event.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dashboard part with one button per "de.privatra.svnet.menu" entry under the active element, plus the
 * other categories. On creation it may also open premium-related dialogs for the session user.
 */
public class OverviewView {
	
	private static final Logger LOG = LoggerFactory.getLogger(OverviewView.class);
	
	/**
	 * Referenz auf die übergeordnete Shell.
	 */
	@Inject
	@Named("activeShell")
	private Shell parentShell;
	
	/**
	 * Creates the short-lived REST proxies for the premium status count and the user update; both
	 * proxies in this class are closed by try-with-resources.
	 */
	@Inject
	private IWebProxyService webProxyService;
	
	/**
	 * Injizierte Style Engine.
	 */
	@Inject
	private IStylingEngine styleEngine;
	
	/**
	 * Injizierte Extension Registry.
	 */
	@Inject
	private IExtensionRegistry registry;
	
	/**
	 * Opens the view for a menu element, both on button clicks and from the OK button of either
	 * premium dialog.
	 */
	@Inject
	private IPartViewController pvc;
	
	/**
	 * Gives an additional show or hide decision per entry name; buildView consults it for the menu
	 * tree entries.
	 */
	@Inject
	private AbstractAppStructureVisibilityController visibilityController;
	
	/**
	 * BNService
	 */
	@Inject
	private IBNService bnService;
	
	/**
	 * Locale used by buildSummaryPage to translate the freshly built page and the part label.
	 */
	@Inject
	@Named("org.eclipse.e4.core.locale")
	private Locale currentLocale;
	
	/**
	 * Localized headlines and texts for the two premium dialogs.
	 */
	@Translation
	@Inject
	private OverviewViewMessages messages;
	
	/**
	 * This part; its label is set to the localized category name, and it is compared by identity
	 * in subscribeSelectedElement.
	 */
	@Inject
	private MPart part;
	
	/**
	 * Layout values in pixels: three equal-width columns, each button cell 200 wide and holding an
	 * 80 by 80 image button.
	 */
	private static final int DEFAULT_MARGIN_WIDTH = 10;
	private static final int DEFAULT_MARGIN_TOP = 20;
	private static final int DEFAULT_HORIZONTAL_SPACING = 10;
	private static final int DEFAULT_VERTICAL_SPACING = 20;
	private static final int NUM_COLUMNS = 3;
	private static final int BUTTON_WIDTH = 80;
	private static final int BUTTON_HEIGHT = 80;
	private static final int BUTTON_COMPOSITE_WIDTH = 200;
	
	/**
	 * Extension attribute with an icon path relative to the contributing plug-in; entries without
	 * it get DEFAULT_IMAGE_PATH.
	 */
	private final static String EXTENSIONPOINT_IMAGE72_ATTRIBUTE = "image_72";
	private final static String DEFAULT_IMAGE_PATH = "platform:/plugin/de.privatra.svnet.common.controls/src/main/resources/icons/folder_72_normal.png";
	private static final String TRANSLATION_BUNDLE = "l10n.menu";
	/**
	 * Widget data key under which each button keeps its configuration element for the selection
	 * listener.
	 */
	private static final String BUTTON_ADDITION_EXTENSION = "extension";
	/**
	 * Fraction below the maximum at which the message count warning starts: with a maximum of 50
	 * it appears from 40 messages on.
	 */
	private static final double SHOW_PREMIUM_HINT_LIMIT = 0.2;
	
	/**
	 * Parent composite from postConstruct; while it is null or disposed, buildSummaryPage and
	 * getNotifiedLocale return at once.
	 */
	private Composite contentPanel;
	
	/**
	 * Referenz auf die Oberfläche.
	 */
	private Composite currentVisibleComposite;
	
	/**
	 * Pfad des aktuell angezeigten Konfigurationselements, damit dieselbe Ansicht
	 * nicht doppelt aufgebaut wird.
	 */
	private String currentConfigurationPath = null;
	
	/**
	 * Context.
	 */
	private IEclipseContext windowContext;

	/**
	 * Supplies the start date, premium maximum and message maximum parameters; the maxima are
	 * parsed with Integer.parseInt, so a non-numeric value throws NumberFormatException.
	 */
	@Inject
	private IParamService paramService;

	/**
	 * The user comes from the client session and may be null, in which case no dialog opens. The
	 * message warning runs first, and its result suppresses the premium hint, so at most one of
	 * the two dialogs opens here.
	 */
	@SneakyThrows
	@PostConstruct
	public void postConstruct(Composite parent, MWindow window, @Optional IConfigurationElement menuElement) throws Exception {
		LOG.info("Erzeuge Dashboard: {}", this);
		contentPanel = parent;
		styleEngine.setClassname(contentPanel, "startview");
		windowContext = window.getContext();
		
		buildSummaryPage(menuElement);

		IClientSession session = windowContext.get(IClientSession.class);
		Benutzer benutzer = (Benutzer) session.getValue("SESSION_BENUTZER");
		boolean linkToPremiumAlreadyShown = false;
		// Zeige nur wenn das Startdatum der Premiumfreischaltung schon erreicht ist
		if (PremiumaktivierungsUtil.isActive(paramService.getParameter("Regstelle.startdatum").getWert()) && benutzer != null) {
			linkToPremiumAlreadyShown = showMaxMeldungenWarnung(benutzer);
		}		
		
		if (benutzer != null) {
			try(IWebProxy proxy = webProxyService.createWebProxy(windowContext)) {
				IPremiumstatusService premiumstatusService = proxy.getContract(IPremiumstatusService.class);
				RestResponse premiumstatusReponse = premiumstatusService.getValidPremiumstatusCount(new BenutzerRequest());
				// Stays 0 when the response carries no data, so an empty answer counts as no valid
				// premium status.
				Integer anzahlStatus = new Integer (0);
				if (premiumstatusReponse.getData() != null){
					anzahlStatus = JSonMapper.fromJSON(new TypeReference<Number>() {}, premiumstatusReponse.getData()).intValue();
				}
				// A maximum of -1 means no limit; otherwise, for example, a maximum of 100 lets
				// the hint open at 99 valid statuses but not at 100.
				int maximalAnzahl = Integer.parseInt(paramService.getParameter("Premium.maximalanzahl").getWert());
				// Wenn eine max Anzahl eingetragen wurde, geht die Maske nur auf, wenn die AntragsAnzahl noch nicht überschritten ist
				if (maximalAnzahl == -1 || anzahlStatus < maximalAnzahl) {
					showPremiumregistrierungHinweis(linkToPremiumAlreadyShown, benutzer);
				}
			} catch (Exception e) {
				LOG.error("Fehler beim Laden der Daten", e);
			}
		}
	}

	/**
	 * Returns true only when the warning dialog was opened, and postConstruct passes that on to
	 * suppress the premium hint. Only users with role STANDARD or STANDARD_INAKTIV are checked;
	 * every other role returns false.
	 */
	private boolean showMaxMeldungenWarnung(Benutzer benutzer) {
		if (benutzer.getRolle().equals(SVNETROLLE.STANDARD.toString()) || benutzer.getRolle().equals(SVNETROLLE.STANDARD_INAKTIV.toString())) {
			// Anzuzeigende Anzahl der Meldungen
			Integer count = StaticUiUtils.getNumberOfAnzahlMeldungen(benutzer, webProxyService, windowContext);
			// Maximal Anzahl der Meldungen
			Integer max = Integer.parseInt(paramService.getParameter("Regstelle.maxMeldungen").getWert());
			
			// The int count is compared with a double threshold: for max 50 the limit is 50 - 10 =
			// 40.0, so 40 or more messages open the dialog; for max 7 the limit is 5.6, so 6 is
			// enough.
			if (count >= max - (max * SHOW_PREMIUM_HINT_LIMIT) ){
				// The anonymous subclass reacts on close: only the OK return code opens the
				// premium landing page view, and any other answer just closes the dialog.
				LabeledBaseMessageDialog dialog = new LabeledBaseMessageDialog(parentShell, messages.hintMaxLink, messages.hintMaxNo){
					private static final long serialVersionUID = 4251214352205806156L;
					@Override
					public boolean close() {
						if (getReturnCode() == OK) {
							pvc.openView(ExtensionUtil.findNavNodeExtension(registry, "premiumregistrationLandingpage_viewEntry"));
						}
						return super.close();
					};			
				};
				// Blocking is turned off, so the reaction to the answer lives in close() and not
				// in code after openConfirm.
				dialog.setBlockOnOpen(false);
				// hintMax is a format string that receives the current count and the maximum, in
				// that order.
				dialog.openConfirm(messages.hintMaxHeadline, String.format(messages.hintMax, count, max));
				return true;
			}			
		}
		return false;
	}	

	/**
	 * Opens the one-time premium registration hint and records that it was shown, and returns
	 * whether it opened. It is skipped when bnService.isKassenBN is true for the user's BN, or
	 * when the warning already linked to premium. It is also skipped when the flag holds anything
	 * other than null or "0", or for roles ADMIN, PREMIUMNUTZER and VERTRETER.
	 */
	@SneakyThrows
	private boolean showPremiumregistrierungHinweis(boolean linkToPremiumAlreadyShown, Benutzer benutzer) {		
		boolean isKrankenkassenBn = bnService.isKassenBN(benutzer.getBnr());
		if (!isKrankenkassenBn && !linkToPremiumAlreadyShown && (benutzer.getPremiumHinweisAngezeigt() == null || benutzer.getPremiumHinweisAngezeigt().equals(("0")))
				&& !benutzer.getRolle().equals(SVNETROLLE.ADMIN.toString())
				&& !benutzer.getRolle().equals(SVNETROLLE.PREMIUMNUTZER.toString())
				&& !benutzer.getRolle().equals(SVNETROLLE.VERTRETER.toString())) {
			BaseMessageDialog bmd = new BaseMessageDialog(parentShell) {
				private static final long serialVersionUID = 5889016465275931389L;
				@Override
				public boolean close() {
					if (getReturnCode() == OK) {
						pvc.openView(ExtensionUtil.findNavNodeExtension(registry, "premiumregistrationLandingpage_viewEntry"));
					}
					return super.close();
				};			
			};
			// As with the warning, the OK handling sits in close(); the flag below is saved right
			// after opening, whatever the user later answers.
			bmd.setBlockOnOpen(false);
			bmd.openQuestion(messages.premiumHintHeadline, messages.premiumHintMessage);

			try (IWebProxy proxy = webProxyService.createWebProxy(windowContext)){
				IBenutzerService benutzerService = proxy.getContract(IBenutzerService.class);
				//Speichern der Änderung.
				benutzer.setPremiumHinweisAngezeigt("1");
				BenutzerRequest benutzerReqeust = new BenutzerRequest();
				benutzerReqeust.setBenutzer(benutzer);
				benutzerService.update(benutzerReqeust);
			} catch (Exception e) {
				LOG.error("Fehler beim Speichern der Firma", e);
			}

			return true;
		}
		return false;
	}

	/**
	 * Acts only when a page exists and is not disposed, because clearMask disposes the composite
	 * without clearing the field.
	 */
	@Focus
	public void setFocus() {
		LOG.debug("Set focus to OverviewView");
		// Fokus setzen und Layout neu berechnen
		if (currentVisibleComposite != null && !currentVisibleComposite.isDisposed()) {
			currentVisibleComposite.setFocus();
			currentVisibleComposite.layout(); 
			LOG.debug("Successful set focus.");
		}
	}
	
	/**
	 * Setzt den Fokus, wenn dieser Part als ausgewähltes Element gesetzt wird.
	 * 
	 * @param e Event
	 */
	@Inject 
	@Optional
	private void subscribeSelectedElement(@UIEventTopic("org/eclipse/e4/ui/model/ui/ElementContainer/selectedElement/*") Event e) {
		// Selection events arrive for every element container; only a new value that is this very
		// part instance moves the focus.
		Object newVal = e.getProperty("NewValue");
		if (newVal instanceof MPart) {
			MPart newValPart = (MPart) newVal;
			LOG.debug("New Value: {}", newValPart);
			if (part == newValPart) {
				setFocus();
			} 
		}
	} 
	
	/**
	 * Also called by buildSummaryPage before each rebuild, so exactly the previous page's widget
	 * tree is disposed.
	 */
	@PreDestroy
	public void clearMask() {
		if (currentVisibleComposite != null) {
			currentVisibleComposite.dispose();
		}
	}
	
	/**
	 * Rebuilds the page for menuElement; a null element yields an empty menu tree and the full
	 * category list. Calls made before postConstruct has set contentPanel return without storing
	 * the path, so the later call from postConstruct still builds the page.
	 */
	public void buildSummaryPage(final IConfigurationElement menuElement) throws Exception {
		if (menuElement != null) {
			LOG.info("Erzeuge Dashboard: {}", menuElement.getAttribute("name"));
		}
		
		String path = ExtensionUtil.createExtensionPath(menuElement);
		// A path equal to the one shown skips the rebuild, for example when the same menu entry
		// becomes active again.
		if (contentPanel == null || contentPanel.isDisposed() || path.equals(currentConfigurationPath)) {
			return;
		}
		currentConfigurationPath = path;
		
		// Alle Menüeinträge, die zu dem Pfad gehören
		List<IConfigurationElement> menuTree = new ArrayList<>();
		if (menuElement != null) {
			// Alle Menüeinträge holen
			IConfigurationElement[] elements = registry.getConfigurationElementsFor("de.privatra.svnet.menu");
			// Every top-level element of the extension point is searched; when its parent is
			// itself a configuration element, the search starts one level up so that the parent's
			// other children are reached too.
			for (IConfigurationElement ice : elements) {
				// Ab dem Elternelement nach Kindern mit dem gesuchten Pfad suchen
				IConfigurationElement lookupIce = ice;
				if (ice.getParent() instanceof IConfigurationElement) {
					lookupIce = (IConfigurationElement) ice.getParent();
				}
				List<IConfigurationElement> foundElements = getChildsWithSameParentPath(lookupIce, path);
				for (IConfigurationElement iceFound : foundElements) {
					boolean alreadyAdded = false;
					String searchPath = ExtensionUtil.createExtensionPath(iceFound);
					// Entries are deduplicated by extension path, so a path found from several
					// starting points gives one button; the first one found is kept.
					for (int i = menuTree.size() - 1; i >= 0; i--) {
						String currentElementPath = ExtensionUtil.createExtensionPath(menuTree.get(i));
						if (searchPath.equals(currentElementPath)) {
							alreadyAdded = true;
							break;
						}
					}
					if (!alreadyAdded) {
						menuTree.add(iceFound);
					}
				}
			}
		} else {
			LOG.debug("Overview mit null");
		}
		// Iterates backwards so that removing an index does not shift entries still to be checked;
		// only category, menuBranch and viewEntry elements remain.
		for (int i = menuTree.size() - 1; i >= 0; i--) {
			String type = menuTree.get(i).getName();
			if (!("category".equals(type) || "menuBranch".equals(type) || "viewEntry".equals(type))) {			
				menuTree.remove(i);
			}
		}
		
		// Kategorien
		List<IConfigurationElement> categories = new ArrayList<>();
		
		// Other categories are listed only on a category page or for a null element; for
		// menuBranch or viewEntry elements the list stays empty, and buildView draws no separator.
		if (menuElement == null || "category".equals(menuElement.getName())) {
			// Kategorie des Menueintrags
			List<String> addedCategories = new ArrayList<>();
			String category = ExtensionUtil.findCategoryName(menuElement);
			// Seeding the list with the current category name excludes that category; any other
			// name is kept only on its first occurrence.
			addedCategories.add(category);
			
			for (IConfigurationElement ice : registry.getConfigurationElementsFor("de.privatra.svnet.menu")) {
				// Stelle sicher, dass die Kategorie nicht schon hinzugefügt wurde
				String name = ice.getAttribute("name");
				if (!addedCategories.contains(name)) {
					addedCategories.add(name);
					categories.add(ice);
				}
			}
		}
		// Listen sortieren
		menuTree.sort(new ConfigurationElementComparator());
		categories.sort(new ConfigurationElementComparator());
		
		// Alte Masken entfernen
		clearMask();
		
		// buildView returns the scrolled composite even without a session user, in which case it
		// has no content.
		currentVisibleComposite = buildView(menuTree, categories);
		currentVisibleComposite.pack();
		
		// Oberfläche mit der aktuellen Sprache übersetzen
		getNotifiedLocale(currentLocale);

		// The part label becomes the category name, translated through the l10n.menu bundle of the
		// category element.
		String category = ExtensionUtil.findCategoryName(menuElement);
		// Titel des Parts mit der lokalisierten Kategorie setzen
		String localizedCategoryString = Translator.getLocalizedString(TRANSLATION_BUNDLE, ExtensionUtil
				.findCategoryElement(menuElement), category, currentLocale);
		part.setLabel(localizedCategoryString);
	}
	
	/**
	 * Geht einen Teil des Baumes und sucht nach childs, die ebenfalls den selben Pfad als Parent haben.
	 * 
	 * @param element IConfigurationElement
	 * @param path Pfad der die Parents haben sollen
	 * @return Liste mit Elementen die direkte Kinder eines ParentElementes sind.
	 */
	private List<IConfigurationElement> getChildsWithSameParentPath(IConfigurationElement element, String path) {
		List<IConfigurationElement> foundElements = new ArrayList<>();
		// Depth-first: descendants of a child are appended before the child itself, and a child is
		// added only when element's own path equals path. An element whose path is already in the
		// list is not added again, so the first one found is kept.
		boolean addChilds = ExtensionUtil.createExtensionPath(element).equals(path);
		for (IConfigurationElement ice : element.getChildren()) {
			// Suche weiter
			foundElements.addAll(getChildsWithSameParentPath(ice, path));
			if (addChilds) {
				boolean alreadyAdded = false;
				String searchPath = ExtensionUtil.createExtensionPath(ice);
				for (int i = foundElements.size() - 1; i >= 0; i--) {
					String currentElementPath = ExtensionUtil.createExtensionPath(foundElements.get(i));
					if (searchPath.equals(currentElementPath)) {
						alreadyAdded = true;
						break;
					}
				}
				if (!alreadyAdded) {
					foundElements.add(ice);
				}
			}
		}	
		
		return foundElements;
	}

	/**
	 * Erzeugt die Ansicht für den ScrolledContainer.
	 * 
	 * @param menuTree Liste mit IConfigurationElement mit dem Pfad zur bevorzugten Kategorie.
	 * @param categories Liste mit allen Kategorien, die vom Benutzer auswählbar sind, ausgenommen der aktuellen Kategorie
	 * @return Fertigen ScrollComposite. 
	 * @throws Exception 
	 */
	private Composite buildView(List<IConfigurationElement> menuTree, List<IConfigurationElement> categories) throws Exception {
		// Returns the scrolled composite, which stays empty without a session user. An element
		// gets a button only if visible is true, its role is allowed, and admin_only is off or the
		// user is ADMIN or VERTRETER. If rights_assignable is true, the user also needs a matching
		// right with both read and write.
		LOG.info("Baue Dashboard Ansicht.");
		// Scrollbarer Container
		final ScrolledComposite scrolledComposite = new ScrolledComposite(contentPanel, 
				SWT.H_SCROLL 
				| SWT.V_SCROLL
				);
		scrolledComposite.setLayout(new FillLayout());

		// Rechte Container
		List<Benutzerrechte> rechte = null;
		IClientSession session = windowContext.get(IClientSession.class);
		IBenutzer benutzer = (IBenutzer) session.getValue("SESSION_BENUTZER");
		if (benutzer != null) {
			boolean adminsichtbar = SVNETROLLE.ADMIN.toString().equals(benutzer.getRolle())
					|| SVNETROLLE.VERTRETER.toString().equals(benutzer.getRolle());
			rechte = new ArrayList<>();
			// the rights the login gave the user (LoginViewController keeps them in the session)
			List<?> sessionRechte = (List<?>) session.getValue("SESSION_RECHTE");
			if (sessionRechte != null) {
				for (Object recht : sessionRechte) {
					rechte.add((Benutzerrechte) recht);
				}
			}
			boolean isKrankenkassenBn = bnService.isKassenBN(benutzer.getBnr());
			
			// add main compsite
			final Composite child = new Composite(scrolledComposite, SWT.NONE);
			
			GridLayout gl = new GridLayout();
			gl.makeColumnsEqualWidth = true;
			gl.numColumns = NUM_COLUMNS; 		
			gl.marginTop = DEFAULT_MARGIN_TOP;		
			gl.marginWidth = DEFAULT_MARGIN_WIDTH;
			gl.horizontalSpacing = DEFAULT_HORIZONTAL_SPACING;
			gl.verticalSpacing = DEFAULT_VERTICAL_SPACING;
									
			styleEngine.setClassname(child, "startview");
			child.setLayout(gl);
			
			/*
			 * Bei Benutzergruppe "Premiumnutzer" nur bestimmte Menüpunkte freigeben (alle anderen Menüpunkte nicht anzeigen)
			 * und bei Benutzergruppe Standard* nur bestimmte Menüpunkte freigeben (alle anderen Menüpunkte nicht anzeigen)
			 */
			List<String> elementeEingeschraenkterZugriff = new ArrayList<>(Arrays.asList(SvnetConstants.RestrictedAccessElements.ELEMENTE_EINGESCHRAENKTER_ZUGRIFF));
			
			for (IConfigurationElement branch : menuTree) {
				String name = branch.getAttribute("name");
				// new Boolean(String) is true only for "true" in any letter case; a missing
				// attribute gives false, so an entry without visible="true" never gets a button.
				boolean rechterelevant = new Boolean(branch.getAttribute("rights_assignable")).booleanValue();
				boolean nuradmin = new Boolean(branch.getAttribute("admin_only")).booleanValue();
				boolean sichtbar = new Boolean(branch.getAttribute("visible")).booleanValue();
				boolean hatrecht = false;
				boolean sichtbarFuerRolle = true;
				// firmendaten_viewEntry is hidden for STANDARD_INAKTIV and PREMIUMNUTZER.
				// Restricted-access names are always hidden for STANDARD_INAKTIV, and for
				// PREMIUMNUTZER while premiumfreischaltung is null or "0".
				boolean firmendatennichtsichtbar = "firmendaten_viewEntry".equals(name) && 
						(SVNETROLLE.STANDARD_INAKTIV.toString().equals(benutzer.getRolle()) || 
						SVNETROLLE.PREMIUMNUTZER.toString().equals(benutzer.getRolle())); 			
				
				boolean standardinaktivnichtsichtbar = SVNETROLLE.STANDARD_INAKTIV.toString().equals(benutzer.getRolle()) && elementeEingeschraenkterZugriff.contains(name);
				
				boolean premiumnichtsichtbar = SVNETROLLE.PREMIUMNUTZER.toString().equals(benutzer.getRolle()) && 
						(benutzer.getPremiumfreischaltung() == null || benutzer.getPremiumfreischaltung().equals("0")) && 
						elementeEingeschraenkterZugriff.contains(name);
				
				sichtbarFuerRolle = firmendatennichtsichtbar || standardinaktivnichtsichtbar || premiumnichtsichtbar ? false : true;
				// The entry named premium is hidden when bnService.isKassenBN is true for the
				// user's BN.
				boolean kassesichtbar = "premium".equals(name) && isKrankenkassenBn ? false : true;
				
				// There is no break, so when several rights share the name the last one decides,
				// and it must grant both read and write.
				for (Benutzerrechte r : rechte) {
					if (r.getRechtename().equals(branch.getAttribute("name"))) {
						hatrecht = r.isDarfLesen() && r.isDarfSchreiben();
					}
				}
				
				boolean allgemeinSichtbar = visibilityController.mayBeShown(name);

				// Menu tree entries must also pass visibilityController.mayBeShown; a button is
				// created only when every check holds.
				if (allgemeinSichtbar && sichtbarFuerRolle && sichtbar && (!nuradmin || adminsichtbar)) {
					if (!rechterelevant || hatrecht) {
						if (kassesichtbar) {
							createButton(child, branch);
						}
					}
				}
			}
	
			if (categories != null && categories.size() > 0) {
				// Füllt das Raster mit leeren Panels
				int i = menuTree.size() % gl.numColumns;
				while (i > 0) {
					new Label(child, SWT.NONE);
					i--;
				}
	            
				// Freie Stelle mit Trennstrich über die Spaltenbreite ausfüllen
				final Label separator = new Label(child, SWT.SEPARATOR | SWT.HORIZONTAL);
				// Spanning all three columns gives the separator its own row, so the category
				// buttons start on the next row.
				final GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
				gridData.horizontalSpan = gl.numColumns;
				separator.setLayoutData(gridData);
	            
				// Alle Kategorien anzeigen
				for (IConfigurationElement category : categories) {
					String categoryName = category.getAttribute("name");
					boolean rechterelevant = new Boolean(category.getAttribute("rights_assignable")).booleanValue();
					boolean nuradmin = new Boolean(category.getAttribute("admin_only")).booleanValue();
					boolean sichtbar = new Boolean(category.getAttribute("visible")).booleanValue();
					boolean hatrecht = false;
					
					boolean sichtbarFuerRolle = true;
					boolean firmendatennichtsichtbar = "firmendaten_viewEntry".equals(categoryName) && 
							(SVNETROLLE.STANDARD_INAKTIV.toString().equals(benutzer.getRolle()) || 
							SVNETROLLE.PREMIUMNUTZER.toString().equals(benutzer.getRolle())); 
					
					boolean standardinaktivnichtsichtbar = SVNETROLLE.STANDARD_INAKTIV.toString().equals(benutzer.getRolle()) && elementeEingeschraenkterZugriff.contains(categoryName);
					boolean premiumnichtsichtbar = SVNETROLLE.PREMIUMNUTZER.toString().equals(benutzer.getRolle()) && 
							(benutzer.getPremiumfreischaltung() == null || benutzer.getPremiumfreischaltung().equals("0")) && 
							elementeEingeschraenkterZugriff.contains(categoryName);
					sichtbarFuerRolle = firmendatennichtsichtbar || standardinaktivnichtsichtbar || premiumnichtsichtbar ? false : true;

					boolean kassesichtbar = "premium".equals(categoryName) && isKrankenkassenBn ? false : true;					

					for (Benutzerrechte r : rechte) {
						if (r.getRechtename().equals(categoryName)) {
							hatrecht = r.isDarfLesen() && r.isDarfSchreiben();
						}
					}
					if (sichtbarFuerRolle && sichtbar && (!nuradmin || adminsichtbar)) {
						if (!rechterelevant || hatrecht) {
							if (kassesichtbar) {
								createButton(child, category);
							}
						}
					}
				}
			}
	
			getNotifiedLocale(currentLocale);
			
			/*
			 * Layout bauen
			 */			
			child.pack();
			
			/*
			 * Eckdaten für ScrolledComposite berechnen
			 */
			final int height = child.getSize().y;
			// Feste Breite mit 20 px Zuschlag je Seite, damit die Buttons nicht abgeschnitten werden
			final int width = 600 + 20 + 20;
			
			// Setze Inhalt von scrolledComposite
			scrolledComposite.setContent(child);
			// Mindestgröße setzen
			scrolledComposite.setMinSize(width, height);
			// With both expand flags on, the content grows to fill the viewport; scrollbars appear
			// only when the viewport is smaller than 640 by the packed height.
			scrolledComposite.setExpandHorizontal(true);
			scrolledComposite.setExpandVertical(true);
			return scrolledComposite;
		}
		// Reached only without a session user; the composite then has no content.
		return scrolledComposite;
	}
	
	/**
	 * Erzeugt Button für ice.
	 * 
	 * @param aParent ParentContainer
	 * @param ice IConfigurationElement
	 * @return Composite mit Button und Labels
	 */
	@SneakyThrows
	private Composite createButton(Composite aParent, IConfigurationElement ice) {
		// Each element gets a cell 200 wide with a centred flat image button and, below it, title
		// and description labels. The labels get no text here, only l10n.key and classloader data
		// for the translation step.
		GridData buttonGridData = new GridData();
		buttonGridData.widthHint = BUTTON_COMPOSITE_WIDTH;
		buttonGridData.verticalAlignment = GridData.BEGINNING;
		
		final Composite btnPart = new Composite(aParent, SWT.NONE);
		btnPart.setLayoutData(buttonGridData);
		styleEngine.setClassname(btnPart, "startview-button");
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(btnPart);
		
		/*
		 * Button
		 */
		final Button button = new Button(btnPart, SWT.FLAT);
		
		// Bild
		String iconPath = buildIconPath(ice);
		
		// A malformed URL or unreadable image is only logged; the button then has no image, and
		// the rest of the cell is still built.
		try {
			
			if (iconPath != null && !iconPath.isEmpty()){
				LOG.debug("Image url to set as button image: '{}'", iconPath);
				URL url = new URL(iconPath);
				
				try ( InputStream is = url.openStream() )
				{
					final Image btnImg = new Image(aParent.getDisplay(), is);
					
					button.setImage(btnImg);
					
					// Image muss aufgeräumt werden.
					button.addDisposeListener(new DisposeListener() {
						private static final long serialVersionUID = -4722006740765146526L;
						
						@Override
						public void widgetDisposed(DisposeEvent event) {
							if (btnImg != null) {
								btnImg.dispose();
							}
						}
					});
				} catch (IOException ioEx){
					LOG.warn("Fehler beim Lesen des Bildes '{}' {}", iconPath, ioEx);
				}
			}
			
		} catch (MalformedURLException tEx){
			LOG.warn("Fehlerhafte URL f\u00fcr das Buttonbild: {} {}", iconPath, tEx);
		}
		
		GridData gd = new GridData(BUTTON_WIDTH, BUTTON_HEIGHT);
		gd.horizontalSpan = 1;
		gd.horizontalAlignment = SWT.CENTER;
		gd.grabExcessHorizontalSpace = true;
		button.setLayoutData(gd);
	
		// The listener reads the element back from the clicked widget's data instead of capturing
		// it from this call.
		button.setData(BUTTON_ADDITION_EXTENSION, ice);
		button.addSelectionListener(new SelectionAdapter() {
			private static final long serialVersionUID = 1217347434554368012L;
			
			public void widgetSelected(SelectionEvent event) {
				try {
					Widget w = event.widget;
					IConfigurationElement ice = (IConfigurationElement) w.getData(BUTTON_ADDITION_EXTENSION);
					LOG.debug("Open: {}", ice.getAttribute("name"));
					LOG.debug("ICE Name: {}", ice.getName());
					pvc.openView(ice);
				} catch (Exception e) {
					SvnetException se = new SvnetException("Fehler bei Aufruf der View.", e, this);
					se.setId("1427963860992");
					throw se;
				}
			}
		});
				
		// Titel
		String value = "";
		if (ice.getAttribute("name") != null) {
			value = ice.getAttribute("name");
		}
		final Label titleLabel = new Label(btnPart, SWT.CENTER | SWT.WRAP);
		// Keys are the name attribute and name + "_desc": an entry named premium gets premium and
		// premium_desc, and a missing name gives "" and "_desc".
		titleLabel.setData("l10n.key", value);
		titleLabel.setData("l10n.classloader", 
				Translator.getBundleWiring(ice).getClassLoader());
		titleLabel.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, true, false));
		styleEngine.setClassname(titleLabel, "summarypage-titlelabel");
	
		// Beschreibung
		final Label descrLabel = new Label(btnPart, SWT.WRAP);
		descrLabel.setData("l10n.key", value + "_desc");
		descrLabel.setData("l10n.classloader", 
				Translator.getBundleWiring(ice).getClassLoader());
		descrLabel.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, true, false));
		styleEngine.setClassname(descrLabel, "summarypage-descriptionlabel");

		return btnPart;		
	}
	
	/**
	 * Baut die Übersicht für das aktive Konfigurationselement neu auf.
	 * 
	 * @param categoryElement aktives ConfigurationElement
	 * @throws Exception 
	 */
	@Inject
	@Optional
	public void getNotifiedIceChange(@Active IConfigurationElement categoryElement) throws Exception {
		// DI calls this whenever the active configuration element in the context changes;
		// buildSummaryPage skips the rebuild when the path is already shown.
		LOG.info("Neuer Men\u00fcaufruf: {}", categoryElement.getAttribute("name"));
		buildSummaryPage(categoryElement);
	}

	
	/**
	 * Die Sprache wurde geändert, daher wird die Oberfläche neu übersetzt.
	 * 
	 * @param newLocale neuer language code
	 */
	@Inject
	@Optional
	private void getNotifiedLocale(@Named("org.eclipse.e4.core.locale") Locale newLocale) {
		// DI also invokes this method when the locale changes; before postConstruct or after
		// disposal there is nothing to translate.
		if (contentPanel == null || contentPanel.isDisposed()) {
			return;
		}
		try {
			final ResourceBundle rb = ResourceBundle.getBundle(TRANSLATION_BUNDLE, newLocale);
			Translator.translate(rb, contentPanel);
			// Laying out with both changed and all set recomputes every descendant, since
			// translated texts change label sizes.
			contentPanel.getParent().layout(true, true);
		} catch (MissingResourceException ex) {
			LOG.warn("Es konnte keine Datei 'l10n.menu' gefunden werden. {}", ex);
		}
	}
	
	/**
	 * Erzeugt den Pfad mit dem Icon für den Button. Das Icon wird in der .xml definiert.
	 * 
	 * @param ice IConfigurationElement
	 * @return Pfad mit Icon für ice.
	 */
	private String buildIconPath(IConfigurationElement ice) {
		// Icons resolve inside the contributing plug-in: contributor x.y with image_72 icons/a.png
		// gives platform:/plugin/x.y/icons/a.png. Without an icon the default folder image is
		// used, so the result is never empty.
		String path = "";
		String icon = "";
		if (ice != null) {
			icon = ice.getAttribute(EXTENSIONPOINT_IMAGE72_ATTRIBUTE); 	
		}
		
		if (ice != null && icon != null && !icon.isEmpty()) {
			final String contributorName = ice.getContributor().getName();
			path = String.format("platform:/plugin/%s/", contributorName);
			path += icon;
		} else {
			// Kein Icon definiert, Standardbild verwenden.
			path = DEFAULT_IMAGE_PATH;
		}
		return path;
	}	
}
