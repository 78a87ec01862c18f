package de.privatra.svnet.common.controls.menu;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.ConfigurationElementComparator;
import de.privatra.svnet.common.SvnetConstants;
import de.privatra.svnet.common.controls.controller.AbstractAppStructureVisibilityController;
import de.privatra.svnet.common.model.IAppStructureNode;
import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.SVNETROLLE;
import de.privatra.svnet.common.util.ExtensionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Service zum Erstellen der Menübäume
 * 
 */
public class MenuUtilService {

	/**
	 * Must be registered before any tree is built; both builder methods query it without a null
	 * check.
	 */
	private IExtensionRegistry extensionRegistry;

	/**
	 * Must be registered before any tree is built; every entry is offered to it via mayBeShown.
	 */
	private AbstractAppStructureVisibilityController visibilityController;

	/**
	 * Service zum Registrieren des VisibilityController.
	 * 
	 * @param visibilityController
	 *          Der Controller, der nicht sichtbare Elemente filtert
	 */
	public void registerVisibilityService(final AbstractAppStructureVisibilityController visibilityController) {
		this.visibilityController = visibilityController;
	}

	/**
	 * Service zum Deregistrieren des VisibilityController.
	 * 
	 * @param visibilityController
	 *          Der Controller, der nicht sichtbare Elemente filtert
	 */
	public void unregisterVisibilityService(final AbstractAppStructureVisibilityController visibilityController) {
		// Clears the field whatever controller is passed in.
		this.visibilityController = null;
	}

	public void registerExtensionRegistry(final IExtensionRegistry registry) {
		extensionRegistry = registry;
	}

	public void unregisterExtensionRegistry(final IExtensionRegistry registry) {
		extensionRegistry = null;
	}

