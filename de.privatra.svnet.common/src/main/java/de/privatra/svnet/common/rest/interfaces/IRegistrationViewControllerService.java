/*
 * Declares the JAX-RS contract under /base/registrationviewcontroller for the registration of a
 * logged-in user. All four operations are POST calls that take a RegistrationViewControllerRequest
 * and exchange UTF-8 JSON. Each call's URL is the class path followed by the method path, for
 * example /base/registrationviewcontroller/updateuser. The server implements this interface, and
 * client proxies are built from it, so both sides must keep the path strings identical.
 */
package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.rest.request.RegistrationViewControllerRequest;
import de.privatra.svnet.common.rest.response.RegistrationViewControllerResponse;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.rest.response.UserInputResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zum Registrierungsstatus angemeldeter Benutzer
 */
@Path("/base/registrationviewcontroller")
public interface IRegistrationViewControllerService extends IBaseRestService {

	/**
	 * This is the only operation here with its own response type,
	 * RegistrationViewControllerResponse, so a client proxy deserializes the answer into that
	 * class and not into RestResponse or UserInputResponse.
	 */
	@POST
	@Path("/getregistrierungsstatus")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RegistrationViewControllerResponse getRegistrierungsstatus(RegistrationViewControllerRequest request);

	/**
	 * On FAILED, result names a UserInputValidationEnum constant.
	 */
	@POST
	@Path("/updateuser")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	UserInputResponse updateUser(RegistrationViewControllerRequest request);

	/**
	 * result is a Boolean.
	 */
	@POST
	@Path("/deletesvnetuser")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse deleteSvnetUser(RegistrationViewControllerRequest request);

	/**
	 * result is a Boolean.
	 */
	@POST
	@Path("/registrierungsmailerneutversenden")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse registrierungsmailErneutVersenden(RegistrationViewControllerRequest request);
}
