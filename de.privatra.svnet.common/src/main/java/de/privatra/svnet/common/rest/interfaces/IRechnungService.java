package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.rest.request.BenutzerRequest;
import de.privatra.svnet.common.rest.response.RestResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zu den Rechnungen
 */
@Path("/base/rechnung")
public interface IRechnungService extends IBaseRestService {

	/**
	 * data holds the Rechnung.
	 */
	@POST
	@Path("/getbyrechnungrsn")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse getByRechnungRsn(BenutzerRequest request);
}
