package de.privatra.svnet.common.service;

/**
 * Callback, der ueber die Beendigung einer Aktion informiert.
 *
 */
public interface IActionFinishedCallback {

  /**
   * Aktion erfolgreich beendet
   */
  public static final int SUCCESS = 0;

  /**
   * Aktion konnte nicht erfolgreich beendet werden
   */
  public static final int FAILED = 1;

  /**
   * Aktion wurde durch Benutzer abgebrochen
   */
  public static final int CANCELED = 2;

  /**
   * Wird zur Kommunikation welche Aktion erfolgreich war bzw. welche abgebrochen wurde verwendet.
   *
   * @param action die Aktion
   * @param result einer von{@link #SUCCESS}, {@link #FAILED} oder {@link #CANCELED} um den Status zu senden.
   */
  void actionFinished(IAction action, int result);
}
