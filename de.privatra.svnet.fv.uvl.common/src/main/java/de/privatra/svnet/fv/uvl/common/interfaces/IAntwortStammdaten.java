package de.privatra.svnet.fv.uvl.common.interfaces;

/**
 * Dieses Interface zeichnet Antworten als Stammdaten-Antworten aus.
 */
public interface IAntwortStammdaten {}
