/*
 * Sorts configuration elements by their numeric order attribute, breaking ties by name attribute.
 */
package de.privatra.svnet.common;

import java.util.Comparator;

import org.eclipse.core.runtime.IConfigurationElement;

public class ConfigurationElementComparator implements Comparator<IConfigurationElement> {

  @Override
  public int compare(IConfigurationElement el1, IConfigurationElement el2) {

    // A missing order counts as Integer.MAX_VALUE, so such elements sort after those with an
    // order; a non-numeric order throws NumberFormatException.
    Integer o1 = Integer.MAX_VALUE;
    Integer o2 = Integer.MAX_VALUE;
    if (el1.getAttribute("order") != null) {
      o1 = Integer.parseInt(el1.getAttribute("order"));
    }
    if (el2.getAttribute("order") != null) {
      o2 = Integer.parseInt(el2.getAttribute("order"));
    }
    int result = o1.compareTo(o2);
    if (result == 0) {
      String name1 = el1.getAttribute("name");
      String name2 = el2.getAttribute("name");
      // A missing name sorts first: equal orders with names null and "a" give -1.
      if (name1 == null && name2 == null) {
        result = 0;
      }
      else if (name1 == null) {
        result = -1;
      }
      else if (name2 == null) {
        result = 1;
      }
      else {
        result = name1.compareTo(name2);
      }
    }
    return result;
  }
}
