package de.privatra.svnet.fv.alg.common.interfaces;

import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.alg.common.Const;
import de.privatra.svnet.fv.alg.common.request.AlgRequest;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * REST-Schnittstelle fuer ALG-AB. {@link IAlgSendValidate} traegt keine REST-Annotationen, daher
 * werden send und validate hier mit Verb und Pfad erneut deklariert.
 */
@Path(Const.ALG_REST_BASE_URL)
public interface IAlgAbSendValidate extends IAlgSendValidate {

    /**
     * Sendet die ALG-AB Daten an den Server.
     *
     * @param request - JSON object der die ALG Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @Override
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(Const.SEND)
    RueckMeldung send(AlgRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

    /**
     * Sendet die ALG-AB Daten zur Validierung an den Server.
     *
     * @param request - JSON object der die ALG Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @Override
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(Const.VALIDATE)
    RueckMeldung validate(AlgRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

}
