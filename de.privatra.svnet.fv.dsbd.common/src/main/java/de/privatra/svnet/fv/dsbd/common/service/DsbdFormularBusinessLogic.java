/*
 * Adapts the shared form business logic to dsbd by ruling out cancellation: isStornierungPossible
 * always returns false, and the cancellation field ID is always empty, whatever kindId is passed.
 */
package de.privatra.svnet.fv.dsbd.common.service;

import de.privatra.svnet.fv.common.services.AbstractFormularBusinessLogic;

public class DsbdFormularBusinessLogic extends AbstractFormularBusinessLogic {

    public DsbdFormularBusinessLogic(String verfahrenskennung) {
        super(verfahrenskennung);
    }

    @Override
    public String getStornierungFieldId(String kindId) {
        return "";
    }

    @Override
    public boolean isStornierungPossible(String kindId) {
        return false;
    }
}
