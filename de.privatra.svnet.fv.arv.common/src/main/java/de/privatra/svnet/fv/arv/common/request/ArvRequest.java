/*
 * Holds the data of one ARV send or validate request as a plain mutable bean implementing
 * IRestRequest. Each getter returns the value last stored by its setter, with no checks or
 * conversion, and every field stays null until it is set.
 */
package de.privatra.svnet.fv.arv.common.request;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.request.IRestRequest;

/**
 * Model für Requests zum Versenden bzw. validieren bei ARV
 */
public class ArvRequest implements IRestRequest {

    private String version;
    /**
     * Backs getBenutzer and setBenutzer despite its different name.
     */
    private Benutzer user;
    /**
     * Holds the payload passed to setData, whose parameter name marks it as a JSON string; it is
     * stored as given, unparsed.
     */
    private String data;
    private String ipAdress;
    private String hash;
    private String origin;

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public Benutzer getBenutzer() {
        return user;
    }

    @Override
    public void setBenutzer(Benutzer benutzer) {
        this.user = benutzer;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public void setData(String jsonString) {
        this.data = jsonString;
    }

    @Override
    public String getIpAdress() {
        return ipAdress;
    }

    @Override
    public void setIpAdress(String ipAdress) {
        this.ipAdress = ipAdress;
    }

    @Override
    public String getHash() {
        return hash;
    }

    @Override
    public void setHash(String hash) {
        this.hash = hash;
    }

    @Override
    public String getOrigin() {
        return origin;
    }

    @Override
    public void setOrigin(String origin) {
        this.origin = origin;
    }

}
