/*
 * Carries a single key, paramKey, naming the parameter a service should look up; it is null until
 * set.
 */
package de.privatra.svnet.common.rest.request;

/**
 * Rest Request um einen einzelnen Parameter abzufragen
 */
public class ParameterRequest {

	private String paramKey;

	public String getParamKey() {
		return paramKey;
	}

	public void setParamKey(String paramKey) {
		this.paramKey = paramKey;
	}
}
