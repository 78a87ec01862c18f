package de.privatra.svnet.common.controls.actionchain;

import de.privatra.svnet.common.service.IAction;
import de.privatra.svnet.common.service.IActionChainService;
import de.privatra.svnet.common.service.IActionFinishedCallback;
import de.privatra.svnet.common.service.IPostAction;
import de.privatra.svnet.common.service.IPreAction;
import de.privatra.svnet.common.service.IUserRequestedAction;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a requested action after its pre-actions, one at a time through a shared callback. Pre-,
 * post- and final actions are held in plain lists in registration order.
 */
public final class ActionChainService implements IActionChainService {

	private static final Logger LOG = LoggerFactory.getLogger(ActionChainService.class);

	private List<IPreAction> availablePreActions = new ArrayList<>();
	private List<IPostAction> availablePostActions = new ArrayList<>();
	private List<IUserRequestedAction> availableFinalActions = new ArrayList<>();

	/**
	 * Kapselung der Logik der Aktionsverkettung
	 */
	public void executeChain(final IEclipseContext context, final IUserRequestedAction finalAction) {

		// Zuerst einmal alle notwendigen Vor-Aktionen klarziehen
		List<IPreAction> distinctPreActions = new ArrayList<>();// aktueller Aktions-Aggregator, je providedAction
																// nur die Aktion mit der höchsten Priorität
		for (final IPreAction availablePreAction : availablePreActions) {
			// Scans the kept list backwards so that removing index idx does not skip entries still
			// to be checked. A kept action with the same provided action and a strictly lower
			// priority is dropped. An equal or higher one keeps the new action out, so on a tie
			// the first one registered wins. Example: priorities 1 then 3 keep 3; 3 then 3 keep
			// the first.
			boolean alreadyExists = false; // Flag für Aggregator-Logik (bereits vorh. Aktion hat gleiches
											// providedAction, allerdings geringere Priorität -> auswechseln
			for (int idx = distinctPreActions.size() - 1; idx >= 0 && !alreadyExists; idx--) {
				IPreAction distinctPreAction = distinctPreActions.get(idx);
				if (availablePreAction.getProvidedAction().equals(distinctPreAction.getProvidedAction())) {
					// wir haben schon eine Aktion mit dem selben zu erbringenden Service ... schauen
					// wir mal ob die Prio höher ist ...
					if (availablePreAction.getPriority() > distinctPreAction.getPriority()) {
						// Yes ... dann ab mit dem neuen ...
						distinctPreActions.remove(idx);
					} else {
						alreadyExists = true; // Flag, dass "availablePreAction" da schon drin ist
					}
				}
			}

			// Wenn noch nicht gefunden ...
			if (!alreadyExists) {
				distinctPreActions.add(availablePreAction);
			}
		}

		// Jetzt noch alle die herausfiltern, deren TAGs nicht innerhalb des der
		// finalAction liegen und nach dem OrderNumber sortierter Stream nochmal in die
		// sortedPreActions-Liste
		// schreiben
		List<IPreAction> sortedPreActions = distinctPreActions.stream()
				.sorted((IPreAction o1, IPreAction o2) -> Integer.compare(o1.getOrderNumber(), o2.getOrderNumber())) // nach
																														// OrderNumber
																														// sortieren
				.filter(a -> finalAction.getActionTags().containsAll(a.getActionTags())) // nur die mit Teilmenge
				.collect(Collectors.toList());

		// Callback Hand über an die erste Voraktion ... und dann wird rekursiv
		// aufgerufen ...
		IActionFinishedCallback callback = new IActionFinishedCallback() {
			// One callback drives the whole chain. State 0 starts the next step. State 2 is logged
			// as a cancel, and any other state as a problem; neither starts a further step, so the
			// chain ends there.
			public void actionFinished(IAction executedAction, int state) {
				if (executedAction == null) {
					LOG.info("Alle Aktionen durchgeführt.");
				}

				if (executedAction instanceof IPreAction) {
					if (state == 0) {
						// jetzt noch die nächste Voraktion anwerfen ...
						int idxPrevAction = sortedPreActions.indexOf(executedAction);

						// The last pre-action hands over to the final action with this same
						// callback. The final action is then reported back here.
						if (idxPrevAction >= sortedPreActions.size() - 1) {
							LOG.info("Alle Voraktionen durchgeführt.");
							finalAction.executeAction(ActionChainService.this, context, this);
						} else {
							// sonst ... nächste Voraktion ausführen
							IPreAction nextAction = sortedPreActions.get(idxPrevAction + 1);
							nextAction.executeAction(ActionChainService.this, context, this);
						}
					} else if (state == 2) {
						LOG.info("Aktion '{}' von '{}' wurde abgebrochen.", executedAction, finalAction);
					} else {
						LOG.warn("Probleme bei der angeforderten Aktion '{}'. (Keine weiteren Infos vorhanden)",
								executedAction);
					}
				} else if (executedAction instanceof IPostAction) {
					// Post-actions mostly take the same path as pre-actions. Their position is
					// also looked up in sortedPreActions; one not found there ends the chain.
					IPostAction executedPostAction = (IPostAction) executedAction;
					if (state == 0) {
						// jetzt noch die nächste Voraktion anwerfen ...
						int idxPrevAction = sortedPreActions.indexOf(executedPostAction);

						if (idxPrevAction < 0) {
							LOG.info("Alle Aktionen durchgeführt.");
						} else if (idxPrevAction >= sortedPreActions.size() - 1) {
							LOG.info("Alle Voraktionen durchgeführt.");
							finalAction.executeAction(ActionChainService.this, context, this);
						} else {
							// sonst ... nächste Voraktion ausführen
							IPreAction nextAction = sortedPreActions.get(idxPrevAction + 1);
							nextAction.executeAction(ActionChainService.this, context, this);
						}
					} else if (state == 2) {
						LOG.info("Aktion '{}' von '{}' wurde abgebrochen.", executedPostAction, finalAction);
					} else {
						LOG.warn("Probleme bei der angeforderten Aktion '{}'. (Keine weiteren Infos vorhanden)",
								executedPostAction);
					}
				}
			}
		};

		// Jetzt noch die erste Voraktion starten ...
		if (sortedPreActions.size() > 0) {
			// The list is sorted by order number, and only pre-actions whose tags are all among
			// the final action's tags remain. An action with no tags always passes.
			IPreAction firstAction = sortedPreActions.get(0);
			firstAction.executeAction(this, context, callback);
		} else {
			// With no matching pre-action, the final action runs at once.
			finalAction.executeAction(this, context, callback);
		}
	}

