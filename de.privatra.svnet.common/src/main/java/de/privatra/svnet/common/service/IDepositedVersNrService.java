/*
 * Contract with a single method that takes a list of DepositedVersNrData records to manage.
 */
package de.privatra.svnet.common.service;

import de.privatra.svnet.common.data.DepositedVersNrData;

import java.util.List;

public interface IDepositedVersNrService {

  void manageDepositedVersNr(List<DepositedVersNrData> depositedVersNrs);

}
