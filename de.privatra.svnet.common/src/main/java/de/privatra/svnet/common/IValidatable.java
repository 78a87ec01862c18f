/*
 * Declares a single boolean check for whether an implementing object is valid.
 */
package de.privatra.svnet.common;

public interface IValidatable {

  public abstract boolean isValid();

}
