package de.privatra.svnet.fv.common.ui.html;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.common.AdditionalFile;
import de.privatra.common.client.BaseResourceController;
import de.privatra.common.client.IClientSession;
import de.privatra.common.manager.IAdditionalFilesManager;
import de.privatra.common.manager.IAdditionalFilesProvider;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.JSonUtil;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.Translator;
import de.privatra.svnet.common.controls.html.IHtmlProvider;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.service.IPremiumaktivierungService;
import de.privatra.svnet.common.util.IOUtils;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;
import de.privatra.svnet.fv.common.ui.controller.IFormController;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.osgi.framework.wiring.BundleWiring;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the form page by loading formtemplate.html and filling its placeholders with scripts,
 * styles, navigation, content and initial values. The page structure comes from the injected
 * configuration element's paramGroup and paramResource children.
 */
public class DefaultFormHtmlProvider implements IHtmlProvider {

    private static final Logger LOG = LoggerFactory.getLogger(DefaultFormHtmlProvider.class);

    public static final String SCRIPT_TEMPLATE = "<script type=\"text/javascript\" src=\"%s\"></script>\n";

    public static final String STYLE_TEMPLATE = "@import \"%s\";\n";

    public static final String NAVIGATION_ITEM_TEMPLATE = "<li id='Nav_%1$s'><a href='#%1$s'>%2$s</a></li>";

    public static final String PAGE_HEADER_TEMPLATE = "<header><h1>%1$s</h1></header>";

    public static final String PAGE_SECTION_TEMPLATE = "<section>%1$s</section>";

    public static final String PAGE_TEMPLATE = "<article id='%1$s'>%2$s</article>";


    @Inject
    IBaseController controller;

    @Inject
    private BaseResourceController resourceController;

    @Inject
    private IConfigurationElement config;

    @Inject
    private IAdditionalFilesManager additionalFilesManager;

    @Inject
    @Named("org.eclipse.e4.core.locale")
    private Locale currentLocale;

    @Inject
    @Optional
    @Named("INITIAL_PARAMETERS_KEY")
    private Map<String, ?> initialParameters;

    @Inject
    private IUiUtils uiUtils;

    @Inject
    private IClientSession session;

    @Inject @Optional protected IEclipseContext context;

    @Inject
    private IPremiumaktivierungService premiumaktivierungService;



