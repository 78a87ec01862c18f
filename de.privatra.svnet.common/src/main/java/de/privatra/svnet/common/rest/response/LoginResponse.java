/*
 * Jackson response bean for a login that carries the Benutzer, the Firma, a list of
 * Benutzerrechte, an int loginResult, a server version string and a flag for a sent email, each
 * with a plain getter and setter.
 */
package de.privatra.svnet.common.rest.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.Benutzerrechte;
import de.privatra.svnet.common.persistence.model.Firma;

import java.util.List;

/**
 * Jackson skips JSON properties that have no matching setter instead of failing, so a payload with
 * extra fields still deserializes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponse extends RestResponse
{
    private List<Benutzerrechte> rechte;
    private Benutzer benutzer;
    private Firma firma;

    /**
     * Nach Login übertragenes Ergebnis
     */
    private int loginResult;
    private String serverVersion;
    /**
     * Stays false unless a setter call or the JSON payload sets it to true.
     */
    private boolean emailSuccessfullySent;

    public String getServerVersion()
    {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion)
    {
        this.serverVersion = serverVersion;
    }

    public boolean isEmailSuccessfullySent()
    {
        return emailSuccessfullySent;
    }

    public void setEmailSuccessfullySent(boolean emailSuccessfullySent)
    {
        this.emailSuccessfullySent = emailSuccessfullySent;
    }

    public int getLoginResult()
    {
        return loginResult;
    }

    public void setLoginResult(int loginResult)
    {
        this.loginResult = loginResult;
    }

    public Benutzer getBenutzer()
    {
        return benutzer;
    }

    public void setBenutzer(Benutzer benutzer)
    {
        this.benutzer = benutzer;
    }

    public Firma getFirma()
    {
        return firma;
    }

    public void setFirma(Firma firma)
    {
        this.firma = firma;
    }

    public List<Benutzerrechte> getRechte()
    {
        return rechte;
    }

    /**
     * The list reference is stored as passed, so later changes to it by the caller show up in this
     * response.
     */
    public void setRechte(List<Benutzerrechte> rechte)
    {
        this.rechte = rechte;
    }

}
