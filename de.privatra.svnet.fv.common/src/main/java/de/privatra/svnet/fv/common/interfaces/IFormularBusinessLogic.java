package de.privatra.svnet.fv.common.interfaces;

import de.privatra.svnet.common.persistence.model.IMeldung;

import java.util.Map;

/**
 * Form-level cancellation (Stornierung) rules. Extending IMeldungConverter means every
 * implementation can also fill an IMeldung from form data.
 */
public interface IFormularBusinessLogic extends IMeldungConverter {

  String getStornierungFieldId(String formId);

  String getSvTraegerFeldId();

  boolean isStornierung(Map<String, ?> data);

  /**
   * Prüft ob Stornierung zu einem Zeitpunkt noch erlaubt ist.
   *
   * @param data Formulardaten
   * @return true, wenn Stornierung zu diesem Zeitpunkt erlaubt ist, sonst false
   */
  boolean isStornierungPossible(Map<String, ?> data);

  /**
   * The same check as the other overloads, made against an IMeldung.
   */
  boolean isStornierungPossible(IMeldung meldung);

  /**
   * Prüft ob Stornierung zu einem Zeitpunkt noch erlaubt ist.
   *
   * @param formId Formular
   * @return true, wenn Stornierung zu diesem Zeitpunkt erlaubt ist, sonst false
   */
  boolean isStornierungPossible(String formId);
}