	/**
	 * Erzeugt für eine übergebene Kategorie die komplette Baumstruktur der Extension-Elemente
	 * 
	 * @param categoryId
	 *          Name der Kategorie
	 * @return Rückgegeben wird die strukturierte Liste aller {@link IAppStructureNode} für die Kategorie
	 */
	public final IAppStructureNode getAppStructureForCategory(final String categoryId, final IEclipseContext windowContext) {
		// The root node hands out this list itself, so nodes added below are visible through
		// getChildren.
		final List<IAppStructureNode> subNodes = new ArrayList<IAppStructureNode>();
		// Synthetic root node: id, label and description are all the category id, and the null
		// parent marks it as the top of the tree.
		final IAppStructureNode categoryNode = new IAppStructureNode() {
			@Override
			public String getId() {
				return categoryId;
			}

			@Override
			public String getLabel(final Locale locale) {
				return categoryId;
			}

			@Override
			public String getDescription(final Locale locale) {
				return categoryId;
			}

			@Override
			public List<IAppStructureNode> getChildren() {
				return subNodes;
			}

			@Override
			public IAppStructureNode getParent() {
				return null;
			}
		};

		final IClientSession session = windowContext.get(IClientSession.class);
		// Without a user in the session, the root is returned with no children.
		final IBenutzer benutzer = (IBenutzer) session.getValue("SESSION_BENUTZER");
		if (benutzer != null) {
			final boolean adminsichtbar = SVNETROLLE.ADMIN.toString().equals(benutzer.getRolle())
					|| SVNETROLLE.VERTRETER.toString().equals(benutzer.getRolle());

			final IConfigurationElement[] ices = extensionRegistry.getConfigurationElementsFor("de.privatra.svnet.menu");

			/*
			 * Erzeugung einer Liste mit Elementen, die nicht für Standard-Inactive-Nutzer sichtbar sein dürfen
			 */
			final List<String> elementeEingeschraenkterZugriff = new ArrayList<String>(Arrays.asList(SvnetConstants.RestrictedAccessElements.ELEMENTE_EINGESCHRAENKTER_ZUGRIFF));

			// The context must hold a Boolean; if it is absent, unboxing throws a
			// NullPointerException.
			final boolean isKrankenkassenBn = (boolean) windowContext.get(Boolean.class);

			final List<IConfigurationElement> menuElements = new ArrayList<IConfigurationElement>();
			for (final IConfigurationElement ce : ices) {

				final String elementCategoryName = ce.getAttribute("name");

				// An empty category id takes the entries of every category, and a null id takes
				// none. Names are matched ignoring case.
				if ((categoryId != null) && (categoryId.isEmpty() || categoryId.equalsIgnoreCase(elementCategoryName))) {
					for (final IConfigurationElement menuEntry : ce.getChildren()) {
						final String childName = menuEntry.getAttribute("name");
						// Boolean parsing yields true only for "true" in any case, so a missing
						// attribute means not admin-only.
						final boolean nuradmin = new Boolean(menuEntry.getAttribute("admin_only"));
						// A missing visible attribute parses to false and hides the entry.
						final boolean sichtbar = new Boolean(menuEntry.getAttribute("visible"));

						boolean sichtbarFuerRolle = true;

						// Zusatzbedingung für Nur_Lesen-Nutzer und Premiumnutzer:
						// Firmendaten sind nicht sichtbar
						final boolean firmendatennichtsichtbar = ("firmendaten_viewEntry".equals(elementCategoryName) || "firmendaten_viewEntry"
								.equals(childName))
								&& (SVNETROLLE.STANDARD_INAKTIV.toString().equals(benutzer.getRolle()) || SVNETROLLE.PREMIUMNUTZER.toString().equals(benutzer.getRolle()));

						// Zusatzbedingungen für Nutzer ohne Schreibberechtigung:
						// Ausgewählte Elemente sind nicht sichtbar
						final boolean standardinaktivnichtsichtbar = SVNETROLLE.STANDARD_INAKTIV.toString().equals(benutzer.getRolle())
								&& (elementeEingeschraenkterZugriff.contains(elementCategoryName) || elementeEingeschraenkterZugriff.contains(childName));

						// Zusatzbedingungen für Premiumnutzer ohne Freischaltung:
						// Ausgewählte Elemente sind nicht sichtbar
						final boolean premiumnichtsichtbar = SVNETROLLE.PREMIUMNUTZER.toString().equals(benutzer.getRolle())
								&& (benutzer.getPremiumfreischaltung() == null || benutzer.getPremiumfreischaltung().equals("0"))
								&& (elementeEingeschraenkterZugriff.contains(elementCategoryName) || elementeEingeschraenkterZugriff.contains(childName));

						// sichtbarFuerRolle entsprechend setzen
						sichtbarFuerRolle = !firmendatennichtsichtbar && !standardinaktivnichtsichtbar && !premiumnichtsichtbar;

						// The category named "premium" is hidden when the flag from the context is
						// set.
						final boolean kassesichtbar = !"premium".equals(elementCategoryName) || !isKrankenkassenBn;

						// All conditions must hold. Admin-only entries need the ADMIN or VERTRETER
						// role.
						if (visibilityController.mayBeShown(childName) && sichtbarFuerRolle && sichtbar && (!nuradmin || (nuradmin && adminsichtbar)) && kassesichtbar) {
							menuElements.add(menuEntry);
						}

					}
				}
			}

			// Sortierung nutzen
			Collections.sort(menuElements, new ConfigurationElementComparator());
			// Entries are added in comparator order, so subNodes keeps that order.
			for (final IConfigurationElement ce : menuElements) {
				final String type = ce.getName();
				// Only these three element types become nodes; other children are skipped.
				if ("category".equals(type) || "menuBranch".equals(type) || "viewEntry".equals(type)) {
					final MenuNode node = new MenuNode(categoryNode, this, ce, windowContext);
					// Duplicates are dropped as far as MenuNode.equals treats them as equal.
					if (!subNodes.contains(node)) {
						subNodes.add(node);
					}
				}
			}
		}

		return categoryNode;
	}

