/*
 * Builds and maintains a tab strip whose tabs come from the configuration elements of a menu
 * extension point, filtered by the logged-in user's role, premium unlock state and whether the
 * user's BN is a health-insurer one. Injection calls createContent once, which styles the folder
 * and calls reloadRibbonTabs; login and authorization-change events call that again to rebuild the
 * tabs. Selecting a tab opens the view of the matching extension element, and focus changes of the
 * active configuration element select the matching tab in turn. Tab labels are translated from a
 * resource bundle whenever the injected locale changes.
 */
package de.privatra.svnet.common.controls.toolbar;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.ConfigurationElementComparator;
import de.privatra.svnet.common.SvnetConstants;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.Translator;
import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.SVNETROLLE;
import de.privatra.svnet.common.persistence.services.IBNService;
import de.privatra.svnet.common.util.ExtensionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.translation.TranslationService;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.osgi.service.event.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ribbon wird erzeugt.
 */
@SuppressWarnings("restriction")
public class Ribbon {
    private static final Logger LOG = LoggerFactory.getLogger(Ribbon.class);

    /**
     * Null until createContent runs; every other method checks it for null and disposal before
     * touching it.
     */
    private CTabFolder ribbon;
    /**
     * Data key under which each tab stores its category name; the selection listener, the tab
     * lookup and selectTabItem all match on it.
     */
    private static final String KEY_ID = "id";

    /**
     * Extension point read for the tab definitions and again on selection to resolve the element
     * whose view is opened.
     */
    private static final String MENU_EXTENSIONPOINT = "de.privatra.svnet.menu";
    private static final String MENU_TRANSLATION_BUNDLE = "l10n.menu";
    private static final String EXTENSIONPOINT_NAME_ATTRIBUTE = "name";

    @Inject
    @Named(TranslationService.LOCALE)
    private Locale currentLocale;

    @Inject
    private IStylingEngine styleEngine;

    @Inject
    private IUiUtils uiUtils;

    @Inject
    private IPartViewController pvc;

    @Inject
    private IExtensionRegistry registry;

    @Inject
    private IEclipseContext windowContext;

    @Inject
    private IBNService bnService;

    @PostConstruct
    public void createContent(Composite parent) {
        LOG.info("PostConstruct Ribbon. Instanz: {}", this);

        ribbon = new CTabFolder(parent, SWT.FLAT);
        GridData ribbonData = new GridData(GridData.FILL_BOTH);
        ribbon.setLayoutData(ribbonData);
        ribbon.setMaximizeVisible(false);
        ribbon.setMinimizeVisible(false);
        // The same GridData object was already set on the folder, so this indent still applies at
        // the next layout.
        ribbonData.verticalIndent = 2;

        styleEngine.setClassname(ribbon, "toolbar-ribbon");
        styleEngine.setClassname(parent, "darkBG");

        // Locale translation happens inside this call, after the tabs exist.
        reloadRibbonTabs();

    }

