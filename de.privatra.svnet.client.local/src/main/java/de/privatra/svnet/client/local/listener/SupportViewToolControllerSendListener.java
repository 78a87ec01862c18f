/*
 * Handles clicks on the support view's send button. save reads the form data from the current
 * content view and checks the fields one by one, in a fixed order. At the first field that fails,
 * it shows a warning and stops before anything is sent. If every check passes, it sends the data
 * through a REST contract taken from a web proxy, reports the result in a dialog and resets the
 * form after a successful send. Any exception is logged and shown as an error dialog instead of
 * being passed on.
 */
package de.privatra.svnet.client.local.listener;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.app.controller.SendSupportFormularActionMessages;
import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.SupportFormularData;
import de.privatra.svnet.common.controls.controller.AbstractBaseController;
import de.privatra.svnet.common.local.ui.SupportFormularComfortView;
import de.privatra.svnet.common.rest.interfaces.ISupportFormularComfortRestService;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;

import lombok.SneakyThrows;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener fuer die Symbolleisteneintraege
 */
public  class SupportViewToolControllerSendListener extends AbstractBaseController  
  implements  SelectionListener {

  /** Logger. */
  private static final Logger LOG = LoggerFactory.getLogger(SupportFormularComfortView.class);
  
  /**
   * May be null because it is optional; it is used as the parent of every dialog this class opens.
   */
  @Inject
  @Optional
  @Named("activeShell")
  Shell parentShell;

  /**
   * Passed to the web proxy service so that the proxy is created within this context.
   */
  @Inject
  private IEclipseContext context;  
  
  /** Dienst zum Erzeugen von WebProxies. */
  @Inject
  private IWebProxyService webProxyService;
  
  /** Zentrale Verteilung von Ereignissen. */
  @Inject
  IEventBroker eventBroker;

  @Inject
  @Optional
  @Named("itsgSelectedContentPart")
  private MPart contentPart;

  @Inject
  @Translation
  private SendSupportFormularActionMessages messages;

  /**
   * Default CTor
   */
  public SupportViewToolControllerSendListener() {
  }

  public void prepareView() {
    /* not used here, but from superclass */
  }
  
  /**
   * Compiled with CASE_INSENSITIVE, so upper-case letters in an address are accepted as well.
   */
  public static final Pattern VALID_EMAIL_ADDRESS_REGEX = 
    Pattern.compile("[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?", Pattern.CASE_INSENSITIVE);
   
    /**
     * Validiert eine Mail anhand eines RegEx-Musters.
     * @param emailStr Die zu validierende Mailadresse.
     * @return TRUE wenn die Mailadresse dem Muster entspricht.
     */
    public static boolean validate(String emailStr) {
      // A null address counts as invalid instead of failing inside the matcher.
      if(emailStr == null)
        return false;
      Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(emailStr);
      // find accepts the input when the pattern matches somewhere within the string.
      return matcher.find();
  }
    
    /**
     * Sendet die Daten des Kontrollierten Formulars.
     */
  @SneakyThrows
  public void save () {
    
    // The view comes from AbstractBaseController and is read before the proxy is opened, because
    // the reset after success needs it.
    IFormView formView = getCurrentContentView();
    
    /*
     * Webproxy Instanz wird auf new Konstruktiert. Implementiert das 
     * Interface AutoCloseable. Wird durch try-with-resources in jedem Fall
     * geschlossen und ueberfuehrt keinem Memory-Leak.
     */
    try (IWebProxy webProxy = webProxyService.createWebProxy(this.context)) {
      
      BaseMessageDialog dialogAlert;
      SupportFormularData dataToSend;
      
      // If the form data is not a SupportFormularData, the cast throws and the outer catch shows
      // the generic error.
      dataToSend = (SupportFormularData) formView.getFormData();
      // With no data, save returns without any dialog, and try-with-resources still closes the
      // proxy.
      if(dataToSend == null)
        return;
      
      // One non-blocking dialog serves all the warnings and the result messages in this call.
      dialogAlert=  new BaseMessageDialog(parentShell);
      dialogAlert.setBlockOnOpen(false);
      
      //Definition der Warnungen
      //Bei jedem Aufruf wird geprueft ob der Vorname
      //gesetzt und <= 50 chars ist.
      
      if("".equals(dataToSend.getVorname()) || dataToSend.getVorname().length() > 50) {
        dialogAlert.openWarning(messages.warningInputTitle, messages.warningInputMessage);
        return;
      }
      
      // The surname follows the same rule as the first name: 1 to 50 characters. For example, a
      // 51-character name shows the warning and no request is sent.
      if("".equals(dataToSend.getName()) || dataToSend.getName().length() > 50) {
        dialogAlert.openWarning(messages.warningInputTitle, messages.warningInputMessage);      
        return;
      }
      
      // The mail address must be non-empty, must match the pattern and must have at most 100
      // characters, and a failure gets its own mail-specific warning text.
      if("".equals(dataToSend.getMail()) ||  !validate(dataToSend.getMail()) || dataToSend.getMail().length() > 100) {
        dialogAlert.openWarning(messages.warningInputTitle, messages.warningInputMessageMail);
        return;
      }
      
      // The phone number may be empty but may not be longer than 21 characters.
      if(dataToSend.getPhone().length() > 21) {
        dialogAlert.openWarning(messages.warningInputTitle, messages.warningInputMessage);
        return;
      }
      
      // The literal "Bitte auswählen" is the unchosen selection, so the version has to be actually
      // chosen.
      if("Bitte ausw\u00e4hlen".equals(dataToSend.getVersion())) {
        dialogAlert.openWarning(messages.warningInputTitle, messages.warningInputMessage);
        return;
      }

      // The request text must have between 1 and 2000 characters.
      if("".equals(dataToSend.getRequest())||dataToSend.getRequest().length() > 2000) {
        dialogAlert.openWarning(messages.warningInputTitle, messages.warningInputMessage);
        return;
      }
      
      if("Bitte ausw\u00e4hlen".equals(dataToSend.getOs())) {
        dialogAlert.openWarning(messages.warningInputTitle, messages.warningInputMessage);
        return;
      }
      
      ISupportFormularComfortRestService restService =
          webProxy.getContract(ISupportFormularComfortRestService.class);
        // The request goes out only after all seven checks have passed.
        RestResponse response = restService.send(dataToSend);
        // Any transport status other than OK gets the generic send error.
        if(response.getStatus() == ResponseStatus.OK) {
          
          Integer code = (Integer) response.getResult();
          // A null result code and the send-OK code both lead to the success branch.
          if (code != null && code != ISupportFormularComfortRestService.RESPONSE_SEND_OK) {
            
            // Only the two attachment MIME-type codes produce a warning; any other non-OK code
            // shows no dialog and leaves the form unchanged.
            if (code == ISupportFormularComfortRestService.RESPONSE_MIMETYPE_LOG_FAILED) {
              
              //Typ des Logattachements war nicht korrekt.
              dialogAlert.openWarning(messages.errorDialogTitel, messages.errorDialogMessageInvalidTyp);
              
            } else if (code == ISupportFormularComfortRestService.RESPONSE_MIMETYPE_SCREENSHOT_FAILED) {
              
              //Typ des Screenschattachements war nicht korrekt.
              dialogAlert.openWarning(messages.errorDialogTitel, messages.errorDialogMessageInvalidTyp);
              
            }
            
          } else {
            
            //Meldung wurde erfolgreich gesendet
            dialogAlert.openInformation(messages.successDialogTitel, messages.successDialogMessage);

            //Formular zuruecksetzen:
            formView.resetView();
            
          }
          
        } else {
          
          //Senden war nicht erfolgreich.
          dialogAlert.openError(messages.errorDialogTitel, messages.errorDialogMessage);
          
        }
    } catch (Exception ex) {
      // Fehler protokollieren und dem Benutzer anzeigen, nicht weiterwerfen.
      LOG.error("Fehler beim Senden der Kontaktformulardaten.", ex);
      // A new dialog is created here because the one declared inside the try block is out of
      // scope.
      BaseMessageDialog dialogAlert=  new BaseMessageDialog(parentShell);
      dialogAlert.openError(messages.errorDialogTitel, messages.errorDialogMessage);
    }
  }

  /**
   * Returns a fixed name that matches the class name.
   */
  public String getContextName() {
    return "SupportViewToolControllerSendListener";
  }

  public void dispose() {
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // A click sends straight away, with no confirmation step.
    save();
  }

  public void resetView() {
    // not used here
  }

  /**
   * Default selection does nothing, so only widgetSelected starts a send.
   */
  @Override
  public void widgetDefaultSelected(SelectionEvent e) {
    // not used here
  }

 }
