/*
 * Supplies the base business logic with this procedure's id "eel", its localized display name,
 * form and PDF helper objects, and the extension field keys for company and employee records. The
 * name comes from the "verfahren" resource bundle, cached for the last locale asked for; the form
 * and PDF helpers are each built on first request and reused.
 */
package de.privatra.svnet.fv.eel.ui.service;

import de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic;
import de.privatra.svnet.fv.eel.common.service.EelFormularBusinessLogic;
import de.privatra.svnet.fv.eel.common.service.EelPdfBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EelBusinessLogic extends AbstractFvBusinessLogic {

  private static final Logger LOG = LoggerFactory.getLogger(EelBusinessLogic.class);

  private static final String RESOURCEBUNDLE_NAME = "verfahren";

  private static final String RESOURCEBUNDLE_VERFAHRENSNAME_KEY = "verfahrensname";

  private EelFormularBusinessLogic formularBusinessLogic;

  private EelPdfBusinessLogic pdfBusinessLogic;

  private ResourceBundle resourceBundle;

  /**
   * Locale the cached bundle was loaded for; asking with another locale loads the bundle again.
   */
  private Locale lastResourceBundleLocale;

  private String[] firmaFvErweiterungKeys =
      { "ansprechpartnerAnrede", "ansprechpartnerName", "ansprechpartnerTelefon", "ansprechpartnerFax",
          "ansprechpartnerEMail" };

  private String[] mitarbeiterFvErweiterungKeys =
      { "personVorsatz", "personZusatz", "personTitel", "personStrasse",
          "personHausnummer", "personAnschriftenzusatz", "personLand", "personPostleitzahl", "personOrt",
          "betriebsnummerKrankenkasse" };

  public String getVerfahrensId() {
    return "eel";
  }

  /**
   * Delegates to the base class with this plug-in's contributor id and the given form id.
   */
  public String getVerfahrensId(String formId) {
    return identifyVerfahrensIdByContributor("de.privatra.svnet.fv.eel.ui", formId);
  }

  public String getVerfahrensname(Locale locale) {
    try {
      // A null locale makes this equals call throw; the catch below logs it and the method returns
      // "eel".
      if (resourceBundle == null || !locale.equals(lastResourceBundleLocale)) {
        resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
        lastResourceBundleLocale = locale;
      }
      if (resourceBundle.containsKey(RESOURCEBUNDLE_VERFAHRENSNAME_KEY)) {
        return resourceBundle.getString(RESOURCEBUNDLE_VERFAHRENSNAME_KEY);
      }
    } catch (Exception ex) {
      LOG.warn("Der Verfahrensname konnte nicht ermittelt werden.", ex);
    }

    // Reached when loading failed or the bundle lacks the key, so callers get "eel" rather than
    // null.
    return getVerfahrensId();
  }

  @Override
  public EelFormularBusinessLogic getFormularBusinessLogic() {
    if (formularBusinessLogic == null) {
      // Built on the first call with the id "eel"; later calls return the same object.
      formularBusinessLogic = new EelFormularBusinessLogic(getVerfahrensId());
    }
    return formularBusinessLogic;
  }

  @Override
  public EelPdfBusinessLogic getPdfBusinessLogic() {
    if (pdfBusinessLogic == null) {
      pdfBusinessLogic = new EelPdfBusinessLogic(getVerfahrensId());
    }
    return pdfBusinessLogic;
  }

  @Override
  public String[] getFirmaFvErweiterungKeys() {
    return firmaFvErweiterungKeys;
  }

  @Override
  public String[] getMitarbeiterFvErweiterungKeys() {
    return mitarbeiterFvErweiterungKeys;
  }
}
