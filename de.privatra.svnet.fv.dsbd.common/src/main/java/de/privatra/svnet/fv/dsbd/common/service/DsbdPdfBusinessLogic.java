package de.privatra.svnet.fv.dsbd.common.service;

import de.privatra.svnet.fv.common.services.AbstractFvPdfBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DsbdPdfBusinessLogic extends AbstractFvPdfBusinessLogic {

	private final static Logger LOG = LoggerFactory.getLogger(DsbdPdfBusinessLogic.class);
	/**
	 * Der Name des {@link ResourceBundle} für das Verfahren.
	 */
	private static final String RESOURCEBUNDLE_NAME = "verfahren";
	/**
	 * Die letzte verwendete Locale für das Laden der Ressourcen-Datei.
	 */
	private Locale lastResourceBundleLocale;
	/**
	 * Das {@link ResourceBundle} mit den Daten
	 */
	private ResourceBundle resourceBundle;

	/**
	 * Instanziiere ein neues {@link DsbdPdfBusinessLogic}-Objekt.
	 * 
	 * @param verfahrensId
	 *            Die Verfahrens-Kennung.
	 */
	public DsbdPdfBusinessLogic(String verfahrensId) {
		super(verfahrensId);
	}

	/**
	 * Hole einen Wert aus dem {@link ResourceBundle}.
	 * 
	 * @param key
	 *            Der Schlüssel innerhalb des {@link ResourceBundle}.
	 * @param locale
	 *            Die Locale (Sprache) in der der Wert zurückgegeben wird.
	 * @return Der Wert des übergebenen Schlüssels. Sollte der Schlüssel nicht
	 *         existieren wird der Standard-Wert verwendet.
	 */
	@Override
	protected String getResourceValue(String key, Locale locale) {
		try {
			// The bundle is reloaded only when the locale differs from the last one used, so
			// alternating between locales reloads it on every switch. A null locale throws here
			// and ends in the default pattern.
			if (this.resourceBundle == null || !locale.equals(this.lastResourceBundleLocale)) {
				this.resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
				this.lastResourceBundleLocale = locale;
			}
			if (this.resourceBundle.containsKey(key)) {
				return this.resourceBundle.getString(key);
			}
		} catch (Exception ex) {
			LOG.warn("Der Wert konnte nicht ermittelt werden.", ex);
		}
		// Reached both when the key is missing and after any loading error, so callers cannot tell
		// the two cases apart.
		return this.getDefaultFilePattern();
	}
}
