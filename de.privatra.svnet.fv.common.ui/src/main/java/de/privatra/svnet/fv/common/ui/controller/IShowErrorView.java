package de.privatra.svnet.fv.common.ui.controller;

/**
 * Kann implementiert werden von Controllern, die die Anzeige einer
 * ErrorView beauftragen.
 */
public interface IShowErrorView {

	/**
	 * Zeigt die Error-View.
	 */
	void showErrorView();
}
