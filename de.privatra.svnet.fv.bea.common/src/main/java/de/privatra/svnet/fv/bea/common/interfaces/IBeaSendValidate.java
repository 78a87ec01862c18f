package de.privatra.svnet.fv.bea.common.interfaces;

import de.privatra.svnet.common.rest.interfaces.IBaseRestService;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.bea.common.Const;
import de.privatra.svnet.fv.bea.common.request.BeaRequest;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * REST-Schnittstelle zum Senden und Validieren der BEA Daten. Beide Services nehmen einen
 * {@link BeaRequest} und den Header X-Forwarded-For entgegen und liefern eine {@link RueckMeldung}.
 */
@Path(Const.BEA_REST_BASE_URL)
public interface IBeaSendValidate extends IBaseRestService {

    /**
     * Sendet die BEA Daten an den Server.
     *
     * @param request - JSON object der die BEA Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(Const.SEND)
    RueckMeldung send(BeaRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

    /**
     * Sendet die BEA Daten zur Validierung an den Server.
     *
     * @param request - JSON object der die BEA Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(Const.VALIDATE)
    RueckMeldung validate(BeaRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

}
