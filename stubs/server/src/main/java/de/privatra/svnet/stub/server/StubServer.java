// Stand-in for the server, written from the client's contracts (de.privatra.svnet.common rest.interfaces and their callers).
package de.privatra.svnet.stub.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.jdkhttp.JdkHttpHandlerContainer;
import org.glassfish.jersey.server.ContainerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.ServerProperties;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RestResponse;

/**
 * The server stand-in: HTTPS on localhost with a self-signed certificate that is made with the
 * JDK's keytool at first start. It writes {@code server.properties} into its folder with the base
 * URL ({@code https.host}) and the trust store the client JVM needs
 * ({@code javax.net.ssl.trustStore}, {@code javax.net.ssl.trustStorePassword}).
 * <p>
 * Start: {@code java de.privatra.svnet.stub.server.StubServer [port]}; port 0 or none picks a
 * free port. The folder is the system property {@code svnet.stub.dir}, else
 * {@code <java.io.tmpdir>/svnet-stub-server}.
 */
public class StubServer implements AutoCloseable {

    /** Password of the generated key and trust stores; they hold only the stand-in's own certificate. */
    static final String STORE_PASSWORD = "svnetstub";

    private static final Logger JERSEY_PROVIDERS_LOG = Logger.getLogger("org.glassfish.jersey.internal.inject.Providers");

    private final ServerState state;
    private final HttpsServer server;
    private final String baseUrl;
    private final File trustStore;

    private StubServer(ServerState state, HttpsServer server, String baseUrl, File trustStore) {
        this.state = state;
        this.server = server;
        this.baseUrl = baseUrl;
        this.trustStore = trustStore;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = new File(System.getProperty("svnet.stub.dir", new File(System.getProperty("java.io.tmpdir"), "svnet-stub-server").getPath()));
        StubServer s = start(dir, port);
        System.out.println("https.host=" + s.getBaseUrl());
        System.out.println("javax.net.ssl.trustStore=" + s.getTrustStore().getAbsolutePath());
        System.out.println("javax.net.ssl.trustStorePassword=" + STORE_PASSWORD);
        System.out.println("Einstellungen: " + new File(dir, "server.properties").getAbsolutePath());
        Runtime.getRuntime().addShutdownHook(new Thread(s::close));
        Thread.currentThread().join();
    }

    /**
     * Starts the server on localhost.
     *
     * @param dir folder for the key store, trust store and server.properties
     * @param port the port, or 0 for a free one
     */
    public static StubServer start(File dir, int port) throws Exception {
        // Resource instances are also offered to Jersey as providers, which it reports at WARNING.
        JERSEY_PROVIDERS_LOG.setLevel(Level.SEVERE);
        dir.mkdirs();
        File keyStore = new File(dir, "server-keystore.p12");
        File trustStore = new File(dir, "truststore.p12");
        if (!keyStore.isFile() || !trustStore.isFile()) {
            makeCertificate(dir, keyStore, trustStore);
        }
        ServerState state = new ServerState();
        // Bound to the loopback interface only: the server is for this machine.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "svnet-stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", ContainerFactory.createContainer(JdkHttpHandlerContainer.class, config(state)));
        server.start();
        String baseUrl = "https://localhost:" + server.getAddress().getPort() + "/";

        Properties p = new Properties();
        p.setProperty("https.host", baseUrl);
        p.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        p.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        p.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        try (OutputStream out = new FileOutputStream(new File(dir, "server.properties"))) {
            p.store(out, "Server stand-in");
        }
        return new StubServer(state, server, baseUrl, trustStore);
    }

