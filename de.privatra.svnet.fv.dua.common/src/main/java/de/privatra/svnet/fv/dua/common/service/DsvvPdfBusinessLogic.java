/*
 * Looks up PDF-related text values for the dsvv procedure in the verfahren_dsvv bundle. The bundle
 * is cached for the last locale used, and the method falls back to the inherited default file
 * pattern when the key is absent or loading fails.
 */
package de.privatra.svnet.fv.dua.common.service;

import de.privatra.svnet.fv.common.services.AbstractFvPdfBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DsvvPdfBusinessLogic extends AbstractFvPdfBusinessLogic {

  private static final Logger LOG = LoggerFactory.getLogger(DsvvPdfBusinessLogic.class);
  private static final String RESOURCEBUNDLE_NAME = "verfahren_dsvv";

  private ResourceBundle resourceBundle;
  private Locale lastResourceBundleLocale;

  public DsvvPdfBusinessLogic(final String verfahrensId) {

    super(verfahrensId);
  }

  protected String getResourceValue(final String key, final Locale locale) {

    try {
      // Reloads only when nothing is cached or the locale changed. A null locale raises
      // NullPointerException inside the try, so the call logs a warning and returns the default
      // pattern.
      if (this.resourceBundle == null || !locale.equals(this.lastResourceBundleLocale)) {
        this.resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
        this.lastResourceBundleLocale = locale;
      }

      if (this.resourceBundle.containsKey(key)) {
        final String value = this.resourceBundle.getString(key);
        return value;
      }
    } catch (final Exception ex) {
      DsvvPdfBusinessLogic.LOG.warn("Der Dateiname konnte nicht ermittelt werden.", ex);
    }
    return this.getDefaultFilePattern();
  }
}
