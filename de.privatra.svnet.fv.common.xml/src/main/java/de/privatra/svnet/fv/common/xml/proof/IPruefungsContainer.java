/*
 * Marker interface with no methods, implemented by PruefContainerAllgemein.
 */
package de.privatra.svnet.fv.common.xml.proof;

public interface IPruefungsContainer {

}
