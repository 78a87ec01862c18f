package de.privatra.svnet.common.service;

/**
 * Schnittstelle fuer Webservice-Proxies, mit denen sich Webservices ansprechen lassen.
 *
 */
public interface IWebProxy extends AutoCloseable {

  /**
   * Liefert den Proxy fuer den uebergebenen Webservice.
   *
   * @param typ der Typ des Webservice
   * @return generischer Typ
   */
  <E> E getContract(Class<E> typ);


  /**
   * Liefert den Proxy mit eigener Implementierung eines Webservice.
   * 
   * @param typ der Typ des Webservice
   * @param implClass die Implementierungsklasse
   * @return generischer Typ
   */
  <E> E getContract(Class<E> typ, Class<?> implClass);
}
