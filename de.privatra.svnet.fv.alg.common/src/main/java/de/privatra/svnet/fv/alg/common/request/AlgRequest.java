/*
 * Mutable bean implementing IRestRequest that carries a request's version, user, data string, IP
 * address, hash and origin. It does no validation and derives no values, and each field stays null
 * until its setter is called.
 */
package de.privatra.svnet.fv.alg.common.request;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.request.IRestRequest;

/**
 * Kapselt alle relevanten Informationen für eine AlgRequest
 *
 */
public class AlgRequest implements IRestRequest {

    private String version;

    /**
     * Read and written through getBenutzer and setBenutzer rather than through accessors named
     * after the field.
     */
    private Benutzer user;

    /**
     * Filled by setData, whose parameter is named as a JSON string; the value is stored as given,
     * without parsing.
     */
    private String data;

    private String ipAdress;

    private String hash;

    private String origin;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Benutzer getBenutzer() {
        return user;
    }

    public void setBenutzer(Benutzer benutzer) {
        this.user = benutzer;
    }

    public String getData() {
        return data;
    }

    public void setData(String jsonString) {
        this.data = jsonString;
    }

    public String getIpAdress() {
        return ipAdress;
    }

    public void setIpAdress(String ipAdress) {
        this.ipAdress = ipAdress;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

}
