package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.rest.request.RechnungsanschriftRequest;
import de.privatra.svnet.common.rest.response.RestResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zur Rechnungsanschrift
 */
@Path("/base/rechnungsanschrift")
public interface IRechnungsanschriftService extends IBaseRestService {

	/**
	 * data holds the Rechnungsanschrift of the company bnr.
	 */
	@POST
	@Path("/getrechnungsanschriftbybnr")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse getRechnungsanschriftByBnr(RechnungsanschriftRequest request);
}
