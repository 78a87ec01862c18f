/*
 * Generic answer that holds a status and a result of type T. It does not extend RestResponse and
 * has no data or fail-detail fields, so a typed caller reads the result directly.
 */
package de.privatra.svnet.common.rest.response;

/**
 * REST-Antwort mit typisiertem Ergebnis.
 * <p>
 * The proxy passes the method's generic return type to Jackson, so result is read as T.
 *
 * @param <T> Typ des Ergebnisses
 */
public class TypedRestResponse<T> {

	private ResponseStatus status;

	private T result;

	public ResponseStatus getStatus() {
		return status;
	}

	public void setStatus(ResponseStatus status) {
		this.status = status;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}
}
