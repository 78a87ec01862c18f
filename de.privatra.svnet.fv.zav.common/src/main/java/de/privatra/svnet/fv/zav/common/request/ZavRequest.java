package de.privatra.svnet.fv.zav.common.request;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.request.IRestRequest;

/**
 * Request bean for the ZAV REST calls. data carries the report as a JSON string, and the user
 * fields back the Benutzer accessors of IRestRequest.
 */
public class ZavRequest implements IRestRequest {


    //----------------------------------------------------------------------------------------------------------------------
    // Attribute
    //----------------------------------------------------------------------------------------------------------------------

    /** Version. */
    private String version;
    
    /** Meldungsdaten. This is a String with JSON format. */
    private String data;
    
    /** Benutzer. */
    private Benutzer user;
    
    /** IP-Adresse, von der die Rest-Anfrage ausging. */
    private String ipAdress;
    
    /** Hash */
    private String hash;
    
    /** origin */
    private String origin;

    
    //----------------------------------------------------------------------------------------------------------------------
    // Methoden
    //----------------------------------------------------------------------------------------------------------------------

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }
    

    @Override
    public Benutzer getBenutzer() {
        // The field is named user while the interface property is Benutzer. Both accessors go
        // through this one field.
        return user;
    }

    @Override
    public void setBenutzer(Benutzer benutzer) {
        this.user = benutzer;
    }

    /**
     * @return the data
     */
    public String getData() {
        // Returned exactly as set; nothing here parses or validates the JSON.
        return data;
    }

    /**
     * @param jsonString the data to set
     */
    public void setData(String jsonString) {
        this.data = jsonString;
    }

    @Override
    public String getIpAdress() {
        // The spelling ipAdress follows the IRestRequest method names, so renaming it would break
        // the overrides.
        return ipAdress;
    }

    @Override
    public void setIpAdress(String ipAdress) {
        this.ipAdress = ipAdress;
    }
    
    
    
    /**
     * @return the hash
     */
    public String getHash() {
        return hash;
    }
    
    /**
     * @param hash the hash to set
     */
    public void setHash(String hash) {
        this.hash = hash;
    }

    
    /**
     * @return the origin
     */
    public String getOrigin() {
        return origin;
    }
    
    /**
     * @param origin the origin to set
     */
    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
