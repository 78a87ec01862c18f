/*
 * Orders the nodes of the menu tree by passing the configuration elements of two MenuNodes to
 * ConfigurationElementComparator, the same comparator MenuUtilService uses to order its lists.
 */
package de.privatra.svnet.common.controls.menu;

import de.privatra.svnet.common.ConfigurationElementComparator;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Dieser Sorter ist dafür zuständig, wie die Knoten des Menübaumes sortiert werden sollen. Die Sortierung erfolgt über den
 * {@link ConfigurationElementComparator}.
 * 
 */
public class MenuViewSorter extends ViewerSorter {

	private static final long serialVersionUID = -7847147653109096784L;

	private ConfigurationElementComparator configurationComparator = new de.privatra.svnet.common.ConfigurationElementComparator();

	/**
	 * @see ConfigurationElementComparator#compare(IConfigurationElement, IConfigurationElement)
	 */
	@SuppressWarnings("hiding")
	@Override
	public int compare(final Viewer viewer, final Object e1, final Object e2) {

		// Stays null for any element that is not a MenuNode, and the comparator then receives that
		// null.
		IConfigurationElement ice1 = null;
		IConfigurationElement ice2 = null;

		if (e1 instanceof MenuNode) {
			final MenuNode node1 = (MenuNode) e1;
			ice1 = node1.getConfigurationElement();
		}
		if (e2 instanceof MenuNode) {
			final MenuNode node2 = (MenuNode) e2;
			ice2 = node2.getConfigurationElement();
		}
		return configurationComparator.compare(ice1, ice2);

	}

}
