/*
 * Common answer object of the REST services, which subclasses such as BenutzerResponse and
 * ParameterResponse extend with typed fields. Jackson fills it through the setters. JSonMapperTest
 * shows that a serialize and deserialize round trip keeps the status, the data text unchanged and
 * the nested fail hint.
 */
package de.privatra.svnet.common.rest.response;

/**
 * Allgemeine Antwort der REST-Services.
 * <p>
 * status says whether the call succeeded; result carries a small answer (an enum name, a Boolean,
 * a number or a string), and data carries a larger answer as a JSON string that the caller parses
 * itself.
 */
public class RestResponse {

	/**
	 * This is an enum value, so JSON that names an unknown constant fails to deserialize, as
	 * JSonMapperTest checks with UNBEKANNT.
	 */
	private ResponseStatus status;

	/**
	 * Whatever the service puts here arrives as the plain JSON type (String, Integer, Long,
	 * Boolean ...); an enum set on the server arrives as its name.
	 */
	private Object result;

	/**
	 * The answer's payload as JSON text.
	 */
	private String data;

	/**
	 * Details of a failed call; null when the service sends none.
	 */
	private RestResponseFailData restResponseFailData;

	public ResponseStatus getStatus() {
		return status;
	}

	public void setStatus(ResponseStatus status) {
		this.status = status;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public RestResponseFailData getRestResponseFailData() {
		return restResponseFailData;
	}

	public void setRestResponseFailData(RestResponseFailData restResponseFailData) {
		this.restResponseFailData = restResponseFailData;
	}
}
