/*
 * JAX-RS interface with a single POST, /base/exceptionhandling/sendexception, that takes an
 * ExceptionContainer as UTF-8 JSON.
 */
package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.ExceptionContainer;
import de.privatra.svnet.common.rest.response.RestResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle, ueber die technische Fehler an den Support gemeldet werden
 */
@Path("/base/exceptionhandling")
public interface IExceptionHandlingService extends IBaseRestService {

	/**
	 * The Throwable travels inside the container's exception property, not as the top-level body,
	 * so the JSON body is always an object with that one property.
	 */
	@POST
	@Path("/sendexception")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse sendException(ExceptionContainer exceptionContainer);
}