    /**
     * Rebuilds all tabs from scratch; when the folder is missing or disposed it only logs and
     * changes nothing.
     */
    protected void reloadRibbonTabs() {

        if (ribbon != null && !ribbon.isDisposed()) {

            // remove previous
            for (int idxClear = ribbon.getItemCount() - 1; idxClear >= 0; idxClear--) {
                CTabItem cti = ribbon.getItem(idxClear);
                cti.dispose();
            }

            // fill based on descriptions
            IConfigurationElement[] categories = registry.getConfigurationElementsFor(MENU_EXTENSIONPOINT);
            LOG.debug("Number of categories: {}", categories.length);

            // Sort order decides tab order and, for duplicate names, which element counts as the
            // first.
            Arrays.sort(categories, new ConfigurationElementComparator());

            // One composite is created per reload and set as the control of every visible tab.
            Composite comp = new Composite(ribbon, SWT.NONE);
            GridLayout gl = new GridLayout();
            gl.marginHeight = 1;
            gl.verticalSpacing = 0;
            comp.setLayout(gl);

            IClientSession session = windowContext.get(IClientSession.class);
            IBenutzer benutzer = (IBenutzer) session.getValue("SESSION_BENUTZER");
            boolean adminsichtbar = false;
            List<String> elementeEingeschraenkterZugriff = new ArrayList<String>(
                    Arrays.asList(SvnetConstants.RestrictedAccessElements.ELEMENTE_EINGESCHRAENKTER_ZUGRIFF));
            boolean isKrankenkassenBn = false;
            // With no user in the session, kassesichtbar stays false below, so no tab is shown at
            // all.
            if (benutzer != null) {
                isKrankenkassenBn = bnService.isKassenBN(benutzer.getBnr());
                adminsichtbar = SVNETROLLE.ADMIN.toString().equals(benutzer.getRolle()) || SVNETROLLE.VERTRETER.toString().equals(benutzer.getRolle());
            }

            List<String> addedCategories = new ArrayList<>();

            for (IConfigurationElement category : categories) {
                String categoryName = category.getAttribute(EXTENSIONPOINT_NAME_ATTRIBUTE);
                // Names are recorded even when the tab is hidden, so a later element with the same
                // name is skipped, e.g. a hidden first "premium" also suppresses a second
                // "premium".
                if (!addedCategories.contains(categoryName)) {
                    // Boolean(String) is true only for "true" ignoring case, so a missing
                    // attribute yields false; a category without visible="true" is never shown.
                    boolean adminonly = new Boolean(category.getAttribute("admin_only")).booleanValue();
                    boolean visible = new Boolean(category.getAttribute("visible")).booleanValue();

                    boolean sichtbarFuerRolle = true;
                    boolean kassesichtbar = false;
                    if (benutzer != null) {
                        boolean firmendatennichtsichtbar = "firmendaten_viewEntry".equals(categoryName) && (SVNETROLLE.STANDARD_INAKTIV.toString().equals(benutzer.getRolle()) || SVNETROLLE.PREMIUMNUTZER.toString().equals(benutzer.getRolle()));

                        boolean standardinaktivnichtsichtbar = SVNETROLLE.STANDARD_INAKTIV.toString().equals(benutzer.getRolle()) && elementeEingeschraenkterZugriff.contains(categoryName);

                        // Example: role PREMIUMNUTZER, unlock value "0", category in the
                        // restricted list: this is true and the tab is hidden; with unlock "1" it
                        // stays visible.
                        boolean premiumnichtsichtbar = SVNETROLLE.PREMIUMNUTZER.toString().equals(benutzer.getRolle()) && (benutzer.getPremiumfreischaltung() == null || benutzer.getPremiumfreischaltung().equals("0")) && elementeEingeschraenkterZugriff.contains(categoryName);

                        sichtbarFuerRolle = !firmendatennichtsichtbar && !standardinaktivnichtsichtbar && !premiumnichtsichtbar;

                        // Only the "premium" category depends on this: it is hidden for
                        // health-insurer BN users and every other category passes.
                        kassesichtbar = !"premium".equals(categoryName) || !isKrankenkassenBn;

                    }
                    if (sichtbarFuerRolle && visible && (!adminonly || adminsichtbar) && kassesichtbar) {
                        CTabItem tabItem = getOrCreateRibbonTabContent(ribbon, category, categoryName);
                        tabItem.setControl(comp);
                        styleEngine.setClassname(tabItem, "ribbon-tab-item");
                        uiUtils.setTestId(tabItem, "ribbonTabItem_" + categoryName);
                    }
                    addedCategories.add(categoryName);
                }
            }

            // Resolves the selected tab's category back to its extension element and lets the part
            // view controller open it.
            ribbon.addSelectionListener(new SelectionAdapter() {
                private static final long serialVersionUID = 5475631512581849186L;

                @Override
                public void widgetSelected(SelectionEvent selectionEvent) {
                    CTabItem selectedItem = (CTabItem) selectionEvent.item;
                    String category = selectedItem.getData(KEY_ID).toString();

                    IConfigurationElement element = ExtensionUtil.getElementFromNameAttribute(MENU_EXTENSIONPOINT, registry, category);
                    pvc.openView(element);
                }
            });

            // Applies translations to the freshly created tabs, since the injected locale change
            // hook only fires on later changes.
            getNotifiedLocale(currentLocale);

        } else {
            LOG.debug("Keine Ribbon bereit. Wurde sie disposed?");
        }
    }

