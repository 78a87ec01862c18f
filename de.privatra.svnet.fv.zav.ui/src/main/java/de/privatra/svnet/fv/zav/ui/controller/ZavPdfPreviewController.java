/*
 * Prepares ZAV form data for the PDF preview on top of the base preview controller: after the
 * inherited description handling it applies the data provider's description mapping, replaces
 * abgabegrund with the menu label for the configuration element's name, and turns the stornierung
 * and beihilfe flags into short answers. It also extends the inherited sets of date fields and of
 * fields kept out of description handling, and loads the print stylesheet from the classpath.
 */
package de.privatra.svnet.fv.zav.ui.controller;

import de.privatra.svnet.common.controls.Translator;
import de.privatra.svnet.common.util.IOUtils;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;
import de.privatra.svnet.fv.zav.common.service.ZavDataProvider;
import de.privatra.svnet.fv.zav.common.service.ZavPdfBusinessLogic;
import de.privatra.svnet.fv.zav.ui.service.ZavBusinessLogic;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.di.annotations.Optional;
import org.osgi.framework.wiring.BundleWiring;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ZAV-spezifische Implementierung des PdfPreviewController: ergänzt
 * Beschreibungen, Datumsfelder und Kurzantworten für die PDF-Vorschau.
 * 
 */
public class ZavPdfPreviewController extends PdfPreviewController {

   /** Logger */
   private static final Logger LOG = LoggerFactory.getLogger(ZavPdfPreviewController.class);

   private static final String NAME = "name";
   private static final String I10N_MENU = "l10n.menu";
   /**
    * Matches exactly one whitespace character; the combined pattern needs leading digits, one
    * whitespace, then a non-space, so "12 Beginn" matches and becomes "12 = Beginn", while "12
    * Beginn" with two spaces or "Beginn" do not match.
    */
   private static final String EINE_LEERSTELLE_REGEX = "\\s{1}";
   private static final String FUEHRENDE_ZIFFER_EINE_LEERSTELLE_REST_REGEX = "^\\d+" + EINE_LEERSTELLE_REGEX + "\\S{1}.*";
   private static final String NICHT_BEKANNT = "Nicht bekannt";

   /**
    * Absolute classpath path, resolved against this class by getResourceAsStream in
    * getPrintTemplate.
    */
   protected static String printTemplatePath = "/print/printtemplate.xsl";

   @Inject
   @Optional
   ZavDataProvider dataProvider;

   @Inject
   @Optional
   ZavBusinessLogic businessLogic;
   
   @Override
   protected void addValueDescriptions(final IConfigurationElement ce, final Map<String, Object> dataMap,
         final Locale locale) {
      super.addValueDescriptions(ce, dataMap, locale);
      applyBeschreibungsmapping(dataMap, dataProvider, locale);

      final BundleWiring bundleWiring = Translator.getBundleWiring(ce);

      final ResourceBundle rbFormular = ResourceBundle.getBundle(I10N_MENU, locale, bundleWiring.getClassLoader());

      // A missing name attribute becomes an empty string, which is then written as abgabegrund
      // unless the menu bundle has an empty key.
      String viewEntryName = ce.getAttribute(NAME);

      if (viewEntryName == null) {
         viewEntryName = "";
      }

      if (dataMap != null) {
         String menuName = viewEntryName;
         if (rbFormular.containsKey(viewEntryName)) {
            menuName = rbFormular.getString(viewEntryName);
            // führende Ziffer und Text durch " = " trennen
            if (menuName.matches(FUEHRENDE_ZIFFER_EINE_LEERSTELLE_REST_REGEX)) {
               menuName = menuName.replaceFirst(EINE_LEERSTELLE_REGEX, " = ");
            }
         } 
         
         // abgabegrund is overwritten here in every case: with the menu label when the bundle has
         // the name key, otherwise with the raw name attribute, so the form's own value does not
         // reach the preview.
         dataMap.put("abgabegrund", menuName);
      }

      // These calls dispatch to the override below, so beihilfe can additionally receive its
      // unknown text.
      replaceBoolByShortAnswer("stornierung", dataMap);

      replaceBoolByShortAnswer("beihilfe", dataMap);

   }

   @Override
   protected String getPrintTemplate() {
      // Any read failure, including one while closing the stream, is logged and an empty template
      // is returned instead of an exception.
      try (InputStream input = this.getClass().getResourceAsStream(printTemplatePath)) {
         return IOUtils.getContent(input);
      } catch (Exception e) {
         LOG.error("Fehler beim Lesen der Berichtsvorlage: ", e);
         return "";
      }
   }

   @Override
   protected Set<String> getDateElementNameSet() {
      final String[] extendedDateElementNames = { "beginnVersBezug", "aenderungVersBezug",
            "endeVersBezug", "auszahlungKapitalleistung", "kapitalisierungBeginn", "kapitalisierungEnde",
            "personGeburtsdatum" };

      // The extra names are added to the set the superclass returns, and that same set object is
      // returned.
      final Set<String> dateElementNameSet = super.getDateElementNameSet();
      dateElementNameSet.addAll(Arrays.asList(extendedDateElementNames));

      return dateElementNameSet;
   }

   @Override
   protected Set<String> getAddDescriptionAvoidSet() {
      final String[] extendedAddDescriptionAvoidSet = { "firmaLand",
            "personLand", "personVorsatz", "personZusatz",
            "personTitel" };

      final Set<String> addDescriptionAvoidSet = super.getAddDescriptionAvoidSet();
      addDescriptionAvoidSet.addAll(Arrays.asList(extendedAddDescriptionAvoidSet));

      return addDescriptionAvoidSet;
   }

   @Override
   protected void replaceBoolByShortAnswer(final String element, final Map<String, Object> dataMap) {
      super.replaceBoolByShortAnswer(element, dataMap);

      // Runs after the inherited replacement, so only a beihilfe value that is still an empty
      // string becomes "Nicht bekannt".
      if ((element != null) && (dataMap != null)) {
         Object elementVal = dataMap.get(element);
         if ("beihilfe".equals(element) && "".equals(elementVal))
            // Beihilfe nicht gesetzt, also "Nicht bekannt"
         {
            elementVal = NICHT_BEKANNT;
            dataMap.replace(element, elementVal);
         }

      }

   }

   @Override
   protected ZavPdfBusinessLogic getPdfBusinessLogic() {
      return this.businessLogic.getPdfBusinessLogic();
   }

}
