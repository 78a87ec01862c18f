/*
 * JAX-RS contract for the mail service under /base/mail. It repeats the availability check from
 * IBaseRestService and adds a POST that takes an EmailRequest as JSON and answers with a
 * RestResponse as JSON.
 */
package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.rest.request.EmailRequest;
import de.privatra.svnet.common.rest.response.RestResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zum Mail Service
 *
 */
@Path("/base/mail")
public interface IEmailService extends IBaseRestService {

	/**
	 * The redeclared method carries the same annotations, so it answers at /base/mail/isAvailable.
	 */
	@Override
	@GET
	@Path("/isAvailable")
	@Produces(MediaType.TEXT_PLAIN + ";charset=utf-8")
	String isAvailable(@HeaderParam("X-Forwarded-For") String xForwardedFor);

	@POST
	@Path("/svnetmail")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse sendEmail(EmailRequest emailRequest);
}
