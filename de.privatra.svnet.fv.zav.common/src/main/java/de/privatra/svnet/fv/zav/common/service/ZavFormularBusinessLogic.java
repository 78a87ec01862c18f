/*
 * Zav form logic: after the base class fills the message from the flat data map, it copies the
 * pension start and end values into the message's begin and end.
 */
package de.privatra.svnet.fv.zav.common.service;

import de.privatra.svnet.common.persistence.model.IMeldung;
import de.privatra.svnet.fv.common.services.AbstractFormularBusinessLogic;
import de.privatra.svnet.fv.zav.common.ZavConst;

import java.util.Map;

public class ZavFormularBusinessLogic extends AbstractFormularBusinessLogic {

    public ZavFormularBusinessLogic(final String verfahrenskennung) {
        super(verfahrenskennung);
    }
    
    @Override
    public void fillObjectByJson(Map<String, String> dataMap, IMeldung form) {
        super.fillObjectByJson(dataMap, form);
        
        // containsKey keeps whatever super set when a key is absent; a key mapped to null still
        // sets null.
        if (dataMap.containsKey(ZavConst.BEGINN_VERSORGUNGSBEZUG)) {
            form.setBeginn(dataMap.get(ZavConst.BEGINN_VERSORGUNGSBEZUG));
        }
        if (dataMap.containsKey(ZavConst.ENDE_VERSORGUNGSBEZUG)) {
            form.setEnde(dataMap.get(ZavConst.ENDE_VERSORGUNGSBEZUG));
        }
    }

    /**
     * Returns true for every formId, without reading it.
     */
    @Override
    public boolean isStornierungPossible(String formId) {
        // Bei ZAV ist eine Stornierung immer möglich.
        return true;
    }

}
