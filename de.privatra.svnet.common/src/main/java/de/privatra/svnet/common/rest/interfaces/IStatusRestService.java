/*
 * JAX-RS contract for the status service. It offers a GET returning status as JSON text, a POST
 * that checks a client from a string map and answers with a typed string map, and a GET returning
 * the version as plain text. Unlike the mail and sync interfaces, it declares no @Path of its own.
 * The interface also holds string constants that implementations and callers can share.
 */
package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.rest.request.TypedRestRequest;
import de.privatra.svnet.common.rest.response.TypedRestResponse;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zum Status Service
 */
public interface IStatusRestService extends IBaseRestService {
	/**
	 * J and N are the only two flag values defined for testModus.
	 */
	String TESTMODUS_NO = "N";
	String TESTMODUS_YES = "J";

	String JSON_IP = "AufruferIP";
	String JSON_TESTMODUS = "testModus";
	String JSON_DBHOST = "dbhost";

	/**
	 * These are plain String constants rather than an enum, which lets them serve directly as keys
	 * and values of the Map<String, String> that checkClient exchanges.
	 */
	String CLIENT_VERSION = "CLIENT_VERSION";
	String CLIENT_TYPE = "CLIENT_TYPE";
	String CLIENT_LANGUAGE = "CLIENT_LANGUAGE";
	String CLIENTCHECK_MSG = "CLIENTCHECK_MSG";
	String CLIENTCHECK_MSGTYPE = "CLIENTCHECK_MSGTYPE";
	String CLIENTCHECK_MSGTYPE_ERROR = "ERROR";
	String CLIENTCHECK_MSGTYPE_INFO = "INFO";
	String CLIENTCHECK_MSGTYPE_OK = "OK";
	String CLIENTCHECK_MSGLINK = "CLIENTCHECK_MSGLINK";
	String CLIENTCHECK_MSGLINKLABEL = "CLIENTCHECK_MSGLINKLABEL";

	/**
	 * The method returns a String although it produces JSON, so the implementation builds the JSON
	 * text itself.
	 */
	@GET
	@Path("/status")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	String getStatus(@HeaderParam("X-Forwarded-For") String xForwardedFor);

	/**
	 * Request and response both wrap a Map<String, String> as their typed payload.
	 */
	@POST
	@Path("/checkclient")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	TypedRestResponse<Map<String, String>> checkClient(final TypedRestRequest<Map<String, String>> request);

	/**
	 * Unlike getStatus and isAvailable, this method takes no X-Forwarded-For header.
	 */
	@GET
	@Path("/version")
	@Produces(MediaType.TEXT_PLAIN + ";charset=utf-8")
	String getVersion();
}
