// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.common.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Salts and salted hashes of passwords.
 */
public final class HashHelper {

    private static final String SALT_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    private HashHelper() {
    }

    /**
     * @param length number of characters
     * @return a random salt of letters and digits
     */
    public static String generateSalt(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(SALT_CHARS.charAt(RANDOM.nextInt(SALT_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Hashes {@code plain + pepper + salt}, each part encoded in the given charset; {@code null}
     * parts are left out.
     *
     * @param algorithm hash algorithm
     * @param charsetName charset of the text, e.g. {@code CP1252}
     * @param plain the plain text
     * @param pepper secret appended to the text, may be {@code null}
     * @param salt salt appended last, may be {@code null}
     * @return the hash as lower-case hex digits
     * @throws NoSuchAlgorithmException if the JVM lacks the algorithm
     */
    public static String generateHash(HashAlgorithm algorithm, String charsetName, String plain, String pepper,
            String salt) throws NoSuchAlgorithmException {
        Charset charset = Charset.forName(charsetName);
        MessageDigest digest = MessageDigest.getInstance(algorithm.getAlgorithmName());
        for (String part : new String[] { plain, pepper, salt }) {
            if (part != null) {
                digest.update(part.getBytes(charset));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
