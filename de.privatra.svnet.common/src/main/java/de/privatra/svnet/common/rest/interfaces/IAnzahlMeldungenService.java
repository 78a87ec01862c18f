package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.rest.response.RestResponse;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zur Anzahl der gesendeten Meldungen einer Firma
 */
@Path("/base/anzahlmeldungen")
public interface IAnzahlMeldungenService extends IBaseRestService {

	/**
	 * GET /base/anzahlmeldungen/getanzahlmeldungenbybnr/{bnr}; data holds the count as a decimal string.
	 */
	@GET
	@Path("/getanzahlmeldungenbybnr/{bnr}")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse getAnzahlMeldungenByBnr(@PathParam("bnr") String bnr);
}
