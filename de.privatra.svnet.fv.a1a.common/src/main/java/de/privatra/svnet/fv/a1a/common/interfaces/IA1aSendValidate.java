package de.privatra.svnet.fv.a1a.common.interfaces;

import de.privatra.svnet.common.rest.interfaces.IBaseRestService;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.a1a.common.Const;
import de.privatra.svnet.fv.a1a.common.request.A1aRequest;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * REST-Schnittstelle zum Senden und Validieren der A1A Daten. Beide Services nehmen einen
 * {@link A1aRequest} und den Header X-Forwarded-For entgegen und liefern eine {@link RueckMeldung}.
 */
@Path(Const.A1A_REST_BASE_URL)
public interface IA1aSendValidate extends IBaseRestService {

    /**
     * Sendet die A1A Daten an den Server.
     *
     * @param request - JSON object der die A1A Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(Const.SEND)
    RueckMeldung send(A1aRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

    /**
     * Sendet die A1A Daten zur Validierung an den Server.
     *
     * @param request - JSON object der die A1A Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(Const.VALIDATE)
    RueckMeldung validate(A1aRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

}
