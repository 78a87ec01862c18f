package de.privatra.svnet.common.controls.form;

import org.eclipse.swt.widgets.Listener;

/**
 * A browser function that also reports a dialog result. SwtBrowser writes event.text into the page
 * field whose ID is in event.data.
 */
public interface IAdditionalDialogBrowserFunction extends IAdditionalBrowserFunction {

	/**
	 * Ist vor allem für Dialoge wichtig, die über einen ihrer DialogResultListener ein Event tragen, auf das
	 * ein angelegter SWT-DialogResultListener dann reagieren kann.
	 * 
	 * Das Event, auf das der DialogResultListener reagiert, muss folgende Eigenschaften halten:
	 * * event.data => ID des Feldes, auf das der Dialog die Daten setzen soll
	 * * event.text => der neue Value des Feldes
	 * 
	 * @param listener Listener, der das Dialog-Ergebnis erhält
	 */
	public void addDialogResultListener(Listener listener);
	
}
