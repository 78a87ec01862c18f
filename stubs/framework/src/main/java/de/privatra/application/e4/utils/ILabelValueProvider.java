// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.application.e4.utils;

/**
 * Gives the text shown for a table element.
 */
public interface ILabelValueProvider {

    /**
     * @param element the row element
     * @return the text for the element
     */
    String getValue(Object element);
}
