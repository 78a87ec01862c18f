package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.rest.request.ParameterRequest;
import de.privatra.svnet.common.rest.response.ParameterResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zu den Parametern
 */
@Path("/base/parameter")
public interface IParameterRestService extends IBaseRestService {

	/**
	 * All parameters as key-value pairs.
	 */
	@GET
	@Path("/getlist")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	ParameterResponse getList();

	/**
	 * The parameter named by paramKey, as the only map entry.
	 */
	@POST
	@Path("/getsingle")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	ParameterResponse getSingle(ParameterRequest request);
}
