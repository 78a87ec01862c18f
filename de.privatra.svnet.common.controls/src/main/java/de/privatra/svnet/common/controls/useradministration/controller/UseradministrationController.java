/*
 * Loads every user of the company held in the client session over REST, sorts them by name and
 * publishes the shared Useradministration model into the Eclipse context under "input".
 * prepareView subscribes a reload handler that reruns setDataToView and then signals the view, and
 * unsubscribeEvents removes that handler when the controller is destroyed. The save methods find
 * the edited user in the loaded model, fetch the server copy, copy over only selected fields,
 * update it, show a dialog, and send reload and state-changed events. The premium registration
 * methods query open registrations by user or by bnr, and a new one is created only when neither
 * query finds one. Each REST interaction opens its own web proxy, which try-with-resources closes.
 */
package de.privatra.svnet.common.controls.useradministration.controller;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.CommonRestServiceErrMsg;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.controller.AbstractBaseController;
import de.privatra.svnet.common.controls.useradministration.UseradministrationViewMessages;
import de.privatra.svnet.common.controls.useradministration.model.Useradministration;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.persistence.model.Premiumregistrierung;
import de.privatra.svnet.common.persistence.model.SVNETROLLE;
import de.privatra.svnet.common.persistence.services.IParamService;
import de.privatra.svnet.common.rest.interfaces.IBenutzerService;
import de.privatra.svnet.common.rest.interfaces.IEmailService;
import de.privatra.svnet.common.rest.interfaces.IPremiumregistrierungService;
import de.privatra.svnet.common.rest.request.BenutzerRequest;
import de.privatra.svnet.common.rest.request.BenutzerpflegeRequest;
import de.privatra.svnet.common.rest.request.EmailRequest;
import de.privatra.svnet.common.rest.request.PremiumregistrierungRequest;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.common.util.ExtensionUtil;
import de.privatra.svnet.common.util.PremiumstatusUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the model in input, which setDataToView fills; saveUser, saveUserActivation and
 * createPremiumregistration look users up in input.getBenutzer(), so data must be loaded before
 * they are called.
 */
public class UseradministrationController extends AbstractBaseController {
  private static final Logger LOG = LoggerFactory.getLogger(UseradministrationController.class);

  /**
   * The shell that the information dialogs opened by the save and registration methods use as
   * their parent.
   */
  @Inject
  @Named("activeShell")
  private Shell parentShell;

  @Inject
  private IClientSession session;
  @Inject
  private IEclipseContext context;
  @Inject
  private IWebProxyService webProxyService;
  @Inject
  private IEventBroker eventBroker;
  @Inject
  @Translation
  private UseradministrationViewMessages messages;


  /**
   * A single model instance that every reload refills and then republishes to the context.
   */
  Useradministration input = new Useradministration();

  /**
   * Kept as one field so that unsubscribeEvents removes exactly the handler that prepareView
   * subscribed.
   */
  private ReloadEventHandler reloadEvent = new ReloadEventHandler();

  @Inject
  private IParamService paramService;
  @Inject
  private IUiUtils iuiutils;

  @Inject
  private IExtensionRegistry registry;
  @Inject
  private IPartViewController pvc;

