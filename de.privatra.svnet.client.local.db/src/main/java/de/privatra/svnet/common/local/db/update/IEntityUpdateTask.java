package de.privatra.svnet.common.local.db.update;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Schnittstelle f&uuml;r Handler Klassen, welche f&uuml;r einen Typ
 * Daten lokal speichern.
 */
public interface IEntityUpdateTask {
  /**
   * Liefert den Typ der Daten welche verarbeitet werden.
   * 
   * @return Name des Typs.
   */
  String getTaskType();

  /**
   * Startet die Aufbereitung der Daten.
   * 
   * @param monitor
   *          {@link IProgressMonitor}
   */
  void execute(IProgressMonitor monitor);

  /**
   * Gibt an, ob die Aktualisierung erzwungen werden soll.
   * 
   * @return Boolean true oder false
   */
  default boolean isForceUpdateEnabled() {
    // Off unless a task overrides it. PostEingangUpdateHandler returns true.
    return false;
  }
}
