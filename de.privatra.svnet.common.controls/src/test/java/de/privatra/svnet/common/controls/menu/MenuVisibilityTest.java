/*
 * Builds a real extension registry from three plugin.xml files, then asks MenuUtilService which
 * entries of a category a given user sees. Each call to menu() builds a fresh session user,
 * context and AppStructureVisibilityControllerService, so no case sees another's state. A proxy
 * serves the hide parameter as a JSON string. The service then returns the category node, whose
 * child ids are reduced to the bare entry names compared in the tests.
 */
package de.privatra.svnet.common.controls.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.privatra.common.client.ClientSession;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.local.ds.AppStructureVisibilityControllerService;
import de.privatra.svnet.common.model.IAppStructureNode;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.IParam;
import de.privatra.svnet.common.persistence.services.IParamService;

/**
 * The menu a user sees, built by MenuUtilService from the menu contributions of the program's
 * plugin.xml files: admin-only entries, the entries hidden from read-only users and from premium
 * users without activation, the premium category of health insurance company numbers, and the
 * server parameter Client.Comfort.MenuEntriesToHide.
 */
class MenuVisibilityTest {

    /**
     * The registry accepts contributions only with the same token that created it, so one object
     * is used for both.
     */
    private static final Object TOKEN = new Object();
    private static IExtensionRegistry registry;

    @BeforeAll
    static void registry() throws Exception {
        // No storage locations and no cache are given, so the registry lives only in memory for
        // this test class.
        registry = RegistryFactory.createRegistry(new RegistryStrategy(null, null), TOKEN, null);
        // Each pair holds the plugin directory and the contributor name; the directory is resolved
        // against the working directory, so the tests must start in the folder that holds these
        // plugins.
        for (String[] p : new String[][] { { "de.privatra.svnet.common.controls", "de.privatra.svnet.common.controls" }, { "de.privatra.svnet.app", "de.privatra.svnet.app" },
            { "de.privatra.svnet.client.local", "de.privatra.svnet.client.local" } }) {
            try (InputStream in = new FileInputStream(p[0] + "/src/main/resources/plugin.xml")) {
                // Persist is false, so the contribution is not written anywhere.
                registry.addContribution(in, ContributorFactorySimple.createContributor(p[1]), false, p[1], null, TOKEN);
            }
        }
    }

    /** The names of the entries of the category that the user sees, with the parameter value. */
    private static List<String> menu(String category, String rolle, String premiumfreischaltung, boolean kassenBn, String hideParam)
            throws InterruptedException {
        Benutzer benutzer = new Benutzer();
        // Role and activation flag are the only user fields the visibility rules read here;
        // activation is "1" or "0".
        benutzer.setRolle(rolle);
        benutzer.setPremiumfreischaltung(premiumfreischaltung);
        IClientSession session = new ClientSession();
        session.setValue("SESSION_BENUTZER", benutzer);
        IEclipseContext context = EclipseContextFactory.create();
        context.set(IClientSession.class, session);
        // The Boolean in the context carries the kassenBn flag; with true the premium category
        // comes back empty (see premiumUsersNeedTheirActivation).
        context.set(Boolean.class, kassenBn);

        AppStructureVisibilityControllerService visibility = new AppStructureVisibilityControllerService();
        // Only the key Client.Comfort.MenuEntriesToHide gets an answer, an IParam proxy that
        // returns hideParam from every method; every other key yields null.
        visibility.registerParamService((IParamService) Proxy.newProxyInstance(IParamService.class.getClassLoader(),
                new Class<?>[] { IParamService.class }, (p, m, a) -> "Client.Comfort.MenuEntriesToHide".equals(a[0])
                        ? Proxy.newProxyInstance(IParam.class.getClassLoader(), new Class<?>[] { IParam.class }, (q, n, b) -> hideParam)
                        : null));
        // The controller loads the parameter on the first call after the moment it was made.
        Thread.sleep(2);
        MenuUtilService service = new MenuUtilService();
        service.registerExtensionRegistry(registry);
        service.registerVisibilityService(visibility);
        // The slice drops the category plus the one character after it and the final character of
        // each id, so for category "journal" (7 characters) it starts at index 8 and leaves names
        // such as jrnl_in.
        return service.getAppStructureForCategory(category, context).getChildren().stream().map(IAppStructureNode::getId)
                .map(id -> id.substring(category.length() + 1, id.length() - 1)).collect(Collectors.toList());
    }

