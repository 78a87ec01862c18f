/*
 * Declares the JAX-RS contract under /base/registrationviewcontrollerpublic for registration
 * steps. The calls mix three request types: RegistrationViewControllerRequest for creating,
 * activating and additionally registering a user, PremiumregistrierungRequest for the premium
 * lookup, and BenutzerRequest for everything else. The path strings are the wire contract, and
 * each is the method name in lower case as spelled, including /existsmorthanoneuserforbnr.
 * Renaming a method does not change its path, but editing a path breaks every client that still
 * calls the old string. Answers are plain RestResponse objects, except registerNewUser, which
 * returns the UserInputResponse validation result.
 */
package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.rest.request.BenutzerRequest;
import de.privatra.svnet.common.rest.request.PremiumregistrierungRequest;
import de.privatra.svnet.common.rest.request.RegistrationViewControllerRequest;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.rest.response.UserInputResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zur Registrierung
 * <p>
 * Public: it is called before login, without basic auth.
 */
@Path("/base/registrationviewcontrollerpublic")
public interface IRegistrationViewControllerServicePublic extends IBaseRestService {

	/**
	 * result names a UserInputValidationEnum constant.
	 */
	@POST
	@Path("/registernewuser")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	UserInputResponse registerNewUser(RegistrationViewControllerRequest request);

	/**
	 * result is a String.
	 */
	@POST
	@Path("/benutzeraktivieren")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse benutzerAktivieren(RegistrationViewControllerRequest request);

	/**
	 * result is a String.
	 */
	@POST
	@Path("/benutzerzusatzregistrieren")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse benutzerZusatzregistrieren(RegistrationViewControllerRequest request);

	/**
	 * Like most calls here, this takes a BenutzerRequest and answers with a plain RestResponse;
	 * the caller reads the outcome from its status field.
	 */
	@POST
	@Path("/confirmagb")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse confirmAGB(BenutzerRequest request);

	/**
	 * data holds a Boolean.
	 */
	@POST
	@Path("/hasagbconfirmed")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse hasAGBConfirmed(BenutzerRequest request);

	/**
	 * data holds a Boolean.
	 */
	@POST
	@Path("/existsmorthanoneuserforbnr")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse existsMorThanOneUserForBnr(BenutzerRequest request);

	/**
	 * data holds a Boolean.
	 */
	@POST
	@Path("/existspremiumregistrationforbnr")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse existsPremiumRegistrationForBnr(PremiumregistrierungRequest request);

	/**
	 * data holds the Benutzer.
	 */
	@POST
	@Path("/getadminbybnr")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse getAdminByBnr(BenutzerRequest request);

	/**
	 * result is a Boolean.
	 */
	@POST
	@Path("/sendinfomailtodeleteuser")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse sendInfoMailToDeleteUser(BenutzerRequest request);
}
