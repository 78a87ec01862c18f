package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.rest.request.BenutzerRequest;
import de.privatra.svnet.common.rest.response.RestResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zum Premiumstatus
 */
@Path("/base/premiumstatus")
public interface IPremiumstatusService extends IBaseRestService {

	/**
	 * data holds the Premiumstatus of the company bnr.
	 */
	@POST
	@Path("/getpremiumstatusbybnr")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse getPremiumStatusByBnr(BenutzerRequest request);

	/**
	 * data holds the number of valid premium status entries.
	 */
	@POST
	@Path("/getvalidpremiumstatuscount")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse getValidPremiumstatusCount(BenutzerRequest request);
}
