/*
 * Mutable JSON body for the ILoginService calls, carrying the company number, the user, an
 * optional password and the client's login time. Jackson writes the time through
 * ToStringSerializer and reads it back through the nested LocalDateTimeConverter, so both sides
 * exchange the same ISO-8601 text.
 */
package de.privatra.svnet.common.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.databind.util.StdConverter;

import java.time.LocalDateTime;

/**
 * Anmeldedaten, die zum Login-Service gesendet werden.
 */
public class LoginDataContainer {

	/**
	 * Betriebsnummer der Firma.
	 */
	private String bn;
	/**
	 * The user name, sent together with bn.
	 */
	private String user;
	/**
	 * Left null for requests that need no password.
	 */
	private String password;
	/**
	 * Local time of the client when the login was sent; null for the other requests.
	 * <p>
	 * Jackson's default mapper has no java.time support, so the value travels as its ISO-8601
	 * text, e.g. "2016-06-29T10:15:30.123".
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	@JsonDeserialize(converter = LocalDateTimeConverter.class)
	private LocalDateTime localSystemtime;

	public String getBn() {
		return bn;
	}

	public void setBn(String bn) {
		this.bn = bn;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public LocalDateTime getLocalSystemtime() {
		return localSystemtime;
	}

	public void setLocalSystemtime(LocalDateTime localSystemtime) {
		this.localSystemtime = localSystemtime;
	}

	/**
	 * Reads the ISO-8601 text written by ToStringSerializer back into a LocalDateTime.
	 */
	public static class LocalDateTimeConverter extends StdConverter<String, LocalDateTime> {

		/**
		 * Text that is not an ISO local date-time, such as text with a zone offset appended, makes
		 * parse throw DateTimeParseException.
		 */
		@Override
		public LocalDateTime convert(String value) {
			return LocalDateTime.parse(value);
		}
	}
}
