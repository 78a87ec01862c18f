package de.privatra.svnet.common.service;

/**
 * Erweiterte Schnittstellendefinition eines Actions, welches vor allen anderen ausgefuehrt werden soll
 *
 */
public interface IPreAction extends IAction {

  /**
   * Liefert die gewollte Ausführungsreihenfolge des PreAction in Bezug auf die Ausführungsliste
   * 
   * @return Ausfuehrungsreihenfolge
   */
  int getOrderNumber();
}
