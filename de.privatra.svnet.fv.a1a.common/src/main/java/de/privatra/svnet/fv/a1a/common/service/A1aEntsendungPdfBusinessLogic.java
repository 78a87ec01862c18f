/*
 * PDF logic for the A1 posting application. It resolves template resource values from the
 * "verfahrenEntsendung" bundle, loading the bundle again only when the locale changes. A missing
 * key or any failure during lookup yields the inherited default file pattern.
 */
package de.privatra.svnet.fv.a1a.common.service;

import de.privatra.svnet.fv.common.services.AbstractFvPdfBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Businesslogic-Klasse für die PDF-Erstellung des A1-Antrags auf Entsendung.
 */
public class A1aEntsendungPdfBusinessLogic extends AbstractFvPdfBusinessLogic {
  private static final Logger LOG = LoggerFactory.getLogger(A1aEntsendungPdfBusinessLogic.class);

  private static final String RESOURCEBUNDLE_NAME = "verfahrenEntsendung";
  private ResourceBundle resourceBundle;
  private Locale lastResourceBundleLocale;

  public A1aEntsendungPdfBusinessLogic(final String verfahrensId) {
    super(verfahrensId);
  }

  protected String getResourceValue(final String pdfTemplateResourcesKey, final Locale locale) {
    try {
      // The cached bundle is reused while the locale matches the previous call; a null locale
      // throws and is handled by the catch, giving the default pattern.
      if (resourceBundle == null || !locale.equals(lastResourceBundleLocale)) {
        resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
        lastResourceBundleLocale = locale;
      }
      if (resourceBundle.containsKey(pdfTemplateResourcesKey)) {
        return resourceBundle.getString(pdfTemplateResourcesKey);
      }
    } catch (Exception ex) {
      LOG.warn("Der Wert konnte nicht ermittelt werden.", ex);
    }
    return getDefaultFilePattern();
  }

}
