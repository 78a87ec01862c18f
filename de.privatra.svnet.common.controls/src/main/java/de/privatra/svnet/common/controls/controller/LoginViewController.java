/*
 * Runs the client-side login and account checks against the login data service and, on success,
 * publishes the user, company, rights and cash-user flag. login and isUserRegistered follow the
 * same steps. They reject empty input with state 50, call preLogin and query the backend. They
 * then either copy the failure state or fill the result and store it through setUserLoginContext.
 * The remaining methods pass password reset, username lookup, availability and inbox checks to
 * their services together with the context or session.
 */
package de.privatra.svnet.common.controls.controller;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.WebRequestException;
import de.privatra.svnet.common.data.LoginUserAvailabiltyResult;
import de.privatra.svnet.common.model.LoginResult;
import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.persistence.services.IBNService;
import de.privatra.svnet.common.persistence.services.IPosteingangService;
import de.privatra.svnet.common.rest.response.LoginResponse;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.TypedRestResponse;
import de.privatra.svnet.common.service.ILoginDSService;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginViewController {

	private static final Logger LOG = LoggerFactory
			.getLogger(LoginViewController.class);

	@Inject
	private MApplication application;

	@Inject
	private IClientSession session;

	@Inject
	private IEclipseContext context;

	@Inject
	private ILoginDSService loginDSService;

	@Inject
	private IPosteingangService posteingangService;

	@Inject
	private IBNService bnService;

	/**
	 * Checks the login data. On success, user, company and rights are stored
	 * in the session and the application context.
	 *
	 * @return the login result with the login state
	 */
	public LoginResult login(String companyNumber, String username,
			String password) throws WebRequestException {

		LOG.info("Benutzer login. Bnr: '{}', Name: '{}'", companyNumber,
				username);

		LoginResult loginResult = new LoginResult();
		// 50: kein Login
		loginResult.setLoginState(50);
		// Any null or empty argument returns state 50 without calling preLogin or contacting the
		// backend.
		if (companyNumber == null || companyNumber.isEmpty()
				|| username == null || username.isEmpty() || password == null
				|| password.isEmpty()) {
			return loginResult;
		}

		loginDSService.preLogin();

		LOG.debug("Login-Aufruf backend.");
		long start = System.currentTimeMillis();
		LoginResponse response = loginDSService.checkLogin(context,
				companyNumber, username, password);
		if (LOG.isDebugEnabled()) {
			LOG.debug("Dauer Login-Aufruf: {}",
					Long.valueOf(System.currentTimeMillis() - start));
		}
		// On FAILED only the backend's login state is returned; the result carries no user data
		// and session and context stay untouched.
		if (response.getStatus().equals(ResponseStatus.FAILED)) {
			loginResult.setLoginState(response.getLoginResult());
			return loginResult;
		} else {

			// The plain password is kept on the returned user object.
			response.getBenutzer().setKlartextPasswort(password);
			loginResult.setBenutzer(response.getBenutzer());
			loginResult.setFirma(response.getFirma());
			loginResult.setRechte(response.getRechte());

			// The cash-user flag comes from a separate service call for the company number, not
			// from the login response.
			loginResult.setKassenbenutzer(this.bnService
					.isKassenBN(companyNumber));

			loginResult.setServerVersion(response.getServerVersion());

			// Session and application context are filled before the final state is copied, so the
			// values already exist when the caller receives the result.
			setUserLoginContext(loginResult);

			loginResult.setLoginState(response.getLoginResult());

			LOG.info("Login durchgef\u00fchrt.");
			return loginResult;
		}
	}

	/**
	 * Checks if the user is registered
	 */
	public LoginResult isUserRegistered(String companyNumber, String username,
			String password) throws WebRequestException {
		LoginResult loginResult = new LoginResult();
		loginResult.setLoginState(50);
		if (companyNumber == null || companyNumber.isEmpty() || username == null
				|| username.isEmpty() || password == null || password.isEmpty()) {
			return loginResult;
		}

		// Same sequence as login, without the duration log and without copying the server version.
		loginDSService.preLogin();

		LoginResponse response = loginDSService.isUserRegistered(context,
				companyNumber, username, password);
		if (response.getStatus().equals(ResponseStatus.FAILED)) {
			loginResult.setLoginState(response.getLoginResult());
			return loginResult;
		} else {
			response.getBenutzer().setKlartextPasswort(password);
			loginResult.setBenutzer(response.getBenutzer());
			loginResult.setFirma(response.getFirma());
			loginResult.setRechte(response.getRechte());

			loginResult.setKassenbenutzer(this.bnService
					.isKassenBN(companyNumber));

			setUserLoginContext(loginResult);

			loginResult.setLoginState(response.getLoginResult());
			return loginResult;
		}

	}

	private void setUserLoginContext(LoginResult loginResult) {
		// Stores the values twice: in the client session under string keys and in the application
		// context under their types. The List.class and Boolean.class keys replace any other List
		// or Boolean stored by type in that context.
		session.setValue("SESSION_BENUTZER",
				loginResult.getBenutzer());
		session.setValue("SESSION_FIRMA", loginResult.getFirma());
		session.setValue("SESSION_RECHTE", loginResult.getRechte());
		application.getContext().set(IFirma.class, loginResult.getFirma());
		application.getContext().set(IBenutzer.class, loginResult.getBenutzer());
		application.getContext().set(List.class, loginResult.getRechte());
		application.getContext().set(Boolean.class,
				Boolean.valueOf(loginResult.isKassenbenutzer()));
	}

	/**
	 * Tries to reset the user password
	 *
	 * @return <code>true</code> only when the service returns OK and the
	 *         email was sent
	 */
	public boolean resetPassword(String bnr, String username)
			throws WebRequestException {
		LoginResponse response = loginDSService
				.resetPassword(context, bnr, username);
		// Both conditions must hold; an OK response whose mail was not sent returns false.
		if (response.getStatus() == ResponseStatus.OK
				&& response.isEmailSuccessfullySent()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Requests the username for the given bnr
	 *
	 * @return result containing the username
	 */
	public LoginUserAvailabiltyResult requestUsername(String bnr)
			throws WebRequestException {
		TypedRestResponse<LoginUserAvailabiltyResult> response = loginDSService
				.requestUsername(context, bnr);
		// The typed result is returned as delivered, without checking the response status.
		return response.getResult();
	}

	/**
	 * Checks if the user is available.
	 */
	public LoginUserAvailabiltyResult isUserAvailable(String bnr,
			String userName) throws WebRequestException {
		LoginUserAvailabiltyResult userAvailResult = new LoginUserAvailabiltyResult();
		userAvailResult.setUserAvailabiltyResult(50);

		// Only null arguments are rejected here, unlike login, which also rejects empty strings;
		// such calls return availability state 50.
		if (bnr == null || userName == null) {
			return userAvailResult;
		}

		LoginResponse response = loginDSService.isUserAvailable(context, bnr,
				userName);

		// For any status other than OK the default state 50 is returned.
		if (response.getStatus() == ResponseStatus.OK) {
			int loginResult = response.getLoginResult();
			userAvailResult.setUserAvailabiltyResult(loginResult);

			// 21: Benutzer zur Löschung vorgesehen, Löschdatum übernehmen
			if (loginResult == 21) {
				// For state 21 the response result is read as milliseconds since the epoch; a null
				// result leaves the purge date unset.
				Long purgeDateInMillis = (Long) response.getResult();
				if (purgeDateInMillis != null) {
					userAvailResult.setPurgeDateOfUser(new Date(
							purgeDateInMillis.longValue()));
				}
			}
		}

		return userAvailResult;
	}

	/**
	 * Returns whether the inbox service reports content for the company number and user, checked
	 * against the current session.
	 */
	public boolean openPostEingang(String bnr, String username) {
		// Posteingang auf vorhandene Inhalte prüfen
		boolean available = posteingangService.isContentAvailable(bnr,
				username, session);

		return available;
	}
}
