/*
 * Carries one request as plain fields, each set and read through an accessor: the data string, the
 * user, version, hash, origin and IP address. Only the IP, hash and origin accessors are marked as
 * overriding IRestRequest; the others are declared here.
 */
package de.privatra.svnet.fv.uvl.common.request;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.request.IRestRequest;

public class UvlRequest implements IRestRequest {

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
     * The field is named user but exposed as Benutzer, so bean-style access sees a benutzer
     * property.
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

    /**
     * Stores the string as given; nothing here parses or checks it.
     */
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
