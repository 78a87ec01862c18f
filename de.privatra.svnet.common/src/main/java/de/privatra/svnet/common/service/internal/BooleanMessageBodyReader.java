package de.privatra.svnet.common.service.internal;

import de.privatra.svnet.common.JSonMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;

/**
 * Klasse ermöglicht es ein Boolean aus einer JSON Response direkt abzufragen.
 * Dabei werden JSON Body-Daten in Primitiv gewandelt.
 */
public class BooleanMessageBodyReader implements MessageBodyReader<Boolean> {

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.ws.rs.ext.MessageBodyReader#isReadable(java.lang.Class, java.lang.reflect.Type, java.lang.annotation.Annotation[],
	 * javax.ws.rs.core.MediaType)
	 */
	@Override
	public boolean isReadable(final Class<?> type, final Type genericType, final Annotation[] annotations,
			final MediaType mediaType) {
		// Only the wrapper Boolean is claimed, for any media type; primitive boolean.class does
		// not match.
		if (type == Boolean.class) {
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.ws.rs.ext.MessageBodyReader#readFrom(java.lang.Class, java.lang.reflect.Type, java.lang.annotation.Annotation[],
	 * javax.ws.rs.core.MediaType, javax.ws.rs.core.MultivaluedMap, java.io.InputStream)
	 */
	@Override
	public Boolean readFrom(final Class<Boolean> type, final Type genericType, final Annotation[] annotations,
			final MediaType mediaType, final MultivaluedMap<String, String> httpHeaders, final InputStream entityStream)
			throws IOException {
		// The platform default charset is used, and only the first line of the body is parsed. The
		// whole value must be on that line; an empty body passes null to JSonMapper.
		final InputStreamReader is = new InputStreamReader(entityStream);
		final BufferedReader br = new BufferedReader(is);
		return JSonMapper.deserialize(br.readLine(), Boolean.class);
	}
}
