package de.privatra.svnet.fv.dua.common.interfaces;

import de.privatra.svnet.common.rest.interfaces.IBaseRestService;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.dua.common.Const;
import de.privatra.svnet.fv.dua.common.request.DuaRequest;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * REST-Schnittstelle zum Senden und Validieren der DUA Daten. Beide Services nehmen einen
 * {@link DuaRequest} und den Header X-Forwarded-For entgegen und liefern eine {@link RueckMeldung}.
 */
@Path(Const.DUA_REST_BASE_URL)
public interface IDuaSendValidate extends IBaseRestService {

    /**
     * Sendet die DUA Daten an den Server.
     *
     * @param request - JSON object der die DUA Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(Const.SEND)
    RueckMeldung send(DuaRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

    /**
     * Sendet die DUA Daten zur Validierung an den Server.
     *
     * @param request - JSON object der die DUA Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(Const.VALIDATE)
    RueckMeldung validate(DuaRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

}
