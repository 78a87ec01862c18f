/*
 * JAX-RS interface with a single POST, /base/contactform/send, that takes a ContactFormData as
 * JSON and returns a RestResponse.
 */
package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.ContactFormData;
import de.privatra.svnet.common.rest.response.RestResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zum Kontaktformular
 */
@Path("/base/contactform")
public interface IContactFormRestService extends IBaseRestService {

	/**
	 * Both media types carry charset=utf-8, so non-ASCII names and request texts travel as UTF-8.
	 */
	@POST
	@Path("/send")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse send(ContactFormData contactFormData);
}
