/*
 * Stores, loads and rolls back the proxy settings kept in the IPropertyService. save copies the
 * six current values into fields before writing the new ones and persisting. resetProxySettings
 * writes that copy back, and setProxySettings applies the stored values at runtime through
 * HttpProxyService. load returns only the keys that have a value.
 */
package de.privatra.svnet.common.local.controller;

import de.privatra.application.e4.proxy.HttpProxyService;
import de.privatra.svnet.common.service.IPropertyService;

import java.util.HashMap;
import java.util.Properties;

import javax.inject.Inject;

/**
 * Controller für die ProxyView
 *
 *
 */
public class ProxyViewController {

    /**
     * Single store for all six proxy keys, which are read and written under the same names.
     */
    @Inject
    private IPropertyService propertyService;

    /**
     * Snapshot from the last save call, kept so that resetProxySettings can restore it.
     */
    String old_proxy_ssl;
    String old_proxy_port;
    String old_proxy_user;
    String old_proxy_password;
    String old_proxy_enabled;
    String old_proxy_use_system_settings;

    /**
     * Übernimmt die gespeicherten Proxy-Einstellungen zur Laufzeit
     */
    public void setProxySettings() {
        // Reads the values already in the property service, so anything written by save is only
        // used after this call.
        HttpProxyService.setProxySettings(propertyService);
    }

    public void resetProxySettings() {
        // Does nothing before the first save, and also when proxySSL had no value at that time,
        // even if other keys had values.
        if (old_proxy_ssl == null) {
            return;
        }
        this.propertyService.setProperty("proxySSL", old_proxy_ssl);
        this.propertyService.setProperty("proxyPort", old_proxy_port);
        this.propertyService.setProperty("proxyUsername",old_proxy_user);
        this.propertyService.setProperty("proxyPassword", old_proxy_password);
        this.propertyService.setProperty("proxyProxiesEnabled",old_proxy_enabled);
        this.propertyService.setProperty("proxySystemProxiesEnabled",old_proxy_use_system_settings);
        this.propertyService.save();
    }

    /**
     * Merkt sich die bisherigen Proxy-Einstellungen und speichert die übergebenen Werte im {@link IPropertyService}
     *
     * @param compositeData
     *            die Daten, die übergeben werden
     */
    public void save(HashMap<String, String> compositeData) {

        // Alte Proxy-Eigenschaften merken
        old_proxy_ssl = this.propertyService.getProperty("proxySSL");
        // All six values are read before any write, so the snapshot holds the state before this
        // save.
        old_proxy_port  = this.propertyService.getProperty("proxyPort");
        old_proxy_user  = this.propertyService.getProperty("proxyUsername");
        old_proxy_password  = this.propertyService.getProperty("proxyPassword");
        old_proxy_enabled  = this.propertyService.getProperty("proxyProxiesEnabled");
        old_proxy_use_system_settings  = this.propertyService.getProperty("proxySystemProxiesEnabled");

        // schreiben
        this.propertyService.setProperty("proxySSL", compositeData.get("proxySSL"));
        // Each value is copied from compositeData by the same key; a missing key is passed on as
        // null.
        this.propertyService.setProperty("proxyPort", compositeData.get("proxyPort"));
        this.propertyService.setProperty("proxyUsername",compositeData.get("proxyUsername"));
        this.propertyService.setProperty("proxyPassword", (compositeData.get("proxyPassword")));
        this.propertyService.setProperty("proxyProxiesEnabled",compositeData.get("proxyProxiesEnabled"));
        this.propertyService.setProperty("proxySystemProxiesEnabled",compositeData.get("proxySystemProxiesEnabled"));
        this.propertyService.save();
    }

    /**
     *
     * Lädt die Proxy-relevanten Einstellungen und liefert diese als Properties zurück
     *
     * @return
     *            Properties
     */
    public Properties load() {
        // Properties does not accept null values, so only keys with a stored value are added. For
        // example, with no password saved, the result lacks proxyPassword.
        Properties result = new Properties();
        String val = this.propertyService.getProperty("proxySSL");
        if (val != null) {
            result.put("proxySSL", val);
        }
        val = this.propertyService.getProperty("proxyPort");
        if (val != null) {
            result.put("proxyPort", val);
        }
        val = this.propertyService.getProperty("proxyUsername");
        if (val != null) {
            result.put("proxyUsername", val);
        }
        val = this.propertyService.getProperty("proxyPassword");
        if (val != null) {
            result.put("proxyPassword", val);
        }
        val = this.propertyService.getProperty("proxyProxiesEnabled");
        if (val != null) {
            result.put("proxyProxiesEnabled", val);
        }
        val = this.propertyService.getProperty("proxySystemProxiesEnabled");
        if (val != null) {
            result.put("proxySystemProxiesEnabled", val);
        }
        return result;
    }

}
