/*
 * Mutable carrier for one absnr REST call, holding the payload string together with the caller's
 * IP address, user, version, hash and origin. Every property is a plain getter and setter pair
 * with no checks, so any value may be null until it is set.
 */
package de.privatra.svnet.fv.absnr.common.request;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.request.IRestRequest;

public class AbsnrRequest implements IRestRequest {

    private String data;
    private String ipAdress;
    private Benutzer user;
    private String version;
    private String hash;
    private String origin;
    
    public String getVersion() {
        return version;
    }
    
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The user property is exposed as benutzer but stored in the field named user.
     */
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
