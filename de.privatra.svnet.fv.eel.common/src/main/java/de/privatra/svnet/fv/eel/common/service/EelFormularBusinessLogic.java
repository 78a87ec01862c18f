/*
 * Supplies EEL-specific form rules: names betriebsnummerKrankenkasse as the carrier field id and
 * allows cancellation for every form.
 */
package de.privatra.svnet.fv.eel.common.service;

import de.privatra.svnet.fv.common.services.AbstractFormularBusinessLogic;

/**
 * Verfahrens spezifische Formular Geschäftslogik Implementierung für EEL
 */
public class EelFormularBusinessLogic extends AbstractFormularBusinessLogic {

	public EelFormularBusinessLogic(String verfahrensId) {
		super(verfahrensId);
	}

	@Override
	public String getSvTraegerFeldId() {
		return "betriebsnummerKrankenkasse";
	}

	@Override
	public boolean isStornierungPossible(String formId) {
		// Ignores formId and returns true.
		return true;
	}
}
