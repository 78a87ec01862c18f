/*
 * Produces random plaintext passwords and salted SHA-1 hashes of them. The methods are independent
 * static helpers that share no state, so they can be called in any order. A salt comes from
 * generateNewSalt and is handed to calculateHashedPwd together with the password.
 */
package de.privatra.svnet.common.util;

import de.privatra.common.security.HashAlgorithm;
import de.privatra.common.security.HashHelper;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Klasse zum Generieren von Passwörtern mit 8 bis 10 Zeichen bzw. Erzeugen gehashter PWDs.
 * Es wird SHA-1 als Hashalgorithmus benutzt; die Länge des Saltwerts beträgt 18; der Kodierungsstandard der
 * Eingabewerte liegt auf CP1252.
 */
public class BenutzerTool {

	/** Länge des Salts: **/
	public static final int SALT_LENGTH = 18;

	/** Gültiges Zeichenset: **/
	public static final String VALID_CHARS = "abcdefghijkmnopqrstuvwxyzABCDEFGHIJKLMNPQRSTUVWXYZ23456789-_!$%&,;.:";

	/** Mindestlänge des erzeugten Passworts: **/
	public static final int GENERATED_PW_MIN_LENGTH = 8;

	/** Maximallänge des erzeugten Passworts: **/
	public static final int GENERATED_PW_MAX_LENGTH = 10;

	/**
	 * Erzeugt einen neuen Salt.
	 *
	 * @return einen neuen Salt als String
	 */
	public static String generateNewSalt() {
		return de.privatra.common.security.HashHelper.generateSalt(SALT_LENGTH);
	}

	/**
	 * Generieren eines Hashes auf Basis des übergebenen Klartext-Passwortes und Salts.
	 *
	 * @param pwd
	 *            Das Klartext-Password
	 * @param salt
	 *            Der Salt, der zur Erzeugung des Hashes benutzt werden soll
	 * @return Das generierte Password-Hash als String
	 * @throws Exception
	 *             wird geworfen, wenn die Kodierung fehlschlägt
	 */
	public static String calculateHashedPwd(final String pwd, final String salt) throws Exception {
		// The algorithm and charset are fixed here, so changing either changes every hash produced
		// for the same password and salt.
		return HashHelper.generateHash(HashAlgorithm.SHA1, "CP1252", pwd, null, salt);
	}

	/**
	 * Generieren eines neuen Klartext-Passwortes mit 8 bis 10 Zeichen aus
	 * {@link #VALID_CHARS}.
	 *
	 * @return Das generierte Klartext-Passwort
	 */
	public static String generateNewPwd() {
		// A single SecureRandom instance chooses both the length and every character.
		final Random rand = new SecureRandom();

		// nextInt(bound) returns 0 to bound-1, and the bound here is 10 - 8 + 1 = 3, so the length
		// is 8, 9 or 10.
		final int pwdLength = GENERATED_PW_MIN_LENGTH + rand.nextInt(GENERATED_PW_MAX_LENGTH - GENERATED_PW_MIN_LENGTH + 1);

		final StringBuilder pp = new StringBuilder();
		int r;
		for (int i = 0; i < pwdLength; i++) {
			// The index is uniform over the whole set, and characters may repeat. The set omits l,
			// O, 0 and 1, so those never appear.
			r = rand.nextInt(VALID_CHARS.length());
			pp.append(VALID_CHARS.charAt(r));
		}
		final String pw = pp.toString();
		return pw;
	}

}
