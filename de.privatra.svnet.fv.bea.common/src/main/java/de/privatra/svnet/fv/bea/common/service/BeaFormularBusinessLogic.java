/*
 * Adapts the generic form logic to BEA. After the base class fills the form from the data map, the
 * value under betriebsnummerBV is copied into the form's Krankenkasse. Cancellation is switched
 * off: there is no cancellation field id, and it is never possible.
 */
package de.privatra.svnet.fv.bea.common.service;

import de.privatra.svnet.common.persistence.model.IMeldung;
import de.privatra.svnet.fv.common.services.AbstractFormularBusinessLogic;

import java.util.Map;

public class BeaFormularBusinessLogic extends AbstractFormularBusinessLogic {

  public BeaFormularBusinessLogic(final String verfahrenskennung) {
    super(verfahrenskennung);
  }

  @Override
  public void fillObjectByJson(final Map<String, String> dataMap, final IMeldung form) {

    super.fillObjectByJson(dataMap, form);

    // If the key is missing, the form keeps whatever the base fill left there.
    if (dataMap.containsKey("betriebsnummerBV")) {
      form.setKrankenkasse(dataMap.get("betriebsnummerBV"));
    }

  }

  @Override
  public String getStornierungFieldId(final String formId) {
    return "";
  }

  @Override
  public boolean isStornierungPossible(final String formId) {
    return false;
  }

}
