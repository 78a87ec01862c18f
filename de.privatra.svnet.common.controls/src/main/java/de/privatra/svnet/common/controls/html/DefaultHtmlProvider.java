/*
 * Joins the text of the resource files named by the injected element's paramResource children, in
 * their order, into one string. Each file is loaded through a platform:/plugin URL of the bundle
 * that contributed the element. The root element must be injected before generateHtml is called,
 * as HtmlView does through a child context.
 */
package de.privatra.svnet.common.controls.html;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.util.IOUtils;

import java.io.IOException;
import java.net.URL;

import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default für den HtmlProvider
 */
public class DefaultHtmlProvider implements IHtmlProvider {
    /** Instanz des Loggers */
    private static final Logger LOG = LoggerFactory.getLogger(DefaultHtmlProvider.class);

    /** Pattern für das Zusammensetzen der platform url */
    protected final static String PLATTFORM_URL_PATTERN = "platform:/plugin/%s/%s"; //$NON-NLS-1$

    /**
     * Das HTML Elemnt
     */
    @Inject
    private IConfigurationElement root;

    @Override
    public String generateHtml() {
        final StringBuilder sb = new StringBuilder();

        // Children with a missing or empty value are skipped; with no usable children the result
        // is an empty string.
        for (IConfigurationElement element : this.root.getChildren("paramResource")) { //$NON-NLS-1$
            String filePath = element.getAttribute("value"); //$NON-NLS-1$
            if (filePath != null && !filePath.isEmpty()) {
                // Every occurrence of "src/main/resources" is removed. For example, contributor
                // "a.b" and path "html/x.html" give "platform:/plugin/a.b/html/x.html".
                String plattformUrl = String.format(PLATTFORM_URL_PATTERN, this.root.getContributor().getName(), filePath.replace("src/main/resources", "")); //$NON-NLS-1$ //$NON-NLS-2$

                LOG.debug(plattformUrl);

                try {
                    URL resourceDataUrl = new URL(plattformUrl);
                    sb.append(IOUtils.getContent(resourceDataUrl));
                } catch (IOException ex) {
                    // One unreadable file aborts the whole call, so no partial HTML is returned.
                    SvnetException svnetEx = new SvnetException("Resource konnte nicht geladen werden.", ex); //$NON-NLS-1$
                    svnetEx.setId("1422287693353"); //$NON-NLS-1$
                    throw svnetEx;
                }
            }
        }
        return sb.toString();
    }
}
