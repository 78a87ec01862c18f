package de.privatra.svnet.common.service;

/**
 * Erweiterte Schnittstellendefinition eines Actions, welches Anfragen bearbeiten kann, wenn bereits die ersten
 * Order-Actions abgearbeitet wurden.
 *
 */
public interface IPostAction extends IAction {

  /**
   * Liefert die gewollte Ausführungsreihenfolge des PostAction in Bezug auf die Ausführungsliste
   * 
   * @return Ausfuehrungsreihenfolge
   */
  int getOrderNumber();
}
