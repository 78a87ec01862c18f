/*
 * Keeps application settings in a properties file and serves them from memory. load reads the file
 * into the properties field, creating the file and its directories when missing. get, set and
 * remove then work on that in-memory copy, and only save writes it back to the same file. Lookups
 * check JVM system properties first, and the proxy password is masked wherever settings are
 * logged. load must run before any other method, because the field and the file path are assigned
 * only there.
 */
package de.privatra.svnet.common.local.ds;

import de.privatra.common.client.IAppPreferences;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.service.IPropertyService;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Konkrete Implementierung von {@link IPropertyService}.
 */
public class PropertyService implements IPropertyService {
    
    /**
     * Der Key fuer das Passwort des Proxy-Servers.
     */
    private static final String PROXY_PASSWORD_KEY = "proxyPassword";
    
    /** Logger fuer diesen Dienst. */
    private static final Logger LOG = LoggerFactory.getLogger(PropertyService.class);
    
    /** Die Einstellungen als Properties. */
    private Properties properties;
    
    /** Der Name der Konfigurationsdatei. */
    private static final String DEFAULT_CONFIG_FILE = "config.properties";
    
    /** Der absolute Pfad auf die Konfigurationsdatei. */
    private String configFile;
    
    /** Interface zum Auslesen von Konfigurationen. */
    private IAppPreferences appPreferences;
    
    /**
     * Operation zum Entbinden des Dienstes von Anwendungseinstellungen.
     *
     * @param appPreferences zu entbindender Dienst
     */
    public void unsetAppPreferences(final IAppPreferences appPreferences) {
        LOG.debug("Löse Bindung zu Service: {}", appPreferences);
        // The reference is cleared only if the same instance is being unbound, so a late unbind of
        // an old service does not drop a replacement that was already bound.
        if (this.appPreferences == appPreferences) {
            this.appPreferences = null;
        }
    }
    
    /**
     * Operation zum Binden des Dienstes an Anwendungseinstellungen.
     *
     * @param appPreferences zu bindender Dienst
     */
    public void setAppPreferences(final IAppPreferences appPreferences) {
        LOG.debug("Setze Bindung zu Service: {}", appPreferences);
        this.appPreferences = appPreferences;
    }
    
    /**
     * Operation zum Laden der Config-PropertiesDatei; legt sie bei Bedarf an.
     *
     * @param configPath der Pfad zur Config-PropertiesDatei
     */
    void load(final String configPath) {
        
        // The path is recorded before any I/O, so save targets it even if reading below fails.
        this.configFile = configPath;
        
        final Path configFilePath = Paths.get(configPath);
        try {
            // With NOFOLLOW_LINKS a symbolic link counts as present even when its target is
            // missing, so no file is created in that case.
            if (!Files.exists(configFilePath, LinkOption.NOFOLLOW_LINKS)) {
                Files.createDirectories(configFilePath.getParent());
                Files.createFile(configFilePath);
            }
        }
        catch (final IOException e) {
            final SvnetException svEx = new SvnetException("Fehler beim Erzeugen der Konfigurationsdatei.", e, this);
            svEx.setId("1475064280900");
            throw svEx;
        }
        
        try (final InputStream is = new FileInputStream(configFilePath.toFile())) {
            final Properties props = new Properties();
            props.load(is);
            this.properties = new Properties();
            // The field is replaced only after a successful read. On an IOException the error is
            // just logged and the field keeps its earlier value, which is null on a first load.
            props.forEach((k, v) -> this.properties.put(k, v));
        }
        catch (final IOException e) {
            LOG.error("Die Konfigurationsdatei konnte nicht geladen werden.", e);
        }
        
        if (LOG.isDebugEnabled()) {
            LOG.debug("Property-Objekt: {}#{}", this.properties.getClass().getSimpleName(),
                    this.properties.hashCode());
            LOG.debug("Geladene Einstellungen:");
            logProperties();
        }
    }
    
    /**
     * Operation zum Ausgeben der Konfigurationsparameter auf "Debug" loggen.
     */
    private void logProperties() {
        // Used by load and save for debug output; the value under the proxy password key is always
        // replaced by a mask.
        this.properties.forEach((k, v) -> {
            if (!PROXY_PASSWORD_KEY.equals(k)) {
                LOG.debug("Schluessel: '{}', Wert: '{}'", k, v);
            }
            else {
                LOG.debug("Schluessel: '{}', Wert: 'nnnnnnnnnn'", k);
            }
        });
    }
    
    /**
     * Laedt die Konfigurationsdatei aus dem Home-Verzeichnis der Anwendung.
     */
    void load() {
        // The home value is concatenated without a separator, so it must end with one; for example
        // "/home/app/" gives "/home/app/config.properties".
        final String configFile = this.appPreferences.getValue("SVNET_HOME") + DEFAULT_CONFIG_FILE;
        load(configFile);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see de.privatra.svnet.common.service.IPropertyService#getProperty(java.lang.String)
     */
    @Override
    public String getProperty(final String key) {
        // System properties override the file: started with -Dfoo=bar, getProperty("foo") returns
        // "bar" whatever the file holds. null is returned when neither source has the key.
        String val = System.getProperty(key);
        if (val == null) {
            val = this.properties.getProperty(key);
        }
        return val;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see de.privatra.svnet.common.service.IPropertyService#setProperty(java.lang.String, java.lang.String)
     */
    @Override
    public void setProperty(final String key, final String value) {
        if (LOG.isDebugEnabled()) {
            if (!PROXY_PASSWORD_KEY.equals(key)) {
                LOG.debug("Setze Einstellung Key: {}, Val {}", key, value);
            }
            else {
                LOG.debug("Setze Einstellung Key: {}, Val nnnnnnnnnn", key);
            }
        }
        // Changes stay in memory until save is called; Properties rejects a null key or value with
        // a NullPointerException.
        this.properties.setProperty(key, value);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see de.privatra.svnet.common.service.IPropertyService#removeProperty(java.lang.String)
     */
    @Override
    public void removeProperty(final String key) {
        LOG.debug("Lösche Einstellung Key: {}", key);
        // This also changes memory only; removing an absent key does nothing.
        this.properties.remove(key);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see de.privatra.svnet.common.service.IPropertyService#save()
     */
    @Override
    public void save() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Property-Objekt: {}#{}", this.properties.getClass().getSimpleName(),
                    this.properties.hashCode());
            LOG.debug("Einstellungen zum Speichern");
            logProperties();
        }
        // The whole map overwrites the file chosen in load. Write errors are logged, not thrown,
        // so callers cannot tell whether saving succeeded.
        try (OutputStream out = new FileOutputStream(this.configFile)) {
            this.properties.store(out, null);
        }
        catch (final IOException e) {
            LOG.error("Fehler beim Speichern der Konfigurationsparameter.", e);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see de.privatra.svnet.common.service.IPropertyService#setValue(java.lang.String, java.lang.Object)
     */
    @Override
    public void setValue(final String key, final Object value) {
        // Non-String values, null included, are ignored without notice, so only strings ever reach
        // the file.
        if (value instanceof String) {
            setProperty(key, (String) value);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see de.privatra.svnet.common.service.IPropertyService#getValue(java.lang.String)
     */
    @Override
    public Object getValue(final String key) {
        // This goes through getProperty, so system properties take precedence here too.
        return getProperty(key);
    }
}
