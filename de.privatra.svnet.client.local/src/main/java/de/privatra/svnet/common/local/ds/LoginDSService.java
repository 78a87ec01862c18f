/*
 * Extends the default login service with a local database. Before login it initializes and checks
 * that database. After a successful remote login it makes sure the returned company exists
 * locally, then replaces it in the response with the locally stored copy. Both collaborators are
 * injected through the setters.
 */
package de.privatra.svnet.common.local.ds;

import de.privatra.svnet.client.local.db.ds.ILocalDBService;
import de.privatra.svnet.client.local.db.ds.ILocalLoginService;
import de.privatra.svnet.common.WebRequestException;
import de.privatra.svnet.common.persistence.model.Firma;
import de.privatra.svnet.common.rest.response.LoginResponse;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.service.DefaultLoginDSService;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DS-Service fuer den Login, welcher auf der lokalen DB arbeitet.
 *
 */
public class LoginDSService extends DefaultLoginDSService {
    
    private static final Logger LOG = LoggerFactory.getLogger(LoginDSService.class);
    
    /**
     * Set through the setters below and used without null checks, so both must be bound before
     * preLogin or checkLogin runs.
     */
    private ILocalDBService localDbService;
    private ILocalLoginService localLoginService;
    
    /**
     * @param localDBService zu setzendes Objekt
     */
    public void setLocalDbService(final ILocalDBService localDBService) {
        this.localDbService = localDBService;
    }
    
    /**
     * @param localLoginService zu setzendes Objekt
     */
    public void setLocalLoginService(final ILocalLoginService localLoginService) {
        this.localLoginService = localLoginService;
    }
    
    @Override
    public void preLogin() {
        // The base preparation runs first; the local database is then initialized before it is
        // checked.
        super.preLogin();
        // Lokale DB initialisieren
        LOG.info("Initialisiere lokale Datenbank.");
        localDbService.initialize();
        LOG.debug("Prüfe lokale Datenbank.");
        localDbService.checkDatabase();
    }
    
    @Override
    public LoginResponse checkLogin(final IEclipseContext context, final String companyNumber, final String username,
            final String password) throws WebRequestException {
        // Only an OK response is altered; any other status is returned exactly as the base class
        // produced it.
        final LoginResponse response = super.checkLogin(context, companyNumber, username, password);
        // Bei Erfolg: Firmendaten lokal laden/persistieren
        if (response.getStatus() == ResponseStatus.OK) {
            LOG.info("Login erfolgreich. Speichere Firmendaten lokal.");
            final Firma firmaFromResponse = response.getFirma();
            // On OK the response must carry a company; its getBnr value is the key for both the
            // local lookup and the reload.
            final String bnrFromResponse = firmaFromResponse.getBnr();
            // 1. Firma lokal aus DB abfragen
            Firma firma = localLoginService.getFirma(bnrFromResponse);
            // 2. Wenn Null: Remote-Firma lokal speichern.
            if (firma == null) {
                // A company already stored locally is kept as it is and not overwritten by the
                // remote data; if saving fails, firma stays null.
                final boolean success = localLoginService.saveFirma(firmaFromResponse);
                if (success) {
                    // 3. aktualisierte lokale Firma laden
                    firma = localLoginService.getFirma(bnrFromResponse);
                }
                else {
                    LOG.warn("Die Firma mit der BNR '{}' konnte nicht aus der lokalen DB geladen werden.",
                            bnrFromResponse);
                }
            }
            // Callers now see the locally persisted company, or null when saving it failed.
            response.setFirma(firma);
        }
        return response;
    }
    
}
