package de.privatra.svnet.fv.common.xml.proof;

/**
 * Allgemeiner Pruefungs-Container
 */
public class PruefContainerAllgemein implements IPruefungsContainer {

}
