/*
 * Holds one dsbd REST request as a mutable bean. It carries the Benutzer, the form data as a JSON
 * string, a version, the client IP address, a hash and an origin. Only getHash and getOrigin are
 * marked as overrides of IRestRequest.
 */
package de.privatra.svnet.fv.dsbd.common.request;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.request.IRestRequest;

public class DsbdRequest implements IRestRequest {

    private String version;
    /**
     * The field is named user but is read and written through getBenutzer and setBenutzer, so
     * property-based tools see it as benutzer.
     */
    private Benutzer user;
    private String data;
    private String ipAdress;
    private String hash;
    private String origin;

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public Benutzer getBenutzer() {
        return user;
    }

    public void setBenutzer(final Benutzer benutzer) {
        this.user = benutzer;
    }

    public String getData() {
        return data;
    }

    /**
     * The parameter name shows that data is meant to hold JSON text; the setter stores it without
     * checking it.
     */
    public void setData(final String jsonString) {
        this.data = jsonString;
    }

    public String getIpAdress() {
        return ipAdress;
    }

    public void setIpAdress(final String ipAdress) {
        this.ipAdress = ipAdress;
    }

    @Override
    public String getHash() {
        return hash;
    }

    public void setHash(final String hash) {
        this.hash = hash;
    }

    @Override
    public String getOrigin() {
        return origin;
    }

    public void setOrigin(final String origin) {
        this.origin = origin;
    }
}
