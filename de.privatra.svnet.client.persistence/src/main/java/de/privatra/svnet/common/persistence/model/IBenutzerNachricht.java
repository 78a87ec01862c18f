/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package de.privatra.svnet.common.persistence.model;

public interface IBenutzerNachricht {
}
