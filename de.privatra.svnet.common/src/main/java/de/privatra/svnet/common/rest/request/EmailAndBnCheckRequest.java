/*
 * Plain JSON bean that holds an e-mail address and a company number as two strings for a combined
 * check; both stay null until set.
 */
package de.privatra.svnet.common.rest.request;

/**
 * Rest Request um eine E-Mail-Adresse zusammen mit einer Betriebsnummer pruefen zu lassen
 */
public class EmailAndBnCheckRequest {

	private String email;
	private String bn;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBn() {
		return bn;
	}

	public void setBn(String bn) {
		this.bn = bn;
	}
}
