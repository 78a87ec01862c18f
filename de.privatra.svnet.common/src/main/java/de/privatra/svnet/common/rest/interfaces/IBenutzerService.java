/*
 * JAX-RS interface for user management under /base/benutzer. Every method is a POST that takes a
 * BenutzerRequest as UTF-8 JSON and answers with UTF-8 JSON. Lookups by id, by company or by
 * administrator return user data in the response. The two check methods report input problems as
 * names of UserInputValidationEnum constants. The remaining calls save, update or delete a user,
 * or send a notice about a changed mail address.
 */
package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.rest.request.BenutzerRequest;
import de.privatra.svnet.common.rest.response.BenutzerResponse;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.rest.response.UserInputResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zur Benutzerverwaltung
 * <p>
 * Every method takes a BenutzerRequest as JSON body; data carries the found users as JSON.
 */
@Path("/base/benutzer")
public interface IBenutzerService extends IBaseRestService {

	/**
	 * benutzer is null when no user matches the request.
	 */
	@POST
	@Path("/getuser")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	BenutzerResponse getUser(BenutzerRequest request);

	/**
	 * Looks up by benutzerId; data holds the Benutzer.
	 */
	@POST
	@Path("/getuserbyid")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse getUserById(BenutzerRequest request);

	/**
	 * Looks up the administrator of the company bnr; data holds the Benutzer.
	 */
	@POST
	@Path("/getadminbybnr")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse getAdminByBnr(BenutzerRequest request);

	/**
	 * data holds a map from user id to Benutzer for the company bnr.
	 */
	@POST
	@Path("/getusermapbycompanynr")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse getUserMapByCompanyNr(BenutzerRequest request);

	/**
	 * data holds the list of users of the company bnr.
	 */
	@POST
	@Path("/getuserstocompanynr")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse getUsersToCompanyNr(BenutzerRequest request);

	/**
	 * On FAILED, result names a UserInputValidationEnum constant.
	 */
	@POST
	@Path("/checkuserinputforcreation")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	UserInputResponse checkUserInputForCreation(BenutzerRequest request);

	/**
	 * On FAILED, result names a UserInputValidationEnum constant.
	 */
	@POST
	@Path("/checkuserinputforchange")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	UserInputResponse checkUserInputForChange(BenutzerRequest request);

	/**
	 * The full path is /base/benutzer/savenewuser, which is the class path joined with the method
	 * path. Input problems on creation are reported by checkUserInputForCreation.
	 */
	@POST
	@Path("/savenewuser")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse saveNewUser(BenutzerRequest request);

	/**
	 * The full path is /base/benutzer/update. IFirmaRestService uses the same relative path
	 * /update, but the two do not clash because their class paths differ.
	 */
	@POST
	@Path("/update")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse update(BenutzerRequest request);

	/**
	 * Deletion uses POST with the same JSON body as the other calls, not HTTP DELETE, so the user
	 * to delete is named in the BenutzerRequest.
	 */
	@POST
	@Path("/deleteuser")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse deleteUser(BenutzerRequest request);

	/**
	 * result is "EMAIL_NOT_SENT_ERROR_CODE" when the mail could not be sent.
	 */
	@POST
	@Path("/sendinfoforchangedmailaddress")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse sendInfoForChangedMailAddress(BenutzerRequest request);
}
