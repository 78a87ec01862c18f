/*
 * Form logic for the dsvv procedure. After the inherited map-to-form filling, the Krankenkasse is
 * overwritten with a value read once from the formular resource bundle, and cancellation is
 * switched off for every form id.
 */
package de.privatra.svnet.fv.dua.common.service;

import de.privatra.svnet.common.persistence.model.IMeldung;
import de.privatra.svnet.fv.common.services.AbstractFormularBusinessLogic;

import java.util.Map;
import java.util.ResourceBundle;

public class DsvvFormularBusinessLogic extends AbstractFormularBusinessLogic {

  private static final String RESOURCEBUNDLE_NAME = "formular";
  private static final String RESOURCEBUNDLE_FIXED_KK_KEY = "fixedValueDsvvKk";

  private String fixedKkName = "";

  public DsvvFormularBusinessLogic(final String verfahrensId) {

    super(verfahrensId);
    final ResourceBundle resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME);
    // getBundle and getString throw MissingResourceException when the bundle or the
    // fixedValueDsvvKk key is missing, so construction fails instead of keeping the empty default.
    this.fixedKkName = resourceBundle.getString(RESOURCEBUNDLE_FIXED_KK_KEY);
  }

  @Override
  public void fillObjectByJson(final Map<String, String> dataMap, final IMeldung form) {

    super.fillObjectByJson(dataMap, form);

    // Krankenkasse immer auf den fest konfigurierten Wert setzen
    form.setKrankenkasse(this.fixedKkName);
  }

  /**
   * @param formId die FormId, z.B: "m06"
   * @return den Namen des Stornierungsfeld
   */
  @Override
  public String getStornierungFieldId(final String formId) {

    return "";
  }

  /**
   * Together with the empty field id above, this means no dsvv form offers cancellation.
   */
  public boolean isStornierungPossible(final String formId) {

    return false;
  }
}
