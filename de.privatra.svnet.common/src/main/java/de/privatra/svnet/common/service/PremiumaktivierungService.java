/*
 * Decides whether a user counts as a standard user. This holds only when an IParamService is
 * bound, the "Regstelle.startdatum" parameter value passes PremiumaktivierungsUtil.isActive, and
 * the role is STANDARD or STANDARD_INAKTIV. The bind and unbind methods manage the service
 * reference, so the check returns false while none is bound.
 */
package de.privatra.svnet.common.service;

import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.SVNETROLLE;
import de.privatra.svnet.common.persistence.services.IParamService;
import de.privatra.svnet.common.util.PremiumaktivierungsUtil;

import java.util.Objects;

public class PremiumaktivierungService implements IPremiumaktivierungService {

  IParamService paramService;

  @Override
  public boolean isStandardUser(IBenutzer benutzer) {
    // A null user throws NullPointerException before any parameter lookup.
    Objects.requireNonNull(benutzer);
    // Prüfe, ob Rolle Standard-Benutzer ist
    String rolle = benutzer.getRolle();

    if (paramService != null && PremiumaktivierungsUtil.isActive(paramService.getParameter("Regstelle.startdatum").getWert())
      && (SVNETROLLE.STANDARD.toString().equals(rolle) || SVNETROLLE.STANDARD_INAKTIV.toString().equals(rolle))) {
      return true;
    }

    return false;
  }

  public void bindParamService(IParamService paramService) {
    if (paramService != null) {
      this.paramService = paramService;
    }
  }

  /**
   * Clears the reference for any non-null argument, without comparing it to the bound instance.
   */
  public void unbindParamService(IParamService paramService) {
    if (this.paramService != null && paramService != null) {
      this.paramService = null;
    }
  }

}
