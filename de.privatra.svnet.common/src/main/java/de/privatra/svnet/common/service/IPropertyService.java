package de.privatra.svnet.common.service;

import de.privatra.common.IProperties;

/**
 * Zentraler Service fuer Properties.
 *
 */
public interface IPropertyService extends IProperties {

  /**
   * Liefert einen property abhängig vom Namen
   * 
   * @param name Name des Properties.
   * @return Property-Wert
   */
  String getProperty(String name);

  /**
   * Setzt den Wert für ein Property.
   * 
   * @param name Name des Property.
   * @param value Property-Wert
   */
  void setProperty(String name, String value);

  /**
   * Entfernt das gesetzte Property.
   *
   * @param name Name des Property
   */
  void removeProperty(String name);

  /**
   * Speichert die Properties.
   */
  void save();
}
