package de.privatra.svnet.fv.common.ui.validation;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.IBn;
import de.privatra.svnet.common.persistence.services.IBNService;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Diese Klasse bietet eine zentrale Pruefung der Betriebsnummer bezogen auf den "lebenden"
 * Ersatz nach Insolvenz.
 * 
 * 
 */
public class BnValidation {

   private static final Logger LOG = LoggerFactory.getLogger(BnValidation.class);

   public static final String DEFAULT_SORGART = "01";

   private static final String VERALTET_POSTFIX = "alt";

   /**
    * Service key passed with every BN lookup; stays "01" unless changed through the constructor or
    * setSorgArt.
    */
   private String sorgArt = DEFAULT_SORGART;

   @Inject
   @Optional
   @Named("activeShell")
   Shell parentShell;

   @Inject
   private IBNService bnService;

   @Inject
   @Optional
   @Translation
   private BnValidationMessages messages;

   /**
    * Das Key-Value Element, in dem die BNR enthalten ist.
    */
   private String fieldIdBetriebsnummerKrankenkasse = "betriebsnummerKrankenkasse";

   /**
    * Erstellt eine BnValidation mit "01" als Sorgart.
    */
   public BnValidation() {
      this(DEFAULT_SORGART);
      LOG.debug("BnValidation mit Default-Sorgart");
   }

   /**
    * Erstellt eine BnValidation mit der angegebenen <code>sorgArt</code>.
    * 
    * @param sorgArt
    */
   public BnValidation(String sorgArt) {
      setSorgArt(sorgArt);
   }

   /**
    * Prueft ob fuer die BN aus <code>currentData</code>
    * ein Folgeverfahen vorhanden ist und erzeugt einen entsprechenden Dialog.
    * 
    * @param context context
    * @param finishedListener listener
    * @param currentData - muss eine JSON Repraesentation einer {@link Map} sein
    */
   public void checkBn(IEclipseContext context, Listener finishedListener, String currentData) {

      Map<?, ?> dataMap = null;
      try {
         dataMap = JSonMapper.deserialize(currentData, Map.class);
      } catch (IOException ex) {
         // Input that is not valid JSON ends the check with an SvnetException, and the listener is
         // not called.
         SvnetException svex = new SvnetException("Fehler beim deserialisieren der Daten", ex, this);
         svex.setId("1438874839866");
         throw svex;
      }

      // BN holen
      String betriebsnummer = "";
      // A missing key or a null value leaves betriebsnummer empty; toString lets non-string JSON
      // values such as numbers through as well.
      if ((dataMap != null) && dataMap.containsKey(getFieldIdBetriebsnummerKrankenkasse())) {
         Object bnRaw = dataMap.get(getFieldIdBetriebsnummerKrankenkasse());
         if (bnRaw != null) {
            betriebsnummer = bnRaw.toString();
         }
      }
      checkBn(context, betriebsnummer, finishedListener, currentData);
   }

   /**
    * Prueft ob fuer die BN <code>bnToSearch</code> ein Nachfolgeverfahen vorhanden ist und erzeugt
    * einen entsprechenden Dialog.
    * 
    * @param context context
    * @param bnToSearch bnToSearch
    * @param finishedListener finishedListener
    * @param currentData currentData
    */
   public void checkBn(IEclipseContext context, String bnToSearch, Listener finishedListener, String currentData) {

      Date date = new Date();
      // A null result counts as not expired, so the listener gets a doit=false event and no dialog
      // is shown.
      final IBn bn = getBn(bnToSearch);

      // kein Folgeverfahren --> fertig ohne Dialog
      if (!(bnAbgelaufen(bn, date))) {
         // doit=false tells the listener there is no successor to switch to; data hands the
         // unchanged input back.
         if (finishedListener != null) {
            // Abbruch des Weitergehens, z. B. bei Pruefung vor Eintritt in Seite B
            Event noEvent = new Event();
            noEvent.doit = false;
            noEvent.data = currentData;
            finishedListener.handleEvent(noEvent);
         }
         return;
      }

      IBn folgeBn = null;
      // Leitet das richtige Nachfolge Verfahren ein
      for (String folgeBnString = bn.getNachflgBnr(); (folgeBnString != null) && !(folgeBnString.isEmpty()); folgeBnString = folgeBn
            .getNachflgBnr()) {
         folgeBn = getBn(folgeBnString);
         if (!(bnAbgelaufen(folgeBn, date))) {
            folgeBnString = null;
            break;
         }
      }
      if (bnAbgelaufen(folgeBn, date)) {
         folgeBn = null;
      }

      if (folgeBn == null) {
         // kein Folgever gefunden --> fertig ohne Dialog
         if (finishedListener != null) {
            // Abbruch des Weitergehens, z. B. bei Pruefung vor Eintritt in Seite B
            Event noEvent = new Event();
            noEvent.doit = false;
            noEvent.data = currentData;
            finishedListener.handleEvent(noEvent);
         }
         return;
      }

      // das Element, mit dem gearbeitet werden soll
      final IBn bnToSet = folgeBn;

      // The listener is notified on every close, whatever button was pressed, with doit=true, the
      // successor BNR in text and the original data.
      BaseMessageDialog bmd = new BaseMessageDialog(parentShell) {

         private static final long serialVersionUID = 5670450701613070420L;

         @Override
         public boolean close() {
            if (finishedListener != null) {
               Event event = new Event();
               event.doit = true;
               if (event.doit) {
                  event.text = bnToSet.getId().getBnr();
               }
               event.data = currentData;
               finishedListener.handleEvent(event);
            }
            return super.close();
         }
      };
      // checkBn returns before the user answers, so the caller gets the result only through the
      // listener.
      bmd.setBlockOnOpen(false);

      // verwenden Folge-BNR?
      String title = String.format(messages.confirmDialogTitle, bnToSearch, bnToSet.getId().getBnr());
      // Both texts get the searched BNR first and the successor BNR second, the order
      // BnValidationMessages documents.
      String message = String.format(messages.confirmDialogText, bnToSearch, bnToSet.getId().getBnr());

      bmd.open(4, title, message);

   }

