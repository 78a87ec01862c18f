package de.privatra.svnet.common;

/**
 * Nur eine tragende interface für alle MDP-VIEW, egal, ob Tabelle, Form, Chart, ... . Für allgemeine View-Merkmale
 */
public interface IView {

  /**
   * Name der View / Sicht für diese View (möglicherweise gleich dem Typen der View)
   *
   * @return meist Name des Views/Formulares
   */
  String getName();
}
