/*
 * Forwards login-related requests to the backend ILoginService: login check, registration check,
 * password reset, username request, username availability and service availability. Each operation
 * opens a new IWebProxy from the injected IWebProxyService, obtains the ILoginService contract,
 * fills a LoginDataContainer where needed, calls one remote method and returns its response
 * unchanged. Try-with-resources closes the proxy at the end of every call. If the remote call
 * itself fails, the error becomes a WebRequestException. Failures around the call, such as
 * creating the proxy, obtaining the contract or closing it, become a SvnetException tagged with a
 * constant id. setWebProxyService must have run before any operation is called.
 */
package de.privatra.svnet.common.service;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.WebRequestException;
import de.privatra.svnet.common.data.LoginUserAvailabiltyResult;
import de.privatra.svnet.common.model.LoginDataContainer;
import de.privatra.svnet.common.rest.interfaces.ILoginService;
import de.privatra.svnet.common.rest.response.LoginResponse;
import de.privatra.svnet.common.rest.response.TypedRestResponse;

import java.time.LocalDateTime;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bietet einen Default-Service fuer An- bzw. Abmeldungsvorgaenge beim ITSG-Backend.
 *
 */
public class DefaultLoginDSService implements ILoginDSService {

  private static final Logger LOG = LoggerFactory.getLogger(DefaultLoginDSService.class);
  /**
   * Set through setWebProxyService and read by every backend operation. Each call creates its own
   * proxy from it, so no proxy is shared between calls.
   */
  private IWebProxyService webProxyService;

  /**
   * Create a DefaultLoginDSService.
   */
  public DefaultLoginDSService() {
    super();
  }

  /**
   * Stores the factory as given; the value is only used once an operation runs.
   */
  public void setWebProxyService(IWebProxyService webProxyService) {
    LOG.debug("Default Login deklarativer Service gestartet. Setze WebProxyService: {}", webProxyService);
    this.webProxyService = webProxyService;
  }

  /**
   * Only logs the implementing class name and prepares no state, so the operations do not depend
   * on it having run.
   */
  public void init() {
    LOG.info("Initialisere deklarativer Service für Login: {}", this.getClass().getName());
  }

  @Override
  public void preLogin() {
    // No-op... do nothing
  }

  @Override
  public LoginResponse checkLogin(IEclipseContext context, String companyNumber, String username, String password)
    throws WebRequestException {
    LOG.debug("Erzeuge WebProxy für Login.");
    try (IWebProxy webProxy = webProxyService.createWebProxy(context)) {
      ILoginService service = webProxy.getContract(ILoginService.class);
      LoginDataContainer loginData = new LoginDataContainer();
      loginData.setBn(companyNumber);
      loginData.setUser(username);
      loginData.setPassword(password);
      // Of the requests built here, only the one from checkLogin sends the local system time along
      // with the credentials.
      loginData.setLocalSystemtime(LocalDateTime.now());

      LOG.debug("Login-Aufruf backend.");
      LoginResponse response = null;

      // The measured time covers only the remote checkLogin call, not proxy creation or closing,
      // and it is logged only when debug logging is enabled.
      long start = System.currentTimeMillis();
      try {
        response = service.checkLogin(loginData);
      } catch (Exception e) {
        throw new WebRequestException("Login-Request fehlgeschlagen.", e);
      }
      if (LOG.isDebugEnabled()) {
        LOG.debug("Dauer Login-Aufruf: {}", System.currentTimeMillis() - start);
      }

      return response;
    } catch (WebRequestException wre) {
      throw wre;
    } catch (Exception e) {
      // Reached for failures outside the remote call, for example when proxy creation, getContract
      // or close throws; the cause is kept and a constant id is attached.
      SvnetException svEx = new SvnetException("Fehler bei checkLogin.", e, this);
      svEx.setId("1467188700517");
      throw svEx;
    }
  }

  @Override
  public LoginResponse isUserRegistered(IEclipseContext context, final String bnr, final String username, final String password)
    throws WebRequestException {
    // create a WebproxyInstance
    try (IWebProxy webproxy = webProxyService.createWebProxy(context)) {
      ILoginService service = webproxy.getContract(ILoginService.class);
      // Unlike the reset and username-availability requests, this request also carries the
      // password.
      LoginDataContainer loginData = new LoginDataContainer();
      loginData.setBn(bnr);
      loginData.setUser(username);
      loginData.setPassword(password);

      LoginResponse response = null;
      try {
        response = service.checkIsUSerRegistered(loginData);
      } catch (Exception e) {
        throw new WebRequestException("Fehler bei der Webanfrage zur Verfügbarkeit des Benutzers", e);
      }
      return response;
    } catch (WebRequestException wre) {
      throw wre;
    } catch (Exception e) {
      SvnetException svEx = new SvnetException("Fehler bei Erzeugung und Nutzung des WebProxy.", e, this);
      svEx.setId("1467188503449");
      throw svEx;
    }
  }

