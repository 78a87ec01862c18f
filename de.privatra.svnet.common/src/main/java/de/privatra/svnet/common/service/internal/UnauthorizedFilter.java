/*
 * Response filter that turns a 401 reply carrying a JSON RestResponse into an unchecked exception
 * naming the cause: a missing user or a role that differs from the backend. Other responses pass
 * unchanged.
 */
package de.privatra.svnet.common.service.internal;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientResponseContext;
import javax.ws.rs.client.ClientResponseFilter;
import javax.ws.rs.ext.Provider;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
public class UnauthorizedFilter implements ClientResponseFilter {

	private static final Logger LOG = LoggerFactory.getLogger(UnauthorizedFilter.class);

	/**
	 * SneakyThrows lets checked exceptions from deserializing leave the method undeclared.
	 */
	@Override
	@SneakyThrows
	public void filter(ClientRequestContext requestContext, ClientResponseContext responseContext) throws IOException {
		RestResponse restResponse;
		if (/* Unauthorized */401 == responseContext.getStatus() && responseContext.hasEntity()) {
			// The stream is read fully and closed, so the body is no longer available to later
			// readers of this response.
			try (InputStream is = responseContext.getEntityStream();) {
				restResponse = JSonMapper.deserialize(new String(IOUtils.getByteArray(is), "UTF-8"),
						RestResponse.class);
				// Any other status in the body is ignored, and the 401 response continues to the
				// caller.
				if (restResponse.getStatus().equals(ResponseStatus.FAILED_USER)) {
					LOG.error("Benutzer nicht vorhanden");
					throw new UserDeletedException("Benutzer nicht vorhanden");
				} else if (restResponse.getStatus().equals(ResponseStatus.FAILED_ROLE)) {
					throw new UserRoleChangedException("Benutzerrolle stimmt nicht mit Backend überein");
				}
			}
		}
	}
}
