package de.privatra.svnet.common.rest.interfaces;

import javax.ws.rs.Path;

/**
 * REST Schnittstelle zum Voranmeldeverfahren Service
 */


@Path("/base/uv")
public interface IUVService extends IBaseRestService {
}
