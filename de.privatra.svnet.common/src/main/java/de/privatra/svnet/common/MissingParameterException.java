/*
 * Checked exception for a parameter that was not found; its message embeds the given key in
 * quotes, printing a null key as null.
 */
package de.privatra.svnet.common;

public class MissingParameterException extends Exception {

  private static final long serialVersionUID = -7758587386156442224L;

  /**
   * Constructor
   *
   * @param parameterKey
   */
  public MissingParameterException(String parameterKey) {

    super(String.format("Der Parameter mit folgendem Schlüssel wurde nicht gefunden: '%s'", parameterKey));
  }

}
