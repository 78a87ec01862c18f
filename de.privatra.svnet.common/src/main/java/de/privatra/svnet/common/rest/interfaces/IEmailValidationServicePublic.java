package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.rest.request.EmailAndBnCheckRequest;
import de.privatra.svnet.common.rest.response.RestResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zur Pruefung von E-Mail-Adresse und Betriebsnummer
 * <p>
 * Public: it is called before login, without basic auth.
 */
@Path("/base/emailvalidationpublic")
public interface IEmailValidationServicePublic extends IBaseRestService {

	/**
	 * result is an int code.
	 */
	@POST
	@Path("/checkemailandbn")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse checkEmailAndBn(EmailAndBnCheckRequest request);
}
