/*
 * Wraps one extension configuration element as a node in a menu structure. Labels and descriptions
 * come from Translator, which looks up the element's name attribute in the l10n.menu bundle; a
 * missing label falls back to NO_LABEL. Children are rebuilt on each call from the elements
 * MenuUtilService returns. Each child becomes a new MenuNode that shares this node's service and
 * context and has this node as parent. equals compares the extension paths of the wrapped
 * elements.
 */
package de.privatra.svnet.common.controls.menu;

import de.privatra.svnet.common.controls.Translator;
import de.privatra.svnet.common.model.IAppStructureNode;
import de.privatra.svnet.common.util.ExtensionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.contexts.IEclipseContext;

public final class MenuNode implements IAppStructureNode {

	/**
	 * Bundle name passed to Translator for every label and description lookup.
	 */
	private static final String TRANSLATION_BUNDLE_NAME = "l10n.menu";

	/**
	 * Returned by getLabel when no translation is found, so callers never receive null.
	 */
	private static final String NO_LABEL = "NO_LABEL";

	private IConfigurationElement configElement;

	private MenuUtilService menuUtilService;

	private IAppStructureNode parent = null;

	private IEclipseContext context;

	public MenuNode(IAppStructureNode parent, MenuUtilService menuUtilService, IConfigurationElement configElement,
			IEclipseContext context) {
		this.configElement = configElement;
		this.menuUtilService = menuUtilService;
		this.parent = parent;
		this.context = context;
	}

	/**
	 * The extension path built from the element is also what equals compares.
	 */
	public String getId() {
		return ExtensionUtil.createExtensionPath(configElement);
	}

	@Override
	public String getLabel(Locale locale) {
		String labelRaw = configElement.getAttribute("name");
		// A null result from Translator is replaced by NO_LABEL below.
		String label = Translator.getLocalizedString(TRANSLATION_BUNDLE_NAME, configElement, labelRaw, locale);
		if (label == null) {
			label = NO_LABEL;
		}
		return label;
	}

	@Override
	public String getDescription(Locale locale) {
		String labelRaw = configElement.getAttribute("name");
		// The key is the name with a _TT suffix, e.g. name "open" gives key "open_TT".
		String label = Translator.getLocalizedString(TRANSLATION_BUNDLE_NAME, configElement, labelRaw + "_TT", locale);
		// Without a separate tooltip translation the label is used as description
		if (label == null || label.equals(labelRaw + "_TT")) {
			return getLabel(locale);
		}
		return label;
	}

	@Override
	public IAppStructureNode getParent() {
		return parent;
	}

	@Override
	public List<IAppStructureNode> getChildren() {

		// No caching: each call builds new child nodes, so two calls return distinct objects that
		// compare equal by path.
		List<IConfigurationElement> subElements = menuUtilService.getChildsAndNephews(configElement, context);

		List<IAppStructureNode> retList = new ArrayList<IAppStructureNode>();
		for (IConfigurationElement element : subElements) {
			retList.add(new MenuNode(this, menuUtilService, element, context));
		}
		return retList;
	}

	public IConfigurationElement getConfigurationElement() {
		return configElement;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((configElement == null) ? 0 : configElement.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// This also rejects null, since instanceof is false for null.
		if (!(obj instanceof MenuNode)) {
			return false;
		}
		MenuNode otherNode = (MenuNode) obj;
		String otherPath = ExtensionUtil.createExtensionPath(otherNode.configElement);
		String currentPath = ExtensionUtil.createExtensionPath(configElement);
		return currentPath.equals(otherPath);
	}

	@Override
	public String toString() {
		// Shows only the name attribute, not the full extension path used for equality.
		return "MenuNode [configElement=" + configElement.getAttribute("name") + "]";
	}
}
