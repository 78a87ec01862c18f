package de.privatra.svnet.fv.uvl.common.interfaces;

import de.privatra.svnet.common.rest.interfaces.IBaseRestService;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.fv.uvl.common.Const;
import de.privatra.svnet.fv.uvl.common.request.VorgangsIdRequest;
import de.privatra.svnet.fv.uvl.common.response.VorgangsIdResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * REST-Schnittstelle zur Verwaltung der Vorgangs-IDs des UV-Lohnnachweises im sv.net-Backend.
 */
@Path(Const.UVL_REST_BASE_URL + "/vorgangsid")
public interface IUvlVorgangsIdService extends IBaseRestService {

    /**
     * Speichert die Vorgangs-ID des Requests fuer dessen Benutzer.
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path("/save")
    RestResponse saveVorgangsID(VorgangsIdRequest request);

    /**
     * Aktualisiert Kennzeichen und Stornokennzeichen der Vorgangs-ID des Requests.
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    @Path("/update")
    RestResponse updateVorgangsID(VorgangsIdRequest request);

    /**
     * Liefert die Vorgangs-IDs, fuer die bereits ein UV-Lohnnachweis versendet wurde.
     */
    @GET
    @Produces({ "application/json" })
    @Path("/lohnnachweise")
    VorgangsIdResponse getVorgangsIdWithSentLohnnachweise();

    /**
     * Liefert die Vorgangs-IDs mit Stornierung.
     */
    @GET
    @Produces({ "application/json" })
    @Path("/storno")
    VorgangsIdResponse getVorgangsIdsWithStorno();
}
