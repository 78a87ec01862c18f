package de.privatra.svnet.common.local.actions;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.IDataAccess;
import de.privatra.svnet.common.JSonUtil;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.local.l10n.Messages;
import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.persistence.model.IPosteingang;
import de.privatra.svnet.common.persistence.services.IMeldungService;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.rest.response.RueckmeldungsFehlerWarnungInfos;
import de.privatra.svnet.common.util.ExtensionUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Aktion, die das Verwendete Formular in einer neuen
 * View, mit vorbelegten Feldern oeffnet.
 */
public class CopyFormAction extends SelectionAdapter {

  /** Logger. */
  private static final Logger LOG = LoggerFactory.getLogger(CopyFormAction.class);
  
  @Inject
  @Optional
  @Named("activeShell")
  Shell parentShell;

  /**
   * Injizierter Eclipse-Context.
   */
  @Inject
  @Optional
  protected IEclipseContext context;
  
  /** Service der MeldungsDaoaktionen ermoeglicht. */
  @Inject
  IMeldungService meldungsService;
  
  @Inject
  @Optional
  EPartService partService;

  /** Darueber kann die ganze UI durchsucht werden und benoetigte Plugins, wie
   * hier das Formular ueber die FormularId ermittelt werden. */
  @Inject
  private IExtensionRegistry registry;
  
  /**
   * Der Partcontroller, mit dem wir Views oeffnen koennen.
   */
  @Inject
  private IPartViewController pvc;
  
  /**
   * Uebersetzungsinhalte.
   */
  @Inject
  @Translation
  private Messages messages;
  
  /**
   * mit dem Flag, kann man konfigurieren,
   * dass ein Formular dann readonly geoeffnet wird.
   */
  protected boolean formReadOnly = false;
  
  /**
   * Bei Klick wird
   * nun die Meldung
   * ausgelesen und
   * in ein uebereinstimmendes View geoeffnet.
   */
  @Override
  public void widgetSelected(final SelectionEvent e) {
    LOG.info("\u00d6ffnet ein Formular.");

    // Returns the active part's view if it matches, else the last matching part in getParts() order.
    IDataAccess view = getCurrentView();  
    if (view == null) {
      return;
    }
    Integer transNr = null;
    RueckMeldung rm = null;
   
    // Only inbox entries (IPosteingang) can supply a RueckMeldung. Strings and other objects give
    // only the transaction number.
    Object accessObj = view.getAccessObject();
    if (accessObj instanceof IPosteingang) {
      
      IPosteingang postEingang = (IPosteingang) accessObj;
      transNr = postEingang.getTransnr();
      rm = createRueckMeldung(postEingang);
      
    } else if(accessObj instanceof String) {
      
      // Non-numeric text throws NumberFormatException here, before the try block, so it leaves
      // this method.
      transNr = Integer.valueOf((String) accessObj); //Nr
      
    } else {

      // A null access object means there is nothing to copy.
      if(accessObj == null) {
        return;
      }

      // Other types go through toString(). For example, a Long 42 becomes the Integer 42.
      transNr = Integer.valueOf(accessObj.toString()); //Nr
      
    }
    
    // Reachable as null only when getTransnr() returns null.
    if(transNr == null) {
      return;
    }

    try {
      // A null result throws at getJsonDaten(); the catch block below only logs it.
      IGesendeteMeldung meldung = meldungsService.getMeldung(transNr);
      String jSonMeldung = meldung.getJsonDaten();
      
      //Ohne FormID in der Meldung kann keine View geoeffnet werden.
      if(!isValidActionRequest(meldung)) {
        // isValidActionRequest has already shown the error dialog, so this only returns.
        return;
      }
      
      //FormID wird aus der Meldung ermittelt.
      String formID  = JSonUtil.getProperty(jSonMeldung, "metainf.formID");
      
      //Formulardaten werden geladen
      Map<String, Object> formData = buildInitialFormValues(meldung, jSonMeldung);
      
      //Parameter werden erstellt, die beim Oeffnen einer View
      //dann uebergeben werden.
      Map<String, Object> params = buildFormParams(meldung, formData, rm);
      
      //View wird geoeffnet
      openView(registry, meldung, formID, params);

    } catch (Exception ex) {
      // Errors are logged only. The user sees no dialog for failures in this block.
      LOG.error("Fehler beim \u00d6ffnen einer Meldung",  ex);
    }

  }
  
  /**
   * Prueft, ob die Meldung eine FormID enthaelt.
   * Falls nicht, wird ein Fehlerdialog angezeigt.
   * @param meldung - Die aktuelle Meldung.
   * @return true, wenn Anforderung gueltig ist.
   */
  protected boolean isValidActionRequest(IGesendeteMeldung meldung) {
    
    // A parse failure leaves formID null and is handled like a missing ID.
    String formID = null;
    
    try {
      formID = JSonUtil.getProperty(meldung.getJsonDaten(), "metainf.formID"); 
    } catch (Exception ex) { 
      LOG.error("FormID konnte aus Meldung nicht ermittelt werden.", ex);
    } 
    
    // Both null and empty IDs open the error dialog. The dialog does not block, so false is
    // returned at once.
    if(formID == null || formID.isEmpty()) {
      
      BaseMessageDialog bmd = new BaseMessageDialog(parentShell);
      bmd.setBlockOnOpen(false);
      bmd.openError(messages.openFormErrTitle, messages.openFormErrMsg);
      return false;
    }
    
    return true;
  }
  
