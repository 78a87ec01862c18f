/*
 * Holds the values of a user form: a user, a company, two password strings and a skip flag, each
 * behind a plain getter and setter with no checks. The class never compares the two passwords or
 * reads the flag itself, so any matching or skipping is up to its callers.
 */
package de.privatra.svnet.common.controls.form.input;

import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.IFirma;

public class UserViewInput {
    private IBenutzer user;
    private IFirma company;
    /**
     * Kept apart from password2 so that callers can compare the two entries; no setter here
     * validates either value.
     */
    private String password1;
    private String password2;
    /**
     * Defaults to false, so a new instance asks for the password check until a caller sets it.
     */
    private boolean skipPasswordCheck;

    public UserViewInput() {
        super();
    }

    public IBenutzer getUser() {
        return user;
    }

    public void setUser(IBenutzer user) {
        this.user = user;
    }

    public boolean isSkipPasswordCheck() {
        return skipPasswordCheck;
    }

    public void setSkipPasswordCheck(boolean skipPasswordCheck) {
        this.skipPasswordCheck = skipPasswordCheck;
    }

    public IFirma getCompany() {
        return company;
    }

    public void setCompany(IFirma company) {
        this.company = company;
    }

    public String getPassword1() {
        return password1;
    }

    public void setPassword1(String password1) {
        this.password1 = password1;
    }

    public String getPassword2() {
        return password2;
    }

    public void setPassword2(String password2) {
        this.password2 = password2;
    }

}
