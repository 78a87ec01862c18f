package de.privatra.svnet.fv.common.services;

import de.privatra.svnet.common.util.ExtensionUtil;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;

import java.util.Locale;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Standard-Implementierung für die Bereitstellung von für ein Fachverfahren spezifische Informationen, z. B. abweichende
 * Prefixe oder Formularnamen.
 */
public abstract class AbstractFvBusinessLogic implements IFvBusinessLogic {
    /** Logger */
    private static final Logger LOG = LoggerFactory.getLogger(AbstractFvBusinessLogic.class);

    /** Eclipse Extension Registry */
    private IExtensionRegistry extensionRegistry;

    /**
     * Bindet einen Service
     *
     * @param extensionRegistry Eclipse Extension Registry
     */
    public void setExtensionRegistry(final IExtensionRegistry extensionRegistry) {
        LOG.debug("Setze Bindung zu Service: {}", extensionRegistry);
        this.extensionRegistry = extensionRegistry;
    }

    /**
     * Löst einen Service
     *
     * @param extensionRegistry Eclipse Extension Registry
     */
    public void unsetExtensionRegistry(final IExtensionRegistry extensionRegistry) {
        LOG.debug("Löse Bindung zu Service: {}", extensionRegistry);
        // Only clears the field when the released registry is the one held, so a replacement bound
        // before the old one is released stays in place.
        if (this.extensionRegistry == extensionRegistry) {
            this.extensionRegistry = null;
        }
    }

    /**
     * Ermittelt anhand des Contributors das passende Verfahren.
     *
     * @param contributor Name des Contributor Bundles (Formular)
     * @param formId Formular-ID
     * @return VerfahrensId den Contributor oder <code>null</code>, wenn der uebergebene Contributor nicht mit dem Contributor den
     *            NavNode-Extension referenzierten Contributor nicht uebereinstimmt
     */
    protected String identifyVerfahrensIdByContributor(final String contributor, final String formId) {
        String verfahrensId = null;
        final IConfigurationElement ce = ExtensionUtil.findNavNodeExtension(extensionRegistry, formId);
        // contributor must not be null. The result is null both when formId has no NavNode
        // extension and when a different bundle contributed it.
        if (ce != null && contributor.equals(ce.getContributor().getName())) {
            verfahrensId = getVerfahrensId();
        }
        return verfahrensId;
    }

    /**
     * Ermittelt anhand der uebergebenen MenuId das zugeordnete Verfahren.
     *
     * @param menuId MenuID (meist Export)
     * @param formId Formular-ID
     * @return VerfahrensId den Contributor oder <code>null</code>, wenn die uebergebene Menue-Id mit dem per Extension referenzierten
     *         Menue-Element nicht uebereinstimmt
     */
    protected String identifyVerfahrensIdIdByMenuEntry(final String menuId, final String formId) {
        String verfahrensId = null;

        LOG.debug("FormId: {}", formId);
        final IConfigurationElement ce = ExtensionUtil.findNavNodeExtension(extensionRegistry, formId);
        if (ce != null) {
            LOG.debug("Menü-Element: {}", ce.getAttribute("name"));
            // Matches menuId against the name attribute of the NavNode itself or of any enclosing
            // element.
            if (findMenuElementInHirarchy(menuId, ce)) {
                verfahrensId = getVerfahrensId();
            }
        }

        return verfahrensId;
    }

    /**
     * Ermittelt, ob die suchende MenüId Parent in der NavNode-Hierarchie liegt
     *
     * @param menuId Suchende MenüId
     * @param ce NavNode-Element
     * @return <code>true</code>, wenn die suchende MenüId Parent in der NavNode-Hierarchie liegt oder <code>false</code>
     */
    private boolean findMenuElementInHirarchy(final String menuId, final IConfigurationElement ce) {
        // Names are compared, not ids, and menuId must not be null.
        boolean foundElement = menuId.equals(ce.getAttribute("name"));
        // gesuchtes Element wurde nicht gefunden
        if (!foundElement && ce.getParent() != null) {
            final Object parent = ce.getParent();
            // The walk stops at the first parent that is not a configuration element, such as the
            // declaring extension, so recursion depth equals the nesting depth.
            if (parent instanceof IConfigurationElement) {
                foundElement = findMenuElementInHirarchy(menuId, (IConfigurationElement) parent);
            }
        }

        return foundElement;
    }

    /**
     * Standardimplementierung für {@link IFvBusinessLogic#getVerfahrensname(Locale, String)}.
     */
    @Override
    public String getVerfahrensname(Locale locale, String formId) {
        // formId is ignored here; subclasses override this for per-form names.
        return getVerfahrensname(locale);
    }

    /**
     * Standard: Entwürfe werden gespeichert.
     */
    @Override
    public boolean isSaveDraftSupported() {
        return true;
    }

    /**
     * Standardmäßig ist der Import der Standard-BNRn erlaubt.
     */
    @Override
    public boolean isDefaultBnrAllowed(String formId) {
        // formId is ignored, so every form allows the import.
        return true;
    }

    /**
     * Standard: Die Datenübernahme ist aktiv.
     */
    @Override
    public boolean isMigrationActive() {
        return true;
    }
}
