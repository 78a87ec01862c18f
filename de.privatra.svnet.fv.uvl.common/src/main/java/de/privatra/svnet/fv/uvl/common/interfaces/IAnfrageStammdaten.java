package de.privatra.svnet.fv.uvl.common.interfaces;

/**
 * Dieses Interface zeichnet Anfragen als Stammdaten-Anfragen aus.
 */
public interface IAnfrageStammdaten {}
