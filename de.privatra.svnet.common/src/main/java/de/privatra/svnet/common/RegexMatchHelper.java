package de.privatra.svnet.common;

import java.util.regex.Pattern;

/**
 * Helfer, um fuer String-Daten ein {@link Pattern} bereitzustellen.
 * <ul>
 * <li>Die Methoden hinter den statischen Objekten sind Thread-Safe
 * </ul>
 *
 */
public class RegexMatchHelper {

  /**
   * Each constant's pattern is its toString(). matches() uses String.matches, which must cover the
   * whole input, so unanchored patterns also apply to the full string.
   */
  public enum RegexPatternEnum {

    /** n-mal n. */
    ONE_OR_MANY_N {
      @Override
      public String toString() {
        return "\\d+";
      }
    },

    /** NNNN exakte Anzahl NN. */
    DDDD_STRICT {
      @Override
      public String toString() {
        return "^\\d{4}$";
      }
    },

    /** NNNNNN exakte Anzahl NN. */
    DDDDDD_STRICT {
      @Override
      public String toString() {
        return "^\\d{6}$";
      }
    },

    /** NNNNNNNN exakte Anzahl NN. */
    DDDDDDDD_STRICT {
      @Override
      public String toString() {
        return "^\\d{8}$";
      }
    },

    /** NN.NN.NNNN exakte Anzahl NN. */
    NN_DOT_NN_DOT_NNNN {
      @Override
      public String toString() {
        // Checks the digit layout only, so "99.99.0000" also matches.
        return "\\d{2}\\.\\d{2}\\.\\d{4}";
      }
    },

    /** FIELDSETARRAY-FIELD-ID. */
    FIELDSETARRAY_FIELD_ID {
      @Override
      public String toString() {
        return "\\w+\\.\\d+\\.\\w+"; // => \w.\d.\w Position (Zahl)
      }
    },

    /** Eine Mitgliedsnummer in den UV-Betrieben. */
    MITGLIED_UV_PIN {
      @Override
      public String toString() {
        // Five digits with no leading zero, so 10000 through 99999.
        return "^[1-9]\\d{4}$";
      }
    },

    PLZ {
      @Override
      public String toString() {
        // Exactly five digits, and leading zeros are allowed.
        return "^\\d{5}$";
      }
    },

    REG_USER_NAME {
      @Override
      public String toString() {
        // Pattern.quote wraps the signs in \Q...\E, so '-' stays literal inside the character
        // class instead of forming a range.
        String quotedSigns = Pattern.quote(".-_");
        String baseSigns = "0-9a-zA-Z"+ "äöüÄÖÜ"+ "@";
        // %2$s is the base set and %1$s the quoted signs. Only the middle part allows spaces, so a
        // name needs at least three characters and cannot start or end with a space.
        String regexTemplate = "^[%2$s%1$s]+[%2$s %1$s]+[%2$s%1$s]+$";
        return String.format(regexTemplate, quotedSigns, baseSigns);
      }
    },

    REG_USER_PWD {
      @Override
      public String toString() {
        // '*' accepts the empty string. The '%' in the quoted signs is passed as an argument, so
        // the format template does not parse it.
        return String.format("[0-9a-zA-Z"+ "äöüÄÖÜ"+ "%s]*", Pattern.quote("!$%&,;.:-_"));
      }
    },

    /** Nur Leer-Zeichen oder Tabs bis Zeilenende. */
    SPACES_OR_TABS_ONLY {
      @Override
      public String toString() {
        // \s also matches line breaks and form feeds, and an empty string does not match.
        return "\\s+";
      }
    };
  }

  /**
   * Da es sich um ein statisches Objekt handelt, darf es nicht uber einem Default-Konstruktor instanziert werden koennen.
   */
  private RegexMatchHelper() {
  }

  /**
   * Prueft, ob ein String-Wert dem Pattern entspricht.
   *
   * @param string zu pruefende String-Wert
   * @param regexFormatEnum erwartetes {@link RegexPatternEnum} als {@link RegexPatternEnum}.
   * @return {@code true} wenn der gesamte String-Wert dem Pattern entspricht.
   */
  public static boolean matches(String string, RegexPatternEnum regexFormatEnum) {
    // Dennoch werden manche User mit statischen Klassen 'schlampig' hantieren. Somit doppelte Pruefung noetig...
    if (string != null && regexFormatEnum != null) {
      String regexAsString = regexFormatEnum.toString();
      if (regexAsString == null) {
        return false;
      }
      return string.matches(regexAsString);
    }
    return false;
  }
}