  /**
   * Erzeugt die initialen Formdaten.
   * 
   * @param meldung Meldungsdaten aus der DB
   * @param jsonMeldung String von Meldungsdaten
   * @return map mit Formdaten
   * @throws IOException thorws wenn JSON-String nicht verarbeitet werden kann.
   */
  protected Map<String, Object> buildInitialFormValues(IGesendeteMeldung meldung, String jsonMeldung) 
    throws IOException {
    Map<String, Object> formData = new HashMap<String, Object>();
    // Defaults to false. Subclasses can set formReadOnly to open the copy read-only.
    formData.put("readonly", formReadOnly);
    
    //Signalisiere Controller, dass die Daten Importiert werden
    //werden muessen.
    String jsonWithDataImportedFlag = JSonUtil.setProperty(jsonMeldung, "isDataToBeImported", Boolean.TRUE);
    // The flag is set on a copy of the JSON string; jsonMeldung itself stays unchanged.
    formData.put("INITIAL_FORM_VALUES_JSON_DATA", jsonWithDataImportedFlag);
    
    return formData;
  }

  /**
   * Stellt die Params zusammen.
   * @param meldung - Daten der Meldung.
   * @param formData - Initiale Formdaten.
   * @param rm - Ruckmeldung.
   * @return Die befuellte Parametermap.
   */
  protected Map<String, Object> buildFormParams(IGesendeteMeldung meldung, Map<String, Object> formData, RueckMeldung rm) {
    //Parameter fuer das neue View.
    Map<String, Object> params = new HashMap<String, Object>();
    
    //Initiale Formulardaten werden geladen.
    params.put("INITIAL_FORM_VALUES_KEY", formData);
    
    //Flag zum Oeffnen eines neuen Formulars.
    params.put("OPEN_NEW_FORM", true);
    
    //Wenn Nachricht aus Postfach, dann wird RM mit uebergeben.
    if (rm != null) {
      // Present only for inbox entries whose subject contains an error and whose message is
      // non-empty.
      params.put("RM_FROM_POSTEINGANG", rm);
    }
    
    return params;
  }

  /**
   * Oeffnet die View.
   * @param registry - Extensionroot.
   * @param meldung - Meldungsdaten.
   * @param formID - FormID.
   * @param params - Parameter
   */
  protected void openView(IExtensionRegistry registry, IGesendeteMeldung meldung,
                        String formID, Map<String, Object> params) {
    //Anhand der FormID kann die enstprechende
    //View ermittelt werden.
    IConfigurationElement iceToLoad = ExtensionUtil.findNavNodeExtension(registry, formID);
    pvc.openView(iceToLoad, params);
  }
  
  private IDataAccess getCurrentView() {
    IDataAccess currentview = null;
    MPart activePart = partService.getActivePart();
    if (activePart != null && activePart.getObject() instanceof SwtView
        && ((SwtView) activePart.getObject()).getObject() instanceof IDataAccess) {
      return (IDataAccess) ((SwtView) activePart.getObject()).getObject();
    }
    // Parts without an SwtView, or whose SwtView holds no IDataAccess, are skipped. A later match
    // replaces an earlier one.
    for (MPart mpart : partService.getParts()) {
      if (!(mpart.getObject() instanceof SwtView)) {
        continue;
      }
      SwtView swtView = (SwtView) mpart.getObject();
      if (!(swtView.getObject() instanceof IDataAccess)) {
        continue;
      }
      currentview = (IDataAccess) swtView.getObject();
    }
    
    return currentview;
  }
  
  /**
   * @param postEingang Form, falls vorhanden. Dann wird eine RM mit Fehlermeldung erzeugt
   * @return RM mit Fehlertextfeld
   */
  private RueckMeldung createRueckMeldung(IPosteingang postEingang) {
    // Null is returned when there is no error subject or no message text, so no RM is passed on.
    if (postEingang == null || !postEingang.betreffContainsFehler()) {
      return null;
    }
    
    String nachricht = postEingang.getNachricht();
    if (nachricht == null || nachricht.isEmpty()) {
      return null;
    }
    
    RueckmeldungsFehlerWarnungInfos rmFehler = new RueckmeldungsFehlerWarnungInfos();
    rmFehler.setText(nachricht); 
    RueckMeldung rm = new RueckMeldung();
    // The inbox message text becomes the only error entry of the RueckMeldung.
    rm.setStatus(ResponseStatus.OK);
    rm.setFehler(Arrays.asList(rmFehler));
    
    return rm;
  }
}
