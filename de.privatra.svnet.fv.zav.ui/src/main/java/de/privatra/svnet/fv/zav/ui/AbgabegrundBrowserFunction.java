package de.privatra.svnet.fv.zav.ui;

import de.privatra.svnet.common.controls.Translator;
import de.privatra.svnet.common.persistence.services.IDataProvider;
import de.privatra.svnet.common.util.ObjectUtils;
import de.privatra.svnet.fv.common.ui.browser.AbstractEntityBezBrowserFunction;
import de.privatra.svnet.fv.zav.common.service.ZavDataProvider;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.Optional;
import org.osgi.framework.wiring.BundleWiring;

/**
 * Browserfunktion für den Abgabegrund. Ist das erste Argument leer, wird der
 * passende Formularname aus dem Ressourcenbündel als Pseudomeldung
 * zurückgegeben. In allen anderen Fällen hat die Funktion das gleiche
 * Verhalten, wie die von "AbstractEntityBezBrowserFunction"
 * 
 */
public final class AbgabegrundBrowserFunction extends AbstractEntityBezBrowserFunction {

   private static final String I10N_FORMULAR = "l10n.formular";

   /**
    * Name
    */
   protected static final String NAME = "name";

   @Inject
   ZavDataProvider dataProvider;

   @Inject
   @Optional
   @Named("org.eclipse.e4.core.locale")
   Locale locale;

   @Inject
   @Active
   @Optional
   IConfigurationElement configurationElement;

   /**
    * Liefert bei leerem erstem Argument die Pseudomeldung des Formulares, das
    * zum Namensattribut des Konfigurationselements passt. In allen anderen
    * Fällen hat die Funktion das gleiche Verhalten, wie die von
    * "AbstractEntityBezBrowserFunction"
    * 
    */
   @Override
   public Object function(final Object[] arguments) {
      if (ObjectUtils.haveObjectsOneEntryNotNull(arguments)) {
         // Unless this check passes, the call goes straight to the entity lookup below.
         if ("".equals(arguments[0])) {
            final BundleWiring bundleWiring = Translator.getBundleWiring(configurationElement);

            final ResourceBundle rbFormular = ResourceBundle.getBundle(I10N_FORMULAR, locale,
                  bundleWiring.getClassLoader());
            // Returned as is when the name attribute is empty or no bundle key ends with it.
            String pseudoMeldung = "Pseudomeldung";

            final String nameAttr = configurationElement.getAttribute(NAME);

            if (StringUtils.isNotEmpty(nameAttr)) {
               // Matches by key suffix, so the first key ending with the name attribute wins; if
               // several keys share that suffix, the bundle's key order decides which one is used.
               final String formularName = rbFormular.keySet().stream().filter(e -> e.endsWith(nameAttr)).findFirst()
                     .orElse("");
               if (!formularName.isEmpty()) {
                  pseudoMeldung = rbFormular.getString(formularName);
               }
            }

            return pseudoMeldung;
         }
      }
      return super.getEntityBez(arguments, "abgabegrund", locale);
   }

   @Override
   protected IDataProvider getDataProvider() {
      return this.dataProvider;
   }

}