    @Test
    void rolesSeeTheirEntries() throws Exception {
        // Only ADMIN sees benutzeradministration_viewEntry; STANDARD loses just that entry.
        assertEquals(Arrays.asList("firmendaten_viewEntry", "benutzerdaten_viewEntry", "systemeinstellungen_viewEntry", "datenbank_viewEntry",
                "datenimport_viewEntry", "benutzeradministration_viewEntry"), menu("einstellungen", "ADMIN", "1", false, "[]"));
        assertEquals(Arrays.asList("firmendaten_viewEntry", "benutzerdaten_viewEntry", "systemeinstellungen_viewEntry", "datenbank_viewEntry",
                "datenimport_viewEntry"), menu("einstellungen", "STANDARD", "0", false, "[]"));
        // STANDARD_INAKTIV also loses firmendaten and datenimport, while its journal stays
        // complete.
        assertEquals(Arrays.asList("benutzerdaten_viewEntry", "systemeinstellungen_viewEntry", "datenbank_viewEntry"),
                menu("einstellungen", "STANDARD_INAKTIV", "0", false, "[]"));
        assertEquals(Arrays.asList("jrnl_in", "jrnl_out"), menu("journal", "STANDARD_INAKTIV", "0", false, "[]"));
    }

    @Test
    void premiumUsersNeedTheirActivation() throws Exception {
        // Without activation ("0") a premium user misses jrnl_draft; with "1" it appears, but
        // firmendaten stays hidden in the settings.
        assertEquals(Arrays.asList("jrnl_in", "jrnl_out"), menu("journal", "PREMIUMNUTZER", "0", false, "[]"));
        assertEquals(Arrays.asList("jrnl_in", "jrnl_draft", "jrnl_out"), menu("journal", "PREMIUMNUTZER", "1", false, "[]"));
        assertEquals(Arrays.asList("benutzerdaten_viewEntry", "systemeinstellungen_viewEntry", "datenbank_viewEntry", "datenimport_viewEntry"),
                menu("einstellungen", "PREMIUMNUTZER", "1", false, "[]"));
        assertEquals(Arrays.asList("premiumregistrationLandingpage_viewEntry"), menu("premium", "STANDARD", "0", false, "[]"));
        // The same STANDARD user sees the landing page entry only while the kassenBn flag is
        // false.
        assertEquals(Arrays.asList(), menu("premium", "STANDARD", "0", true, "[]"));
    }

    @Test
    void serverHidesEntriesUntilTheirDate() throws Exception {
        // An entry listed without hideuntil is hidden with no end.
        assertEquals(Arrays.asList("jrnl_in", "jrnl_draft"), menu("journal", "ADMIN", "1", false, "[{\"nodeid\":\"jrnl_out\"}]"));
        // A hideuntil date in the future hides the entry; one in the past shows it again.
        assertEquals(Arrays.asList("jrnl_in", "jrnl_out"),
                menu("journal", "ADMIN", "1", false, "[{\"nodeid\":\"jrnl_draft\",\"hideuntil\":\"01.01.2099 10:00:00\"}]"));
        assertEquals(Arrays.asList("jrnl_in", "jrnl_draft", "jrnl_out"),
                menu("journal", "ADMIN", "1", false, "[{\"nodeid\":\"jrnl_draft\",\"hideuntil\":\"01.01.2000 10:00:00\"}]"));
    }
}