    /**
     * Erzeugt den HTML Code für das Formular
     *
     * @return String mit dem HTML Code
     */
    public String generateHtml() {
        String title = "";
        String content = "";
        String parameter = "";
        // Default is the literal "null", which is inserted into the template unchanged when no
        // initial form data exists.
        String initialValues = "null";

        boolean readonly = false;

        // environment ermitteln
        parameter = "environment:" + uiUtils.getEnvironment();

        // parameter ermitteln
        for (IConfigurationElement ice : config.getChildren("paramString")) {
            parameter += ";";
            parameter += ice.getAttribute("value");
        }

        boolean isDataImported = false;
        // initialParameters is optional and may be null when nothing was injected under
        // INITIAL_PARAMETERS_KEY.
        if(initialParameters != null && initialParameters.containsKey("INITIAL_FORM_VALUES_KEY")) {
            Object initFormDataRaw = initialParameters.get("INITIAL_FORM_VALUES_KEY");

            if(((Map<?, ?>)initFormDataRaw).containsKey("readonly") && (Boolean)((Map<?, ?>)initFormDataRaw).get("readonly")) {
                // wenn readonly auf true ist, wird das beabeiten edr Daten verhindert.
                readonly = true;
            }

            if(initFormDataRaw instanceof Map<?, ?>) {
                isDataImported = isDataImported((Map<?, ?>)initFormDataRaw);
                try {
                    // The whole initial data map is serialized to JSON for FORM_INIT_VALUES,
                    // including the readonly flag.
                    initialValues = JSonMapper.serialize(initFormDataRaw);

                } catch (IOException ioe) {
                    final SvnetException svex = new SvnetException("Fehler beim serializieren der initialen Daten", ioe, this);
                    svex.setId("1447942633814");

                    throw svex;
                }
            }
        }

        // Name der in der ViewEntry Datei definiert wurde ermitteln
        IConfigurationElement parentConfig = (IConfigurationElement) config.getParent();
        // A missing name leaves titleId as "title_".
        String viewEntryName = parentConfig.getAttribute("name");
        if(viewEntryName == null) {
            viewEntryName = "";
        }

        // Generelle Formular Details als Content bereitstellen
        BundleWiring bundleWiring = Translator.getBundleWiring(config);
        // Loaded with the class loader of the bundle that contributed the configuration, so the
        // form's own l10n.formular is found.
        ResourceBundle rbFormular = ResourceBundle.getBundle("l10n.formular", currentLocale, bundleWiring.getClassLoader());
        String titleId = "title_" + viewEntryName;
        title = Translator.getLocalizedString("l10n.formular", config, titleId, currentLocale);

        StringBuilder sb = new StringBuilder();
        LOG.debug(title);

        sb.append(generateContent(config));

        content = sb.toString();

        // Basis Template mit Scripts und CSS auffuellen
        final String templateUrl = "platform:/plugin/de.privatra.svnet.fv.common.ui/html/formtemplate.html";
        String templateData = null;
        try {
            final URL baseTemplateUrl = new URL(templateUrl);
            templateData = IOUtils.getContent(baseTemplateUrl);
        } catch (IOException e) {
            final SvnetException svnetEx = new SvnetException("Fehler beim Laden des Templates", e, this);
            svnetEx.setId("1429881040025");
            throw svnetEx;
        }

        // define javascript code for default bnr to be set
        final Benutzer benutzer = (Benutzer) this.session.getValue("SESSION_BENUTZER");
        String defaultBbnr = "";
        // The script line is emitted only when isDefaultBnrToBeSet allows it. Otherwise
        // FORM_DEFAULT_BNR is replaced by an empty string.
        if (isDefaultBnrToBeSet(isDataImported)) {
            defaultBbnr = "Form.defaultBnr='" + benutzer.getBnr() + "';";
        }

        // Platzhalter ersetzen
        templateData = templateData.replace("<!--${FORM_JS}-->", getFormFunctionsExtension());
        templateData = templateData.replace("<!--${FORM_CSS}-->", getFormStylesExtension());
        templateData = templateData.replace("${FORM_NAVIGATION}", generateNavigation(config, rbFormular));
        // Form content is inserted before the remaining placeholders, so any of those placeholder
        // strings inside a form resource are replaced too.
        templateData = templateData.replace("${FORM_CONTENT}", content);
        templateData = templateData.replace("${FORM_READONLY}", readonly ? "true" : "false");
        templateData = templateData.replace("${FORM_INIT_PARAMS}", parameter);
        templateData = templateData.replace("${FORM_INIT_VALUES}", initialValues);
        templateData = templateData.replace("${FORM_DEFAULT_BNR}", defaultBbnr);

        // Basispfad ersetzen
        templateData = templateData.replaceAll("\\$\\{BASE_PATH\\}", resourceController.getUrlBasePath() + "de.privatra.svnet.fv.common.ui/");

        // Ergebnis
        return templateData;
    }

    /** check if default bnr is to be set.
     * DefaultBnr is only allowed for users that do not hold a premium;
     * condition is given by {@link IFvBusinessLogic#isDefaultBnrAllowed} and by user role.
     *
     * @param isDataImported true, if the form data was imported
     * @return true, if default bnr is allowed (not entered) for this time and for this specific user.
     */
    boolean isDefaultBnrToBeSet(final boolean isDataImported) {
        // Fetch the business logic
        IFvBusinessLogic fvBusinessLogic = null;
        // Only an IFormController supplies business logic. Any other controller, or a null logic,
        // means no default bnr.
        if (this.controller instanceof IFormController) {
            fvBusinessLogic = ((IFormController) this.controller).getFvBusinessLogic();
        }
        if (fvBusinessLogic == null) {
            return false;
        }
        // get user
        final Benutzer benutzer = (Benutzer) this.session.getValue("SESSION_BENUTZER");

        /*
         * For users that do not hold a premium, the bnr is suggested in the form,
         * if the business logic allows it AND the data is not imported
         */
        if (this.premiumaktivierungService.isStandardUser(benutzer)
                && fvBusinessLogic.isDefaultBnrAllowed(null)
                && !isDataImported) {
            return true;
        }

        return false;
    }

    /**
     * Check if given data contains data which is imported via form data import.
     *
     * @param dataMap initial form data
     * @return true if given dataMap is not null and contains imported data, otherwise false
     */
    static boolean isDataImported(final Map<?, ?> dataMap) {
        if(dataMap == null) {
            return false;
        }

        String isDataToBeImportedStr = null;
        final Object initFormValuesObj = dataMap.get("INITIAL_FORM_VALUES_JSON_DATA");
        if(initFormValuesObj instanceof String) {
            try {
                isDataToBeImportedStr = JSonUtil.getProperty((String) initFormValuesObj, "isDataToBeImported");
            } catch (IOException e) {
                LOG.error("Abrufen der Property '{}' aus den Formulardaten fehlgeschlagen. {}",
                        "isDataToBeImported", e);
            }
        }

        // Returns true only when the JSON string holds "isDataToBeImported" with a value that
        // parses as true, ignoring case. A missing key, a value that is not a String, or a parse
        // error all yield false.
        return Boolean.parseBoolean(isDataToBeImportedStr);
    }

