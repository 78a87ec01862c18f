/*
 * Sends a message together with login data and a checksum to a configured endpoint, either as a
 * form-encoded POST body or as a GET query string, and returns the response body as text. Each
 * instance keeps the connection data given to its constructor. validateMessage and sendMessage
 * both delegate to send and differ only in the t flag. send hashes the message with
 * HashMessage.createHash, builds the parameter string and opens an HttpURLConnection with fixed
 * timeouts. It reads the answer in ISO-8859-1, then closes the reader and disconnects, and
 * failures inside the request are rethrown as SvnetException.
 */
package de.privatra.svnet.fv.common.connect;

import de.privatra.svnet.common.SvnetException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mit dieser Klasse können HTTP-Post Nachrichten an die SVNet oder BSSL-Seite
 * geschickt werden.
 *
 */
public class SvnetClassicConnector {

	public enum HTTPCMD {
		GET, POST
	};

	private static final Logger LOG = LoggerFactory
			.getLogger(SvnetClassicConnector.class);

	/**
	 * Sent as the version parameter; it is fixed in code and separate from the clientVersion
	 * passed in.
	 */
	private static final String VERSION = "22.0.1";
	// Default Connect Timeout in ms
	private static final int CONNECT_TIMEOUT = 5000;
	// Default Read Timeout in ms
	private static final int READ_TIMEOUT = 60000;
	/**
	 * Used for URL-encoding the parameters, for the POST body bytes, for the declared charset and
	 * for decoding the response.
	 */
	private static final String ENCODING = "ISO-8859-1";

	/**
	 * Connection data fixed at construction. action, bn and clientVersion go into the parameter
	 * string without URL-encoding, so they must already be URL-safe.
	 */
	private String action;
	private HTTPCMD httpCmd;
	private String user;
	private String bn;
	private String pwd;
	private String hostScriptAdress;
	private String userIP;
	private String clientVersion;

	/**
	 * Initialisiert eine neue Instanz dieser Klasse mit den übergebenen
	 * Verbindungsdaten.
	 * 
	 * @param sendAction
	 *            <i>String</i> Auszuführender Befehl. Mögliche Werte: BSSL,
	 *            SVNET, INFO, CONTENT
	 * @param hostScriptAdress
	 *            <i>String</i> URL der Inforeg- oder SVNet-Seite
	 * @param clientVersion
	 *            <i>String</i> Version des Clients, der die Daten absendet
	 * @param user
	 *            <i>String</i> Benutzer: Discount, Internet,....
	 * @param bn
	 *            <i>String</i> Betriebsnummer
	 * @param pwd
	 *            <i>String</i> Passwort
	 * @param userIP
	 *            <i>String</i> IP-Adresse des Verursachers der Nachricht
	 */
	public SvnetClassicConnector(final String sendAction,
			final String hostScriptAdress, final String clientVersion,
			final String user, final String bn, final String pwd,
			final String userIP) {
		this(sendAction, hostScriptAdress, clientVersion, user, bn, pwd,
				userIP, HTTPCMD.POST);
	}

	/**
	 * Initialisiert eine neue Instanz dieser Klasse mit den übergebenen
	 * Verbindungsdaten.
	 * 
	 * @param sendAction
	 *            <i>String</i> Auszuführender Befehl. Mögliche Werte: BSSL,
	 *            SVNET, INFO, CONTENT
	 * @param hostScriptAdress
	 *            <i>String</i> URL der Inforeg- oder SVNet-Seite
	 * @param clientVersion
	 *            <i>String</i> Version des Clients, der die Daten absendet
	 * @param user
	 *            <i>String</i> Benutzer: Discount, Internet,....
	 * @param bn
	 *            <i>String</i> Betriebsnummer
	 * @param pwd
	 *            <i>String</i> Passwort
	 * @param userIP
	 *            <i>String</i> IP-Adresse des Verursachers der Nachricht
	 * @param httpCmd
	 *            <i>enum HTTPCMD</i> HTTP-Kommando: GET, POST
	 */
	public SvnetClassicConnector(final String sendAction,
			final String hostScriptAdress, final String clientVersion,
			final String user, final String bn, final String pwd,
			final String userIP, final HTTPCMD httpCmd) {
		this.action = sendAction;
		this.httpCmd = httpCmd;
		this.user = user;
		this.bn = bn;
		this.pwd = pwd;
		this.userIP = userIP;
		this.hostScriptAdress = hostScriptAdress;
		this.clientVersion = clientVersion;

	}

	/**
	 * Passes checkOnly true, which sends t=1, while sendMessage passes false and sends t=0; both
	 * return the raw response text.
	 */
	public String validateMessage(final String message) throws Exception {
		return this.send(message, true);
	}

	public String sendMessage(final String message) throws Exception {
		return this.send(message, false);
	}

