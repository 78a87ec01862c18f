/*
 * Resolves PDF-related text values for DUA from the verfahren bundle. It keeps one bundle cached
 * for the most recent locale and returns the inherited default file pattern when the key is
 * missing or any exception occurs during the lookup.
 */
package de.privatra.svnet.fv.dua.common.service;

import de.privatra.svnet.fv.common.services.AbstractFvPdfBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DuaPdfBusinessLogic extends AbstractFvPdfBusinessLogic {

  private static final Logger LOG = LoggerFactory.getLogger(DuaPdfBusinessLogic.class);
  private static final String RESOURCEBUNDLE_NAME = "verfahren";

  private ResourceBundle resourceBundle;
  private Locale lastResourceBundleLocale;

  public DuaPdfBusinessLogic(final String verfahrensId) {

    super(verfahrensId);
  }

  protected String getResourceValue(final String key, final Locale locale) {

    try {
      // The bundle is fetched again only on the first call or when the locale differs from the
      // cached one. A null locale throws inside the try and ends in the logged fallback.
      if (this.resourceBundle == null || !locale.equals(this.lastResourceBundleLocale)) {
        this.resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
        this.lastResourceBundleLocale = locale;
      }

      if (this.resourceBundle.containsKey(key)) {
        final String value = this.resourceBundle.getString(key);
        return value;
      }
    } catch (final Exception ex) {
      DuaPdfBusinessLogic.LOG.warn("Der Dateiname konnte nicht ermittelt werden.", ex);
    }
    return this.getDefaultFilePattern();
  }

}
