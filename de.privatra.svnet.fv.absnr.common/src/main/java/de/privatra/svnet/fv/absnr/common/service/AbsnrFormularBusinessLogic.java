/*
 * Form business logic for absnr; cancellation is reported impossible for every form id, and
 * everything else is inherited.
 */
package de.privatra.svnet.fv.absnr.common.service;

import de.privatra.svnet.fv.common.services.AbstractFormularBusinessLogic;

public class AbsnrFormularBusinessLogic extends AbstractFormularBusinessLogic {
	
	public AbsnrFormularBusinessLogic(String verfahrenskennung) {
		super(verfahrenskennung);
	}

	@Override
	public boolean isStornierungPossible(String formId) {
		return false;
	}
}
