package de.privatra.svnet.common;

/**
 * Identifies a product by its name plus a technical version string.
 */
public interface IProduct {

  /**
   * Gibt den Produkt-Identifier zurueck
   *
   * @return Name des Produktes
   */
  public String getProductName();

  /**
   * Gibt die technische Version des Produktes zurueck.
   *
   * @return technische Version
   */
  public String getTechnicalVersion();

}