	/**
	 * Returns a copy, so callers cannot change the registered list.
	 */
	public List<IUserRequestedAction> getFinalActions() {
		// als Kopie, damit nicht durch Clients manipuliert
		return new ArrayList<>(availableFinalActions);
	}

	/**
	 * Keeps post-actions whose tags all appear in filter and whose canExecute returns true. Each
	 * call builds a new list.
	 */
	public List<IPostAction> getPostActions(final IEclipseContext context, final List<String> filter) {
		List<IPostAction> postActions = availablePostActions.stream()
				.filter(a -> filter.containsAll(a.getActionTags()) && a.canExecute(this, context))
				.collect(Collectors.toList());
		return postActions;
	}

	public void registerPreAction(final IPreAction preAction) {
		availablePreActions.add(preAction);
	}

	public void unregisterPreAction(final IPreAction preAction) {
		availablePreActions.remove(preAction);
	}

	public void registerFinalAction(final IUserRequestedAction preAction) {
		availableFinalActions.add(preAction);
	}

	public void unregisterFinalAction(final IUserRequestedAction preAction) {
		availableFinalActions.remove(preAction);
	}

	public void registerPostAction(final IPostAction preAction) {
		availablePostActions.add(preAction);
	}

	public void unregisterPostAction(final IPostAction preAction) {
		availablePostActions.remove(preAction);
	}
}
