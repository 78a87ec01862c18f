/*
 * Turns a bundle version into a plain major.minor.patch string. It reads the version from this
 * class's own jar via MetaUtils, or from the Bundle-Version attribute of the manifest that a given
 * class loader finds. Both methods log any exception and return null instead of throwing.
 */
package de.privatra.svnet.fv.common;

import de.privatra.common.meta.MetaUtils;
import de.privatra.svnet.common.util.NormedVersion;

import java.io.InputStream;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionSettings {
	private static final Logger LOG = LoggerFactory
			.getLogger(VersionSettings.class);

	public static String getVersion() {

		try {
			String rawVersion = MetaUtils.getJarVersion(
					VersionSettings.class, false);

			NormedVersion nv = NormedVersion.parse(rawVersion);

			// Only the three numeric parts are kept; any further part of the parsed version is
			// dropped.
			return String.format("%d.%d.%d", nv.getMajor(), nv.getMinor(),
					nv.getPatch());

		} catch (Exception e) {
			LOG.error("Fehler beim Laden der Versionsnummer.", e);
		}

		return null;
	}

	/**
	 * Liefert die Version aus dem Manifest (Bundle-Version), das der uebergebene ClassLoader findet.
	 */
	public static String getVersion(ClassLoader classLoader) {

		// getResourceAsStream returns the first manifest on the loader's path, which may belong to
		// another jar; try-with-resources closes it on every path.
		try (InputStream manifest = classLoader.getResourceAsStream("META-INF/MANIFEST.MF")) {
			String rawVersion = new Manifest(manifest).getMainAttributes().getValue("Bundle-Version");

			NormedVersion nv = NormedVersion.parse(rawVersion);

			return String.format("%d.%d.%d", nv.getMajor(), nv.getMinor(),
					nv.getPatch());

		} catch (Exception e) {
			LOG.error("Fehler beim Laden der Versionsnummer.", e);
		}

		return null;
	}
}
