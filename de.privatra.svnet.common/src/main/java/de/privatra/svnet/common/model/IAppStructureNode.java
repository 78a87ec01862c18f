package de.privatra.svnet.common.model;

import java.util.List;
import java.util.Locale;

/**
 * Interface fuer alle Elemente die in der Struktur der Anwendung (z.B. Menu/Maps/Listen) aufgefuehrt werden sollen.
 */
public interface IAppStructureNode {

	/**
	 * Children and parent link nodes into a tree. The id takes no locale, unlike the label and
	 * description.
	 */
	String getId();

	/**
	 * Language specific Label
	 * 
	 * @param lang Sprache
	 * @return Label in der angegebenen Sprache
	 */
	String getLabel(Locale lang);

	/**
	 * Language specific description
	 * 
	 * @param lang Sprache
	 * @return Beschreibung in der angegebenen Sprache
	 */
	String getDescription(Locale lang);

	/**
	 * @return Kindelemente dieses Knotens
	 */
	List<IAppStructureNode> getChildren();

	/**
	 * @return Elternelement dieses Knotens
	 */
	IAppStructureNode getParent();

}