    /**
     * Returns the first existing tab whose id equals the category, otherwise creates one labelled
     * with the raw category name, which translation may replace afterwards.
     */
    private CTabItem getOrCreateRibbonTabContent(CTabFolder ribbonFolder, IConfigurationElement config,
            String category) {
        for (CTabItem item : ribbonFolder.getItems()) {
            Object dataRaw = item.getData(KEY_ID).toString();
            if (dataRaw != null && category.equals(dataRaw.toString())) {
                Translator.addClassLoaderIfNotExists(item, config);
                return item;
            }
        }

        CTabItem ribbonItem = new CTabItem(ribbonFolder, SWT.FLAT);
        ribbonItem.setText(category);
        ribbonItem.setData(KEY_ID, category);
        // The category doubles as the translation key for this tab.
        ribbonItem.setData("l10n.key", category);

        Translator.addClassLoaderIfNotExists(ribbonItem, config);

        styleEngine.setClassname(ribbonItem, "ribbon-tab-item");

        return ribbonItem;
    }

    /**
     * Setup the right ribbon tab according to given IConfigurationElement
     * 
     * <p>
     * This is not for menu "elements" of the ribbon, but for the tab
     * containing it!
     * </p>
     * 
     * @param element
     */
    public void selectTabItem(IConfigurationElement element) {
        // Matches tabs by the category name derived from the element; if none matches, the current
        // selection is left unchanged.
        if (ribbon != null && !ribbon.isDisposed()) {
            // find out the category of the tab
            String category = ExtensionUtil.findCategoryName(element);
            // find (first) matching tab in the ribbon
            int l = ribbon.getItemCount();
            for (int i = 0; i < l; i++) {
                CTabItem tabItem = ribbon.getItem(i);
                String tabCategory = tabItem.getData(KEY_ID).toString();
                if (tabCategory.equals(category)) {
                    ribbon.setSelection(i);
                    break;
                }
            }
        }
        return;
    }

    @SuppressWarnings("unused")
    @Inject
    @Optional
    protected void getNotifiedViewFocus(
            @Active IConfigurationElement element) {

        // Called by injection whenever the active configuration element in the context changes, so
        // focusing a view selects its tab.
        selectTabItem(element);

    }

    @Inject
    @Optional
    private void getNotifiedLocale(
            @Named(TranslationService.LOCALE) Locale newLocale) {
        // On a missing bundle the error is logged and the labels keep their previous text.
        try {
            ResourceBundle rb = ResourceBundle.getBundle(MENU_TRANSLATION_BUNDLE, newLocale);
            Translator.translate(rb, ribbon);
        } catch (MissingResourceException ex) {
            LOG.error("Fehlende Übersetzung", ex);
        }
    }

    @Inject
    @Optional
    private void subscribeTopicAuthorizationChanged(@UIEventTopic("de/privatra/svnet/authorization/authorizationchanged") Event event) {
        // Role or unlock changes alter which categories pass the filters, so the tabs are rebuilt.
        reloadRibbonTabs();
    }

    @Inject
    @Optional
    private void subscribeTopicUserLoggedIn(@UIEventTopic("de/privatra/svnet/authorization/userlogin") Event event) {
        // The session user read during reload changes on login, so the tabs are rebuilt.
        reloadRibbonTabs();
    }

    @Inject
    @Optional
    private void subscribeTopicUserLoggedOut(@UIEventTopic("de/privatra/svnet/authorization/userlogout") Event event) {
    }

}
