/*
 * Searches the Eclipse extension registry and walks configuration-element trees by their "name"
 * attribute. findNavNodeExtension descends depth-first through every element contributed to the
 * de.privatra.svnet.menu extension point. The category and menu-top helpers climb upward through
 * getParent. getRelatives first climbs to the root, then descends again from matching top-level
 * menu elements along the names it recorded. createExtensionPath turns the upward chain into a
 * slash-separated path. All methods are static and stateless.
 */
package de.privatra.svnet.common.util;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;

public final class ExtensionUtil {
	
	
	/**
	 * Returns the first element, in registry order and then depth-first child order, whose name
	 * equals nodeId, or null if none does. A null nodeId never matches, so it yields null after a
	 * full walk.
	 */
	public static IConfigurationElement findNavNodeExtension(final IExtensionRegistry registry, final String nodeId) {
		IConfigurationElement tBack = null;
		final IConfigurationElement[] tConfSVNetForms = registry.getConfigurationElementsFor("de.privatra.svnet.menu");
		for (IConfigurationElement tModuleGroupEl : tConfSVNetForms) {
			tBack = findNavElement(tModuleGroupEl, nodeId);
			if (tBack != null) {
				break;
			}
		}
		return tBack;
	}
	

	/**
	 * Preorder search: the parent is checked before any child, and the first match in a subtree
	 * stops the loop over the remaining siblings.
	 */
	private static IConfigurationElement findNavElement(final IConfigurationElement parent, final String nodeId) {
		IConfigurationElement tBack = null;
		final String tCurrentNodeId = parent.getAttribute("name");
		if (nodeId != null && nodeId.equals(tCurrentNodeId)) {
			tBack = parent;
		}
		if (tBack == null && parent.getChildren().length > 0) {
			for (IConfigurationElement tChildEl : parent.getChildren()) {
				tBack = findNavElement(tChildEl, nodeId);
				if (tBack != null) {
					break;
				}
			}
		}

		return tBack;
	}
	
	/**
	 * Only top-level elements of the given extension point are compared, and the comparison
	 * ignores case. Elements with a null or empty name are skipped, and a null name argument
	 * matches nothing. Returns the first match or null.
	 */
	public static IConfigurationElement getElementFromNameAttribute(final String extensionPointId,
			final IExtensionRegistry registry, final String name) {
		IConfigurationElement element = null;
		final IConfigurationElement[] categories = registry.getConfigurationElementsFor(extensionPointId);
		for (IConfigurationElement categoryElement : categories) {
			final String categoryId = categoryElement.getAttribute("name");
			if (categoryId != null && !categoryId.isEmpty() && categoryId.equalsIgnoreCase(name)) {
				element = categoryElement;
				break;
			}
		}

		return element;
	}
	
	/**
	 * Climbs through the parents, starting with the element itself, until an element named
	 * "category" is found. Returns null once the parent is no configuration element, such as the
	 * extension at the top. A null argument throws InvalidParameterException.
	 */
	public static IConfigurationElement findCategoryElement(final IConfigurationElement element) {
		if (element == null) {
            throw new InvalidParameterException();
        }

		if ("category".equals(element.getName())) {
			return element;
		}

		final Object parent = element.getParent();
		if (parent != null && parent instanceof IConfigurationElement) {
			final IConfigurationElement parentEl = (IConfigurationElement) parent;
			return findCategoryElement(parentEl);
		}

		return null;
	}

	/**
	 * Returns "" for null input or when no category ancestor exists; otherwise it returns the
	 * category's name attribute, which may itself be null.
	 */
	public static String findCategoryName(final IConfigurationElement element) {
		if (element == null) {
            return "";
        }

		final IConfigurationElement category = findCategoryElement(element);
		if (category == null) {
            return "";
        }

		return category.getAttribute("name");
	}

