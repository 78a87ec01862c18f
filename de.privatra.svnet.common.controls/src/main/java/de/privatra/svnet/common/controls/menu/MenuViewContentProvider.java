/*
 * JFace tree content provider for the menu tree. Any IAppStructureNode supplies its children and
 * parent; every other object is treated as a leaf with no parent. The input's children are the
 * tree's top-level elements.
 */
package de.privatra.svnet.common.controls.menu;

import de.privatra.svnet.common.model.IAppStructureNode;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content Provider für den Menübaum. Die Eingabe ist der Kategorieknoten, seine Kinder sind die
 * obersten Menüeinträge.
 */
public class MenuViewContentProvider implements ITreeContentProvider {

	/**
	 * Serialisierungs-ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A single shared empty array returned for non-node elements, so no new array is allocated for
	 * them.
	 */
	private static final Object[] NO_CHILDREN = new Object[0];

	@Override
	public Object[] getElements(final Object inputElement) {
		// The top-level elements are the input node's own children; the input itself is not shown.
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(final Object parentElement) {
		if (parentElement instanceof IAppStructureNode) {
			return ((IAppStructureNode) parentElement).getChildren().toArray();
		}
		return NO_CHILDREN;
	}

	@Override
	public Object getParent(final Object element) {
		if (element instanceof IAppStructureNode) {
			return ((IAppStructureNode) element).getParent();
		}
		return null;
	}

	@Override
	public boolean hasChildren(final Object element) {
		// Builds the full child array just to test its length. For a non-node element it gets
		// NO_CHILDREN, so the result is false.
		return getChildren(element).length > 0;
	}
}
