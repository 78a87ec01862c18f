package de.privatra.svnet.common.service;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Interface für die Verwaltung von WebProxies.
 *
 */
public interface IWebProxyService {


  /**
   * Liefert neue Proxy-Instanz.
   *
   * @param context der Context mit dem beim Instanziieren des Services übergebenen Parametern
   * @return WebProxy
   */
  IWebProxy createWebProxy(IEclipseContext context);
}
