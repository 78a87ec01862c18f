/*
 * Bundles a Firma entity with UserInputData, so the same request class serves a lookup by company
 * number and an update with validated input. Jackson fills both fields through the setters, and
 * both stay null until set.
 */
package de.privatra.svnet.common.rest.request;

import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.persistence.model.Firma;

/**
 * Rest Request um Informationen zur Firma zu uebermitteln
 */
public class FirmaRequest {

	/**
	 * For a lookup only bnr of this Firma is set; for an update it holds the edited data,
	 * checked against userInputData.
	 */
	private Firma firma;
	private UserInputData userInputData;

	public Firma getFirma() {
		return firma;
	}

	public void setFirma(Firma firma) {
		this.firma = firma;
	}

	public UserInputData getUserInputData() {
		return userInputData;
	}

	public void setUserInputData(UserInputData userInputData) {
		this.userInputData = userInputData;
	}
}
