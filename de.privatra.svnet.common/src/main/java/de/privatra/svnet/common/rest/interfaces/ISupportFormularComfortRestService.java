package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.SupportFormularData;
import de.privatra.svnet.common.rest.response.RestResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zum Supportformular mit Anhaengen
 */
@Path("/base/supportformularcomfort")
public interface ISupportFormularComfortRestService extends IBaseRestService {

	/**
	 * Result codes of send.
	 */
	int RESPONSE_SEND_OK = 0;

	/**
	 * The log attachment has a MIME type that is not accepted.
	 */
	int RESPONSE_MIMETYPE_LOG_FAILED = 1;

	/**
	 * A screenshot attachment has a MIME type that is not accepted.
	 */
	int RESPONSE_MIMETYPE_SCREENSHOT_FAILED = 2;

	/**
	 * result is one of the RESPONSE_* codes.
	 */
	@POST
	@Path("/send")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse send(SupportFormularData supportFormularData);
}