  @Override
  public LoginResponse resetPassword(IEclipseContext context, final String bnr, final String username) throws WebRequestException {
    // create a WebproxyInstance
    try (IWebProxy webproxy = webProxyService.createWebProxy(context)) {
      ILoginService service = webproxy.getContract(ILoginService.class);
      // Only company number and username are sent, with no password.
      LoginDataContainer loginData = new LoginDataContainer();
      loginData.setBn(bnr);
      loginData.setUser(username);

      LoginResponse response = null;
      try {
        response = service.resetPassword(loginData);
      } catch (Exception e) {
        throw new WebRequestException("Fehler bei der Webanfrage zur Passwortzurücksetzung", e);
      }
      return response;
    } catch (WebRequestException wre) {
      throw wre;
    } catch (Exception e) {
      SvnetException svEx = new SvnetException("Fehler bei Erzeugung und Nutzung des WebProxy.", e, this);
      svEx.setId("1467188651349");
      throw svEx;
    }
  }

  @Override
  public boolean isAvailable(IEclipseContext context) throws WebRequestException {
    // create a WebproxyInstance
    try (IWebProxy webproxy = webProxyService.createWebProxy(context)) {
      ILoginService service = webproxy.getContract(ILoginService.class);

      try {
        // The availability request passes null as its argument.
        String response = service.isAvailable(null);
        // Any response other than the empty string counts as available: "" gives false, while null
        // or any non-empty text gives true.
        return !"".equals(response);
      } catch (Exception e) {
        throw new WebRequestException("Fehler bei der Anfrage der Verfügbarkeit des Loginservice", e);
      }
    } catch (WebRequestException wre) {
      throw wre;
    } catch (Exception e) {
      SvnetException svEx = new SvnetException("Fehler bei Erzeugung und Nutzung des WebProxy.", e, this);
      svEx.setId("1467188651349");
      throw svEx;
    }
  }

  @Override
  public LoginResponse isUserAvailable(IEclipseContext context, String bnr, String username) throws WebRequestException {
    // create a WebproxyInstance
    try (IWebProxy webproxy = webProxyService.createWebProxy(context)) {
      ILoginService service = webproxy.getContract(ILoginService.class);
      // Sends only company number and username, without a password.
      LoginDataContainer loginData = new LoginDataContainer();
      loginData.setBn(bnr);
      loginData.setUser(username);

      LoginResponse response = null;
      try {
        response = service.isUserAvailable(loginData);
      } catch (Exception e) {
        throw new WebRequestException("Fehler bei der Webanfrage zur Verfügbarkeit des Benutzers", e);
      }
      return response;
    } catch (WebRequestException wre) {
      throw wre;
    } catch (Exception e) {
      SvnetException svEx = new SvnetException("Fehler bei Erzeugung und Nutzung des WebProxy.", e, this);
      svEx.setId("1517838128812");
      throw svEx;
    }
  }

  @Override
  public TypedRestResponse<LoginUserAvailabiltyResult> requestUsername(IEclipseContext context, final String bnr) throws WebRequestException {
    // create a WebproxyInstance
    try (IWebProxy webproxy = webProxyService.createWebProxy(context)) {
      ILoginService service = webproxy.getContract(ILoginService.class);

      TypedRestResponse<LoginUserAvailabiltyResult> response = null;
      try {
        // This request passes the company number directly instead of a LoginDataContainer and
        // returns a typed response holding a LoginUserAvailabiltyResult.
        response = service.requestUsername(bnr);
      } catch (Exception e) {
        throw new WebRequestException("Fehler bei der Webanfrage zur Passwortzurücksetzung", e);
      }
      return response;
    } catch (WebRequestException wre) {
      throw wre;
    } catch (Exception e) {
      SvnetException svEx = new SvnetException("Fehler bei Erzeugung und Nutzung des WebProxy.", e, this);
      svEx.setId("1467188651349");
      throw svEx;
    }
  }
}
