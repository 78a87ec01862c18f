package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.rest.request.UserViewControllerRequest;
import de.privatra.svnet.common.rest.response.UserViewControllerServiceResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zum Speichern der eigenen Benutzerdaten
 */
@Path("/base/userviewcontroller")
public interface IUserViewControllerService extends IBaseRestService {

	/**
	 * result names a UserInputValidationEnum constant; benutzer is the stored user.
	 */
	@POST
	@Path("/save")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	UserViewControllerServiceResponse save(UserViewControllerRequest request);
}
