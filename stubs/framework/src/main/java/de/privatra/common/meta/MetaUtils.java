// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.common.meta;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Meta data of the jar (bundle) that holds a class.
 */
public final class MetaUtils {

    /** major, minor and micro at the start of a version. */
    private static final Pattern NUMBERS = Pattern.compile("^(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?");

    private MetaUtils() {
    }

    /**
     * Reads the version of the bundle that loaded the class, or outside OSGi the
     * {@code Bundle-Version} (else {@code Implementation-Version}) of the manifest beside the class.
     *
     * @param clazz a class of the jar
     * @param withQualifier whether a qualifier (e.g. {@code 1.2.3.v2022}) is kept; without it the
     *            result is {@code major.minor.micro}
     * @return the version, or {@code null} if none is found
     * @throws IOException if the manifest cannot be read
     */
    public static String getJarVersion(Class<?> clazz, boolean withQualifier) throws IOException {
        Bundle bundle = FrameworkUtil.getBundle(clazz);
        String raw = bundle != null ? bundle.getVersion().toString() : readManifestVersion(clazz);
        if (raw == null || withQualifier) {
            return raw;
        }
        Matcher m = NUMBERS.matcher(raw);
        if (!m.find()) {
            return raw;
        }
        return m.group(1) + "." + (m.group(2) != null ? m.group(2) : "0") + "." + (m.group(3) != null ? m.group(3) : "0");
    }

    private static String readManifestVersion(Class<?> clazz) throws IOException {
        String classFile = clazz.getName().replace('.', '/') + ".class";
        URL classUrl = clazz.getClassLoader().getResource(classFile);
        if (classUrl == null) {
            return null;
        }
        String s = classUrl.toString();
        URL manifestUrl = new URL(s.substring(0, s.length() - classFile.length()) + "META-INF/MANIFEST.MF");
        Manifest manifest;
        try (InputStream in = manifestUrl.openStream()) {
            manifest = new Manifest(in);
        } catch (IOException e) {
            return null;
        }
        Attributes attributes = manifest.getMainAttributes();
        String version = attributes.getValue("Bundle-Version");
        return version != null ? version : attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
    }
}
