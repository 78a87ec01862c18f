package de.privatra.svnet.fv.arv.common.service;

import de.privatra.svnet.fv.common.services.AbstractFormularBusinessLogic;

/**
 * Klasse für Geschäftslogik für das ARV Verfahren
 *
 */
public class ArvFormularBusinessLogic extends AbstractFormularBusinessLogic {

    /**
     * Standardkonstruktor
     *
     * @param verfahrenskennung ID des Verfahrens
     */
    public ArvFormularBusinessLogic(String verfahrenskennung) {
        super(verfahrenskennung);
    }

	/**
	 * ARV forms cannot be cancelled: no cancellation field id is given, and isStornierungPossible
	 * always returns false.
	 */
	@Override
	public String getStornierungFieldId(String formId) {
		return "";
	}


	@Override
	public boolean isStornierungPossible(String formId) {
		return false;
	}



}
