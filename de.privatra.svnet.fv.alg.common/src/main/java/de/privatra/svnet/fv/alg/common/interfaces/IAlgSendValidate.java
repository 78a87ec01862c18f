package de.privatra.svnet.fv.alg.common.interfaces;

import de.privatra.svnet.common.rest.interfaces.IBaseRestService;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.alg.common.request.AlgRequest;

import javax.ws.rs.HeaderParam;

/**
 * Send and validate share the request type and the X-Forwarded-For header parameter. Only the
 * target operation differs, so a change to one signature usually belongs in both.
 */
public interface IAlgSendValidate extends IBaseRestService {
	
    /**
     * Sendet die ALG Daten an BSSL.
     *
     * @param request - JSON object der die ALG Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
	RueckMeldung send(AlgRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);
	
    /**
     * Sendet die ALG Daten zur Validierung an BSSL.
     *
     * @param request - JSON object der die ALG Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
	RueckMeldung validate(AlgRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

}