	/**
	 * Sendet die Übertragungsdaten per POST- oder GET-Request an die
	 * angegebene Zieladresse.
	 * 
	 * @param message
	 *            <i>String</i> Nachricht, die gesendet werden soll
	 * @param checkOnly
	 *            <i>boolean</i> Nur Message validieren, nicht absenden
	 * @return <i>String</i> Die Antwort des Servers
	 * @throws Exception
	 *             Bei Fehlern wird eine Exception geworfen, welche Informationen über den
	 *             Fehler enthält.
	 */
	private String send(final String message, final boolean checkOnly)
			throws Exception {

		// The hash is computed over the raw message, while the a parameter carries its URL-encoded
		// form.
		final String hashFromMessage = HashMessage.createHash(message);
		final String encodedMessage = URLEncoder.encode(message, ENCODING);

		// Overwrites the field itself, so after the first send a null IP stays an empty string and
		// an empty i parameter is sent.
		if (userIP == null) {
			userIP = "";
		}

		// Parameter order is fixed: version, cliversion, action, b, c, p, i, a, x, h, k, t, with x
		// always off and k always 0.
		final String paramterPrefix = "version=" + VERSION + "&cliversion="
				+ this.clientVersion;
		// @formatter:off
		final String urlParameterString = paramterPrefix + 
					"&action=" + this.action + 
					"&b=" + this.bn +
					"&c=" + URLEncoder.encode(this.user, ENCODING) +
					"&p=" + URLEncoder.encode(this.pwd, ENCODING) + 
					"&i=" + URLEncoder.encode(this.userIP, ENCODING) + 
					"&a=" + encodedMessage + 
					"&x=off&h=" + hashFromMessage + 
					"&k=0&t="
					+ (checkOnly ? "1" : "0");
		// @formatter:on

		String result = "";

		if (this.httpCmd == HTTPCMD.POST) {
			HttpURLConnection connection = null;
			BufferedReader rd = null;
			try {
				final URL url = new URL(this.hostScriptAdress);

				// Content-Length below is taken from this array, so it matches the bytes actually
				// written.
				final byte postDataBytes[] = urlParameterString.toString()
						.getBytes(ENCODING);

				LOG.debug("Öffne HTTP-Verbindung zu {}", hostScriptAdress);

				connection = (HttpURLConnection) url.openConnection();

				LOG.debug("Default ConnectTimeout: {}",
						connection.getConnectTimeout());
				LOG.debug("Default ReadTimeout: {}",
						connection.getReadTimeout());

				connection.setConnectTimeout(CONNECT_TIMEOUT);
				connection.setReadTimeout(60000);

				LOG.debug("Festgelegtes ConnectTimeout: {}",
						connection.getConnectTimeout());
				LOG.debug("Festgelegtes ReadTimeout: {}",
						connection.getReadTimeout());

				connection.setRequestMethod("POST");

				connection
						.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset="
										+ ENCODING + "");

				connection.setRequestProperty("Content-Length",
						String.valueOf(postDataBytes.length));

				// setDoOutput must come before getOutputStream, otherwise the connection refuses
				// to provide a stream for the body.
				connection.setDoOutput(true);

				connection.getOutputStream().write(postDataBytes);

				// getInputStream completes the request, and an HTTP error status makes it throw
				// into the catch. Lines are appended without separators, so line breaks in the
				// response are lost.
				rd = new BufferedReader(new InputStreamReader(
						connection.getInputStream(), ENCODING));
				String line;
				while ((line = rd.readLine()) != null) {
					result += line;
				}

			} catch (final Exception e) {
				// Any failure inside the try is wrapped in SvnetException with this connector
				// attached; the id tells POST failures apart from GET failures.
				SvnetException svEx = new SvnetException(
						"Fehler beim Senden (POST) an "
								+ this.hostScriptAdress, e, this);
				svEx.setId("1467277920310");
				throw svEx;
			} finally {
				if (rd != null) {
					LOG.debug("Schliesse BufferedReader");
					rd.close();
				}

				if (connection != null) {
					LOG.debug("Schliesse Verbindung zu {}", hostScriptAdress);
					connection.disconnect();
				}

			}
		} else {
			LOG.debug("GET Request an: {}", this.hostScriptAdress);

			HttpURLConnection connection = null;
			BufferedReader rd = null;
			try {
				// All parameters go into the query string after ?, so hostScriptAdress must not
				// carry a query of its own.
				final URL url = new URL(this.hostScriptAdress + "?"
						+ urlParameterString);
				LOG.debug("Öffne HTTP-Verbindung zu {}", hostScriptAdress);

				connection = (HttpURLConnection) url.openConnection();

				LOG.debug("Default ConnectTimeout: {}",
						connection.getConnectTimeout());
				LOG.debug("Default ReadTimeout: {}",
						connection.getReadTimeout());

				connection.setConnectTimeout(CONNECT_TIMEOUT);
				connection.setReadTimeout(READ_TIMEOUT);

				LOG.debug("Festgelegtes ConnectTimeout: {}",
						connection.getConnectTimeout());
				LOG.debug("Festgelegtes ReadTimeout: {}",
						connection.getReadTimeout());

				connection.setRequestMethod("GET");

				// Unlike the POST branch, the GET request asks for XML explicitly and sends no
				// body.
				connection.setRequestProperty("Accept", "application/xml");

				rd = new BufferedReader(new InputStreamReader(
						connection.getInputStream(), ENCODING));
				String line;
				while ((line = rd.readLine()) != null) {
					result += line;
				}

				rd.close();

			} catch (final Exception e) {
				SvnetException svEx = new SvnetException(
						"Fehler beim Empfangen (GET) von "
								+ this.hostScriptAdress, e, this);
				svEx.setId("1467278140903");
				throw svEx;
			} finally {
				if (rd != null) {
					LOG.debug("Schliesse BufferedReader");
					rd.close();
				}

				if (connection != null) {
					LOG.debug("Schliesse Verbindung zu {}", hostScriptAdress);
					connection.disconnect();
				}
			}
		}

		// Empty when the server returned no body, and never null, since result starts as an empty
		// string.
		return result;
	}

}
