/*
 * Adds no members to ISvEntity and only names a subtype of it.
 */
package de.privatra.svnet.common.persistence.model;

public interface IFachbereich extends ISvEntity {

}
