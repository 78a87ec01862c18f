/*
 * Offers static single-character checks by searching fixed strings with indexOf, one for ASCII
 * digits and one for postcode characters combining plain and accented Latin letters, digits, space
 * and hyphen; the private constructor prevents instances.
 */
package de.privatra.svnet.common.authorization.ui;

/**
 * {@link CheckCharSets} dies Klasse enthaelt verschiedene {@link Character} Bereiche und
 * Methoden um diese fuer Plausibilisierungen zu verwenden.
 * 
 *
 */
public class CheckCharSets {

  private static String digit = "0123456789";
  private static String lowerItl = "àáâãåæçèéêëìíîïðñòóôõøùúûýþÿabcdefghijklmnopqrstuvwxyzäöüß";
  private static String upperItl = "ÀÁÂÃÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕØÙÚÛÝÞ\u0178ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ";
  private static String letterItl = lowerItl + upperItl;
  /**
   * Concatenated in declaration order during class initialization, so it must stay below the
   * strings it combines.
   */
  private static String plzCharsItl = letterItl + digit + " -";

  /**
   * standard Konstruktor
   */
  private CheckCharSets() {
    // Konstruktor zugriff auf private setzen, da keine Instanz dieser Klasse erzeugt werden soll.
  }

  /**
   * Pruefen ob uebergebenes Char ein Zeichen der Zeichenfolge (0,1,2,3,4,5,6,7,8,9) ist.
   * 
   * @param p_ch
   *          Zeichen
   * @return boolean
   */
  public static boolean isDigit(char p_ch) {
    // Only ASCII 0 to 9 match, e.g. '7' is found at index 7 and gives true; other Unicode digits
    // give false.
    if (digit.indexOf(p_ch) >= 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Pruefen ob uebergebenes Char ein Zeichen der Zeichenfolge plzChars ist. (Inkl. Letter und
   * Digits).
   * 
   * @param p_ch
   *          Zeichen
   * @return true if zeichen
   */
  public static boolean isPLZCharsItl(char p_ch) {
    if (plzCharsItl.indexOf(p_ch) >= 0) {
      return true;
    } else {
      return false;
    }
  }

}
