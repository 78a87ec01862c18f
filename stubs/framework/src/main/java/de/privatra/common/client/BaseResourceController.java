// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.common.client;

import de.privatra.common.AdditionalFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.e4.core.di.annotations.Creatable;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes the web resources of bundles loadable by the client's browser: each bundle's files are
 * copied to {@code <base>/<bundle symbolic name>/<path>} in a temporary folder, and
 * {@link #getUrlBasePath()} is the file URL of that folder. The scripts and style sheets of a
 * bundle are declared in the extension point {@value #EXTENSION_POINT}, one element {@code file}
 * with the attribute {@code path} each. Injection creates it where the context has none.
 */
@Creatable
public class BaseResourceController {

    /** Extension point of the additional files. */
    public static final String EXTENSION_POINT = "de.privatra.common.additionalfiles";

    private static final Logger LOG = LoggerFactory.getLogger(BaseResourceController.class);

    private static File baseDir;

    private static final Set<String> EXPORTED = new HashSet<>();

    /**
     * @param contributor symbolic name of a bundle
     * @return the files the bundle declares in {@value #EXTENSION_POINT}, in their order; the list
     *         may be changed by the caller
     */
    public static List<AdditionalFile> getAdditionalFiles(String contributor) {
        List<AdditionalFile> files = new ArrayList<>();
        IExtensionRegistry registry = RegistryFactory.getRegistry();
        if (registry == null) {
            return files;
        }
        for (IConfigurationElement element : registry.getConfigurationElementsFor(EXTENSION_POINT)) {
            if (contributor.equals(element.getContributor().getName()) && element.getAttribute("path") != null) {
                files.add(new AdditionalFile(contributor, element.getAttribute("path")));
            }
        }
        return files;
    }

    /**
     * Copies the files of every bundle that declares additional files, once.
     *
     * @return file URL of the folder with one subfolder per bundle, ending with {@code /}
     */
    public String getUrlBasePath() {
        IExtensionRegistry registry = RegistryFactory.getRegistry();
        if (registry != null) {
            for (IConfigurationElement element : registry.getConfigurationElementsFor(EXTENSION_POINT)) {
                export(element.getContributor().getName());
            }
        }
        return getBaseDir().toURI().toString();
    }

    /**
     * @param file a file of a bundle
     * @return the URL under which the browser loads it
     */
    public String generateBrowserPath(AdditionalFile file) {
        String base = getUrlBasePath();
        export(file.getContributor());
        String path = file.getPath().startsWith("/") ? file.getPath().substring(1) : file.getPath();
        return base + file.getContributor() + "/" + path;
    }

    private static synchronized File getBaseDir() {
        if (baseDir == null) {
            try {
                baseDir = Files.createTempDirectory("resources").toFile();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return baseDir;
    }

    /**
     * Copies the files of the bundle, except classes, below the base folder.
     */
    private static synchronized void export(String bundleName) {
        if (EXPORTED.contains(bundleName)) {
            return;
        }
        Bundle own = FrameworkUtil.getBundle(BaseResourceController.class);
        BundleContext bundleContext = own == null ? null : own.getBundleContext();
        if (bundleContext == null) {
            return;
        }
        for (Bundle bundle : bundleContext.getBundles()) {
            if (!bundleName.equals(bundle.getSymbolicName())) {
                continue;
            }
            File target = new File(getBaseDir(), bundleName);
            Enumeration<URL> entries = bundle.findEntries("/", "*", true);
            while (entries != null && entries.hasMoreElements()) {
                URL entry = entries.nextElement();
                String path = entry.getPath();
                if (path.endsWith("/") || path.endsWith(".class")) {
                    continue;
                }
                File file = new File(target, path);
                file.getParentFile().mkdirs();
                try (InputStream in = entry.openStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            LOG.debug("Ressourcen von {} nach {} kopiert.", bundleName, target);
            EXPORTED.add(bundleName);
            return;
        }
    }
}
