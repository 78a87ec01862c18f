package de.privatra.svnet.fv.common.ui;

import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.WebRequestException;
import de.privatra.svnet.common.model.ActiveControlInfo;

/**
 * Form view whose content lives in an HTML page. In HtmlFormView, script-backed methods return
 * null or do nothing while no browser exists. isFormReadOnly returns false for a form that is not
 * loaded. maxMeldungenExceeded reports failed service calls as WebRequestException.
 */
public interface IHtmlFormView extends IFormView {

	/**
	 * setzt alle Eingabefelder des Formulars auf den Default-Wert zurück
	 */
	public void clearForm();

	/**
	 * nullt alle gefuellten Betraege im uebergebenen Formular.
	 *
	 * @see IHtmlFormView#clearForm()
	 */
	public void clearFormAmounts();

	/**
	 * fuellt ein HTML-Formular mit Daten. Es muss sich bei dem HTML um dasselbe Formular
	 * bzw. mit derselben Struktur handeln, bei dem die Daten ursruenglich gespeichert/erstellt wurden.
	 * Bitte JSON wie gespeichert ohne zusaetzliche Sonderbehandlungen verwenden.
	 *
	 * @param jsonData Daten als JSON
	 * (Struktur des JSON: "feldname":"wert"), z.B.:
	 * {"01010101":"15123456789", "meldejahr":"2015", "auskunftartId":"1",}

	 */
	public void fillForm(String jsonData);

	/**
	 * liefert die Daten des Formulars als JSON
	 *
	 * @param flatStructure
	 *            - Ausgabe in flacher Struktur
	 * @return String (key/value) pairs in flacher oder verschachtelter
	 *         Struktur je nach Parameter.
	 *
	 *
	 */
	public String getFormDataAsJson(boolean flatStructure);

	/**
	 * Ruft ein Javascript aus, ohne ein Ergebnis abzuwarten
	 *
	 * @param js
	 *            Javascript, as String
	 *
	 */
	public void executeScript(String js);

	/**
	 * Ruft ein Javascript aus und erwartet das Ergebnis; Wert in JS als return
	 * zurueckgeben
	 *
	 * @param js
	 *            as String
	 */
	public Object executeJavaScriptAndReturnValue(String js);

	/**
	 * liefert die Eigenschaften eines Eingabefeldes
	 *
	 * @param fieldId
	 *            - ID des Eingabefeldes, nach dem gesucht werden soll
	 */
	public ActiveControlInfo getInfoByFieldId(String fieldId);

	/**
	 * liefert true/false, je nach dem, ob das HTML-Formular geladen ist.
	 */
	public boolean isLoaded();

	/**
	 * liefert true, wenn das Formular im ReadOnly-Modus ist. false, wenn das
	 * Formular geladen und nicht im ReadOnly-Modus, bzw. nicht vorhanden ist.
	 * @return boolean
	 *
	 */
	public boolean isFormReadOnly();
	
	/**
	 * @return true, wenn die maximale Anzahl an Meldungen ueberschritten ist
	 * @throws WebRequestException
	 */
	public boolean maxMeldungenExceeded() throws WebRequestException;

}
