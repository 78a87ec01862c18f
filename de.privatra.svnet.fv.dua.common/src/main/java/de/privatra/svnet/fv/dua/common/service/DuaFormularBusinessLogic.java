/*
 * Decides, for each DUA form id, which field records a cancellation, if any. Six listed ids have
 * no field and cannot be cancelled, m58 and m20 use their own fields, and every other id falls
 * back to the inherited default.
 */
package de.privatra.svnet.fv.dua.common.service;

import de.privatra.svnet.fv.common.services.AbstractFormularBusinessLogic;

public class DuaFormularBusinessLogic extends AbstractFormularBusinessLogic {

  /**
   * Both methods read this array, so adding an id here disables cancellation and empties the field
   * id at the same time.
   */
  private static final String[] NO_STORNO_FORMIDS = { "m60", "m61", "m63", "duabea_m60", "duabea_m61", "duabea_m63" };

  public DuaFormularBusinessLogic(final String verfahrensId) {

    super(verfahrensId);
  }

  /**
   * @param formId die FormId in DUA, z.B: "m06"
   * @return den Namen des Stornierungsfeld
   */
  @Override
  public String getStornierungFieldId(final String formId) {

    for (final String noStornoFormId : DuaFormularBusinessLogic.NO_STORNO_FORMIDS) {
      if (noStornoFormId.equals(formId)) {
        return "";
      }
    }
    if ("m58".equals(formId)) {
      return "stornierungGKV";
    }
    if ("m20".equals(formId)) {
      return "stornierungSofort";
    }
    return super.getStornierungFieldId(formId);
  }

  public boolean isStornierungPossible(final String formId) {

    for (final String noStornoFormId : DuaFormularBusinessLogic.NO_STORNO_FORMIDS) {
      if (noStornoFormId.equals(formId)) {
        return false;
      }
    }
    return true;
  }

}
