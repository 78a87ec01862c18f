package de.privatra.svnet.fv.eel.common.interfaces;

import de.privatra.svnet.common.rest.interfaces.IBaseRestService;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.eel.common.Const;
import de.privatra.svnet.fv.eel.common.request.EelRequest;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * REST-Schnittstelle zum Senden und Validieren der EEL Daten. Beide Services nehmen einen
 * {@link EelRequest} und den Header X-Forwarded-For entgegen und liefern eine {@link RueckMeldung}.
 */
@Path(Const.EEL_REST_BASE_URL)
public interface IEelSendValidate extends IBaseRestService {

    /**
     * Sendet die EEL Daten an den Server.
     *
     * @param request - JSON object der die EEL Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(Const.SEND)
    RueckMeldung send(EelRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

    /**
     * Sendet die EEL Daten zur Validierung an den Server.
     *
     * @param request - JSON object der die EEL Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(Const.VALIDATE)
    RueckMeldung validate(EelRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

}
