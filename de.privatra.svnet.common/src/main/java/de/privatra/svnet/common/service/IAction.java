package de.privatra.svnet.common.service;

import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Schnittstellendefinition eines Actions.
 *
 */
public interface IAction {

  /**
   * Default Prioritaet falls keine vorhanden
   */
  public static final int DEFAULT_PRIORITY = 0;

  /**
   * Statische Id fuer vom Benutzer gewaehlte Daten, die dem Action uebergeben werden
   */
  public static final String SELECTED_VALUE = "itsg_selected_data";

  /**
   * Liefert die ID des Item.
   *
   * @return Id des Elements, bzw. der Funktion
   */
  String getId();

  /**
   * Liefert eine Liste von Ursprungs-IDs der Actions. Diese Liste kann beliebig gross sein und entspricht letztlich den
   * Ergebnis-Tags.
   *
   * @return Liste der Action-Tags
   */
  List<String> getActionTags();

  /**
   * Liefert die Bezeichnung der bereitgestellten Aktion.
   *
   * @return bereitgestellte Aktion
   */
  String getProvidedAction();

  /**
   * Liefert die Prioritaet des Action.
   *
   * @return Prioritaet
   */
  int getPriority();

  /**
   * ruft ein Action auf
   *
   * @param chainService der ausfuehrende Chain-Service
   * @param context der Context
   * @param callback der callback, der bei Beendigung ausgefuehrt wird
   */
  void executeAction(IActionChainService chainService, IEclipseContext context, IActionFinishedCallback callback);

  /**
   * Enablement fuer Action
   *
   * @param chainService der ausfuehrende Chain-Service
   * @param context der Context
   * @return true, wenn registrierter Service die gesetzte id anbietet
   */
  boolean canExecute(IActionChainService chainService, IEclipseContext context);
}