    private static ResourceConfig config(ServerState state) {
        ResourceConfig rc = new ResourceConfig();
        rc.property(ServerProperties.WADL_FEATURE_DISABLE, true);
        rc.register(new JacksonJsonProvider(Answers.MAPPER));
        rc.register(new BasicAuthFilter(state));
        rc.register(new AccountResources.StatusResource(state));
        rc.register(new AccountResources.LoginResource(state));
        rc.register(new AccountResources.RegistrationPublicResource(state));
        rc.register(new AccountResources.RegistrationResource(state));
        rc.register(new AccountResources.EmailValidationResource(state));
        rc.register(new AccountResources.BenutzerResource(state));
        rc.register(new AccountResources.UserViewControllerResource(state));
        rc.register(new AccountResources.FirmaResource(state));
        rc.register(new PremiumResources.PremiumregistrierungResource(state));
        rc.register(new PremiumResources.PremiumstatusResource(state));
        rc.register(new PremiumResources.PremiumaktionResource(state));
        rc.register(new PremiumResources.RechnungResource(state));
        rc.register(new PremiumResources.RechnungsanschriftResource(state));
        rc.register(new PremiumResources.VorschlagRechnungsanschriftResource(state));
        rc.register(new DataResources.ParameterResource(state));
        rc.register(new DataResources.SyncResource(state));
        rc.register(new DataResources.PosteingangResource(state));
        rc.register(new DataResources.AnzahlMeldungenResource(state));
        rc.register(new DataResources.EmailResource(state));
        rc.register(new DataResources.ContactFormResource(state));
        rc.register(new DataResources.SupportStandardResource(state));
        rc.register(new DataResources.SupportComfortResource(state));
        rc.register(new DataResources.ExceptionHandlingResource(state));
        rc.register(new AagResource(state));
        rc.register(new A1aResource(state));
        rc.register(new AbsnrResource(state));
        rc.register(new AlgResource(state));
        rc.register(new ArvResource(state));
        rc.register(new EelResource(state));
        rc.register(new BeaResource(state));
        rc.register(new BnaResource(state));
        rc.register(new DuaResource(state));
        rc.register(new DsvvResource(state));
        UvlResources.register(rc, state);
        rc.register(new ZavResource(state));
        ZsnrResources.register(rc, state);
        return rc;
    }

    /** A self-signed certificate for localhost, made with the JDK's keytool; the trust store holds only it. */
    private static void makeCertificate(File dir, File keyStore, File trustStore) throws Exception {
        File cert = new File(dir, "server.cer");
        keyStore.delete();
        trustStore.delete();
        cert.delete();
        keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
        keytool("-exportcert", "-rfc", "-alias", "server", "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD,
                "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "server", "-file", cert.getPath(), "-storetype", "PKCS12",
                "-keystore", trustStore.getPath(), "-storepass", STORE_PASSWORD);
    }

    private static void keytool(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " fehlgeschlagen: " + out);
        }
    }

    private static SSLContext sslContext(File keyStore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLSv1.2");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public ServerState getState() {
        return state;
    }

    /** The value for the client's {@code https.host}, e.g. {@code https://localhost:43123/}. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public File getTrustStore() {
        return trustStore;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * A logged-in client sends basic auth on every call: user URL-encoded (bnr + name), password the
     * URL-encoded password hash it got at login. A request with such a header must name a user that
     * still exists with that hash (else 401 FAILED_USER), and the Role header must be the user's
     * role (else 401 FAILED_ROLE), which the client's UnauthorizedFilter turns into its exceptions.
     * Requests without the header (login, registration, status) pass.
     */
    static class BasicAuthFilter implements ContainerRequestFilter {
        private final ServerState state;

        BasicAuthFilter(ServerState state) {
            this.state = state;
        }

        @Override
        public void filter(ContainerRequestContext request) throws IOException {
            String auth = request.getHeaderString(HttpHeaders.AUTHORIZATION);
            if (auth == null || !auth.startsWith("Basic ")) {
                return;
            }
            String decoded = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.ISO_8859_1);
            int colon = decoded.indexOf(':');
            String login = URLDecoder.decode(colon < 0 ? decoded : decoded.substring(0, colon), "UTF-8");
            String password = colon < 0 ? "" : URLDecoder.decode(decoded.substring(colon + 1), "UTF-8");
            Benutzer b = state.findByLogin(login);
            if (b == null || state.getPurgeDate(b) != null || !password.equals(b.getPasswort())) {
                request.abortWith(unauthorized(ResponseStatus.FAILED_USER));
                return;
            }
            String role = request.getHeaderString("Role");
            if (role != null && !role.isEmpty() && !role.equals(b.getRolle())) {
                request.abortWith(unauthorized(ResponseStatus.FAILED_ROLE));
            }
        }

        private static Response unauthorized(ResponseStatus status) {
            RestResponse r = new RestResponse();
            r.setStatus(status);
            return Response.status(Response.Status.UNAUTHORIZED).type(MediaType.APPLICATION_JSON_TYPE).entity(Answers.json(r)).build();
        }
    }
}
