package de.privatra.svnet.common;

/**
 * The return type is Object, so callers cast it to the access type of the data source they use.
 */
public interface IDataAccess {

  /**
   * gibt das Data-Access-Objekt zurueck fuer direkte DB-Zugriffe.
   * <ul>
   * <li>Dieses Object kann fuer Queries, Creates, ... direkt oder indirekt verwendet werden
   * <li>Rueckgabewert nie null. Falls kein DB-Zugriff-Objekt fuer die Datenquelle bereitgestellt werden kann, muss eine
   * {@link IllegalStateException} geworfen werden.
   * </ul>
   *
   * @return verwendbares {@link Object} fuer alle Zugriffe auf die Datenquelle
   */
  public Object getAccessObject();

}
