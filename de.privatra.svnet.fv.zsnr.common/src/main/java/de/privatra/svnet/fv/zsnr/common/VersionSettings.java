/*
 * Provides this module's version text by delegating to the shared common VersionSettings, passing
 * this class's own class loader.
 */
package de.privatra.svnet.fv.zsnr.common;

/**
 * Formloesung-spezifische Aufnahme der Versionsinformation.
 */
@SuppressWarnings({
    "PMD.UseUtilityClass" // Utility-Klassen-Konstruktor
})
public class VersionSettings {

    private VersionSettings() {
    }

    public static String getVersion() {

        return de.privatra.svnet.fv.common.VersionSettings.getVersion(VersionSettings.class.getClassLoader());
    }
}
