package de.privatra.svnet.fv.zsnr.common.interfaces;

import de.privatra.svnet.common.rest.interfaces.IBaseRestService;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.zsnr.common.Const;
import de.privatra.svnet.fv.zsnr.common.request.ZsnrRequest;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * REST-Schnittstelle zum Senden und Validieren der ZSNR Daten. Sie traegt keinen eigenen Pfad:
 * IZaaZsSendValidate und IZaaAsSendValidate setzen den Basis-Pfad, an den /send und /validate
 * angehaengt werden.
 */
public interface IZsnrSendValidate extends IBaseRestService {

    /**
     * Sendet die ZSNR Daten an den Server.
     *
     * @param request - JSON object der die ZSNR Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(Const.SEND)
    RueckMeldung send(ZsnrRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

    /**
     * Sendet die ZSNR Daten zur Validierung an den Server.
     *
     * @param request - JSON object der die ZSNR Daten enthält.
     * @param X_Forwarded_For - Wert des Headers X-Forwarded-For
     *
     * @return die {@link RueckMeldung}
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path(Const.VALIDATE)
    RueckMeldung validate(ZsnrRequest request, @HeaderParam("X-Forwarded-For") String X_Forwarded_For);

}
