/*
 * JAX-RS contract for the services: a GET on /isAvailable that returns UTF-8 plain text and
 * receives the caller's X-Forwarded-For header.
 */
package de.privatra.svnet.common.rest.interfaces;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * Basis-Informationen fuer alle rest services
 *
 */
public interface IBaseRestService {
	@GET
	@Path("/isAvailable")
	@Produces(MediaType.TEXT_PLAIN + ";charset=utf-8")
	String isAvailable(@HeaderParam("X-Forwarded-For") String xForwardedFor);
}