    /**
     * Erzeugt die Navigation fuer den aktuellen Schritt
     *
     * @param root Wurzel-Element das als Ausgangspunkt regisstriert ist
     * @param rb Ressourcebundle des Formulars
     * @return String mit den verschachtelten UL/LI-Tags
     */
    protected String generateNavigation(final IConfigurationElement root, final ResourceBundle rb) {
        // Wraps the recursive list in a single div with id 'navigation'.
        StringBuilder sb = new StringBuilder();

        sb.append("<div id='navigation'>");
        appendNavigation(root, rb, sb);
        sb.append("</div>");

        return sb.toString();
    }

    /**
     * Erzeugt rekursiv den Navigations-Eintrag für die Navigation
     *
     * @param root Ausgangselement
     * @param rb Ressourcebundle des Formulars
     * @param sb StringBuilder in den der Wert geschrieben wird;
     */
    protected void appendNavigation(final IConfigurationElement root, final ResourceBundle rb, final StringBuilder sb) {
        sb.append("<ul>");

        // Gruppen erzeugen
        for (final IConfigurationElement groupElement : root.getChildren("paramGroup")) {
            String label = groupElement.getAttribute("name");
            String link = label;
            String labelKey = "nav_" + label;
            // Without a "nav_" key in the bundle, the raw group name is shown as the label.
            if (rb.containsKey(labelKey)) {
                label = rb.getString(labelKey);
            }

            // A group yields two sibling items: the linked entry, and a separate li that holds the
            // nested ul of its children. For example, group "p" gives "<li id='Nav_p'><a
            // href='#p'>label</a></li><li><ul>...</ul></li>".
            sb.append(String.format(NAVIGATION_ITEM_TEMPLATE, link, label));
            sb.append("<li>");
            appendNavigation(groupElement, rb, sb);
            sb.append("</li>");
        }

        IConfigurationElement[] formularElements = root.getChildren("paramResource");
        if(formularElements.length > 0) {
            for (final IConfigurationElement formularElement : formularElements) {
                String filePath = formularElement.getAttribute("value");
                if (filePath == null || filePath.isEmpty()) {
                    continue;
                }

                // For resources, both the link and the default label are the file name without
                // extension. For example, "html/p1.html" gives "p1", looked up as "nav_p1".
                String label = AdditionalFile.getFilenameWithoutExtension(filePath);
                String link = label;
                String labelKey = "nav_" + label;
                if (rb.containsKey(labelKey)) {
                    label = rb.getString(labelKey);
                }

                sb.append(String.format(NAVIGATION_ITEM_TEMPLATE, link, label));
            }
        }

        sb.append("</ul>");
    }

    /**
     * Erzeugt rekursiv den Seiteninhalt für die eigentliche Seite
     *
     * @param root Ausgangselement
     * @return String mit HTMl
     */
    protected String generateContent(final IConfigurationElement root) {
        StringBuilder sb = new StringBuilder();

        BundleWiring bundleWiring = Translator.getBundleWiring(root);
        ResourceBundle rbFormular = ResourceBundle.getBundle("l10n.formular", currentLocale, bundleWiring.getClassLoader());

        String rootName = root.getAttribute("name");
        // The page header is written only if the element's name is itself a key in the
        // l10n.formular bundle.
        if (rootName != null && rbFormular.containsKey(rootName)) {
            sb.append(String.format(PAGE_HEADER_TEMPLATE, rbFormular.getString(rootName)));
        }

        // Gruppen erzeugen
        final IConfigurationElement[] groups = root.getChildren("paramGroup");
        for (final IConfigurationElement groupElement : groups) {
            String groupId = groupElement.getAttribute("name");
            // Groups without a name are left out of the content entirely.
            if (groupId == null || groupId.isEmpty())
                continue;

            // The article id is the group name, which matches the '#name' link produced by
            // appendNavigation for the same group.
            sb.append(String.format(PAGE_TEMPLATE, groupId, generateContent(groupElement)));
        }

        // Wenn eine Gruppenstruktur vorhanden ist, ist die Funktion hier beendet. Nur wenn eine flache Liste vorhanden ist, sollen die einzelnen Formulare mit verarbeitet werden.
        if (groups.length > 0) return sb.toString();

        for (final IConfigurationElement formularElement : root.getChildren("paramResource")) {
            String filePath = formularElement.getAttribute("value");
            if (filePath == null || filePath.isEmpty()) {
                continue;
            }

            // Resources are resolved inside the plug-in that contributed this element. For
            // example, contributor "a.b" and value "html/p1.html" give
            // "platform:/plugin/a.b/html/p1.html".
            String plattformUrl = "platform:/plugin/" + root.getContributor().getName() + "/" + filePath;

            try {
                final URL resourceDataUrl = new URL(plattformUrl);
                sb.append(String.format(PAGE_SECTION_TEMPLATE, IOUtils.getContent(resourceDataUrl)));
            } catch (Exception ex) {
                final SvnetException svnetEx = new SvnetException("Es konnte keinen Inhalt f\u00fcr das Formularbereich erzeugt werden.", ex);
                svnetEx.setId("1407331510447");
                throw svnetEx;
            }
        }

        return sb.toString();
    }

