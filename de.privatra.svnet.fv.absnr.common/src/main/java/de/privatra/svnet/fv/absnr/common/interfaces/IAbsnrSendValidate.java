package de.privatra.svnet.fv.absnr.common.interfaces;

import de.privatra.svnet.common.rest.interfaces.IBaseRestService;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.absnr.common.AbsnrConst;
import de.privatra.svnet.fv.absnr.common.request.AbsnrRequest;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * REST-Schnittstelle zum Senden und Validieren der ABSNR Daten. Beide Services nehmen einen
 * {@link AbsnrRequest} und den Header X-Forwarded-For entgegen und liefern eine {@link RueckMeldung}.
 */
@Path(AbsnrConst.ABSNR_REST_BASE_URL)
public interface IAbsnrSendValidate extends IBaseRestService {

    /**
     * Sendet die ABSNR Daten an den Server.
     *
     * @param request - JSON object der die ABSNR Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(AbsnrConst.SEND)
    RueckMeldung send(AbsnrRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

    /**
     * Sendet die ABSNR Daten zur Validierung an den Server.
     *
     * @param request - JSON object der die ABSNR Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(AbsnrConst.VALIDATE)
    RueckMeldung validate(AbsnrRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

}
