/*
 * Contract for deciding from an IBenutzer whether it counts as a standard user.
 */
package de.privatra.svnet.common.service;

import de.privatra.svnet.common.persistence.model.IBenutzer;

public interface IPremiumaktivierungService {

  boolean isStandardUser(IBenutzer benutzer);

}
