package de.privatra.svnet.fv.uvl.common.interfaces;

import de.privatra.svnet.common.rest.interfaces.IBaseRestService;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.uvl.common.Const;
import de.privatra.svnet.fv.uvl.common.request.UvlRequest;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * REST-Schnittstelle zum Senden und Validieren der UVL Daten. Beide Services nehmen einen
 * {@link UvlRequest} und den Header X-Forwarded-For entgegen und liefern eine {@link RueckMeldung}.
 */
@Path(Const.UVL_REST_BASE_URL)
public interface IUvlSendValidate extends IBaseRestService {

    /**
     * Sendet die UVL Daten an den Server.
     *
     * @param request - JSON object der die UVL Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(Const.SEND)
    RueckMeldung send(UvlRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

    /**
     * Sendet die UVL Daten zur Validierung an den Server.
     *
     * @param request - JSON object der die UVL Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(Const.VALIDATE)
    RueckMeldung validate(UvlRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

}
