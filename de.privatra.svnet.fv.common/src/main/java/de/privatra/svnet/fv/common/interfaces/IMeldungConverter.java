package de.privatra.svnet.fv.common.interfaces;

import de.privatra.svnet.common.persistence.model.IMeldung;

import java.util.Map;

/**
 * Both methods write into the given target instead of returning a result. The Map overload keeps
 * the JSON name but takes field values.
 */
public interface IMeldungConverter {

  /**
   * Befüllt das Model aus einem JSON-String.
   *
   * @param jsonString
   * @param target
   */
  public void fillObjectByJson(String jsonString, IMeldung target);

  /**
   * Befüllt ein Objekt IMeldung mit einer Map.
   *
   * @param data
   * @param target
   */
  public void fillObjectByJson(Map<String, String> data, IMeldung target);

}
