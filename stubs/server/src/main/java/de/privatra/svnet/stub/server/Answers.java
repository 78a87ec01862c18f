// Stand-in for the server, written from the client's contracts (de.privatra.svnet.common rest.interfaces and their callers).
package de.privatra.svnet.stub.server;

import java.net.InetAddress;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RestResponse;

/**
 * The envelope every resource answers in: status, result and data (a JSON string of the payload).
 */
final class Answers {

    /** The server's own mapper; it reads what the client's Jackson provider wrote. */
    static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private Answers() {
    }

    static String json(Object o) {
        try {
            return MAPPER.writeValueAsString(o);
        } catch (Exception e) {
            throw new IllegalStateException("Antwort nicht serialisierbar", e);
        }
    }

    static <T> T read(String json, Class<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (Exception e) {
            throw new IllegalArgumentException("Anfrage nicht lesbar: " + e.getMessage(), e);
        }
    }

    static <R extends RestResponse> R answer(R r, ResponseStatus status, Object result, Object data) {
        r.setStatus(status);
        r.setResult(result);
        r.setData(data == null ? null : json(data));
        return r;
    }

    static RestResponse ok(Object result, Object data) {
        return answer(new RestResponse(), ResponseStatus.OK, result, data);
    }

    static RestResponse failed(Object result) {
        return answer(new RestResponse(), ResponseStatus.FAILED, result, null);
    }

    /** The liveness answer of every service: the service's name. */
    static String available(Object resource) {
        return resource.getClass().getSimpleName();
    }

    /** The caller is always on this machine: the server listens on the loopback address only. */
    static String callerIp(String xForwardedFor) {
        return xForwardedFor != null ? xForwardedFor : InetAddress.getLoopbackAddress().getHostAddress();
    }

    static String value(de.privatra.svnet.common.data.FieldLabelInputPair p) {
        return p == null || p.getFieldValue() == null ? null : p.getFieldValue();
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
