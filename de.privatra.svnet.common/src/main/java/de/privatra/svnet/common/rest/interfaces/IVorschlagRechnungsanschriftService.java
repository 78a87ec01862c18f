/*
 * Declares the JAX-RS contract to read, save and delete the proposed billing address of a company.
 * All three are POST calls under /base/vorschlagrechnungsanschrift that take a
 * VorschlagRechnungsanschriftRequest and answer with a RestResponse in UTF-8 JSON.
 */
package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.rest.request.VorschlagRechnungsanschriftRequest;
import de.privatra.svnet.common.rest.response.RestResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zur vorgeschlagenen Rechnungsanschrift
 */
@Path("/base/vorschlagrechnungsanschrift")
public interface IVorschlagRechnungsanschriftService extends IBaseRestService {

	/**
	 * data holds the VorschlagRechnungsanschrift of the company bnr.
	 */
	@POST
	@Path("/getvorschlagrechnungsanschriftbybnr")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse getVorschlagRechnungsanschriftByBnr(VorschlagRechnungsanschriftRequest request);

	/**
	 * The request carries both bnr and a VorschlagRechnungsanschrift object, so the entry to store
	 * travels together with the company number.
	 */
	@POST
	@Path("/savevorschlagrechnungsanschriftbybnr")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse saveVorschlagRechnungsanschriftByBnr(VorschlagRechnungsanschriftRequest request);

	/**
	 * Shares its request type with the read and the save, so a client can reuse one request object
	 * for all three calls.
	 */
	@POST
	@Path("/deletevorschlagrechnungsanschriftbybnr")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse deleteVorschlagRechnungsanschriftByBnr(VorschlagRechnungsanschriftRequest request);
}