  /*
   * (non-Javadoc)
   * 
   * @see de.privatra.svnet.common.controls.controller.AbstractBaseController#prepareView()
   */
  @Override
  public void prepareView() {
    // The controller listens on its own reload topic; the handler answers on a separate view topic
    // after reloading.
    eventBroker.subscribe("de/privatra/svnet/useradministration/reload/controller", reloadEvent);
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.privatra.svnet.common.controls.controller.AbstractBaseController#setDataToView()
   */
  @Override
  public boolean setDataToView() {
    // The proxy is closed when the block ends, even when an exception leaves it early.
    try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
      IBenutzerService benutzerService = proxy.getContract(IBenutzerService.class);
      // Both session values are cast without a null check; a missing company fails at getBnr below
      // with a NullPointerException, which the catch block rethrows.
      IFirma firma = (IFirma) session.getValue("SESSION_FIRMA");
      input.setFirma(firma);
      IBenutzer aktuellerbenutzer = (IBenutzer) session.getValue("SESSION_BENUTZER");
      input.setAktuellerBenutzer(aktuellerbenutzer);
      
      // Alle Benutzer zur Firma laden
      BenutzerRequest benutzerrequest = new BenutzerRequest();
      benutzerrequest.setBnr(firma.getBnr());
      // The response data is JSON for a map from user id to user, deserialized with a type
      // reference so the generic key and value types survive.
      RestResponse response = benutzerService.getUserMapByCompanyNr(benutzerrequest);
      Map<Long, Benutzer> alleFirmenbenutzer =
        JSonMapper.fromJSON(new TypeReference<Map<Long, Benutzer>>() {
        }, response.getData());
      
      // Liste der Benutzerids bilden
      List<Long> benutzerids = new ArrayList<Long>();
      // Converts each user id to a Long through its string form, whatever type getBenutzerId
      // returns.
      for (Benutzer benutzer : alleFirmenbenutzer.values()) {
        benutzerids.add(new Long(String.valueOf(benutzer.getBenutzerId())));
      }

      BenutzerpflegeRequest request = new BenutzerpflegeRequest();
      request.setBenutzerids(benutzerids);

      // Benutzer sortieren (zuerst nach Vorname+Nachname (wenn vorhanden), dann nach Username)
      List<Benutzer> alleBenutzer = new ArrayList<Benutzer>(alleFirmenbenutzer.values());
      // Sorts case-insensitively on first name plus last name, with null parts treated as empty.
      // For example, "Anna"+"Berg" gives "AnnaBerg", which sorts before a user with only the last
      // name "Meyer". Users with no names concatenate to "" and therefore come first.
      Collections.sort(alleBenutzer, new Comparator<Benutzer>() {
        @Override public int compare(Benutzer o1, Benutzer o2) {
          int back = 0;
          back =
            ((o1.getVorname() != null ? o1.getVorname() : "") + (o1.getNachname() != null ? o1
              .getNachname() : "")).compareToIgnoreCase((o2.getVorname() != null ? o2.getVorname()
                : "") + (o2.getNachname() != null ? o2.getNachname() : ""));
          // On equal name strings, for example two users without first or last names, the user
          // name breaks the tie, so "Adam" sorts before "zoe".
          if (back == 0) {
            back = o1.getName().compareToIgnoreCase(o2.getName());
          }
          return back;
        }
      });

      input.setBenutzer(alleBenutzer);
      
      // modify only works on a variable declared modifiable, so the value is set and declared
      // first; modify then pushes the refilled model to anything tracking "input".
      context.set("input", input);
      context.declareModifiable("input");
      context.modify("input", input);
    } catch (Exception e) {
      // Runtime exceptions propagate to the caller, including the reload handler; only checked
      // exceptions, such as one from closing the proxy, are logged and swallowed.
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      } else {
        LOG.error("Fehler beim Laden und Aufbereiten der Daten für die Benutzeradministration", e);
      }
    }
    // Every path that completes normally returns false.
    return false;
  }

  /**
   * Reloads the controller data on the reload signal and then notifies the view.
   */
  protected class ReloadEventHandler implements EventHandler {
    public ReloadEventHandler() {}

    @Override
    public void handleEvent(Event event) {
      // Reloads the model first; IEventBroker.send delivers synchronously, so the view reacts to
      // the view topic only after input has been refilled.
      setDataToView();
      eventBroker.send("de/privatra/svnet/useradministration/reload/view", null);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.privatra.svnet.common.controls.controller.AbstractBaseController#resetView()
   */
  @Override
  public void resetView() {
  }

  public String getContextName() {
    return null;
  }

  @Override
  public void save() {
    // Only logs. Persisting goes through saveUser or saveUserActivation, which take the user id
    // explicitly.
    LOG.warn("Diese Methode ist nicht implementiert. Bitte die Methode saveUser(Long userId) verwenden!");
  }

  /**
   * Runs on disposal so the broker stops calling setDataToView on a dead controller.
   */
  @PreDestroy
  public void unsubscribeEvents() {
    eventBroker.unsubscribe(reloadEvent);
  }

  /**
   * Prüfung, ob es für den übergebenen Benutzer eine schwebende Premiumregistrierung gibt
   * @param benutzerid
   * @return
   */
  public boolean existsPendingPremiumRegistrationForUser(Long benutzerid) {
    // Stays null unless the query yields exactly one registration; that null check decides the
    // boolean result.
    Premiumregistrierung premregistrierung = null;
    try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
      IPremiumregistrierungService premiumregservice =
        proxy.getContract(IPremiumregistrierungService.class);
      PremiumregistrierungRequest request = new PremiumregistrierungRequest();
      request.setBenutzerId(benutzerid);
      // Restricts the query to the statuses that PremiumstatusUtil counts as open.
      request.setStatus(PremiumstatusUtil.getListeMitOffenenStatus());

      RestResponse response = premiumregservice.getByBenutzerAndStatus(request);
      if (response.getData() != null) {
        List<Premiumregistrierung> alle =
          JSonMapper.fromJSON(new TypeReference<List<Premiumregistrierung>>() {
          }, response.getData());
        // Exactly one match counts as pending. Zero or several matches, null data, or an exception
        // that is caught and logged all leave the value null, so the method returns false.
        if (alle != null && alle.size() == 1) {
          premregistrierung = alle.get(0);
        }
      } 
      LOG.info("Premiumregistrierung für Benutzer:" + premregistrierung);
    } catch (Exception e) {
      LOG.error("Fehler beim Laden und Aufbereiten der Daten für die Benutzeradministration", e);
    }
    if (premregistrierung != null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Prüfung, ob es für die übergebene BNr eine schwebende Premiumregistrierung gibt
   * 
   * @param bnr
   * @return
   */
  public boolean existsPendingPremiumRegistrationForBnr(String bnr) {
    Premiumregistrierung premregistrierung = null;
    try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
      IPremiumregistrierungService premiumregservice =
        proxy.getContract(IPremiumregistrierungService.class);
      PremiumregistrierungRequest request = new PremiumregistrierungRequest();
      request.setBnr(bnr);

      // Asks only for open registrations of the company; this request sets no user id and no
      // status list.
      RestResponse response = premiumregservice.getOpenPremiumregistrationForBnr(request);
      if (response.getData() != null) {
        List<Premiumregistrierung> alle =
          JSonMapper.fromJSON(new TypeReference<List<Premiumregistrierung>>() {
          }, response.getData());
        // As in the per-user check, true requires exactly one result; two open registrations for
        // the bnr give false.
        if (alle != null && alle.size() == 1) {
          premregistrierung = alle.get(0);
        }
      }
      LOG.info("Premiumregistrierung für Firma:" + premregistrierung);
    } catch (Exception e) {
      LOG.error("Fehler beim Laden und Aufbereiten der Daten für die Benutzeradministration", e);
    }
    if (premregistrierung != null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Erzeugt für den übergebenen Benutzer eine Premiumregistrierung und verschickt eine E-Mail an den Benutzer, dass dem Benutzer
   * eine Premiumfreischaltung vorgeschlagen wird.
   * @param benutzerid
   * @param bnr
   */
  public void createPremiumregistration(Long benutzerid, String bnr) {
    try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
      IPremiumregistrierungService premiumregservice =
        proxy.getContract(IPremiumregistrierungService.class);
      PremiumregistrierungRequest request = new PremiumregistrierungRequest();
      request.setBnr(bnr);
      // zuerst testen, ob überhaupt schon eine Registrierung für die Firma existiert.
      RestResponse response = premiumregservice.getOpenPremiumregistrationForBnr(request);
      if (response.getData() != null) {
        List<Premiumregistrierung> alle =
          JSonMapper.fromJSON(new TypeReference<List<Premiumregistrierung>>() {
          }, response.getData());
        // Proceeds only when the company has no open registration; otherwise the method ends
        // without a dialog or an event.
        if (alle == null || alle.size() == 0) {
          // Jetzt sollte der Benutzer gesetzt werden, aber erst prüfen, ob nicht schon vielleicht
          // eine Regstrierung zum Benutzer besteht
          request.setBenutzerId(benutzerid);
          request.setStatus(PremiumstatusUtil.getListeMitOffenenStatus());
          response = premiumregservice.getByBenutzerAndStatus(request);
          if (response.getData() != null) {
            alle =
              JSonMapper.fromJSON(new TypeReference<List<Premiumregistrierung>>() {
              }, response.getData());
            if (alle == null || alle.size() == 0) {
              // nein, zum Benutzer existiert keine Registrierung nun anlegen.
              response = premiumregservice.saveRegistration(request);
              // Builds the user label for the dialog. For the first name "Anna", no last name, the
              // user name "abc" and the ADMIN role, it gives "Anna\n(abc) [Firmenadministrator]";
              // with no names at all it is just "(abc)".
              if (ResponseStatus.OK.equals(response.getStatus())) {
                StringBuilder nametext = new StringBuilder();
                String emailaddress = null;
                // Searches the loaded model for the user; if none matches, emailaddress stays null
                // and the label stays empty.
                for (Benutzer b : input.getBenutzer()) {
                  if (b.getBenutzerId().equals(benutzerid)) {
                    emailaddress = b.getEmail();
                    if (b.getVorname() != null || b.getNachname() != null) {
                      if (b.getVorname() != null) {
                        nametext.append(b.getVorname());
                      }
                      if (b.getNachname() != null) {
                        if (nametext.length() > 0) {
                          nametext.append(" ");
                        }
                        nametext.append(b.getNachname());
                      }
                    }
                    if (nametext.length() > 0) {
                      nametext.append("\n");

                    }
                    nametext.append("(" + b.getName() + ")");
                    if (SVNETROLLE.ADMIN.toString().equals(b.getRolle())) {
                      nametext.append(" [Firmenadministrator]");
                    }
                  }
                }
                // Email verschicken mit Vorschlag über den Benutzer
                EmailRequest mailrequest = new EmailRequest();
                mailrequest.setTo(emailaddress);
                mailrequest.setSubject(paramService
                  .getParameter("Regstelle.AdminvorschlagBetreff").getWert());
                String mailtext =
                  paramService.getParameter("Regstelle.AdminvorschlagText")
                    .getWert();
                // The login link, when present, follows the parameter text after a blank line.
                if (iuiutils.getLoginLink() != null) {
                  mailtext += "\r\n\r\n" + iuiutils.getLoginLink();
                }
                mailrequest.setText(mailtext);
                IEmailService mailservice =
                  proxy.getContract(IEmailService.class);
                RestResponse mailresponse = mailservice.sendEmail(mailrequest);
                BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
                // Whether or not sending succeeds, an information dialog opens; only the message
                // template, formatted with the label, differs.
                if (ResponseStatus.OK.equals(mailresponse.getStatus())) {
                  messageDialog
                    .openInformation(messages.setuserrepresentativeheader, String.format(
                      messages.usertoadmintextmailsuccess, nametext.toString()));
                } else {
                  messageDialog
                    .openInformation(messages.setuserrepresentativeheader, String.format(
                      messages.usertoadmintextmailfailure, nametext.toString()));
                }
              } else {
                // The error dialog is built through dependency injection from the controller's
                // context.
                CommonRestServiceErrMsg restErrorDialog =
                  ContextInjectionFactory.make(CommonRestServiceErrMsg.class, context);
                restErrorDialog.show();
              }
              // Signals a view reload after each save attempt, whether the save succeeded or not.
              eventBroker.send("de/privatra/svnet/useradministration/reload/view", null);
            }
          }
        }
      }
    } catch (Exception e) {
      LOG
        .error("Fehler beim Anlegen einer Premiumregistrierung und dem Versenden der Emailbenachrichtigung", e);
    }
  }

  /**
   * Speichert die Daten des übergebenen Benutzers
   * 
   * @param userId
   * @param successMessageHeader
   * @param successMessage
   */
  public void saveUser(Long userId, String successMessageHeader, String successMessage) {
    try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
      IBenutzerService benutzerService = proxy.getContract(IBenutzerService.class);
      // Acts only on the entry whose id matches; an unknown id updates nothing, yet the dirty flag
      // is cleared and the state-changed event is still sent.
      for (Benutzer b : input.getBenutzer()) {
        if (b.getBenutzerId().equals(userId)) {
          RestResponse response;
          BenutzerRequest benutzerrequest = new BenutzerRequest();
          benutzerrequest.setBenutzerId(userId);
          // Bestehenden Benutzer aus der Anwendung laden
          response = benutzerService.getUserById(benutzerrequest);
          // Starts from the server copy, so only the premium flag and the role edited in the model
          // overwrite stored data; all other fields keep their server values.
          Benutzer original = JSonMapper.fromJSON(new TypeReference<Benutzer>() {
          }, response.getData());
          // Jetzt nur die Änderungen im Premium- und Rollenstatus mit übernehmen
          original.setPremiumfreischaltung(b.getPremiumfreischaltung());
          original.setRolle(b.getRolle());
          // und den Benutzer updaten
          benutzerrequest.setBenutzer(original);
          response = benutzerService.update(benutzerrequest);

          // A status other than OK shows the shared REST error dialog instead of the success
          // message.
          if (ResponseStatus.OK.equals(response.getStatus())) {
            BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
            messageDialog.openInformation(successMessageHeader, successMessage);
          } else {
            CommonRestServiceErrMsg restErrorDialog =
              ContextInjectionFactory.make(CommonRestServiceErrMsg.class, context);
            restErrorDialog.show();
          }

          /**
           * Reload View
           */
          eventBroker.send("de/privatra/svnet/useradministration/reload/view", null);
        }
      }
      /**
       * Send the 'save' interaction crossover for all listener in the app part
       */
      contentPart.setDirty(false);
      // Tells listeners that the part's state changed after the dirty flag was cleared above.
      eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", null);
    } catch (Exception e) {
      LOG.error("Fehler beim Speichern der Daten für die Benutzeradministration", e);
    }
  }

  /**
   * Speichert die Freischaltung für den übergebenen Benutzer und verschickt ggf. eine Email an den Benutzer, z.B. bei Deaktivierung.
   * 
   * @param userId
   * @param bnr
   * @param successMessageHeader
   * @param successMessage
   */
  public void saveUserActivation(Long userId, String bnr, String successMessageHeader,
    String successMessage) {
    try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
      IBenutzerService benutzerService = proxy.getContract(IBenutzerService.class);
      // Loaded once before the loop and used only for the deactivation mail; it is null if the
      // lookup finds nothing or fails.
      Benutzer firmenadmin = getAdminByBnr(bnr);
      for (Benutzer b : input.getBenutzer()) {
        if (b.getBenutzerId().equals(userId)) {
          RestResponse response;
          BenutzerRequest benutzerrequest = new BenutzerRequest();
          benutzerrequest.setBenutzerId(userId);
          // Bestehenden Benutzer aus der Anwendung laden
          response = benutzerService.getUserById(benutzerrequest);
          // As in saveUser, the server copy is the base; here only the premium flag is taken from
          // the model.
          Benutzer original = JSonMapper.fromJSON(new TypeReference<Benutzer>() {
          }, response.getData());
          // Jetzt nur die Änderung im Premiumstatus mit übernehmen
          original.setPremiumfreischaltung(b.getPremiumfreischaltung());
          // und den Benutzer updaten
          benutzerrequest.setBenutzer(original);
          response = benutzerService.update(benutzerrequest);

          if (ResponseStatus.OK.equals(response.getStatus())) {
            // in jedem Fall eine Email verschicken
            // Email verschicken
            EmailRequest mailrequest = new EmailRequest();
            mailrequest.setTo(b.getEmail());
            String mailtext = "";
            // Only the string "1" counts as activated; null or any other value, for example "0",
            // selects the deactivation subject and text.
            if (b.getPremiumfreischaltung() != null && b.getPremiumfreischaltung().equals("1")) {
              mailrequest.setSubject(paramService
                .getParameter("Regstelle.EmailBenutzerAktiviertBetreff")
                .getWert());
              mailtext =
                paramService.getParameter("Regstelle.EmailBenutzerAktiviertText")
                  .getWert();
            } else {
              mailrequest.setSubject(paramService
                .getParameter("Regstelle.EmailBenutzerDeaktiviertBetreff")
                .getWert());
              // The deactivation text is a format string that receives the company admin's email,
              // or "" when no admin was found.
              mailtext =
                String.format(paramService
                  .getParameter("Regstelle.EmailBenutzerDeaktiviertText")
                  .getWert(), firmenadmin != null ? firmenadmin.getEmail() : "");
            }
            mailrequest.setText(mailtext);
            IEmailService mailservice = proxy.getContract(IEmailService.class);
            // The mail response is not checked; the success dialog below opens once the update
            // succeeds, whatever the mail result.
            mailservice.sendEmail(mailrequest);

            BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell);
            messageDialog.openInformation(successMessageHeader, successMessage);
          } else {
            CommonRestServiceErrMsg restErrorDialog =
              ContextInjectionFactory.make(CommonRestServiceErrMsg.class, context);
            restErrorDialog.show();
          }

          /**
           * Reload View
           */
          eventBroker.send("de/privatra/svnet/useradministration/reload/view", null);
        }
      }
      /**
       * Send the 'save' interaction crossover for all listener in the app part
       */
      contentPart.setDirty(false);
      // Sent even when no loaded user matched userId.
      eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", null);
    } catch (Exception e) {
      LOG.error("Fehler beim Speichern der Daten für die Benutzeradministration", e);
    }
  }

  /**
   * Lädt den Admin für die BNr
   * 
   * @param bnr
   * @return
   */
  public Benutzer getAdminByBnr(String bnr) {
    Benutzer benutzer = null;
    try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
      IBenutzerService regservice =
        proxy.getContract(IBenutzerService.class);
      BenutzerRequest request = new BenutzerRequest();
      request.setBnr(bnr);
      // Null response data yields null, and so does any exception, which is logged, so callers
      // must handle a null admin.
      RestResponse response = regservice.getAdminByBnr(request);
      if (response.getData() != null) {
        benutzer = JSonMapper.fromJSON(new TypeReference<Benutzer>() {
        }, response.getData());
      }
    } catch (Exception e) {
      LOG.error("Fehler beim Laden des Firmenadmin für Bnr {}, Fehler: {}", bnr, e);
    }
    return benutzer;
  }
  
  @Override
  public void createNew() {
    // Finds the navigation extension for the details entry and opens it with an empty parameter
    // map, so no user is preselected.
    IConfigurationElement iceToLoad = ExtensionUtil.findNavNodeExtension(registry, "useradministrationdetails_viewEntry");
    pvc.openDetailsView(iceToLoad, new HashMap<>());
  }
}