	/**
	 * Climbs while the direct parent is a menuBranch element and returns the highest element
	 * reached. If the parent is no menuBranch, the element itself is returned; a null element
	 * throws NullPointerException at getParent.
	 */
	public static IConfigurationElement findMenuTop(final IConfigurationElement element) {
		final Object parent = element.getParent();

		if (parent != null && parent instanceof IConfigurationElement) {
			final IConfigurationElement parentElement = (IConfigurationElement) parent;
			if ("menuBranch".equals(parentElement.getName())) {
				return findMenuTop(parentElement);
			}
		}

		return element;
	}

	
	/**
	 * Records the names from startElement up to the root, so the list ends with the root's name.
	 * For a chain root/a/b started at b, the list is [b, a, root].
	 */
	public static List<IConfigurationElement> getRelatives(final IExtensionRegistry registry, final IConfigurationElement startElement) {
		final List<IConfigurationElement> siblings = new ArrayList<IConfigurationElement>();

		final List<String> treeIds = new ArrayList<String>();
		IConfigurationElement rootConfiguration = startElement;
		treeIds.add(startElement.getAttribute("name"));
		while (rootConfiguration.getParent() instanceof IConfigurationElement) {
			rootConfiguration = (IConfigurationElement) rootConfiguration.getParent();
			treeIds.add(rootConfiguration.getAttribute("name"));
		}

		// Removing the last entry leaves [b, a] in that example. The private overload pops from
		// the end, so it matches a first and then b.
		final String topName = treeIds.remove(treeIds.size() - 1);

		for (IConfigurationElement ice : registry.getConfigurationElementsFor("de.privatra.svnet.menu")) {
			if (topName.equals(ice.getAttribute("name"))) {
				// Each branch gets its own copy because the recursion removes names from the list
				// it receives.
				final List<String> paramList = new ArrayList<String>(treeIds);
				siblings.addAll(getRelatives(ice, paramList));
			}
		}

		return siblings;
	}

	/**
	 * Adds startElement, then recurses into every child whose name equals the next popped name,
	 * following all children that share that name. The result is the elements along the recorded
	 * path, root first. Once the list is empty the name is "", so only children named "" are
	 * followed further.
	 */
	private static List<IConfigurationElement> getRelatives(final IConfigurationElement startElement, final List<String> treeIds) {
		final List<IConfigurationElement> siblings = new ArrayList<IConfigurationElement>();
		String currentName = "";
		if (!treeIds.isEmpty()) {
			currentName = treeIds.remove(treeIds.size() - 1);
		}

		siblings.add(startElement);
		for (IConfigurationElement element : startElement.getChildren()) {
			if (currentName.equals(element.getAttribute("name"))) {
				final List<String> paramList = new ArrayList<String>(treeIds);
				siblings.addAll(getRelatives(element, paramList));
			}
		}

		return siblings;
	}

	/**
	 * Erzeugt einen String, der den Pfad des Elements in der
	 * ExtensionPoint-Struktur beschreibt.
	 *
	 * @param ice
	 *            ein ConfigurationElement mit "name" als attribute-id
	 *
	 * @return Der Pfad aus den Namen der Elemente, jeweils mit "/" abgeschlossen
	 */
	public static String createExtensionPath(final IConfigurationElement ice)
	{
		String ret = "";

		IConfigurationElement currentNode = ice;

		// Prepends each name, so the loop started at b in root/a/b yields "root/a/b/". A missing
		// name is written as NO_LABEL.
		while(currentNode != null)
		{
			String nodeId = currentNode.getAttribute("name"); //$NON-NLS-1$
			if(nodeId == null)
				nodeId = "NO_LABEL"; //$NON-NLS-1$

			ret = nodeId + "/" + ret; //$NON-NLS-1$

			Object parent = currentNode.getParent();
			// Reset before the check so that a parent that is no configuration element ends the
			// loop.
			currentNode = null;
			if(parent instanceof IConfigurationElement)
			{
				currentNode = (IConfigurationElement) parent;
			}
		}

		return ret;
	}


}
