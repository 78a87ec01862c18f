package de.privatra.svnet.fv.common.ui.wizards;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Uebesetzbare Messages fuer den {@link FormErrorHintDialog}
 * 
 * 
 */
@Message
public class FormErrorHintPageMessages {

   /**
    * Standard Header in der Hilfeleiste.
    */
   public String hintDialogHeader;

   /**
    * Standard Label für die Kontaktperson.
    */
   public String contactPerson;

   /**
    * Standard Label mit der Beschreibung des Fehlers.
    */
   public String errorDescription;

   /**
    * Standard Label mit den Richtlinien zum ausbessern der Fehlereingabe.
    */
   public String guidlines;

}
