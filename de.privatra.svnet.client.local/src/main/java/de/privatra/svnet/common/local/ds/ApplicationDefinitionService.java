/*
 * Gives the application's full name and its default settings: getApplicationDefault maps http.host
 * and https.host to fixed backend base URLs and returns null for every other key.
 */
package de.privatra.svnet.common.local.ds;

import de.privatra.application.e4.manager.IApplicationDefinition;

public class ApplicationDefinitionService implements IApplicationDefinition {
    
    private static final String FULLNAME = "sv.net/comfort";
    private static final String HTTP_URL = "http://backend.example/svnet-backend/";
    private static final String HTTPS_URL = "https://backend.example/svnet-backend/";
    
    @Override
    public String getFullName() {
        return FULLNAME;
    }
    
    @Override
    public String getApplicationDefault(String key) {
        // A null key throws a NullPointerException here, because a switch on a null String does.
        switch (key) {
        case "http.host":
            return HTTP_URL;
        case "https.host":
            return HTTPS_URL;
        default:
            return null;
        }
    }
    
}
