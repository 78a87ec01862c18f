/*
 * Carries one REST request as plain mutable fields behind the IRestRequest getters and setters:
 * payload, client IP, user, version, hash and origin. Each setter only stores its argument and
 * each getter returns it. Nothing is validated or derived, so null values pass through unchanged.
 */
package de.privatra.svnet.fv.zsnr.common.request;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.request.IRestRequest;

/**
 * Klasse für das Marshalling.
 */
public class ZsnrRequest implements IRestRequest {

    private String data;
    
    private String ipAdress;
    
    /**
     * The Benutzer is kept in this field named user, and getBenutzer and setBenutzer read and
     * write it.
     */
    private Benutzer user;
    
    private String version;
    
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
        // The parameter is called jsonString, but the value is stored as given, without parsing or
        // checking.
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
