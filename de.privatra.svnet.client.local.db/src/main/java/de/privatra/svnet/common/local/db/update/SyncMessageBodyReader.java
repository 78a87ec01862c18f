/*
 * Lets a JAX-RS client turn a response body into a list of sync metadata. isReadable accepts only
 * a List whose wildcard type argument has ISyncMetaDaten as its upper bound. readFrom then reads
 * the whole stream as text and deserializes it with JSonMapper into SyncMetaDaten objects. Any
 * error while reading or parsing is wrapped in an SvnetException with a fixed id.
 */
package de.privatra.svnet.common.local.db.update;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.SyncMetaDaten;
import de.privatra.svnet.common.persistence.model.ISyncMetaDaten;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;

public class SyncMessageBodyReader implements MessageBodyReader<List<? extends ISyncMetaDaten>> {

	/*
	 * (non-Javadoc)
	 * @see javax.ws.rs.ext.MessageBodyReader#isReadable(java.lang.Class,
	 * java.lang.reflect.Type, java.lang.annotation.Annotation[],
	 * javax.ws.rs.core.MediaType)
	 */
	@Override
	public boolean isReadable(final Class<?> type, final Type genericType, final Annotation[] annotations,
			final MediaType mediaType) {
		// Lesbar sind nur Listen, deren Wildcard-Obergrenze ISyncMetaDaten ist
		boolean isAssignableFromUserGroup = false;
		if (type == List.class) {
			// Requires genericType to be parameterized whenever the raw type is List.
			Type[] typeArguments = ((ParameterizedType) genericType).getActualTypeArguments();
			for (Type type2 : typeArguments) {
				if (type2 instanceof WildcardType) {
					Type[] upperBounds = ((WildcardType) type2).getUpperBounds();
					Class<?> class1 = (Class<?>) upperBounds[0];
					// The check uses identity, so a bound that only extends ISyncMetaDaten also
					// gives false. For example, List<? extends ISyncMetaDaten> has the bound
					// ISyncMetaDaten and gives true. List<?> has the bound Object and gives false.
					// List<SyncMetaDaten> has no wildcard, so the result stays false.
					isAssignableFromUserGroup = class1 == ISyncMetaDaten.class;
					if (!isAssignableFromUserGroup) {
						break;
					}
				}
			}
		}
		return isAssignableFromUserGroup;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * javax.ws.rs.ext.MessageBodyReader#readFrom(java.lang.Class,
	 * java.lang.reflect.Type, java.lang.annotation.Annotation[],
	 * javax.ws.rs.core.MediaType, javax.ws.rs.core.MultivaluedMap,
	 * java.io.InputStream)
	 */
	@Override
	public List<? extends ISyncMetaDaten> readFrom(final Class<List<? extends ISyncMetaDaten>> type, final Type genericType,
			final Annotation[] annotations, final MediaType mediaType, final MultivaluedMap<String, String> httpHeaders,
			final InputStream entityStream) throws IOException, WebApplicationException {
		InputStreamReader is = new InputStreamReader(entityStream);
		BufferedReader br = new BufferedReader(is);
		List<? extends ISyncMetaDaten> json = null;
		try {
		    // The whole body is read, so the JSON array may span several lines. The
		    // concrete SyncMetaDaten is named because Jackson cannot instantiate the interface.
		    json = JSonMapper.fromJSON(new TypeReference<List<SyncMetaDaten>>(){}, br.lines().collect(Collectors.joining("\n")));
		} catch(Exception e){
		    // I/O errors while collecting lines end up here as well, so callers see an
		    // SvnetException rather than the declared IOException.
		    SvnetException svEx = new SvnetException("Fehler beim deserialisieren von Sync Metadaten.", e, this);
            svEx.setId("1460709605829");
            throw svEx;
		}
		
		
		return json;
	}

}