   /**
    * Prueft ob ein BN schon abgelaufen ist.
    * 
    * @param bn BN die Geprueft werden soll
    * @param currentDate Referenzdatum gegen das geprueft werden soll.
    * @return <code>true</code> wenn die BN abgelaufen ist.
    */
   public static boolean bnAbgelaufen(IBn bn, Date currentDate) {

      // A missing BN or reference date means not expired.
      if (bn == null || currentDate == null) {
         return false;
      }

      // 1. Pruefung BN "veraltet"
      if ((bn.getKurzbez() != null) && bn.getKurzbez().toLowerCase().endsWith(VERALTET_POSTFIX)) {
         // A short name ending in "alt", in any letter case, marks the BN as expired whatever its
         // date.
         return true;
      }

      // Without a valid-until date only the short name can mark a BN as expired.
      if (bn.getBnrGueltigBis() == null) {
         return false;
      }

      // 2. Pruefung bezueglich Datum BNRgueltigBis.
      // Passierte Datum+1
      Calendar gueltigBis = Calendar.getInstance();
      // Both dates are cut to midnight in the default time zone, so only the calendar day counts.
      gueltigBis.setTime(bn.getBnrGueltigBis());
      // schneide hrs etc weg
      gueltigBis.set(gueltigBis.get(Calendar.YEAR), gueltigBis.get(Calendar.MONTH), gueltigBis.get(Calendar.DAY_OF_MONTH),
            0, 0, 0);
      gueltigBis.set(Calendar.MILLISECOND, 0);

      Calendar dateToCompareTo = Calendar.getInstance();
      dateToCompareTo.setTime(currentDate);
      dateToCompareTo.set(dateToCompareTo.get(Calendar.YEAR), dateToCompareTo.get(Calendar.MONTH),
            dateToCompareTo.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
      dateToCompareTo.set(Calendar.MILLISECOND, 0);

      // after, so the valid-until day itself still counts as valid: a BN valid until day D is
      // expired from D+1 at 00:00.
      return dateToCompareTo.after(gueltigBis);
   }

   /**
    * Any service failure becomes an SvnetException carrying BNR and sorgArt; a null result is
    * returned as is.
    */
   private IBn getBn(String bnr) {
      try {
         IBn bn = bnService.getBn(sorgArt, bnr);
         return bn;
      } catch (Exception ex) {
         SvnetException svex = new SvnetException("Fehler beim Abrufen der BN", ex, this);
         svex.setId("1438870606697");
         svex.addInfo("BNR", bnr);
         svex.addInfo("sorgArt", sorgArt);
         throw svex;
      }
   }

   /**
    * @return sorgArt
    */
   public String getSorgArt() {
      return sorgArt;
   }

   /**
    * @param sorgArt sorgArt
    */
   public void setSorgArt(String sorgArt) {
      this.sorgArt = sorgArt;
   }

   public String getFieldIdBetriebsnummerKrankenkasse() {
      return fieldIdBetriebsnummerKrankenkasse;
   }

   public void setFieldIdBetriebsnummerKrankenkasse(String fieldIdBetriebsnummerKrankenkasse) {
      this.fieldIdBetriebsnummerKrankenkasse = fieldIdBetriebsnummerKrankenkasse;
   }

}
