package de.privatra.svnet.common.service;

import de.privatra.svnet.common.WebRequestException;
import de.privatra.svnet.common.data.LoginUserAvailabiltyResult;
import de.privatra.svnet.common.rest.response.LoginResponse;
import de.privatra.svnet.common.rest.response.TypedRestResponse;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Bietet einen Service fuer An- bzw. Abmeldungsvorgaenge beim ITSG-Backend.
 *
 */
public interface ILoginDSService {

  /**
   * called before the login is performed
   */
  void preLogin();

  /**
   * Check CompanyNumber and User-ID to backendsystem
   *
   * @param context der Context
   * @param companyNumber die Firmennummer
   * @param username die Benutzername
   * @param password das Passwort
   * @return the login response
   */
  LoginResponse checkLogin(IEclipseContext context, String companyNumber, String username, String password) throws WebRequestException;

  /**
   * Check if user is already registered
   *
   * @param context der Context
   * @param bnr Betriebsnr.
   * @param username der Benutzername
   * @param password das Passwort.
   * @return the registration response
   */
  LoginResponse isUserRegistered(IEclipseContext context, String bnr, String username, String password) throws WebRequestException;

  /**
   * Reset password
   *
   * @param context der Context
   * @param bnr Betriebsnr.
   * @param username der Benutzername
   * @return the reset response
   */
  LoginResponse resetPassword(IEclipseContext context, String bnr, String username) throws WebRequestException;

  /**
   * Request username and registration state
   *
   * @param context der Context
   * @param bnr Betriebsnr.
   * @return the username result
   */
  TypedRestResponse<LoginUserAvailabiltyResult> requestUsername(IEclipseContext context, String bnr) throws WebRequestException;

  /**
   * Check if user name is available
   *
   * @param context der Context
   * @param bnr Betriebsnr.
   * @param username der Benutzername
   * @return result containing username availability status.
   */
  LoginResponse isUserAvailable(IEclipseContext context, String bnr, String username) throws WebRequestException;

  /**
   * Checkt die Verfuegbarkeit des Loginservices im Backend.
   *
   * @param context der EclipseContext
   * @return true, wenn verfuegbar.
   */
  boolean isAvailable(IEclipseContext context) throws WebRequestException;
}
