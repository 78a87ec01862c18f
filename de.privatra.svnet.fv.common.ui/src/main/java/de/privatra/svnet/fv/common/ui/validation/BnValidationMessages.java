package de.privatra.svnet.fv.common.ui.validation;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Uebesetzbare Messages fuer die {@link BnValidation}
 * 
 * 
 */
@Message
public class BnValidationMessages {

   /**
    * Formatted with the searched BNR first and the successor BNR second.
    */
   public String confirmDialogTitle;

   /**
    * Bei dieser Nachricht vorher die Parameter ersetzen.
    * <ol>
    * <li>%s: alte BN</li>
    * <li>%s: neue BN</li>
    * </ol>
    */
   public String confirmDialogText;
}
