package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.rest.request.PremiumaktionRequest;
import de.privatra.svnet.common.rest.response.RestResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zu den Premiumaktionen
 */
@Path("/base/premiumaktion")
public interface IPremiumaktionService extends IBaseRestService {

	/**
	 * data holds the current Premiumaktion.
	 */
	@POST
	@Path("/getpremiumaktionen")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse getPremiumaktionen(PremiumaktionRequest request);
}
