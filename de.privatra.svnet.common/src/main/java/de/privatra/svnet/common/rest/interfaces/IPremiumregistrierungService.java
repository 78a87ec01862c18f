/*
 * JAX-RS interface for premium registrations under /base/premiumregistrierung; every call is a
 * POST with UTF-8 JSON. register, changeaddress and adddocuments take the registration as a ready
 * JSON string, so the body arrives as raw text. The other calls take a PremiumregistrierungRequest
 * that names the user, company number or status values to look up or change. Each answers with a
 * RestResponse, and lookups put their result in data.
 */
package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.rest.request.PremiumregistrierungRequest;
import de.privatra.svnet.common.rest.response.RestResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zur Premiumregistrierung
 */
@Path("/base/premiumregistrierung")
public interface IPremiumregistrierungService extends IBaseRestService {

	/**
	 * The body is a PremiumregistrierungTransportModel already written as JSON.
	 */
	@POST
	@Path("/register")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse register(String premiumregistrierung);

	/**
	 * The body is a PremiumregistrierungTransportModel already written as JSON.
	 */
	@POST
	@Path("/changeaddress")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse changeAddress(String premiumregistrierung);

	/**
	 * The body is a PremiumregistrierungTransportModel already written as JSON.
	 */
	@POST
	@Path("/adddocuments")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse addDocuments(String premiumregistrierung);

	/**
	 * data holds the registrations of benutzerId that have one of the given status values.
	 */
	@POST
	@Path("/getbybenutzerandstatus")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse getByBenutzerAndStatus(PremiumregistrierungRequest request);

	/**
	 * data holds the registration of benutzerId.
	 */
	@POST
	@Path("/getpremiumregistrierungbybenutzer")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse getPremiumregistrierungByBenutzer(PremiumregistrierungRequest request);

	/**
	 * data holds the latest registration for bnr.
	 */
	@POST
	@Path("/getlastpremiumregistriungbybnr")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse getLastPremiumregistriungByBnr(PremiumregistrierungRequest request);

	/**
	 * data holds the open registrations for bnr.
	 */
	@POST
	@Path("/getopenpremiumregistrationforbnr")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse getOpenPremiumregistrationForBnr(PremiumregistrierungRequest request);

	/**
	 * The full path is /base/premiumregistrierung/updatepremiumregistrierung. This call takes the
	 * typed request, whereas register takes JSON text.
	 */
	@POST
	@Path("/updatepremiumregistrierung")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse updatePremiumregistrierung(PremiumregistrierungRequest request);

	/**
	 * The Java name has a capital R in Registrierung while the path is all lower case. JAX-RS
	 * matches calls by the path, so renaming the method does not change the URL.
	 */
	@POST
	@Path("/cancelpremiumregistrierungbybenutzer")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse cancelPremiumRegistrierungByBenutzer(PremiumregistrierungRequest request);

	/**
	 * The path is /base/premiumregistrierung/hidepremiumregistrierung. Like the cancel call, it
	 * takes the typed request, and the registration it acts on comes from that request's fields.
	 */
	@POST
	@Path("/hidepremiumregistrierung")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse hidePremiumRegistrierung(PremiumregistrierungRequest request);

	/**
	 * saveregistration is a separate path from register. It takes a PremiumregistrierungRequest,
	 * while register takes the transport model as JSON text.
	 */
	@POST
	@Path("/saveregistration")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse saveRegistration(PremiumregistrierungRequest request);
}
