// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.application.e4.proxy;

import de.privatra.common.IProperties;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applies the proxy settings to the JVM (system properties {@code http(s).proxyHost/Port},
 * {@code http.nonProxyHosts}, {@code java.net.useSystemProxies} and an {@link Authenticator} for
 * the proxy user). Keys read: {@code proxyProxiesEnabled}, {@code proxySystemProxiesEnabled}
 * ("true"/"false"), {@code proxySSL} (host), {@code proxyPort}, {@code proxyUsername},
 * {@code proxyPassword}.
 */
public final class HttpProxyService {

    private static final Logger LOG = LoggerFactory.getLogger(HttpProxyService.class);

    private static final String NON_PROXY_HOSTS = "localhost|127.*|[::1]";

    /**
     * Outcome of {@link HttpProxyService#setProxySettings(IProperties)}.
     */
    public enum ReturnInfo {
        /** No proxy is used. */
        NO_PROXY,
        /** The proxy of the operating system is used. */
        SYSTEM_PROXY,
        /** The configured proxy is used. */
        PROXY_SET,
        /** The settings could not be applied, e.g. host or port missing or invalid. */
        FAILED_TO_SET_PROXY
    }

    private HttpProxyService() {
    }

    /**
     * @param properties the stored proxy settings
     * @return what was applied
     */
    public static ReturnInfo setProxySettings(IProperties properties) {
        try {
            clearProxy();
            if (!"true".equals(properties.getValue("proxyProxiesEnabled"))) {
                LOG.info("Kein Proxy eingestellt.");
                return ReturnInfo.NO_PROXY;
            }
            if ("true".equals(properties.getValue("proxySystemProxiesEnabled"))) {
                System.setProperty("java.net.useSystemProxies", "true");
                LOG.info("Proxy des Systems wird verwendet.");
                return ReturnInfo.SYSTEM_PROXY;
            }

            String host = (String) properties.getValue("proxySSL");
            String portText = (String) properties.getValue("proxyPort");
            if (host == null || host.isBlank() || portText == null) {
                LOG.warn("Proxy ohne Host oder Port: {}:{}", host, portText);
                return ReturnInfo.FAILED_TO_SET_PROXY;
            }
            int port = Integer.parseInt(portText.trim());
            String portValue = String.valueOf(port);
            System.setProperty("http.proxyHost", host.trim());
            System.setProperty("http.proxyPort", portValue);
            System.setProperty("https.proxyHost", host.trim());
            System.setProperty("https.proxyPort", portValue);
            System.setProperty("http.nonProxyHosts", NON_PROXY_HOSTS);

            final String user = (String) properties.getValue("proxyUsername");
            final String password = (String) properties.getValue("proxyPassword");
            if (user != null && !user.isEmpty()) {
                Authenticator.setDefault(new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        if (getRequestorType() != RequestorType.PROXY) {
                            return null;
                        }
                        return new PasswordAuthentication(user, password == null ? new char[0] : password.toCharArray());
                    }
                });
            }
            LOG.info("Proxy {}:{} eingestellt.", host, port);
            return ReturnInfo.PROXY_SET;
        } catch (RuntimeException e) {
            LOG.error("Proxy konnte nicht eingestellt werden.", e);
            return ReturnInfo.FAILED_TO_SET_PROXY;
        }
    }

    private static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        System.clearProperty("http.nonProxyHosts");
        System.setProperty("java.net.useSystemProxies", "false");
        Authenticator.setDefault(null);
    }
}
