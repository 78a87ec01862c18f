/*
 * Test helper that starts the stub server in a temporary directory and points the client at it
 * through system properties. It then wires preferences, session and application definition into an
 * Eclipse context, the context each call passes to createWebProxy. Tests call start, then make
 * calls through call, inspect the server state and its captured mails, and finally close, which
 * undoes the system properties. The properties are JVM-wide, so two instances must not be open at
 * the same time.
 */
package de.privatra.svnet.common.rest;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;

import de.privatra.application.e4.manager.IApplicationDefinition;
import de.privatra.common.client.ClientSession;
import de.privatra.common.client.IAppPreferences;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.app.AppPreferences;
import de.privatra.svnet.common.authorization.BNCheck;
import de.privatra.svnet.common.local.ds.ApplicationDefinitionService;
import de.privatra.svnet.common.local.ds.FixedValueService;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.internal.WebProxyService;
import de.privatra.svnet.stub.server.ServerState;
import de.privatra.svnet.stub.server.StubServer;

/**
 * Starts the server stand-in in-process and sets up the client's proxy path as the program does:
 * the pref {@code https.host} as a system property read by AppPreferences, the stand-in's trust
 * store as the JVM trust store, a client session and a context for WebProxy.
 */
public final class ServerStandIn implements AutoCloseable {

    public final StubServer server;
    public final IEclipseContext context = EclipseContextFactory.create();
    public final ClientSession session = new ClientSession();
    public final WebProxyService webProxyService = new WebProxyService();

    private ServerStandIn(StubServer server) {
        this.server = server;
        AppPreferences prefs = new AppPreferences();
        prefs.setFixedValueService(new FixedValueService());
        context.set(IClientSession.class, session);
        context.set(IAppPreferences.class, prefs);
        context.set(IApplicationDefinition.class, new ApplicationDefinitionService());
        webProxyService.setAppPreferences(prefs);
    }

    public static ServerStandIn start() throws Exception {
        File dir = Files.createTempDirectory("svnet-stub-server").toFile();
        // The base URL is read back from the running server and not built here, so the client uses
        // whatever address the server actually bound.
        StubServer server = StubServer.start(dir, 0);
        System.setProperty("https.host", server.getBaseUrl());
        // The JVM's default SSL context reads these javax.net.ssl properties when it is first
        // created, so they must be in place before any TLS connection in this JVM.
        System.setProperty("javax.net.ssl.trustStore", server.getTrustStore().getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "svnetstub");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return new ServerStandIn(server);
    }

    public ServerState state() {
        return server.getState();
    }

    /** One call through a fresh proxy, as every call site of the client does. */
    public <E, T> T call(Class<E> contract, Function<E, T> call) throws Exception {
        // A new proxy is opened for every call and closed by try-with-resources once the function
        // returns, even if it throws.
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            return call.apply(proxy.getContract(contract));
        }
    }

    /** The n-th company number that passes the client's check digit test. */
    public static String validBnr(int n) {
        int found = 0;
        for (int i = 12345000; ; i++) {
            String bnr = String.valueOf(i);
            // found++ runs only for numbers that pass the check, because && skips it otherwise.
            // Post-increment compares the count before it goes up, so n = 0 returns the first
            // passing number from 12345000 upward and n = 1 the second. The same n always gives
            // the same number.
            if (BNCheck.checkBNField(bnr) && found++ == n) {
                return bnr;
            }
        }
    }

    /** The value after "label: " in the last mail to the address, or null. */
    public String fromLastMail(String to, String label) {
        List<ServerState.Mail> mails = state().getMails();
        // The list is scanned from its end, so only the newest mail to that address is examined;
        // if that mail lacks the label, the result is null even when an older mail has it.
        for (int i = mails.size() - 1; i >= 0; i--) {
            if (mails.get(i).to.equals(to)) {
                // Pattern.quote makes the label match literally, and \S+ stops at the next
                // whitespace, so for the text "Code: abc123 bitte" and the label "Code" the result
                // is abc123.
                Matcher m = Pattern.compile(Pattern.quote(label) + ": (\\S+)").matcher(mails.get(i).text);
                return m.find() ? m.group(1) : null;
            }
        }
        return null;
    }

    @Override
    public void close() {
        server.close();
        context.dispose();
        // Clearing the properties keeps later tests in the same JVM from seeing this server's
        // address and trust store.
        System.clearProperty("https.host");
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }
}
