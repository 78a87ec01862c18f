/*
 * Checked exception carrying no message of its own, only a serialVersionUID.
 */
package de.privatra.svnet.common;

public class MultipleResultException extends Exception {

  public static final long serialVersionUID = 3090240004782951746L;
}
