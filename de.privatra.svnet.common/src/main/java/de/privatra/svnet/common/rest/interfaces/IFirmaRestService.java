package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.rest.request.FirmaRequest;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.rest.response.UserInputResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zu den Firmendaten
 */
@Path("/base/firma")
public interface IFirmaRestService extends IBaseRestService {

	/**
	 * On FAILED, result names a UserInputValidationEnum constant, with labelToBeFocused and errParams.
	 */
	@POST
	@Path("/update")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	UserInputResponse update(FirmaRequest request);

	/**
	 * Looks up by the bnr of the request's Firma; data holds the Firma.
	 */
	@POST
	@Path("/getfirma")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse getFirma(FirmaRequest request);
}
