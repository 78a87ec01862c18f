/*
 * Looks up PDF text values for BEA in the "verfahren" resource bundle. It caches the bundle
 * together with the locale it was loaded for, reloads only when the requested locale changes, and
 * falls back to the default file pattern on a missing key or any error.
 */
package de.privatra.svnet.fv.bea.common.service;

import de.privatra.svnet.fv.common.services.AbstractFvPdfBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeaPdfBusinessLogic extends AbstractFvPdfBusinessLogic {

  private static final Logger LOG = LoggerFactory.getLogger(BeaPdfBusinessLogic.class);

  private static final String RESOURCEBUNDLE_NAME = "verfahren";

  private ResourceBundle resourceBundle;

  /**
   * Remembers the locale of the cached bundle, so later calls can tell when a reload is needed.
   */
  private Locale lastResourceBundleLocale;

  /**
   * Standardkonstruktor
   * 
   * @param verfahrensId verfahrensId
   */
  public BeaPdfBusinessLogic(final String verfahrensId) {
    super(verfahrensId);
  }

  @Override
  protected String getResourceValue(final String key, final Locale locale) {

    try {
      // The bundle loads on the first call or when the locale differs. A null locale throws here,
      // and the catch below turns that into the fallback.
      if (this.resourceBundle == null || !locale.equals(this.lastResourceBundleLocale)) {
        this.resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
        this.lastResourceBundleLocale = locale;
      }

      // Checking containsKey first avoids the MissingResourceException that getString throws for
      // an unknown key.
      if (this.resourceBundle.containsKey(key)) {
        return this.resourceBundle.getString(key);
      }
    } catch (final Exception ex) {
      LOG.warn("Der Wert konnte nicht ermittelt werden.", ex);
    }

    // Reached on a missing key or after a logged exception, so callers always get a value back.
    return this.getDefaultFilePattern();
  }

}
