package de.privatra.svnet.fv.aag.common.interfaces;

import de.privatra.svnet.common.rest.interfaces.IBaseRestService;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.aag.common.AagConst;
import de.privatra.svnet.fv.aag.common.request.AagRequest;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * REST-Schnittstelle zum Senden und Validieren der AAG Daten. Beide Services nehmen einen
 * {@link AagRequest} und den Header X-Forwarded-For entgegen und liefern eine {@link RueckMeldung}.
 */
@Path(AagConst.AAG_REST_BASE_URL)
public interface IAagSendValidate extends IBaseRestService {

    /**
     * Sendet die AAG Daten an den Server.
     *
     * @param request - JSON object der die AAG Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(AagConst.SEND)
    RueckMeldung send(AagRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

    /**
     * Sendet die AAG Daten zur Validierung an den Server.
     *
     * @param request - JSON object der die AAG Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(AagConst.VALIDATE)
    RueckMeldung validate(AagRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

}
