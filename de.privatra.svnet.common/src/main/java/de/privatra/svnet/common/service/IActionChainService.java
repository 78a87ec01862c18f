package de.privatra.svnet.common.service;

import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * stellt eine Erweiterung der eigentlichen Anwendung dar
 *
 */
public interface IActionChainService {

  /**
   * executeChain allows the execution of the goal of action
   *
   * @param context the Eclipse {@link IEclipseContext}
   * @param goal the goal to fulfill
   */
  void executeChain(IEclipseContext context, IUserRequestedAction goal);

  /**
   * getPostActions fetch a ordered list of PostActions
   *
   * @param context the Eclipse {@link IEclipseContext}
   * @param actionTags Tags which describe the PostActions
   * @return a ordered list of PostActions
   */
  List<IPostAction> getPostActions(IEclipseContext context, List<String> actionTags);

  /**
   * getFinalActions fetch a unordered list of all final actions
   *
   * @return a unordered list of final actions
   */
  List<IUserRequestedAction> getFinalActions();
}