	/**
	 * Ermittelt die sichtbaren Kinder aller Elemente mit demselben Extension-Pfad wie das übergebene Element. Es findet keine Rekursion statt, d.h. insbesondere die Kinder der
	 * Kinder werden nicht berechnet.
	 * 
	 * @param ce
	 *          Das übergebene Element
	 * @return <code>List</code>-Objekt mit {@link IConfigurationElement}-Objekten
	 */
	public final List<IConfigurationElement> getChildsAndNephews(final IConfigurationElement ce, final IEclipseContext windowContext) {
		final List<IConfigurationElement> childs = new ArrayList<IConfigurationElement>();
		// Only children of elements with exactly this extension path are collected.
		final String rootPath = ExtensionUtil.createExtensionPath(ce);

		final IClientSession session = windowContext.get(IClientSession.class);
		final IBenutzer benutzer = (IBenutzer) session.getValue("SESSION_BENUTZER");
		if (benutzer != null) {
			final boolean adminsichtbar = SVNETROLLE.ADMIN.toString().equals(benutzer.getRolle())
					|| SVNETROLLE.VERTRETER.toString().equals(benutzer.getRolle());

			/*
			 * Erzeugung einer Liste mit Elementen, die nicht für Standard-Inactive-Nutzer sichtbar sein dürfen
			 */
			final List<String> elementeEingeschraenkterZugriff = new ArrayList<String>(Arrays.asList(SvnetConstants.RestrictedAccessElements.ELEMENTE_EINGESCHRAENKTER_ZUGRIFF));

			// The context must hold a Boolean here too, or unboxing throws.
			final boolean isKrankenkassenBn = (boolean) windowContext.get(Boolean.class);

			// Looks at every related element's children, not only ce itself, so entries
			// contributed elsewhere under the same path are merged.
			for (final IConfigurationElement parentReference : ExtensionUtil.getRelatives(extensionRegistry, ce)) {
				for (final IConfigurationElement sisternephewReference : parentReference.getChildren()) {
					// nur Elemente mit gleichem Extension-Pfad berücksichtigen
					final String path = ExtensionUtil.createExtensionPath(sisternephewReference);
					if (path.equals(rootPath)) {
						for (final IConfigurationElement childReference : sisternephewReference.getChildren()) {

							final String childType = childReference.getName();
							// Type is checked before the visibility rules, so other element types
							// never reach the controller.
							if ("category".equals(childType) || "menuBranch".equals(childType) || "viewEntry".equals(childType)) {

								final String childName = childReference.getAttribute("name");
								final boolean nuradmin = new Boolean(childReference.getAttribute("admin_only"));
								final boolean sichtbar = new Boolean(childReference.getAttribute("visible"));

								boolean sichtbarFuerRolle = true;

								// Zusatzbedingung für Nur_Lesen-Nutzer und Premiumnutzer:
								// Firmendaten sind nicht sichtbar
								final boolean firmendatennichtsichtbar = "firmendaten_viewEntry".equals(childName)
										&& (SVNETROLLE.STANDARD_INAKTIV.toString().equals(benutzer.getRolle()) || SVNETROLLE.PREMIUMNUTZER.toString().equals(benutzer.getRolle()));

								// Zusatzbedingungen für Nutzer ohne Schreibberechtigung:
								// Ausgewählte Elemente sind nicht sichtbar
								final boolean standardinaktivnichtsichtbar = SVNETROLLE.STANDARD_INAKTIV.toString().equals(benutzer.getRolle())
										&& elementeEingeschraenkterZugriff.contains(childName);

								// Zusatzbedingungen für Premiumnutzer ohne Freischaltung:
								// Ausgewählte Elemente sind nicht sichtbar
								final boolean premiumnichtsichtbar = SVNETROLLE.PREMIUMNUTZER.toString().equals(benutzer.getRolle())
										&& (benutzer.getPremiumfreischaltung() == null || benutzer.getPremiumfreischaltung().equals("0"))
										&& elementeEingeschraenkterZugriff.contains(childName);

								// sichtbarFuerRolle entsprechend setzen
								sichtbarFuerRolle = !firmendatennichtsichtbar && !standardinaktivnichtsichtbar && !premiumnichtsichtbar;

								// Here the entry's own name is compared with "premium", not its
								// category name.
								final boolean kassesichtbar = !"premium".equals(childName) || !isKrankenkassenBn;

								if (visibilityController.mayBeShown(childName) && sichtbarFuerRolle && sichtbar && (!nuradmin || (nuradmin && adminsichtbar)) && kassesichtbar) {
									childs.add(childReference);
								}
							}
						}
					}
				}
			}
			Collections.sort(childs, new ConfigurationElementComparator());
		}

		// Empty when no user is in the session.
		return childs;
	}

	/**
	 * Ermittelt zu einem Element den zugehörigen MenuNode im Applikationsbaum.
	 * 
	 * @param categoryNode
	 *          Der Knoten, für den das Element ermittelt werden soll
	 * @param element
	 *          Das gesuchte Element
	 * @return Den zugehörigen MenuNode, falls vorhanden
	 */
	public MenuNode findMenuNode(final IAppStructureNode categoryNode, final IConfigurationElement element) {
		// Depth-first search matching on extension path; returns the first hit or null.
		final List<IAppStructureNode> list = categoryNode.getChildren();
		MenuNode foundNode = null;
		final String pathToSearch = ExtensionUtil.createExtensionPath(element);
		for (final IAppStructureNode node : list) {
			if (node instanceof MenuNode) {
				final MenuNode subMenuNode = (MenuNode) node;
				final String currentPath = ExtensionUtil.createExtensionPath(subMenuNode.getConfigurationElement());
				if (currentPath.equals(pathToSearch)) {
					foundNode = subMenuNode;
					break;
				}
			}
			// Descends into every child, MenuNode or not, until a match is found.
			foundNode = findMenuNode(node, element);
			if (foundNode != null) {
				break;
			}
		}
		return foundNode;
	}
}
