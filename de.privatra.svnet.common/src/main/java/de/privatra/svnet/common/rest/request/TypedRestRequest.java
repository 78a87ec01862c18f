/*
 * Generic request envelope that carries client type, version and language together with a payload
 * of type T. Jackson builds it through the no-argument constructor and the setters, while calling
 * code uses the four-argument constructor. If the class is deserialized as a raw class, T is
 * unknown, and Jackson fills data with maps and lists instead of T objects.
 */
package de.privatra.svnet.common.rest.request;

/**
 * REST-Anfrage mit Angaben zum Client und typisierten Nutzdaten.
 *
 * @param <T> Typ der Nutzdaten
 */
public class TypedRestRequest<T> {

	/**
	 * Kind of client, e.g. "P".
	 */
	private String clientType;
	/**
	 * Client version as "x.y.z".
	 */
	private String clientVersion;
	/**
	 * Language code of the client's locale, e.g. "de".
	 */
	private String clientLanguage;
	private T data;

	/**
	 * Jackson needs this no-argument constructor.
	 */
	public TypedRestRequest() {
	}

	/**
	 * Sets all four fields at once in the order type, version, language, data; the first three are
	 * all Strings, so swapping two of them still compiles.
	 */
	public TypedRestRequest(String clientType, String clientVersion, String clientLanguage, T data) {
		this.clientType = clientType;
		this.clientVersion = clientVersion;
		this.clientLanguage = clientLanguage;
		this.data = data;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getClientLanguage() {
		return clientLanguage;
	}

	public void setClientLanguage(String clientLanguage) {
		this.clientLanguage = clientLanguage;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
