/*
 * Pairs a JAX-RS WebTarget with the Client that created it; both are final and set once in the
 * constructor. Callers build their proxies on getTarget and call closeConnection when done, and
 * after that the target can no longer be used.
 */
package de.privatra.svnet.common.service.internal;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.WebTarget;

/**
 * Haelt das Web-Target zusammen mit dem Jersey Client, aus dem es erzeugt wurde, damit die
 * Verbindung nach Gebrauch geschlossen werden kann.
 */
public class WebClient {

	private final WebTarget target;

	private final Client client;

	public WebClient(final WebTarget target, final Client client) {
		this.target = target;
		this.client = client;
	}

	/**
	 * The target all REST proxies of this client are built on.
	 */
	public WebTarget getTarget() {
		return target;
	}

	/**
	 * Closes the Jersey client and with it every target and response created from it.
	 */
	public void closeConnection() {
		client.close();
	}
}
