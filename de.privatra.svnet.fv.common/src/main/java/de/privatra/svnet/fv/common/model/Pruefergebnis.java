/*
 * Empty class with no fields or methods, so it carries no data.
 */
package de.privatra.svnet.fv.common.model;

public class Pruefergebnis {
}
