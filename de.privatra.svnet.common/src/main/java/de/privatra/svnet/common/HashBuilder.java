package de.privatra.svnet.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper, um einen sicheren Hash-Wert fuer einen String-Wert berechnen zu lassen.
 * Das Ergebnis ist ein 64 Zeichen langer Identifier in Form eines String-Wertes.
 */
public class HashBuilder {

  private static final Logger LOG = LoggerFactory.getLogger(HashBuilder.class);

  private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

  /**
   * Gibt an, welcher Algorithmus-Name verwendet werden soll...
   */
  private static final String DEFAULT_HASH_ALGORYTHM = "SHA-256";

  /**
   * Gibt an, welches Encoding man fuer den Hash verwenden MUSS.
   * Man darf NIE ohne Parameter an getBytes gehen, weil das Default-Encoding vom OS und der Java-Version abhaenig ist!
   */
  private static final String DEFAULT_PARAMETER_ENCODING = "UTF-8";

  /**
   * Erstellt einen Hash aus den uebergebenen Daten (unabhanig und ohne Trennung).
   *
   * @param values die in den Hash einlaufen muessen.
   * @return Hash als String-Wert.
   */
  public static String build(String... values) throws NoSuchAlgorithmException {

    // Values are concatenated without a separator, so build("ab","c") and build("a","bc") give the
    // same hash. A null element is appended as the text "null".
    String stringToHash = "";
    for (String value : values) {
      stringToHash = stringToHash + value;
    }
    MessageDigest md = MessageDigest.getInstance(DEFAULT_HASH_ALGORYTHM);
    try {
      md.update(stringToHash.getBytes(DEFAULT_PARAMETER_ENCODING));
    }
    catch (UnsupportedEncodingException e) {
      SvnetException svex = new SvnetException("Fehler bei Nachrichtverarbeitung (Encoding auf dieser Maschine nicht unterstützt).", e, HashBuilder.class);
      svex.setId("1478862473629");
      throw svex;
    }
    // SHA-256 yields 32 bytes, so the hex result is always 64 uppercase characters.
    byte byteData[] = md.digest();
    String returnValue = bytesToHex(byteData);
    LOG.info("Hashwert: '{}'", returnValue);
    return returnValue;
  }

  /**
   * Writes two uppercase hex characters per byte, high nibble first. An empty array gives an empty
   * string.
   */
  public static String bytesToHex(byte[] bytes) {

    char[] hexChars = new char[bytes.length * 2];
    for (int j = 0; j < bytes.length; j++) {
      // Masking to 0..255 keeps negative bytes inside HEX_ARRAY. For example, byte -1 becomes 0xFF
      // and gives "FF".
      int v = bytes[j] & 0xFF;
      hexChars[j * 2] = HEX_ARRAY[v >>> 4];
      hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
    }
    return new String(hexChars);
  }
}
