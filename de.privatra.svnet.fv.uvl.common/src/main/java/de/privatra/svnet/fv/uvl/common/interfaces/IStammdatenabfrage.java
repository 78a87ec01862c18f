/*
 * Declares the JAX-RS contract of the Stammdaten REST interface under /uv/stammdaten. It has four
 * POST operations, each consuming and producing JSON and each taking a StammdatenRequest and
 * returning a StammdatenResponse. Because the types are shared, only the path tells the operations
 * apart.
 */
package de.privatra.svnet.fv.uvl.common.interfaces;

import de.privatra.svnet.common.rest.interfaces.IBaseRestService;
import de.privatra.svnet.fv.uvl.common.request.StammdatenRequest;
import de.privatra.svnet.fv.uvl.common.response.StammdatenResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * Dieses Interface definiert alle Services, welche der REST-Client in der bereitgestellten REST-Schnittstelle
 * aufrufen kann.
 */
@Path("/uv/stammdaten")
public interface IStammdatenabfrage extends IBaseRestService {

	@POST
	@Consumes({ "application/json" })
	@Produces({ "application/json" })
	@Path("/stammdaten/suche")
	/**
	 * Holt zur gegebenen Anfrage die Stammdaten
	 */
	public StammdatenResponse holeStammdaten(StammdatenRequest request);


	/**
	 * Reached at /uv/stammdaten/ankuendigungen, because the class-level path is prefixed to each
	 * method path.
	 */
	@POST
	@Consumes({ "application/json" })
	@Produces({ "application/json" })
	@Path("/ankuendigungen")
	public StammdatenResponse kuendigeLohnsummenmeldungAn(StammdatenRequest request);

	@POST
	@Consumes({ "application/json" })
	@Produces({ "application/json" })
	@Path("/ankuendigungen/storno")
	/**
	 * Storniert die Ankündigung für eine Lohnsummenmeldung
	 */
	public StammdatenResponse storniereAnkuendigungFuerLohnsummenmeldung(StammdatenRequest request);

	/**
	 * Reached at /uv/stammdaten/ankuendigungen/suche, with the same request and response types as
	 * the other operations.
	 */
	@POST
	@Consumes({ "application/json" })
	@Produces({ "application/json" })
	@Path("/ankuendigungen/suche")
	public StammdatenResponse holeAnkuendigungsuebersicht(StammdatenRequest request);
}
