package de.privatra.svnet.fv.arv.common.interfaces;

import de.privatra.svnet.common.rest.interfaces.IBaseRestService;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.arv.common.Const;
import de.privatra.svnet.fv.arv.common.request.ArvRequest;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * REST-Schnittstelle zum Senden und Validieren der ARV Daten. Beide Services nehmen einen
 * {@link ArvRequest} und den Header X-Forwarded-For entgegen und liefern eine {@link RueckMeldung}.
 */
@Path(Const.ARV_REST_BASE_URL)
public interface IArvSendValidate extends IBaseRestService {

    /**
     * Sendet die ARV Daten an den Server.
     *
     * @param request - JSON object der die ARV Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(Const.SEND)
    RueckMeldung send(ArvRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

    /**
     * Sendet die ARV Daten zur Validierung an den Server.
     *
     * @param request - JSON object der die ARV Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(Const.VALIDATE)
    RueckMeldung validate(ArvRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

}
