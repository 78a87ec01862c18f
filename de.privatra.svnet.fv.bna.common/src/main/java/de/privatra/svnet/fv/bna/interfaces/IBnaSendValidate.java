package de.privatra.svnet.fv.bna.interfaces;

import de.privatra.svnet.common.rest.interfaces.IBaseRestService;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.bna.common.Const;
import de.privatra.svnet.fv.bna.request.BnaRequest;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * REST-Schnittstelle zum Senden und Validieren der BNA Daten. Beide Services nehmen einen
 * {@link BnaRequest} und den Header X-Forwarded-For entgegen und liefern eine {@link RueckMeldung}.
 */
@Path("/fv/" + Const.VERFAHRENSID)
public interface IBnaSendValidate extends IBaseRestService {

    /**
     * Sendet die BNA Daten an den Server.
     *
     * @param request - JSON object der die BNA Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path("/send")
    RueckMeldung send(BnaRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

    /**
     * Sendet die BNA Daten zur Validierung an den Server.
     *
     * @param request - JSON object der die BNA Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path("/validate")
    RueckMeldung validate(BnaRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

}
