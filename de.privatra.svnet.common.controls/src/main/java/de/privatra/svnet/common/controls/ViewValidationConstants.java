package de.privatra.svnet.common.controls;

/**
 * Konstanten für die Konfiguration des Validationsverhaltens nachfolgender Views.
 */
public class ViewValidationConstants {
  /** Die maximale Zeichenkettenlaenge eines Textfeldes. */
  public static final Integer MAXLENGTH_10 = Integer.valueOf(10);
  /**
   * Each name ends in its value, so the name must change along with the value.
   */
  public static final Integer MAXLENGTH_12 = Integer.valueOf(12);
  public static final Integer MAXLENGTH_20 = Integer.valueOf(20);
  public static final Integer MAXLENGTH_30 = Integer.valueOf(30);
  public static final Integer MAXLENGTH_50 = Integer.valueOf(50);
  /**
   * The password bounds below repeat the 4 and 10 declared in UserView. Keep both equal when
   * changing either.
   */
  public static final Integer MAXLENGTH_100 = Integer.valueOf(100);

  /** Die minimale Zeichenkettenlaenge eines Passworts. */
  public static final Integer MINLENGTH_PASSWORD = Integer.valueOf(4);

  /** Die maximale Zeichenkettenlaenge eines Passworts. */
  public static final Integer MAXLENGTH_PASSWORD = Integer.valueOf(10);
}
