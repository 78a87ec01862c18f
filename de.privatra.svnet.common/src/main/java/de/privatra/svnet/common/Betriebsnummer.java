/*
 * Classifies a number string by its first three characters: each static check returns false for
 * null and true only when one of its fixed prefixes matches.
 */
package de.privatra.svnet.common;

public class Betriebsnummer {

  public static boolean isKnappschaft(String betriebsnummer) {

    if (betriebsnummer == null) {
      return false;
    }
    // startsWith only tests from index zero, so "0981234" gives true while "1098" gives false.
    if (betriebsnummer.startsWith("098") || betriebsnummer.startsWith("980")) {
      return true;
    }
    return false;
  }

  public static boolean isSee(String betriebsnummer) {

    if (betriebsnummer == null) {
      return false;
    }
    if (betriebsnummer.startsWith("099") || betriebsnummer.startsWith("990") //
        || betriebsnummer.startsWith("991") || betriebsnummer.startsWith("992")) {
      return true;
    }
    return false;
  }

  public static boolean isZahlstelle(String betriebsnummer) {

    if (betriebsnummer == null) {
      return false;
    }

    if (betriebsnummer.startsWith("106") || betriebsnummer.startsWith("107") || betriebsnummer.startsWith("108")) {
      return true;
    }
    return false;
  }

}
