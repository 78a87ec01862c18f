/*
 * JAX-RS contract for data synchronisation under /base/sync. It offers a GET listing sync
 * metadata, a GET returning the data of one type named in the path, and a POST taking a
 * SyncRequest as JSON. The last two answer with a RestResponse.
 */
package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.persistence.model.ISyncMetaDaten;
import de.privatra.svnet.common.rest.request.SyncRequest;
import de.privatra.svnet.common.rest.response.RestResponse;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST Schnittstelle zum Datenbank Abgleich Service
 *
 */
@Path("/base/sync")
public interface ISyncService extends IBaseRestService {

	/**
	 * The wildcard return type lets an implementation return a list of any ISyncMetaDaten subtype.
	 */
	@GET
	@Path("/metadata/")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	List<? extends ISyncMetaDaten> getMetaData();

	/**
	 * {type} is taken from the last path segment, e.g. GET /base/sync/getdata/abc passes "abc".
	 */
	@GET
	@Path("/getdata/{type}")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse getData(@PathParam("type") String type);

	@POST
	@Path("/getdatakeyvalue")
	@Produces(MediaType.APPLICATION_JSON + ";charset=utf-8")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=utf-8")
	RestResponse getDataKeyValue(SyncRequest syncreg);
}
