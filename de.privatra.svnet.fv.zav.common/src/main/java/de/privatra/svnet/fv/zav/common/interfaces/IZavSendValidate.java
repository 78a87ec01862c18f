package de.privatra.svnet.fv.zav.common.interfaces;

import de.privatra.svnet.common.rest.interfaces.IBaseRestService;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.zav.common.ZavConst;
import de.privatra.svnet.fv.zav.common.request.ZavRequest;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * REST-Schnittstelle zum Senden und Validieren der ZAV Daten. Beide Services nehmen einen
 * {@link ZavRequest} und den Header X-Forwarded-For entgegen und liefern eine {@link RueckMeldung}.
 */
@Path(ZavConst.ZAV_REST_BASE_URL)
public interface IZavSendValidate extends IBaseRestService {

    /**
     * Sendet die ZAV Daten an den Server.
     *
     * @param request - JSON object der die ZAV Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(ZavConst.SEND)
    RueckMeldung send(ZavRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

    /**
     * Sendet die ZAV Daten zur Validierung an den Server.
     *
     * @param request - JSON object der die ZAV Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(ZavConst.VALIDATE)
    RueckMeldung validate(ZavRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

}