    /**
     * Aus den verfügbaren Plug-Ins und Controllern zusätzlichen Code für die Funktionen des Formulars zusammensuchen
     *
     * @return String mit JavaScript Zusätzen für das Formular
     */
    protected String getFormFunctionsExtension() {
        StringBuilder sb = new StringBuilder();
        Set<String> addedScripts = new HashSet<String>();
        List<String> contributors = new ArrayList<String>();

        // Basisplugin zur Liste hinzufügen
        contributors.add("de.privatra.svnet.fv.common.ui");

        // Kontext des Formulars ermitteln
        if (this.controller != null) {
            contributors.add("de.privatra.svnet.fv." + this.controller.getContextName());
        }

        // Contributor des aufgerufenen Formulars durchsuchen
        if (this.config != null && this.config.getContributor() != null) {
            contributors.add(this.config.getContributor().getName());
        }

        // Datein zu den AdditionalFiles durchsuchen
        for (String contributor : contributors) {
            List<AdditionalFile> files = BaseResourceController.getAdditionalFiles(contributor);
            List<IAdditionalFilesProvider> providers = additionalFilesManager.getProviders();
            for (final IAdditionalFilesProvider provider : providers) {
                files.addAll(provider.getAdditionalFiles());
            }

            for (AdditionalFile file : files) {
                String fileContributor = file.getContributor();

                // Wenn ein Contributor gesetzt und dieser nicht der übereinstimmende Contributor ist, soll die Ressource ignoriert werden
                if ((fileContributor != null && !fileContributor.isEmpty()) && !fileContributor.equals(contributor)) {
                    continue;
                }

                // Im Moment interessieren uns nur JavaScript-Dateien
                if (!"js".equals(file.getFilenameExtension())) {
                    continue;
                }

                String webPath = this.resourceController.generateBrowserPath(file);
                if (!addedScripts.add(webPath)) {
                    continue;
                }
                LOG.info("Add script {}", webPath);
                sb.append(String.format(SCRIPT_TEMPLATE, webPath));
            }
        }

        return sb.toString();
    }

    protected String getFormStylesExtension() {
        StringBuilder sb = new StringBuilder();
        List<String> contributors = new ArrayList<String>();

        // Basisplugin zur Liste hinzufügen
        contributors.add("de.privatra.svnet.fv.common.ui");

        // Kontext des Formulars ermitteln
        if (this.controller != null) {
            contributors.add("de.privatra.svnet.fv." + this.controller.getContextName());
        }

        // Contributor des aufgerufenen Formulars durchsuchen
        if (this.config != null && this.config.getContributor() != null) {
            contributors.add(this.config.getContributor().getName());
        }

        // Datein zu den AdditionalFiles durchsuchen
        for (String contributor : contributors) {
            List<AdditionalFile> files = BaseResourceController.getAdditionalFiles(contributor);
            List<IAdditionalFilesProvider> providers = additionalFilesManager.getProviders();
            for (final IAdditionalFilesProvider provider : providers) {
                files.addAll(provider.getAdditionalFiles());
            }

            for (AdditionalFile file : files) {
                String fileContributor = file.getContributor();

                // Wenn ein Contributor gesetzt und dieser nicht der übereinstimmende Contributor ist, soll die Ressource ignoriert werden
                if ((fileContributor != null && !fileContributor.isEmpty()) && !fileContributor.equals(contributor)) {
                    continue;
                }

                // Im Moment interessieren uns nur CSS-Dateien
                if (!"css".equals(file.getFilenameExtension())) {
                    continue;
                }

                String webPath = this.resourceController.generateBrowserPath(file);
                LOG.debug(webPath);
                sb.append(String.format(STYLE_TEMPLATE, webPath));
            }
        }

        return sb.toString();
    }

}
