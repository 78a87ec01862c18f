package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.rest.request.PostEingangRequest;
import de.privatra.svnet.common.rest.response.RestResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zum Posteingang
 */
@Path("/base/posteingang")
public interface IPosteingangRestService extends IBaseRestService {

	/**
	 * data holds the user's new messages as a JSON array.
	 */
	@POST
	@Path("/getlist")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse getList(PostEingangRequest request);

	/**
	 * Marks the messages given as JSON in the request's data as read.
	 */
	@POST
	@Path("/markasread")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse markAsRead(PostEingangRequest request);
}
