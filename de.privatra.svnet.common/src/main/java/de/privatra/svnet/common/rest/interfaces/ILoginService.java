/*
 * JAX-RS interface for login under /base/login. Four POST calls take a LoginDataContainer as UTF-8
 * JSON and answer with a LoginResponse. One GET takes the company number in the path and returns a
 * TypedRestResponse with a LoginUserAvailabiltyResult.
 */
package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.data.LoginUserAvailabiltyResult;
import de.privatra.svnet.common.model.LoginDataContainer;
import de.privatra.svnet.common.rest.response.LoginResponse;
import de.privatra.svnet.common.rest.response.TypedRestResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zum Login
 */
@Path("/base/login")
public interface ILoginService extends IBaseRestService {

	/**
	 * The full path is /base/login/checklogin. Like the other POST calls here, it consumes and
	 * produces JSON with charset utf-8.
	 */
	@POST
	@Path("/checklogin")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	LoginResponse checkLogin(LoginDataContainer loginData);

	/**
	 * The path is /base/login/checkisuserregistered. It takes the same body type as checklogin and
	 * also answers with a LoginResponse, not a plain RestResponse.
	 */
	@POST
	@Path("/checkisuserregistered")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	LoginResponse checkIsUSerRegistered(LoginDataContainer loginData);

	/**
	 * The path is /base/login/resetpassword, and the body is again a LoginDataContainer.
	 */
	@POST
	@Path("/resetpassword")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	LoginResponse resetPassword(LoginDataContainer loginData);

	/**
	 * With loginResult 21, result holds the purge date of the user in milliseconds.
	 */
	@POST
	@Path("/isuseravailable")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	LoginResponse isUserAvailable(LoginDataContainer loginData);

	/**
	 * GET /base/login/requestusername/{bnr}.
	 */
	@GET
	@Path("/requestusername/{bnr}")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	TypedRestResponse<LoginUserAvailabiltyResult> requestUsername(@PathParam("bnr") String bnr);
}
